/*
 * Holds the signing key and the three storage namespace names; the resource namespace is the one
 * whose URLs stay unsigned elsewhere.
 */
package com.selroren.recordlife.utils.BaiChuanUtils;

public class Constant {
    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY"; // 你开的key密钥
    public static final String B_V_NAMESPACE = "smallvideo";  //空间名（smallvideo,视频地址）
    public static final String B_T_NAMESPACE = "smallpicture";  //空间名（smallpicture,缩率图地址）
    public static final String B_R_NAMESPACE = "recordliferesource";  //空间名（recordliferesource,资源地址，存其他乱七八糟杂七杂八的东西）
}
