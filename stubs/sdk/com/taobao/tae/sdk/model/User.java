package com.taobao.tae.sdk.model;

/**
 * Stand-in for the Taobao TAE SDK's signed-in user.
 */
public class User {
    public String id;
    public String nick;
    public String avatarUrl;
}
