/*
 * Checks TradeDaoService on the SQLite database of each test's fresh application. insertTrade
 * replaces a row that has the same trade number, and selectTradeByTradeNo returns null for an
 * unknown number. selectTradeByTimeDesc lists, newest first, only trades whose status is not 1 (2
 * and 3 here).
 */
package com.selroren.recordlife.dao.service;

import com.selroren.recordlife.dao.Trade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The local trades of the membership job on the real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDaoServiceTest {
    private TradeDaoService service;

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.useCurrentApplication(TradeDaoService.class);
        service = TradeDaoService.getInstance();
    }

    /**
     * The product id and name are built from the number; for example, T2 gives the product id
     * p-T2.
     */
    private static Trade trade(String no, int status, long time) {
        return new Trade(no, "p-" + no, "会员" + no, status, new Date(time));
    }

    @Test
    public void findsByTradeNumberAndReplacesOnSecondInsert() {
        service.insertTrade(trade("T1", 2, 1000));
        service.insertTrade(trade("T2", 2, 2000));
        Trade paid = trade("T1", 1, 1000);
        // Same number as the first insert but with status 1, so T1 is replaced and leaves the
        // not-done list.
        service.insertTrade(paid);

        assertEquals(1, (int) service.selectTradeByTradeNo("T1").getStatus());
        assertEquals("会员T2", service.selectTradeByTradeNo("T2").getProduct_name());
        assertNull(service.selectTradeByTradeNo("T3"));
        // the row itself was replaced: only T2 is still not done
        assertEquals(1, service.selectTradeByTimeDesc().size());
    }

    @Test
    public void notDoneListHoldsUnpaidAndUnsyncedNewestFirst() {
        service.insertTrade(trade("old-unpaid", 2, 1000));
        service.insertTrade(trade("done", 1, 3000));
        // Status 3 at time 2000 is newer than status 2 at time 1000, so it comes first. The status
        // 1 trade is excluded even though it is the newest.
        service.insertTrade(trade("new-unsynced", 3, 2000));

        List<Trade> list = service.selectTradeByTimeDesc();
        assertEquals(2, list.size());
        assertEquals("new-unsynced", list.get(0).getTrade_no());
        assertEquals("old-unpaid", list.get(1).getTrade_no());
    }
}
