package com.selroren.recordlife.utils.NetUtils.ResponseModel;

/**
 * One membership bought by the account, as the server lists it (GetTradeByAccount).
 */
public class GetTradeByAccountResp {
    private String title;
    private String finishTime;
    private boolean isFinish;

    public String getTitle() {
        return title;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public boolean getIsFinish() {
        return isFinish;
    }
}
