/*
 * Shows and edits three stored settings: a facility flag, the video quality, and whether
 * notifications are enabled. The static getters read each value through SPUtils with its default,
 * so other code can query settings without opening this screen. Every onResume rebinds the two
 * checkboxes and the quality spinner from storage, and each change is written back at once;
 * tapping a row toggles its checkbox, which triggers the same save. 1080P is limited to members: a
 * non-member's stored 1080P is lowered to 720P, and picking it shows a snackbar linking to
 * MemberAct instead of saving.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingAct extends BaseActivity implements View.OnClickListener{

    public String TAG = SettingAct.class.getSimpleName();

    @Override
    public String getTAG() {
        return TAG;
    }

    public static void start(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, SettingAct.class);
        intent.putExtra("FROM", from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Labels are padded with spaces and serve both as display text and as keys of QUALITY_MAP.
     * p_4k is in neither RESOLUTION_NAMES nor the map, so it is never offered.
     */
    public static final String p_4k = "  4K  ";
    public static final String P_1080 = "  1080P  ";
    public static final String P_720 = "  720P  ";
    public static final String P_480 = "  480P  ";
    /**
     * Array order gives the spinner positions: 0 is 480P, 1 is 720P, 2 is 1080P.
     */
    public static final String[] RESOLUTION_NAMES = {
            P_480, P_720, P_1080
    };
    /**
     * Maps each label to its stored quality value. The values are distinct, which getIndex relies
     * on to find exactly one label per value.
     */
    public static HashMap<String, Integer> QUALITY_MAP = new HashMap<>();
    static{
        QUALITY_MAP.put(P_480, 4);
        QUALITY_MAP.put(P_720, 5);
        QUALITY_MAP.put(P_1080, 6);
    }
    /**
     * Equals the value mapped to 720P, so an unset quality shows as 720P.
     */
    public static final Integer DEFAULT_P = 5;

    public static final boolean SETTING_DEFAULT_FACILITY = false;
    public static boolean isFacility(){
        return SPUtils.getInstance().getBoolean("SETTING_VIDEO_FACILITY", SETTING_DEFAULT_FACILITY);
    }
    public static final boolean SETTING_DEFAULT_NOTIFY = true;
    public static boolean isEnableNotify(){
        return SPUtils.getInstance().getBoolean("SETTING_NOTIFY_MESSAGE", SETTING_DEFAULT_NOTIFY);
    }

    public static int getVideoQuality(){
        return SPUtils.getInstance().getInt("SETTING_VIDEO_QUALITY", DEFAULT_P);
    }

    /**
     * Converts a stored quality value to a spinner position. It finds the map entry with that
     * value, then counts along RESOLUTION_NAMES until the label matches; for example, 5 maps to "
     * 720P  ", found after one miss, giving 1. A value in no entry leaves i at 0, so it falls back
     * to 480P. value == p unboxes the Integer, so numbers are compared.
     */
    private int getIndex(int p){
        int i = 0;
        for (Map.Entry<String, Integer> entry : QUALITY_MAP.entrySet()) {
            Integer value = entry.getValue();
            if (value == p) {
                String key = entry.getKey();
                for(String name : RESOLUTION_NAMES){
                    if(name.equals(key)){
                        return i;
                    }
                    i++;
                }
            }
        }
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        setContentView(R.layout.setting_act);

        findViewById(R.id.title_layout_back).setOnClickListener(this);
        findViewById(R.id.title_layout_ok).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_layout_title)).setText(R.string.setting_act_title);

        findViewById(R.id.setting_act_facility_rl).setOnClickListener(this);

        findViewById(R.id.setting_act_notify_rl).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume picks up changes made elsewhere, for example after returning
        // from MemberAct.
        refreshView();
    }

    private CheckBox facility_box;
    private Spinner spinner;
    private CheckBox notify_box;
    private void refreshView() {
        initFacility();
        initVideoQuality();
        initNotify();
    }

    private void initFacility(){
        facility_box = (CheckBox) findViewById(R.id.setting_act_facility);
        // The box is set from storage before the first listener is attached, so that initial
        // setChecked writes nothing back.
        facility_box.setChecked(isFacility());
        facility_box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().saveValue("SETTING_VIDEO_FACILITY", isChecked);
            }
        });
    }

    Snackbar snackbar;
    void initVideoQuality(){
        spinner = (Spinner) findViewById(R.id.setting_act_quality);
        // A new adapter is built on every resume.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, RESOLUTION_NAMES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = getIndex(getVideoQuality());
        // 1080P is reserved for members
        if(!SPUtils.getInstance().isMember() && getVideoQuality() == QUALITY_MAP.get(P_1080)){
            // Both the shown position and the stored value are lowered, so getVideoQuality returns
            // 720P's value afterwards too.
            index = getIndex(QUALITY_MAP.get(P_720));
            SPUtils.getInstance().saveValue("SETTING_VIDEO_QUALITY", QUALITY_MAP.get(P_720).intValue());
        }
        spinner.setSelection(index);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

                // A non-member choosing 1080P gets an indefinite snackbar, and the choice is not
                // saved, so the stored quality keeps its previous value.
                if(QUALITY_MAP.get(RESOLUTION_NAMES[position]).intValue() == QUALITY_MAP.get(P_1080) && !SPUtils.getInstance().isMember()){
                    snackbar = Snackbar.make(view, R.string.setting_act_member, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.setting_act_go, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens MemberAct with request code 10.
                                    MemberAct.start(SettingAct.this, TAG, 10);
                                }
                            });
                    snackbar.show();
                }else {
                    // Any other choice dismisses a snackbar left over from an earlier 1080P pick
                    // and stores the chosen value; for example, position 0 stores 4.
                    if(snackbar != null){
                        snackbar.dismiss();
                    }
                    SPUtils.getInstance().saveValue("SETTING_VIDEO_QUALITY", QUALITY_MAP.get(RESOLUTION_NAMES[position]).intValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initNotify(){
        notify_box = (CheckBox) findViewById(R.id.setting_act_notify);
        notify_box.setChecked(isEnableNotify());
        notify_box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().saveValue("SETTING_NOTIFY_MESSAGE", isChecked);
            }
        });
    }

    private void myFinish(){
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes without a result, which the caller sees as RESULT_CANCELED.
            case R.id.title_layout_back:
                myFinish();
                break;
            case R.id.setting_act_facility_rl:
                // Toggling the box fires its checked-change listener, so a tap on the row saves
                // the new value just as a tap on the box does.
                if(facility_box.isChecked())
                    facility_box.setChecked(false);
                else
                    facility_box.setChecked(true);
                break;
            case R.id.setting_act_notify_rl:
                if(notify_box.isChecked())
                    notify_box.setChecked(false);
                else
                    notify_box.setChecked(true);
                break;
            default:
                break;
        }
    }
}
