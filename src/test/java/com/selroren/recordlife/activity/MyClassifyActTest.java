/*
 * Videos by category (MyClassifyFragment on MainActivity's second page -> MyClassifyAct) and
 * renaming a category from MyClassifyAct's menu, against the server replacement.
 */
package com.selroren.recordlife.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.dao.Video;
import com.selroren.recordlife.dao.service.DaoTestSupport;
import com.selroren.recordlife.dao.service.VideoDaoService;
import com.selroren.recordlife.dao.service.VideoServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyClassifyActTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.useCurrentApplication(VideoDaoService.class);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static ActivityController<MyClassifyAct> openTravel() {
        MyLifeFragmentTest.insertThree();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.app_bar_main_classify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View recycler = a.findViewById(R.id.my_classify_fragment_recycler_view);
        View row = find(recycler, "旅行");
        while (row.getParent() != recycler) row = (View) row.getParent();
        assertEquals("2 个", ((TextView) row.findViewById(R.id.my_classify_card_count)).getText().toString());
        assertNotNull(find(recycler, "1 个"));
        row.performClick();
        Intent intent = MainActivityTest.next(a, MyClassifyAct.class);
        return Robolectric.buildActivity(MyClassifyAct.class, intent).setup();
    }

    /** The title-bar menu's one item, then the rename dialog with the given name. */
    private static void rename(MyClassifyAct c, String name) {
        c.findViewById(R.id.title_layout_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) find(popup.getContentView(), ListView.class);
        items.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void awaitToast(final String text) throws Exception {
        MainActivityTest.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryListsItsVideos() throws Exception {
        ActivityController<MyClassifyAct> controller = openTravel();
        MyClassifyAct c = controller.get();
        assertEquals("旅行", ((TextView) c.findViewById(R.id.title_layout_title)).getText().toString());
        ExpandableListView list = c.findViewById(R.id.my_life_fragment_list_view);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // Nov and Oct, one each
        assertFalse(c.isFinishing());

        for (Video v : VideoServiceImpl.getInstance().selectAllVideoByClassify("旅行")) {
            VideoServiceImpl.getInstance().deleteVideo(v);
        }
        controller.pause().resume(); // nothing left in the category: the screen closes
        assertTrue(c.isFinishing());
    }

    @Test
    public void renameRefusesEmptyNeedsLoginThenRenamesServerAndLocalRows() throws Exception {
        MyClassifyAct c = openTravel().get();
        rename(c, "");
        awaitToast("标签不能为空");

        rename(c, "远方"); // logged out: the server refuses
        awaitToast("网络连接失败");
        assertEquals(2, VideoServiceImpl.getInstance().selectAllVideoByClassify("旅行").size());

        MainActivityTest.logIn(c, false);
        rename(c, "远方");
        awaitToast("修改成功");
        assertEquals(0, VideoServiceImpl.getInstance().selectAllVideoByClassify("旅行").size());
        assertEquals(2, VideoServiceImpl.getInstance().selectAllVideoByClassify("远方").size());
        assertEquals("远方", ((TextView) c.findViewById(R.id.title_layout_title)).getText().toString());
        assertTrue(!c.isFinishing());
    }
}
