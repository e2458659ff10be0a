/*
 * Keeps two remote-task attribute sets, the engine list (EngineDao) and the display-property list
 * (DisplayPropsDao), each replaced wholesale. Each insert method runs one runInTx transaction that
 * empties its table when it holds rows and then inserts the given list, so the stored set always
 * ends up equal to the last argument. A null or empty argument still clears the table, leaving it
 * empty. The query methods return whatever the last replacement stored.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import android.util.Log;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.DisplayPropsDao;
import com.branevia.ipbroadcast.bean.dao.EngineDao;
import com.branevia.ipbroadcast.bean.dao.EngineDaoDao;

import java.util.List;

public class RemoteTaskAttributeGreenDaoUtil {
    private static RemoteTaskAttributeGreenDaoUtil infoGreenDaoUtil = null;

    public static RemoteTaskAttributeGreenDaoUtil getInstance() {
        // 单例初始化
        if (infoGreenDaoUtil == null) {
            // Locks the TerminalGreenDaoUtil class object, shared with PartitionGreenDaoUtil, so
            // their first-time creation is serialized.
            synchronized (TerminalGreenDaoUtil.class) {
                if (infoGreenDaoUtil == null) {
                    infoGreenDaoUtil = new RemoteTaskAttributeGreenDaoUtil();
                }
            }
        }
        return infoGreenDaoUtil;
    }


    /**
     * 描述 插入远程引擎
     */
    public void insertEngineInfo(final List<EngineDao> engineDaoList) {
        final DaoSession daoInstant = IPBroadcastApplication.getDaoInstant();
        daoInstant.runInTx(new Runnable() {
            @Override
            public void run() {

                // Existing rows are loaded only to test for emptiness; with none stored the delete
                // is skipped. Passing an empty list after two engines were stored leaves zero
                // rows, because the delete does not depend on the argument.
                List<EngineDao> engineInfoList = daoInstant.queryBuilder(EngineDao.class).list();
                if (engineInfoList != null && engineInfoList.size() > 0) {
                    EngineDaoDao engineDaoDao = daoInstant.getEngineDaoDao();
                    engineDaoDao.deleteAll();//删除表中的所有数据

                }
                if (engineDaoList != null && engineDaoList.size() > 0) {
                    for (EngineDao engineDao : engineDaoList) {
                        daoInstant.insert(engineDao);
                    }
                }


            }
        });

    }

    /**
     * 描述 插入远程显示属性
     */
    public void insertDisplayPropsInfo(final List<DisplayPropsDao> displayPropsDaoList) {
        final DaoSession daoInstant = IPBroadcastApplication.getDaoInstant();
        daoInstant.runInTx(new Runnable() {
            @Override
            public void run() {
                List<DisplayPropsDao> engineInfoList = daoInstant.queryBuilder(DisplayPropsDao.class).list();
                if (engineInfoList != null && engineInfoList.size() > 0) {
                    // Same replacement as for engines: clear when rows exist, then insert the new
                    // list within the same transaction.
                    daoInstant.getDisplayPropsDaoDao().deleteAll();
                }
                if (displayPropsDaoList != null && displayPropsDaoList.size() > 0) {
                    for (DisplayPropsDao displayProp : displayPropsDaoList) {
                        // insert returns the new row id, which is logged for each display
                        // property.
                        long insert = daoInstant.insert(displayProp);
                        Log.i("fefee", "run: " + insert);
                    }
                }


            }
        });

    }

    /**
     * 描述 获取所有引擎
     */
    public List<EngineDao> queryCurEngineInfo() {

        // Returns every engine row stored by the last insertEngineInfo.
        return IPBroadcastApplication.getDaoInstant().loadAll(EngineDao.class);

    }

    /**
     * 描述 获取当前远程所有属性集
     */
    public List<DisplayPropsDao> queryCurDisplayPropsInfo() {

        // Returns every display-property row stored by the last insertDisplayPropsInfo.
        return IPBroadcastApplication.getDaoInstant().loadAll(DisplayPropsDao.class);
    }

}
