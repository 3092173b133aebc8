/*
 * Shows the about screen: the title bar's back control finishes the activity, and the version line
 * is filled from the package manager's versionName for this app's own package. Callers open it
 * through start, which puts the caller's tag in the FROM extra and launches it for a result.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selroren.recordlife.R;

/**
 * About screen: the app's icon, name and version.
 */
public class AboutAct extends BaseActivity implements View.OnClickListener {
    public static final String TAG = AboutAct.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    public static void start(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, AboutAct.class);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_act);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_layout_title)).setText(R.string.about_act_title);
        // Stays empty if the package lookup throws, so the version string is then formatted with
        // an empty value and the screen still opens.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.about_act_version)).setText(getString(R.string.about_act_version, version));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_layout_back) {
            finish();
        }
    }
}
