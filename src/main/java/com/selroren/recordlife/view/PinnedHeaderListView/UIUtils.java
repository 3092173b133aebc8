/*
 * Static helpers that set over-scroll to OVER_SCROLL_NEVER on a scroll view, list view or any
 * view, doing nothing below API level GINGERBREAD.
 */
package com.selroren.recordlife.view.PinnedHeaderListView;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class UIUtils {

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void setOverScrollMode(ScrollView scrollview) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void setOverScrollMode(AbsListView listview) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
	public static void setOverScrollMode(View view) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

}
