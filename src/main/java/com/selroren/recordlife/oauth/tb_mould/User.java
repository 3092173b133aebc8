package com.selroren.recordlife.oauth.tb_mould;

import java.util.ArrayList;

/**
 * User object
 */
public class User{

    /**
     * Null means the value was not given; 0 means no video is stored.
     */
    private Long currentStorage;//current_storage	The storage capacity occupied by the current video, if it is 0, it means no video
    private Long allStorage;//	all_storage	Total storage space
    /**
     * Typed as ArrayList, so callers must pass that concrete type.
     */
    private ArrayList<Vip> vip;

    public Long getCurrentStorage() {
        return currentStorage;
    }

    public void setCurrentStorage(Long currentStorage) {
        this.currentStorage = currentStorage;
    }

    public Long getAllStorage() {
        return allStorage;
    }

    public void setAllStorage(Long allStorage) {
        this.allStorage = allStorage;
    }

    public ArrayList<Vip> getVip() {
        return vip;
    }

    public void setVip(ArrayList<Vip> vip) {
        this.vip = vip;
    }
}
