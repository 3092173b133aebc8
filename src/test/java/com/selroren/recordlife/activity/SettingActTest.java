/*
 * Settings (SettingAct): the recorder at start as MainActivity honours it, the quality kept in
 * SPUtils for the recorder with 1080P for members only, the notify toggle.
 */
package com.selroren.recordlife.activity;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    private static void select(SettingAct s, int position) {
        ((Spinner) s.findViewById(R.id.setting_act_quality)).setSelection(position, false); // fires on layout, as a pick does
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recorderAtStartQualityAndNotifyAreKept() throws Exception {
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(plain).getNextStartedActivity());

        SettingAct s = Robolectric.buildActivity(SettingAct.class).setup().get();
        s.findViewById(R.id.setting_act_facility_rl).performClick();
        assertTrue(((CheckBox) s.findViewById(R.id.setting_act_facility)).isChecked());
        s.findViewById(R.id.setting_act_notify_rl).performClick();
        assertFalse(SettingAct.isEnableNotify());
        select(s, 0);
        assertEquals(4, SettingAct.getVideoQuality()); // 480P, as the recorder reads it

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.next(main, RecorderVideoAct.class);
    }

    @Test
    public void p1080ForMembersOnlyElseFallsBackAndOffersMembership() throws Exception {
        SPUtils.getInstance().saveValue("SETTING_VIDEO_QUALITY", 6);
        ActivityController<SettingAct> controller = Robolectric.buildActivity(SettingAct.class).setup();
        SettingAct s = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, SettingAct.getVideoQuality()); // a non-member's stored 1080P falls back to 720P
        assertEquals(1, ((Spinner) s.findViewById(R.id.setting_act_quality)).getSelectedItemPosition());

        select(s, 2);
        assertEquals(5, SettingAct.getVideoQuality());
        MyClassifyActTest.find(s.getWindow().getDecorView(), s.getString(R.string.setting_act_go)).performClick();
        MainActivityTest.next(s, MemberAct.class);

        MainActivityTest.logIn(s, true);
        controller.pause().resume();
        select(s, 2);
        assertEquals(6, SettingAct.getVideoQuality());
    }
}
