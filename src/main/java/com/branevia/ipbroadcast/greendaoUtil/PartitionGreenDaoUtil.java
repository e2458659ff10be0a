/*
 * Stores per-terminal additional properties, EndPointAdditionalPropBean rows keyed by TerminalID,
 * through a lazily created shared instance. insertPartitionInfo adds a row only when its
 * TerminalID is absent, and updatePartitionInfo rewrites an existing row by borrowing its database
 * id, so together they keep one row per terminal and the first write for a new terminal must be an
 * insert. Writes run in runInTx on the session from IPBroadcastApplication.getDaoInstant; reads
 * return lists.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.EndPointAdditionalPropBean;
import com.branevia.ipbroadcast.bean.dao.EndPointAdditionalPropBeanDao;

import java.util.List;

public class PartitionGreenDaoUtil {
    private static PartitionGreenDaoUtil infoGreenDaoUtil = null;

    public static PartitionGreenDaoUtil getInstance() {
        // 单例初始化
        if (infoGreenDaoUtil == null) {
            // The lock is the TerminalGreenDaoUtil class object, the same one
            // RemoteTaskAttributeGreenDaoUtil locks, so first-time creation of these singletons is
            // serialized across them.
            synchronized (TerminalGreenDaoUtil.class) {
                if (infoGreenDaoUtil == null) {
                    infoGreenDaoUtil = new PartitionGreenDaoUtil();
                }
            }
        }
        return infoGreenDaoUtil;
    }


    /**
     * 描述 插入一条记录，表中没有这条数据时才插入
     */
    public void insertPartitionInfo(final EndPointAdditionalPropBean addPropBean) {

        IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {

                // Check and insert share one transaction; a bean whose TerminalID already has a
                // row is dropped, leaving the stored row unchanged.
                List<EndPointAdditionalPropBean> list = queryPartitionInfoByTerminalId(addPropBean.getTerminalID());

                if (list.size() == 0) {
                    IPBroadcastApplication.getDaoInstant().insert(addPropBean);
                }
            }
        });

    }

    /**
     * 描述 修改一条终端附加属性信息
     *
     * @param addPropBean
     */
    public void updatePartitionInfo(final EndPointAdditionalPropBean addPropBean) {
        try {
            IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
                @Override
                public void run() {
                    // This inner catch swallows lookup and update errors, so runInTx sees a normal
                    // return and commits rather than rolling back; the outer catch covers failures
                    // raised by runInTx itself.
                    try {
                        EndPointAdditionalPropBean unique = IPBroadcastApplication.getDaoInstant()
                                .queryBuilder(EndPointAdditionalPropBean.class)
                                .where(EndPointAdditionalPropBeanDao.Properties.TerminalID.eq(addPropBean.getTerminalID())).unique();
                        if (unique != null) {
                            //由于id是自增长的，所以修改的时候id要填入，因此在这里重新赋值一下
                            addPropBean.setId(unique.getId());
                            IPBroadcastApplication.getDaoInstant().update(addPropBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 描述 删除所有终端附加属性信息
     */
    public void deleteEndPointAdditionalPropInfo() {
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {

                // Deleting inside runInTx clears the whole table in one commit.
                EndPointAdditionalPropBeanDao endPointAdditionalPropBeanDao = daoSession.getEndPointAdditionalPropBeanDao();
                if (endPointAdditionalPropBeanDao != null) {
                    endPointAdditionalPropBeanDao.deleteAll();
                }
            }
        });

    }

    /**
     * 描述 查询所有终端附加属性信息
     *
     * @return
     */
    public List<EndPointAdditionalPropBean> queryAllEndPointAdditionalPropInfo() {

        return IPBroadcastApplication.getDaoInstant().loadAll(EndPointAdditionalPropBean.class);

    }

    /**
     * 描述 根据终端ID查询对象
     */
    public List<EndPointAdditionalPropBean> queryPartitionInfoByTerminalId(long terminalID) {
        // Returns all rows for the terminal, empty when none; insertPartitionInfo relies on that
        // empty case to decide whether to insert.
        return IPBroadcastApplication.getDaoInstant().queryBuilder(EndPointAdditionalPropBean.class).where(EndPointAdditionalPropBeanDao.Properties.TerminalID.eq(terminalID)).list();
    }


}
