package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.AudioPropBean;
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDao;
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDaoDao;

import java.util.List;

/**
 * Singleton wrapper around the shared DaoSession for RemoteTaskInfoGreenDao rows. Every lookup
 * here goes by RemoteID.
 */
public class RemoteTaskInfoGreenDaoUtil {

    private static RemoteTaskInfoGreenDaoUtil remoteTaskGreenDaoUtil;

    /**
     * Only one listener is held. A later setter call replaces it, and setting null turns
     * notifications off.
     */
    private RemoteTaskInfoListener taskInfoListener;

    public interface RemoteTaskInfoListener {
        void taskInfoListener();
    }

    //双重锁定
    public static RemoteTaskInfoGreenDaoUtil getInstance() {
        if (remoteTaskGreenDaoUtil == null) {
            synchronized (RemoteTaskInfoGreenDaoUtil.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (remoteTaskGreenDaoUtil == null) {
                    remoteTaskGreenDaoUtil = new RemoteTaskInfoGreenDaoUtil();
                }
            }
        }
        return remoteTaskGreenDaoUtil;
    }

    /**
     * 添加一条远程任务信息
     */
    public void insertRemoteTask(RemoteTaskInfoGreenDao temporaryDevice) {
        IPBroadcastApplication.getDaoInstant().insert(temporaryDevice);
    }

    /**
     * 添加多条远程任务信息
     */
    public synchronized void insertMultRemoteTask(final List<RemoteTaskInfoBean> list) {
        // Replaces the whole table with the given list. The method is synchronized, as is
        // queryAllRemoteTask, so a full read waits until the replace returns. The nested clear
        // runs within this transaction.
        IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught inside the Runnable and rethrown, so runInTx rolls back
                // the whole replace, including the clear, and the caller sees the exception.
                try {
                    //首先清空数据库
                    deleteAllRemoteTaskInfo();
                    // A null or empty list leaves the table empty and does not notify the
                    // listener.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (RemoteTaskInfoBean remoteTaskInfoBean : list) {
                        // This query runs inside the transaction and sees rows inserted earlier in
                        // this loop. For a repeated RemoteID, only the first mp3 entry is stored.
                        List<RemoteTaskInfoGreenDao> greenDaos = queryTerminalByQueryBuilder(remoteTaskInfoBean.getRemoteID());
                        if (greenDaos.size() == 0) {
                            RemoteTaskInfoGreenDao remoteTaskInfoGreenDao = getRemoteTaskInfoGreenDao(remoteTaskInfoBean);
                            //只添加MP3类型任务
                            if ("mp3".equals(remoteTaskInfoGreenDao.getTaskType())) {
                                IPBroadcastApplication.getDaoInstant().insert(remoteTaskInfoGreenDao);
                            }
                        }
                    }
                    // Called inside the transaction, before it commits, on the caller's thread.
                    if (taskInfoListener != null) {
                        taskInfoListener.taskInfoListener();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 更新任务信息
     *
     * @param taskInfoBeanList 更新的任务信息
     */
    public void updateRemoteTaskList(final List<RemoteTaskInfoBean> taskInfoBeanList) {
        // Unlike the bulk insert, an empty list returns without touching the table or the
        // listener.
        if (taskInfoBeanList == null || taskInfoBeanList.size() == 0) {
            return;
        }
        try {
            // Exceptions here propagate out of runInTx, so the whole batch rolls back before the
            // outer catch prints and rethrows it.
            IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (RemoteTaskInfoBean taskInfoBean : taskInfoBeanList) {
                        // unique() returns null when no row has this RemoteID and throws when more
                        // than one does. The bulk insert keeps RemoteID to one row each.
                        RemoteTaskInfoGreenDao temporaryDevice = IPBroadcastApplication
                                .getDaoInstant().queryBuilder(RemoteTaskInfoGreenDao.class)
                                .where(RemoteTaskInfoGreenDaoDao.Properties.RemoteID.eq(taskInfoBean.getRemoteID()))
                                .unique();
                        // Unknown RemoteIDs are skipped. Task type and the tts and display fields
                        // are not rewritten, so a row keeps the values stored at insert.
                        if (temporaryDevice != null) {
                            //修改其他属性
                            temporaryDevice.setPlay_model(taskInfoBean.getAudioProp().getPlay_model());
                            temporaryDevice.setEndPointGroupIDs(taskInfoBean.getEndPointGroupIDs());
                            temporaryDevice.setEndPointIDs(taskInfoBean.getEndPointIDs());
                            temporaryDevice.setMusicGroupIDs(taskInfoBean.getMusicGroupIDs());
                            temporaryDevice.setMusicIDs(taskInfoBean.getMusicIDs());
                            temporaryDevice.setTaskName(taskInfoBean.getTaskName());
                            temporaryDevice.setPriority(taskInfoBean.getPriority());
                            temporaryDevice.setVolume(taskInfoBean.getVolume());
                            temporaryDevice.setPlay_model(taskInfoBean.getAudioProp().getPlay_model());
                            IPBroadcastApplication.getDaoInstant().update(temporaryDevice);
                        }
                    }
                    // Fires even when no row matched.
                    if (taskInfoListener != null) {
                        taskInfoListener.taskInfoListener();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * 删除单条信息
     */
    public void deleteRemoteTaskInfo(RemoteTaskInfoGreenDao temporaryDevice) {
        // Matches on RemoteID, not on the argument's own key. If no row matches, nothing is
        // deleted.
        RemoteTaskInfoGreenDao taskInfoGreenDao = IPBroadcastApplication.getDaoInstant().queryBuilder(RemoteTaskInfoGreenDao.class)
                .where(RemoteTaskInfoGreenDaoDao.Properties.RemoteID
                        .eq(temporaryDevice.getRemoteID())).unique();
        if (taskInfoGreenDao != null) {
            IPBroadcastApplication.getDaoInstant().delete(taskInfoGreenDao);
        }
    }

    // 删除所有数据
    public void deleteAllRemoteTaskInfo() {
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                RemoteTaskInfoGreenDaoDao userDao = daoSession.getRemoteTaskInfoGreenDaoDao();
                if (userDao != null) {
                    userDao.deleteAll();
                }
            }
        });

    }

    // 查询所有任务信息
    public synchronized List<RemoteTaskInfoGreenDao> queryAllRemoteTask() {
        return IPBroadcastApplication.getDaoInstant().loadAll(RemoteTaskInfoGreenDao.class);
    }

    // 根据id查询任务信息
    public List<RemoteTaskInfoGreenDao> queryTerminalByQueryBuilder(long ID) {
        // Returns an empty list when nothing matches. The bulk insert uses it as its duplicate
        // check.
        return IPBroadcastApplication.getDaoInstant().queryBuilder(RemoteTaskInfoGreenDao.class)
                .where(RemoteTaskInfoGreenDaoDao.Properties.RemoteID
                        .eq(ID)).list();
    }

    // 任务信息类型转换
    public RemoteTaskInfoBean getRemoteTaskInfo(RemoteTaskInfoGreenDao temporaryDevice) {
        // Only play_model is restored into the AudioPropBean. The tts and display fields stored by
        // getRemoteTaskInfoGreenDao are not carried back.
        RemoteTaskInfoBean taskInfoBean = new RemoteTaskInfoBean();
        taskInfoBean.setRemoteID(temporaryDevice.getRemoteID());
        taskInfoBean.setPriority(temporaryDevice.getPriority());
        taskInfoBean.setTaskName(temporaryDevice.getTaskName());
        taskInfoBean.setTaskType(temporaryDevice.getTaskType());
        taskInfoBean.setVolume(temporaryDevice.getVolume());
        AudioPropBean audioPropBean = new AudioPropBean();
        audioPropBean.setPlay_model(temporaryDevice.getPlay_model());
        taskInfoBean.setAudioProp(audioPropBean);
        taskInfoBean.setEndPointGroupIDs(temporaryDevice.getEndPointGroupIDs());
        taskInfoBean.setEndPointIDs(temporaryDevice.getEndPointIDs());
        taskInfoBean.setMusicGroupIDs(temporaryDevice.getMusicGroupIDs());
        taskInfoBean.setMusicIDs(temporaryDevice.getMusicIDs());

        return taskInfoBean;
    }

    // 任务信息类型转换
    public RemoteTaskInfoGreenDao getRemoteTaskInfoGreenDao(RemoteTaskInfoBean remoteTaskInfoBean) {
        // Requires getAudioProp() to be non-null. Every audio field is copied flat into the row.
        RemoteTaskInfoGreenDao greenDao = new RemoteTaskInfoGreenDao();
        greenDao.setRemoteID(remoteTaskInfoBean.getRemoteID());
        greenDao.setPriority(remoteTaskInfoBean.getPriority());
        greenDao.setTaskName(remoteTaskInfoBean.getTaskName());
        greenDao.setTaskType(remoteTaskInfoBean.getTaskType());
        greenDao.setVolume(remoteTaskInfoBean.getVolume());
        greenDao.setPlay_model(remoteTaskInfoBean.getAudioProp().getPlay_model());
        greenDao.setEndPointGroupIDs(remoteTaskInfoBean.getEndPointGroupIDs());
        greenDao.setEndPointIDs(remoteTaskInfoBean.getEndPointIDs());
        greenDao.setMusicGroupIDs(remoteTaskInfoBean.getMusicGroupIDs());
        greenDao.setMusicIDs(remoteTaskInfoBean.getMusicIDs());
        greenDao.setTts_speed(remoteTaskInfoBean.getAudioProp().getTts_speed());
        greenDao.setTts_context(remoteTaskInfoBean.getAudioProp().getTts_context());
        greenDao.setTts_voice(remoteTaskInfoBean.getAudioProp().getTts_voice());
        greenDao.setTts_times(remoteTaskInfoBean.getAudioProp().getTts_times());
        greenDao.setDisplay_prop(remoteTaskInfoBean.getAudioProp().getDisplay_prop());
        greenDao.setEnable_led(remoteTaskInfoBean.getAudioProp().getEnable_led());
        greenDao.setEnable_play(remoteTaskInfoBean.getAudioProp().getEnable_play());
        greenDao.setStay_time(remoteTaskInfoBean.getAudioProp().getStay_time());

        return greenDao;
    }


    // 任务音频属性转换
    public AudioPropBean getAudioPropBeanGreenDao(RemoteTaskInfoGreenDao temporaryDevice) {
        // Same single-field copy as in getRemoteTaskInfo.
        AudioPropBean propBean = new AudioPropBean();
        propBean.setPlay_model(temporaryDevice.getPlay_model());
        return propBean;
    }

    public void setRemoteTaskInfoListener(RemoteTaskInfoListener taskInfoListener) {
        this.taskInfoListener = taskInfoListener;
    }

    /**
     * Clears the listener only while it is still the given one.
     */
    public void removeRemoteTaskInfoListener(RemoteTaskInfoListener taskInfoListener) {
        if (this.taskInfoListener == taskInfoListener) {
            this.taskInfoListener = null;
        }
    }
}
