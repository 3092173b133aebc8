/*
 * Carries one OpenAccount reference, read and replaced through its getter and setter, with no
 * other behaviour or validation.
 */
package com.selroren.recordlife.oauth.tb_mould;

/**
 * tokenInfo object
 *
 */
public class TokenInfoExt {

    private static final long serialVersionUID = 3136828388314978172L;
    private OpenAccount openAccount;

    public OpenAccount getOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(OpenAccount openAccount) {
        this.openAccount = openAccount;
    }

}
