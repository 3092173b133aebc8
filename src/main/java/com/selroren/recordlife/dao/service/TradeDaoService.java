/*
 * Gives shared access to stored Trade records through a greenDAO TradeDao taken from the
 * application's DaoSession. getInstance builds the single instance lazily and fetches the DAO
 * before publishing it. The other methods insert trades one at a time or in one transaction, and
 * query them by trade number or by creation time.
 */
package com.selroren.recordlife.dao.service;

import com.selroren.recordlife.activity.GlobalApplication;
import com.selroren.recordlife.activity.MyApplication;
import com.selroren.recordlife.dao.DaoSession;
import com.selroren.recordlife.dao.Trade;
import com.selroren.recordlife.dao.TradeDao;

import java.util.List;

/**
 * <p>
 * Summary :
 * 交易单
 *
 */
public class TradeDaoService {

    private static volatile TradeDaoService instance;
    private TradeDao tradeDao;
    private DaoSession mDaoSession;


    private TradeDaoService() {

    }

    public static TradeDaoService getInstance() {
        if (instance == null) {
            synchronized (TradeDaoService.class) {
                if (instance == null) {
                    // Set up before it is published, so no other thread sees it half made.
                    TradeDaoService service = new TradeDaoService();
                    //获得DaoSession
                    service.mDaoSession = MyApplication.getDaoSession(GlobalApplication.getInstance().getApplication());
                    //获得TradeDao
                    service.tradeDao = service.mDaoSession.getTradeDao();
                    instance = service;


                }
            }
        }
        return instance;
    }

    //插入单个数据
    public long insertTrade(Trade trade) {
        // insertOrReplace overwrites an existing row with the same key instead of failing, and
        // returns the row id.
        return tradeDao.insertOrReplace(trade);
    }

    //批量插入多个数据
    public void insertVideos(final List<Trade> list) {
        if (list == null || list.isEmpty()) return;
        // runInTx wraps all the inserts in one transaction, so either every trade in the list is
        // stored or, if one insert throws, none are.
        tradeDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    Trade trade = list.get(i);
                    tradeDao.insertOrReplace(trade);
                }
            }
        });
    }


    public Trade selectTradeByTradeNo(String tradeNo){
        // When several trades share a number, only the first match is returned; when none matches,
        // the result is null.
        List<Trade> list = tradeDao.queryBuilder().where(TradeDao.Properties.Trade_no.eq(tradeNo)).list();
        if(list!=null&&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Leaves out trades whose status is 1 and sorts the rest newest first.
     */
    public List<Trade> selectTradeByTimeDesc(){


        //按创建时间降序排列
        return tradeDao.queryBuilder().where(TradeDao.Properties.Status.notEq(1)).orderDesc(TradeDao.Properties.Createtime).list();
    }



}
