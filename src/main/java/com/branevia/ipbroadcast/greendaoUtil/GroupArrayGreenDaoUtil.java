/*
 * Manages the terminal-group table (GroupArrayBean) through a lazily created shared instance and
 * the session from IPBroadcastApplication.getDaoInstant. Rows are located by GroupID rather than
 * by primary key: updateTerminalGroup and updateTerminalGroupSelectFormGroupID both look a row up
 * with queryGroupByKeyByQueryBuilder before writing. The IsSelected flag marks groups in use; one
 * group can be flagged at a time, flagged groups can be listed or tested, and
 * cancelMusicRoomOrBroadcastRoomSelectTerminal clears the flag on every row. Bulk insertion
 * empties the table first inside one transaction.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBean;
import com.branevia.ipbroadcast.bean.dao.GroupArrayBeanDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 描述 终端分组数据库操作类
 */
public class GroupArrayGreenDaoUtil {

    private static GroupArrayGreenDaoUtil groupGreenDao;

    /**
     * The inner null test under the class lock keeps two racing first callers from creating two
     * instances.
     */
    public static GroupArrayGreenDaoUtil getInstance() {
        // 单例初始化
        if (groupGreenDao == null) {
            synchronized (GroupArrayGreenDaoUtil.class) {
                if (groupGreenDao == null) {
                    groupGreenDao = new GroupArrayGreenDaoUtil();
                }
            }
        }
        return groupGreenDao;
    }

    /**
     * 描述 插入一条记录
     *
     * @param groupArrayBean
     */
    public void insertTerminalGroup(final GroupArrayBean groupArrayBean) {
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.insert(groupArrayBean);
            }
        });
    }

    /**
     * 描述 插入多条数据（先清空表）
     *
     * @param list
     */
    public void insertMultTerminalGroup(final List<GroupArrayBean> list) {
        // A null or empty list returns before anything is deleted, so existing groups are kept.
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    //先清空旧数据，防止重复插入
                    delAllTerminalGroup();
                    for (GroupArrayBean bean : list) {
                        daoSession.insert(bean);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 描述 修改一条数据
     *
     * @param groupBeanDao
     */
    public void updateTerminalGroup(GroupArrayBean groupBeanDao) {
        try {
            // greenDAO update writes by primary key, so the id of the stored row with the same
            // GroupID is copied onto the caller's bean first, changing that object. With no such
            // row nothing is written, and any failure, such as two rows sharing the GroupID, is
            // printed and dropped.
            GroupArrayBean bean = queryGroupByKeyByQueryBuilder(groupBeanDao.getGroupID());
            if (bean != null) {
                groupBeanDao.setId(bean.getId());
                IPBroadcastApplication.getDaoInstant().update(groupBeanDao);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 描述 将指定分组设为选中
     *
     * @param GroupID
     */
    public void updateTerminalGroupSelectFormGroupID(long GroupID) {
        // Only the matching row gets the flag; other groups keep their IsSelected value, an
        // unknown GroupID writes nothing, and a lookup error reaches the caller since nothing here
        // catches it.
        GroupArrayBean groupBeanDao = queryGroupByKeyByQueryBuilder(GroupID);
        if (groupBeanDao != null) {
            groupBeanDao.setIsSelected(true);
            IPBroadcastApplication.getDaoInstant().update(groupBeanDao);
        }
    }


    /**
     * 描述 查询所有
     *
     * @return
     */
    public List<GroupArrayBean> queryAllTerminalGroup() {
        return IPBroadcastApplication.getDaoInstant().loadAll(GroupArrayBean.class);

    }

    /**
     * 描述 删除所有数据
     */
    public void delAllTerminalGroup() {
        GroupArrayBeanDao groupArrayBeanDao = IPBroadcastApplication.getDaoInstant().getGroupArrayBeanDao();
        if (groupArrayBeanDao != null) {
            groupArrayBeanDao.deleteAll();
        }

    }

    /**
     * 描述 根据分组ID查询
     */
    public List<GroupArrayBean> queryGroupsByGroupId(long groupID) {
        QueryBuilder<GroupArrayBean> builder = IPBroadcastApplication.getDaoInstant().queryBuilder(GroupArrayBean.class);

        // Returns every row with this GroupID, or an empty list.
        return builder.where(GroupArrayBeanDao.Properties.GroupID.eq(groupID)).list();
    }

    /**
     * 描述 根据分组ID查询唯一对象
     */
    public GroupArrayBean queryGroupByKeyByQueryBuilder(long groupID) {

        QueryBuilder<GroupArrayBean> builder = IPBroadcastApplication.getDaoInstant()
                .queryBuilder(GroupArrayBean.class);

        // unique() gives null when no row matches and throws when more than one does, so GroupID
        // is expected to occur once in this table.
        GroupArrayBean GroupArrayBean = builder.where(GroupArrayBeanDao.Properties.GroupID.eq(groupID)).unique();
        if (GroupArrayBean != null) {
            return GroupArrayBean;
        } else {
            return null;
        }

    }

    /**
     * 描述 查看是否使用中
     *
     * @return
     */
    public boolean queryGroupSelectByQueryBuilder(long groupID) {

        QueryBuilder<GroupArrayBean> builder = IPBroadcastApplication.getDaoInstant()
                .queryBuilder(GroupArrayBean.class);
        // Both conditions must hold, GroupID equal and IsSelected equal to "true"; a match returns
        // true and no match returns false.
        GroupArrayBean groupArray = builder.where(GroupArrayBeanDao.Properties.GroupID.eq(groupID),
                (GroupArrayBeanDao.Properties.IsSelected.eq("true")))
                .unique();

        return groupArray != null;

    }

    /**
     * 描述 获取所有使用中分组
     *
     * @return
     */
    public List<GroupArrayBean> queryAllGroupSelectByQueryBuilder() {

        QueryBuilder<GroupArrayBean> builder = IPBroadcastApplication.getDaoInstant()
                .queryBuilder(GroupArrayBean.class);
        // Lists every row whose IsSelected equals "true", empty when none do.
        return builder.where(GroupArrayBeanDao.Properties.IsSelected.eq("true")).list();

    }

    /**
     * 描述 取消选中广播室终端列表
     */
    public void cancelMusicRoomOrBroadcastRoomSelectTerminal() {
        // Each row is flagged false and written through updateTerminalGroup, which queries again
        // by GroupID; five groups mean one load, five lookups and five separate updates with no
        // shared transaction, and a failing row is printed and skipped while the rest continue.
        List<GroupArrayBean> queryAllTerminalGroup = queryAllTerminalGroup();
        if (queryAllTerminalGroup.size() > 0) {
            for (int i = 0; i < queryAllTerminalGroup.size(); i++) {
                GroupArrayBean groupArrayBean = queryAllTerminalGroup.get(i);
                groupArrayBean.setIsSelected(false);
                updateTerminalGroup(groupArrayBean);

            }
        }
    }


}
