/*
 * Stores task priority settings, looked up by integer task type, in a greenDAO table behind a
 * lazily created singleton that uses the shared session from
 * IPBroadcastApplication.getDaoInstant(). The only bulk write clears the table and inserts the
 * whole list in one transaction. It then tells the single registered listener, which can re-read
 * the data through queryAllTaskPriority or queryPriorityByTaskType.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.TaskPriorityBean;
import com.branevia.ipbroadcast.bean.dao.TaskPriorityBeanDao;

import java.util.List;

public class TaskPriorityGreenDaoUtil {

    private static TaskPriorityGreenDaoUtil priorityGreenDaoUtil;

    /**
     * One slot: setTaskPriorityInfoListener replaces the previous listener.
     */
    private TaskPriorityInfoListener priorityInfoListener;

    public interface TaskPriorityInfoListener {

        void taskPriorityInfoListener();
    }

    //双重锁定
    public static TaskPriorityGreenDaoUtil getInstance() {
        if (priorityGreenDaoUtil == null) {
            synchronized (TaskPriorityGreenDaoUtil.class) {
                if (priorityGreenDaoUtil == null) {
                    priorityGreenDaoUtil = new TaskPriorityGreenDaoUtil();
                }
            }
        }
        return priorityGreenDaoUtil;
    }

    /**
     * 添加任务优先级
     */
    public void insertTaskPriority(TaskPriorityBean taskPriorityBean) {
        IPBroadcastApplication.getDaoInstant().insert(taskPriorityBean);
    }

    /**
     * 添加多个任务优先级
     */
    public void insertMultTaskPriority(final List<TaskPriorityBean> taskPriorityBeanList) {
        // Every entry is inserted as given, with no duplicate filtering. Exceptions are printed
        // and swallowed inside the Runnable, so the transaction still commits the clear and any
        // rows inserted before the failure.
        IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteAllTaskPriority();
                    // A null or empty list leaves the table empty and skips the listener.
                    if (taskPriorityBeanList == null || taskPriorityBeanList.size() == 0) {
                        return;
                    }
                    for (TaskPriorityBean remotePlayStatus : taskPriorityBeanList) {
                        IPBroadcastApplication.getDaoInstant().insert(remotePlayStatus);
                    }

                    if (priorityInfoListener != null) {
                        priorityInfoListener.taskPriorityInfoListener();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 删除所有数据
    private void deleteAllTaskPriority() {
        // Private and used only by insertMultTaskPriority, whose transaction it joins as a nested
        // one.
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                TaskPriorityBeanDao greenDaoDao = daoSession.getTaskPriorityBeanDao();
                if (greenDaoDao != null) {
                    greenDaoDao.deleteAll();
                }
            }
        });

    }

    // 查询所有任务优先级
    public List<TaskPriorityBean> queryAllTaskPriority() {
        return IPBroadcastApplication.getDaoInstant().loadAll(TaskPriorityBean.class);
    }

    // 根据任务类型查询任务优先级
    public TaskPriorityBean queryPriorityByTaskType(int taskType) {
        // unique() returns null when no row has this task type and throws when several do. Because
        // insertMultTaskPriority stores duplicates as given, callers relying on this lookup must
        // pass one entry per type.
        return IPBroadcastApplication.getDaoInstant().queryBuilder(TaskPriorityBean.class)
                .where(TaskPriorityBeanDao.Properties.TaskType
                        .eq(taskType)).unique();
    }

    public void setTaskPriorityInfoListener(TaskPriorityInfoListener priorityInfoListener) {
        this.priorityInfoListener = priorityInfoListener;
    }

}
