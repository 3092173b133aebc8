package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.User;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the Alibaba login service (open account and Taobao sign-in). No sign-in service is
 * reached: showLogin asks a user name in a small dialog (an EditText with id android.R.id.edit);
 * OK with a name succeeds with a session for that name, whose open id is derived from the name
 * (the same name gives the same id); cancel, back or an empty name fails.
 */
public class LoginService {
    public static final int CODE_CANCELLED = -2;
    private Session session;

    /** Sign-in of the open account. */
    public void showLogin(Activity activity, final com.alibaba.sdk.android.openaccount.callback.LoginCallback callback) {
        askName(activity, "Open account", new NameAnswer() {
            @Override
            public void answer(String name) {
                if (name == null) {
                    callback.onFailure(CODE_CANCELLED, "login cancelled");
                } else {
                    callback.onSuccess(new OpenAccountSession(openId("openaccount", name), UUID.randomUUID().toString()));
                }
            }
        });
    }

    /** Sign-in with a Taobao account. */
    public void showLogin(Activity activity, final com.taobao.tae.sdk.callback.LoginCallback callback) {
        askName(activity, "Taobao", new NameAnswer() {
            @Override
            public void answer(String name) {
                if (name == null) {
                    callback.onFailure(CODE_CANCELLED, "login cancelled");
                } else {
                    User user = new User();
                    user.id = openId("taobao", name);
                    user.nick = name;
                    session = new Session(user, System.currentTimeMillis());
                    callback.onSuccess(session);
                }
            }
        });
    }

    /** Ends the Taobao session; fails when none is open. */
    public void logout(Activity activity, LogoutCallback callback) {
        if (session == null) {
            callback.onFailure(1, "not logged in");
        } else {
            session = null;
            callback.onSuccess();
        }
    }

    static String openId(String kind, String name) {
        return UUID.nameUUIDFromBytes((kind + ":" + name).getBytes(Charset.forName("UTF-8"))).toString();
    }

    interface NameAnswer {
        /** name is null when the user gave none. */
        void answer(String name);
    }

    static void askName(Activity activity, String title, final NameAnswer answer) {
        final EditText edit = new EditText(activity);
        edit.setId(android.R.id.edit);
        edit.setSingleLine(true);
        edit.setHint("user name");
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edit.getText().toString().trim();
                        answer.answer(name.length() == 0 ? null : name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.answer(null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer.answer(null);
                    }
                })
                .show();
    }
}
