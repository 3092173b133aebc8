/*
 * Holds a database name constant and an empty nested class named for the video table.
 */
package com.selroren.recordlife.utils;

public class DBUtils {
    public static final String DB_NAME = "record_life";

    /**
     * description：视频基本信息的表结构
     */
    public static class SimpleVideo{
    }
}
