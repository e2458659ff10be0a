/*
 * Keeps a greenDAO table of RemotePlayStatus rows, keyed for lookup by RemoteID, behind a lazily
 * created singleton that uses the shared session from IPBroadcastApplication.getDaoInstant(). A
 * full list replaces the table in one transaction, and a single status can be updated or deleted
 * by RemoteID. Two separate listener slots are told about changes. Only the first hears about a
 * bulk replace, while a single delete notifies both.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.RemotePlayStatus;
import com.branevia.ipbroadcast.bean.dao.RemotePlayStatusDao;

import java.util.List;

public class RemoteTaskStateGreenDaoUtil {

    private static RemoteTaskStateGreenDaoUtil taskStateGreenDaoUtil;

    private RemoteTaskStateListener taskStateListener;
    /**
     * Second slot, called only from deleteRemoteTaskStateInfo.
     */
    private RemoteTaskStateListener2 taskStateListener2;

    public interface RemoteTaskStateListener {
        /**
         * 任务状态刷新
         */
        void taskStateListener();
    }
    public interface RemoteTaskStateListener2 {
        /**
         * 任务状态刷新
         */
        void taskStateListener2();
    }

    //双重锁定
    public static RemoteTaskStateGreenDaoUtil getInstance() {
        if (taskStateGreenDaoUtil == null) {
            synchronized (RemoteTaskStateGreenDaoUtil.class) {
                if (taskStateGreenDaoUtil == null) {
                    taskStateGreenDaoUtil = new RemoteTaskStateGreenDaoUtil();
                }
            }
        }
        return taskStateGreenDaoUtil;
    }

    /**
     * 添加远程任务状态
     */
    public void insertRemoteTaskState(RemotePlayStatus status) {
        // No RemoteID duplicate check here, unlike the bulk insert.
        IPBroadcastApplication.getDaoInstant().insert(status);
    }

    /**
     * 添加多个远程任务状态
     */
    public void insertMultRemotePlayStatus(final List<RemotePlayStatus> remotePlayStatusList) {
        // Clears, then refills, in one transaction. Exceptions are printed and swallowed inside
        // the Runnable, so runInTx returns normally and commits the clear and any rows written
        // before the failure.
        IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteAllRemoteTaskStateInfo();
                    // A null or empty list leaves the table empty and skips the listener.
                    if (remotePlayStatusList == null || remotePlayStatusList.size() == 0) {
                        return;
                    }
                    for (RemotePlayStatus remotePlayStatus : remotePlayStatusList) {
                        // Only rows added earlier in this loop can match, so the first status for
                        // each RemoteID wins. The passed objects themselves are inserted.
                        List<RemotePlayStatus> greenDaos = queryPlayStatusByRemoteId(remotePlayStatus.getRemoteID());
                        if (greenDaos.size() == 0) {
                            IPBroadcastApplication.getDaoInstant().insert(remotePlayStatus);
                        }
                    }

                    if (taskStateListener != null) {
                        taskStateListener.taskStateListener();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新任务状态信息
     *
     * @param remotePlayStatusList 更新的任务状态信息
     */
    public void updateRemoteTaskState(RemotePlayStatus remotePlayStatusList) {
        try {
            // Existence is checked by RemoteID, but update() writes by the argument's own primary
            // key, so the argument must carry the stored row's key, for example one read through
            // queryPlayStatusByRemoteId. Errors, including several rows with one RemoteID, are
            // printed and swallowed. No listener is called.
            RemotePlayStatus taskGreenDao = IPBroadcastApplication.getDaoInstant().queryBuilder(RemotePlayStatus.class)
                    .where(RemotePlayStatusDao.Properties.RemoteID
                            .eq(remotePlayStatusList.getRemoteID())).unique();
            if (taskGreenDao != null) {
                IPBroadcastApplication.getDaoInstant().update(remotePlayStatusList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除单条任务状态信息
     */
    public void deleteRemoteTaskStateInfo(final RemotePlayStatus remotePlayStatus) {
        // Both listeners are called even when no row matched, while the transaction is still open.
        // Exceptions are not caught here, so they roll back the delete and reach the caller.
        IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {
                RemotePlayStatus taskGreenDao = IPBroadcastApplication.getDaoInstant().queryBuilder(RemotePlayStatus.class)
                        .where(RemotePlayStatusDao.Properties.RemoteID
                                .eq(remotePlayStatus.getRemoteID())).unique();
                if (taskGreenDao != null) {
                    IPBroadcastApplication.getDaoInstant().delete(taskGreenDao);
                }
                if (taskStateListener != null) {
                    taskStateListener.taskStateListener();
                }
                if (taskStateListener2 != null) {
                    taskStateListener2.taskStateListener2();
                }
            }
        });
    }

    // 删除所有数据
    public void deleteAllRemoteTaskStateInfo() {
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // When called from insertMultRemotePlayStatus, this runs nested inside that
                // transaction, so it commits or rolls back with it.
                RemotePlayStatusDao greenDaoDao = daoSession.getRemotePlayStatusDao();
                if (greenDaoDao != null) {
                    greenDaoDao.deleteAll();
                }
            }
        });

    }

    // 查询所有任务状态信息
    public List<RemotePlayStatus> queryAllRemoteTaskState() {
        return IPBroadcastApplication.getDaoInstant().loadAll(RemotePlayStatus.class);
    }

    // 根据id查询任务状态信息
    public List<RemotePlayStatus> queryPlayStatusByRemoteId(long ID) {
        // An empty list means no status is stored for that ID.
        return IPBroadcastApplication.getDaoInstant().queryBuilder(RemotePlayStatus.class)
                .where(RemotePlayStatusDao.Properties.RemoteID
                        .eq(ID)).list();
    }

    public void setRemoteTaskStateListener(RemoteTaskStateListener taskStateListener) {
        // Replaces any earlier first listener.
        this.taskStateListener = taskStateListener;
    }

    public void setRemoteTaskStateListener2(RemoteTaskStateListener2 taskStateListener2) {
        this.taskStateListener2 = taskStateListener2;
    }

}
