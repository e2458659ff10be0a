/*
 * Keeps a local greenDAO table of remote broadcast tasks in step with lists of RemoteTaskInfoBean,
 * and converts between those beans and stored RemoteTaskInfoGreenDao rows. Callers reach it
 * through a lazily created singleton, and every database call uses the shared session from
 * IPBroadcastApplication.getDaoInstant(). A full list replaces the table inside one transaction,
 * keeping only mp3 tasks and the first entry per RemoteID. An update list only rewrites rows
 * already present, matched by RemoteID. Near the end of each non-empty batch, still inside its
 * transaction, the single registered RemoteTaskInfoListener is called so a screen can reload
 * through queryAllRemoteTask.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.AudioPropBean;
import com.branevia.ipbroadcast.bean.RemoteTaskInfoBean;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDao;
import com.branevia.ipbroadcast.bean.dao.RemoteTaskInfoGreenDaoDao;

import java.util.List;

public class RemoteTaskInfoGreenDaoUtil {

    /**
     * Created on first getInstance call and never reset, so all callers share one instance and its
     * one listener slot.
     */
    private static RemoteTaskInfoGreenDaoUtil remoteTaskGreenDaoUtil;

    /**
     * Single slot: setRemoteTaskInfoListener replaces any earlier listener. It is called
     * synchronously from inside the batch transactions, on the caller's thread.
     */
    private RemoteTaskInfoListener taskInfoListener;

    /**
     * The callback carries no arguments, so receivers must query the table again to see what
     * changed.
     */
    public interface RemoteTaskInfoListener {
        void taskInfoListener();
    }

    //双重锁定
    public static RemoteTaskInfoGreenDaoUtil getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (remoteTaskGreenDaoUtil == null) {
            synchronized (RemoteTaskInfoGreenDaoUtil.class) {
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
    public void insertRemoteTask(RemoteTaskInfoGreenDao taskRecord) {
        // Inserts the row as given, with no RemoteID duplicate check and no mp3 filter, unlike
        // insertMultRemoteTask.
        IPBroadcastApplication.getDaoInstant().insert(taskRecord);
    }

    /**
     * 添加多条远程任务信息
     */
    public synchronized void insertMultRemoteTask(final List<RemoteTaskInfoBean> list) {
        IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught inside the Runnable and rethrown, so runInTx rolls back
                // the whole replace, including the clear, and the caller sees the exception.
                try {
                    //首先清空数据库
                    deleteAllRemoteTaskInfo();
                    // The clear above runs first as a nested runInTx inside this transaction. A
                    // null or empty list therefore leaves the table empty and returns without
                    // calling the listener.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (RemoteTaskInfoBean remoteTaskInfoBean : list) {
                        // The table was just cleared, so this only finds rows inserted earlier in
                        // this loop. With RemoteIDs 5, 5, 7, the second 5 is skipped. The lookup
                        // runs before the mp3 filter, so a non-mp3 entry is never stored and does
                        // not block a later mp3 entry with the same ID.
                        List<RemoteTaskInfoGreenDao> greenDaos = queryRemoteTaskByRemoteId(remoteTaskInfoBean.getRemoteID());
                        if (greenDaos.size() == 0) {
                            // A bean whose audio properties are null throws NullPointerException
                            // here, and the rethrow below rolls back the whole replace.
                            RemoteTaskInfoGreenDao remoteTaskInfoGreenDao = getRemoteTaskInfoGreenDao(remoteTaskInfoBean);
                            //只添加MP3类型任务
                            if ("mp3".equals(remoteTaskInfoGreenDao.getTaskType())) {
                                IPBroadcastApplication.getDaoInstant().insert(remoteTaskInfoGreenDao);
                            }
                        }
                    }
                    // Runs before the transaction commits, on the same thread.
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
        // A null or empty list returns without opening a transaction or calling the listener.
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
                        // Matched by RemoteID. unique() returns null when no row has that ID, so
                        // unknown tasks are skipped rather than inserted. It throws when several
                        // rows share the ID, which rolls back the whole batch.
                        RemoteTaskInfoGreenDao taskRecord = IPBroadcastApplication
                                .getDaoInstant().queryBuilder(RemoteTaskInfoGreenDao.class)
                                .where(RemoteTaskInfoGreenDaoDao.Properties.RemoteID.eq(taskInfoBean.getRemoteID()))
                                .unique();
                        // Only the fields set below are rewritten, so the task type and the TTS,
                        // display, LED and stay-time values keep what is stored. A null audio
                        // property throws and rolls back the batch.
                        if (taskRecord != null) {
                            //修改其他属性
                            taskRecord.setPlay_model(taskInfoBean.getAudioProp().getPlay_model());
                            taskRecord.setEndPointGroupIDs(taskInfoBean.getEndPointGroupIDs());
                            taskRecord.setEndPointIDs(taskInfoBean.getEndPointIDs());
                            taskRecord.setMusicGroupIDs(taskInfoBean.getMusicGroupIDs());
                            taskRecord.setMusicIDs(taskInfoBean.getMusicIDs());
                            taskRecord.setTaskName(taskInfoBean.getTaskName());
                            taskRecord.setPriority(taskInfoBean.getPriority());
                            taskRecord.setVolume(taskInfoBean.getVolume());
                            taskRecord.setPlay_model(taskInfoBean.getAudioProp().getPlay_model());
                            IPBroadcastApplication.getDaoInstant().update(taskRecord);
                        }
                    }
                    // Called even when no listed ID matched a row, again before the transaction
                    // commits.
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
    public void deleteRemoteTaskInfo(RemoteTaskInfoGreenDao taskRecord) {
        // The row is looked up again by RemoteID, so the argument only needs its RemoteID set and
        // need not be a loaded entity. A missing row is ignored, and several matching rows make
        // unique() throw.
        RemoteTaskInfoGreenDao taskInfoGreenDao = IPBroadcastApplication.getDaoInstant().queryBuilder(RemoteTaskInfoGreenDao.class)
                .where(RemoteTaskInfoGreenDaoDao.Properties.RemoteID
                        .eq(taskRecord.getRemoteID())).unique();
        if (taskInfoGreenDao != null) {
            IPBroadcastApplication.getDaoInstant().delete(taskInfoGreenDao);
        }
    }

    // 删除所有数据
    public void deleteAllRemoteTaskInfo() {
        // Runs in its own transaction when called alone. Inside insertMultRemoteTask it is nested,
        // so a rollback there also undoes this delete. It never notifies the listener.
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
        // Holding the instance lock, this waits while insertMultRemoteTask is replacing the table.
        return IPBroadcastApplication.getDaoInstant().loadAll(RemoteTaskInfoGreenDao.class);
    }

    // 根据id查询任务信息
    public List<RemoteTaskInfoGreenDao> queryRemoteTaskByRemoteId(long ID) {
        // Returns a list rather than one row, so duplicates never cause a throw. An empty list
        // means the ID is not stored.
        return IPBroadcastApplication.getDaoInstant().queryBuilder(RemoteTaskInfoGreenDao.class)
                .where(RemoteTaskInfoGreenDaoDao.Properties.RemoteID
                        .eq(ID)).list();
    }

    // 任务信息类型转换
    public RemoteTaskInfoBean getRemoteTaskInfo(RemoteTaskInfoGreenDao taskRecord) {
        // Reverse of getRemoteTaskInfoGreenDao, but only play_model goes into the new
        // AudioPropBean. The TTS, display, LED, enable_play and stay-time values stored on the row
        // are not returned.
        RemoteTaskInfoBean taskInfoBean = new RemoteTaskInfoBean();
        taskInfoBean.setRemoteID(taskRecord.getRemoteID());
        taskInfoBean.setPriority(taskRecord.getPriority());
        taskInfoBean.setTaskName(taskRecord.getTaskName());
        taskInfoBean.setTaskType(taskRecord.getTaskType());
        taskInfoBean.setVolume(taskRecord.getVolume());
        AudioPropBean audioPropBean = new AudioPropBean();
        audioPropBean.setPlay_model(taskRecord.getPlay_model());
        taskInfoBean.setAudioProp(audioPropBean);
        taskInfoBean.setEndPointGroupIDs(taskRecord.getEndPointGroupIDs());
        taskInfoBean.setEndPointIDs(taskRecord.getEndPointIDs());
        taskInfoBean.setMusicGroupIDs(taskRecord.getMusicGroupIDs());
        taskInfoBean.setMusicIDs(taskRecord.getMusicIDs());

        return taskInfoBean;
    }

    // 任务信息类型转换
    public RemoteTaskInfoGreenDao getRemoteTaskInfoGreenDao(RemoteTaskInfoBean remoteTaskInfoBean) {
        // Copies every task field and every audio property into a new row that is not yet saved.
        // getAudioProp() must not be null.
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
    public AudioPropBean getAudioPropBeanGreenDao(RemoteTaskInfoGreenDao taskRecord) {
        // Only play_model is carried over, and every other AudioPropBean field keeps its default.
        AudioPropBean propBean = new AudioPropBean();
        propBean.setPlay_model(taskRecord.getPlay_model());
        return propBean;
    }

    public void setRemoteTaskInfoListener(RemoteTaskInfoListener taskInfoListener) {
        this.taskInfoListener = taskInfoListener;
    }

    /**
     * Clears the listener only while it is still the given one.
     */
    public void removeRemoteTaskInfoListener(RemoteTaskInfoListener taskInfoListener) {
        // Compares by identity. After set(A) then set(B), remove(A) leaves B registered.
        if (this.taskInfoListener == taskInfoListener) {
            this.taskInfoListener = null;
        }
    }
}
