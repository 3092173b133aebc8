/*
 * Extra user details returned alongside the user record: a membership flag and a total storage
 * figure as a long, defaulting to false and 0.
 */
package com.selroren.recordlife.utils.NetUtils.ResponseModel;

/**
 * Describe 用户扩展类，返回给客户端一些扩展信息
 */
public class UserExtend {

    private boolean isMember;
    private long allStorage;

    public long getAllStorage() {
        return allStorage;
    }

    public void setAllStorage(long allStorage) {
        this.allStorage = allStorage;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }
}
