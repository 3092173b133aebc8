/*
 * Builds the public URL of an uploaded file as BAICHUAN_URL + space + "/" + dir + file name,
 * adding no separator before the file name; e.g. "s", "d/", "a.jpg" gives BAICHUAN_URL +
 * "s/d/a.jpg".
 */
package com.selroren.recordlife.utils.NetUtils.Service.utils;

import android.text.TextUtils;

public  class Tools{
	/**
	 * 获取图片的访问路径
	 */
	public static String getWTImageUrl(String sSpace, String sDirName, String sFileName){
			if (TextUtils.isEmpty(sSpace) || TextUtils.isEmpty(sDirName) || TextUtils.isEmpty(sFileName)) {
				// A null or empty part yields null here, but getWTFileUrl returns an empty string,
				// so callers must test for the matching value.
				return null;
			}
			return com.selroren.recordlife.utils.NetUtils.NetUrl.BAICHUAN_URL + sSpace + "/" + sDirName + sFileName;
	}
	/**
	 *获取原始文件的访问路径 --视频
	 */
	public static String getWTFileUrl(String sSpace, String sDirName, String sFileName){
			if (TextUtils.isEmpty(sSpace) || TextUtils.isEmpty(sDirName) || TextUtils.isEmpty(sFileName)) {
				return "";
			}
			return com.selroren.recordlife.utils.NetUtils.NetUrl.BAICHUAN_URL + sSpace + "/" + sDirName + sFileName;
		}
}
