/*
 * Shows short-duration toasts from a string or a resource id, using the application context from
 * GlobalApplication when the caller passes none. The network-failure helpers show fixed messages.
 */
package com.selroren.recordlife.utils;

import android.content.Context;
import android.widget.Toast;

import com.selroren.recordlife.R;
import com.selroren.recordlife.activity.GlobalApplication;

public class ToastUtil {
	public static void show(Context context , String info){
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static void show(String info){
		Toast.makeText(GlobalApplication.getInstance().getApplication(), info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The id is resolved to text first, so an unknown id throws Resources.NotFoundException before
	 * any toast is shown.
	 */
	public static void show(int id){
		String info = GlobalApplication.getInstance().getApplication().getResources().getString(id);
		Toast.makeText(GlobalApplication.getInstance().getApplication(), info, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context , int info){
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the string resource for a failed sync network request.
	 */
	public static void showNetFail() {
		ToastUtil.show(R.string.my_life_fragment_sync_net_fail);
	}

	public static void showNetFail(int code) {
		ToastUtil.show("网络连接失败");
	}
}
