package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Stand-in for the Alibaba feedback SDK: no feedback service is reached. openFeedbackActivity
 * shows a small dialog to write feedback in; sending only thanks the user.
 */
public class FeedbackAPI {
    public static void openFeedbackActivity(final Activity activity) {
        EditText edit = new EditText(activity);
        edit.setId(android.R.id.edit);
        edit.setHint("feedback");
        new AlertDialog.Builder(activity)
                .setTitle("Feedback")
                .setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, "Thanks", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
