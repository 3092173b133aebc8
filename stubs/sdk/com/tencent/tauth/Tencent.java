package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the Tencent (QQ) sign-in SDK. No QQ service is reached: login asks a user name in a
 * small dialog (an EditText with id android.R.id.edit); OK with a name completes with an open id
 * derived from the name (the same name gives the same id) and a new token; cancel, back or an
 * empty name cancels.
 */
public class Tencent {
    private String openId;
    private String accessToken;

    private Tencent() {
    }

    public static Tencent createInstance(Context context) {
        return new Tencent();
    }

    public void login(Activity activity, final IUiListener listener) {
        final EditText edit = new EditText(activity);
        edit.setId(android.R.id.edit);
        edit.setSingleLine(true);
        edit.setHint("QQ user name");
        new AlertDialog.Builder(activity)
                .setTitle("QQ")
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edit.getText().toString().trim();
                        if (name.length() == 0) {
                            listener.onCancel();
                        } else {
                            complete(name, listener);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private void complete(String name, IUiListener listener) {
        openId = UUID.nameUUIDFromBytes(("qq:" + name).getBytes(Charset.forName("UTF-8"))).toString();
        accessToken = UUID.randomUUID().toString();
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
            return;
        }
        listener.onComplete(response);
    }

    public boolean isSessionValid() {
        return openId != null;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    /**
     * The stand-in answers through its dialog and starts no screen for a result, so no result is
     * ever its own.
     *
     * @return whether the result belonged to the SDK: never, here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
