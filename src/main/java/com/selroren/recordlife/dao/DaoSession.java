/*
 * Gives each DAO its own copy of the registered config, with an identity scope of the requested
 * type, then registers the DAOs against their entity classes so the session's generic entity
 * methods can find them. clear empties both scopes, so later loads build new objects from the
 * database instead of returning cached ones.
 */
package com.selroren.recordlife.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAOs of one database session (greenDAO 2 generated style).
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoDaoConfig;
    private final DaoConfig tradeDaoConfig;

    private final VideoDao videoDao;
    private final TradeDao tradeDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the scope set here belongs to this session alone and the master's shared
        // config is left untouched.
        videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
        videoDaoConfig.initIdentityScope(type);

        tradeDaoConfig = daoConfigMap.get(TradeDao.class).clone();
        tradeDaoConfig.initIdentityScope(type);

        videoDao = new VideoDao(videoDaoConfig, this);
        tradeDao = new TradeDao(tradeDaoConfig, this);

        registerDao(Video.class, videoDao);
        registerDao(Trade.class, tradeDao);
    }

    public void clear() {
        videoDaoConfig.getIdentityScope().clear();
        tradeDaoConfig.getIdentityScope().clear();
    }

    public VideoDao getVideoDao() {
        return videoDao;
    }

    public TradeDao getTradeDao() {
        return tradeDao;
    }

}
