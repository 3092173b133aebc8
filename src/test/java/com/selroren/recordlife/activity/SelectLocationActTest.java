/*
 * Job "pick a place": EditVideoAct's place row opens SelectLocationAct; typing asks the place
 * search (the Baidu stand-in over stubs/sdk/.../sug/places.tsv), the answers are listed, and a tap
 * returns the place (LocationModel) that EditVideoAct then shows.
 */
package com.selroren.recordlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.selroren.recordlife.R;
import com.selroren.recordlife.utils.LocationUtils.LocationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test types into SelectLocationAct's search box and reads the place rows laid out in its
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActTest {

    /**
     * Sets the text, then idles the main looper so the answers the search posts are bound before
     * the list is returned.
     */
    private static RecyclerView type(SelectLocationAct select, String text) {
        ((EditText) select.findViewById(R.id.pickup_location_act_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) select.findViewById(R.id.pickup_location_act_recycler_view);
    }

    private static String text(RecyclerView list, int row) {
        // The row must be laid out; getChildAt returns null past the last shown row, so this call
        // would throw.
        return ((TextView) list.getChildAt(row).findViewById(R.id.pickup_location_card_location)).getText().toString();
    }

    @Test
    public void typedPlaceIsListedAndTheTapGoesBackToEdit() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // savedVideo gives EditVideoAct a stored video whose file exists.
        EditVideoAct.start(host, "test", 1, SelectThumbActTest.savedVideo("place" + System.nanoTime()));
        EditVideoAct edit = Robolectric.buildActivity(EditVideoAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.activity_record_video_info_location_ll).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SelectLocationAct select = Robolectric.buildActivity(SelectLocationAct.class, pick).setup().get();

        RecyclerView list = type(select, "西湖");
        // "西湖" has exactly two answers, in this order.
        assertEquals(2, list.getChildCount());
        assertEquals("杭州市西湖区西湖", text(list, 0));
        assertEquals("杭州市西湖区灵隐寺", text(list, 1));
        list.getChildAt(1).performClick();

        assertTrue(select.isFinishing());
        Intent result = shadowOf(select).getResultIntent();
        // The chosen place comes back as a parcelable LocationModel under LOCATION.
        LocationModel place = result.getParcelableExtra(SelectLocationAct.LOCATION);
        assertEquals("杭州市西湖区灵隐寺", place.getLocation());
        // The coordinates are compared within 1e-9, so they must match the listed place exactly.
        assertEquals(30.2408, place.getLatitude(), 1e-9);
        assertEquals(120.1012, place.getLongitude(), 1e-9);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, result);
        // Lets EditVideoAct run any UI update it posts after the result, before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市西湖区灵隐寺",
                ((TextView) edit.findViewById(R.id.activity_record_video_info_location_text)).getText().toString());
    }

    @Test
    public void eachEditReplacesTheAnswersAndAnEmptyBoxClearsThem() {
        // Built without any intent, since the search works on its own without EditVideoAct.
        SelectLocationAct select = Robolectric.buildActivity(SelectLocationAct.class).setup().get();
        // Counts of 3, 0, 1 and then 0 show that each edit replaces the earlier answers rather
        // than adding to them, and that an empty box clears them.
        assertEquals(3, type(select, "上海").getChildCount());
        assertEquals(0, type(select, "火星").getChildCount());
        assertEquals(1, type(select, "外滩").getChildCount());
        assertEquals(0, type(select, "").getChildCount());
    }
}
