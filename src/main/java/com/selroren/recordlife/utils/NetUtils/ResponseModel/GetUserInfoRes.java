/*
 * Response holder for the user-info call, grouping three parts of the same reply: the user record,
 * the linked open account and the membership and storage details in UserExtend. Each part is set
 * on its own and stays null until set.
 */
package com.selroren.recordlife.utils.NetUtils.ResponseModel;

import com.selroren.recordlife.oauth.tb_mould.OpenAccount;
import com.selroren.recordlife.utils.NetUtils.DaoModel.User;

/**
 * 获取用户信息返回类
 */
public class GetUserInfoRes {

    private User user;
    private OpenAccount openAccount;
    private UserExtend userExtend;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public OpenAccount getOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(OpenAccount openAccount) {
        this.openAccount = openAccount;
    }

    public UserExtend getUserExtend() {
        return userExtend;
    }

    public void setUserExtend(UserExtend userExtend) {
        this.userExtend = userExtend;
    }
}
