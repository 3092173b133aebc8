/*
 * Defines one public string constant, CAMERA, for shared use.
 */
package com.selroren.recordlife.utils.UMeng;

public class ActionConstant {
    public static final String CAMERA = "Camera";

}
