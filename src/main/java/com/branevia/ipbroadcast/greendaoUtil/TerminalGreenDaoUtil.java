/*
 * Keeps the local greenDAO table of terminals in step with the terminal list and tracks which
 * terminals are selected for the broadcast room and for the music room. Each row is matched by its
 * EndpointID, not by its primary id, so most methods first look a row up by EndpointID and then
 * copy its stored id onto the caller's bean before writing. Two independent flags, IsSelected
 * (broadcast) and IsMusicSelected (music), are set, cleared and queried separately, chosen by an
 * isBroadCast argument. Status 0 is treated as offline and statuses 1 and 2 as online, and a
 * DisableFlag of 1 keeps a terminal out of broadcast selection. Every call goes through the
 * session returned by IPBroadcastApplication.getDaoInstant().
 */
package com.branevia.ipbroadcast.greendaoUtil;

import android.util.Log;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.bean.dao.TerminalBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Function:终端信息greenDao操作
 */

public class TerminalGreenDaoUtil {

    /**
     * Lazily created shared instance; the class has no fields of its own, so all state lives in
     * the database.
     */
    private static TerminalGreenDaoUtil childGreenDao;

    /**
     * Double-checked creation: only the first caller that finds no instance builds one, inside the
     * class lock.
     */
    public static TerminalGreenDaoUtil getInstance() {
        if (childGreenDao == null) {
            synchronized (TerminalGreenDaoUtil.class) {
                if (childGreenDao == null) {
                    childGreenDao = new TerminalGreenDaoUtil();
                }
            }
        }
        return childGreenDao;
    }

    /**
     * 插入一条数据
     * @param terminal
     */
    public void insertTerminal(TerminalBean terminal) {
        // The primary id is set to the endpoint's id, so a plain insert fails if that id already
        // exists.
        terminal.setId(terminal.getEndpointID());
        IPBroadcastApplication.getDaoInstant().insert(terminal);
    }

    /**
     * 插入多条数据
     *
     * @param list
     */
    public void insertMultTerminal(final List<TerminalBean> list) {
        try {
            // A null or empty list returns before the transaction, so the table is not cleared.
            if (list == null || list.size() == 0) {
                return;
            }

            final DaoSession daoInstant = IPBroadcastApplication.getDaoInstant();

            // Lookup, table clear and re-insert run in one transaction, so a failure part way
            // rolls back and the old rows stay.
            daoInstant.runInTx(new Runnable() {
                @Override
                public void run() {

                    List<TerminalBean> mAllList = new ArrayList<>();

                    // Beans whose EndpointID is already stored go through updateTerminal, which
                    // gives them the stored id and keeps their stored selection flags; new
                    // endpoints are queued unchanged.
                    for (TerminalBean bean:list) {
                        TerminalBean mTempBean = daoInstant.queryBuilder(TerminalBean.class)
                                .where(TerminalBeanDao.Properties.EndpointID.eq(bean.getEndpointID()))
                                .unique();
                        if (mTempBean == null) {
                                mAllList.add(bean);
                        } else {
                            mAllList.add(updateTerminal(bean));
                        }
                    }

                    //先删除再插入
                    daoInstant.deleteAll(TerminalBean.class);

                    for (TerminalBean beans:mAllList) {
                        daoInstant.insert(beans);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新单条数据，添加时如果遇到相同的就直接更新
     * @param terminal
     */
    public TerminalBean updateTerminal(TerminalBean terminal) {

        try {
            // unique() returns null when no row matches and fails if more than one row has this
            // EndpointID.
            TerminalBean mDaoBean = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                    .where(TerminalBeanDao.Properties.EndpointID.eq(terminal.getEndpointID()))
                    .unique();

            if (mDaoBean != null) {

                // Reusing the stored id makes update() overwrite the existing row instead of
                // writing a new one.
                terminal.setId(mDaoBean.getId()); //主ID一直保持一个

                //先判断状态是否离线
                if ((terminal.getStatus() == 0) || (1 == terminal.getDisableFlag())) {
                    terminal.setIsSelected(false);
                } else {
                    terminal.setIsSelected(mDaoBean.getIsSelected());
                }
                terminal.setIsMusicSelected(mDaoBean.getIsMusicSelected());

                IPBroadcastApplication.getDaoInstant().update(terminal);

            }
            // When no row matches, the bean is returned as given and nothing is written; on an
            // exception the result is null instead.
            return terminal;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 更新多条数据选中
     * @param isBroadCast
     * @param terminal
     */
    public void updateMultSelectTerminal(boolean isBroadCast, List<TerminalBean> terminal) {

        try {
            // Only sets flags: a terminal with no stored row is skipped, and flags of terminals
            // not in the list are left as they are.
            for (TerminalBean bean:terminal) {
                TerminalBean mUpdateTerminal = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                        .where(TerminalBeanDao.Properties.EndpointID.eq(bean.getEndpointID()))
                        .unique();
                if (mUpdateTerminal != null) {
                    if (isBroadCast) {
                        mUpdateTerminal.setIsSelected(true);
                    } else {
                        mUpdateTerminal.setIsMusicSelected(true);
                    }
                    IPBroadcastApplication.getDaoInstant().update(mUpdateTerminal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新选中
     * @param isBroadCast
     * @param terminal
     */
    public void updateSelectTerminal(boolean isBroadCast, TerminalBean terminal) {

        try {
            // The caller's bean is written, not the stored one, so all of its fields replace the
            // stored row, which is found only to borrow its id.
            TerminalBean bean = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                    .where(TerminalBeanDao.Properties.EndpointID.eq(terminal.getEndpointID()))
                    .unique();
            if (bean != null) {

                //主ID一直保持一个
                terminal.setId(bean.getId());

                if (isBroadCast) {
                    terminal.setIsSelected(terminal.getIsSelected());
                } else {
                    terminal.setIsMusicSelected(terminal.getIsMusicSelected());
                }

                IPBroadcastApplication.getDaoInstant().update(terminal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据节点Id设置音乐选中
     * @param terminalId
     */
    public void updateTerminalSelectFormTerminalID(long terminalId) {

        // Music counterpart of updateTerminalSelectFormTerminalIDs; a missing EndpointID does
        // nothing.
        TerminalBean mTerminal = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.EndpointID.eq(terminalId))
                .unique();
        if (mTerminal != null) {
            mTerminal.setIsMusicSelected(true);
            IPBroadcastApplication.getDaoInstant().update(mTerminal);
        }
    }

    /**
     * 根据节点Id选中广播
     * @param terminalId
     */
    public void updateTerminalSelectFormTerminalIDs(long terminalId) {

        TerminalBean mTerminal = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.EndpointID.eq(terminalId))
                .unique();

        if (mTerminal != null) {
            mTerminal.setIsSelected(true);
            IPBroadcastApplication.getDaoInstant().update(mTerminal);
        }

    }

    /**
     * 退出房间，选中广播，或选中音乐重置
     * @param isBroadCast
     */
    public void cancelMusicRoomOrBroadcastRoomSelectTerminal(boolean isBroadCast) {
        // Clears one flag on every stored row, then writes each row back through
        // updateSelectTerminal, which keeps the other flag as loaded.
        List<TerminalBean> allTerminal = queryAllTerminal();
        if (allTerminal.size() > 0) {
            for (TerminalBean bean:allTerminal) {
                if (isBroadCast) {
                    bean.setIsSelected(false);
                } else {
                    bean.setIsMusicSelected(false);
                }
                updateSelectTerminal(isBroadCast, bean);
            }
        }
    }

    /**
     * 删除一条数据
     * @param terminal
     */
    public void deleteTerminal(TerminalBean terminal) {
        TerminalBean bean = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.EndpointID.eq(terminal.getEndpointID()))
                .unique();
        if (bean != null) {
            IPBroadcastApplication.getDaoInstant().delete(bean);
        }
    }

    public void deleteTerminalById(String id) {
        // Matches EndpointID against a String argument, while the other lookups pass a long or the
        // bean's own EndpointID.
        TerminalBean terminal = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class).where(TerminalBeanDao.Properties.EndpointID.eq(id)).unique();
        Log.i("Jifeeffe", "deleteTerminalById: "+terminal);
        if(terminal!=null){
            IPBroadcastApplication.getDaoInstant().delete(terminal);
        }
    }

    /**
     * 删除多条数据
     * @param list
     */
    public void deleteMultTerminal(List<TerminalBean> list) {
        // Each entry is matched by EndpointID, so beans with stale ids still remove the right row;
        // unknown endpoints are ignored.
        if (list != null && list.size() > 0) {
            for (TerminalBean b:list) {
                deleteTerminal(b);
            }
        }
    }

    /**
     * 查询所有的数据
     * @return
     */
    public List<TerminalBean> queryAllTerminal() {
        // Returns every row regardless of status or selection;
        // cancelMusicRoomOrBroadcastRoomSelectTerminal and updateAllTerminalStatusInfo iterate
        // over it.
        return IPBroadcastApplication.getDaoInstant().loadAll(TerminalBean.class);
    }

    /**
     * 在事务中删除终端表数据
     */
    public void delAllTerminal() {
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        // Clears the whole terminal table in one transaction; the null check skips the delete if
        // the session gives no DAO.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                TerminalBeanDao terminalBeanDao = daoSession.getTerminalBeanDao();
                if (terminalBeanDao != null) {
                    terminalBeanDao.deleteAll();
                }
            }
        });
    }

    /**
     * 根据节点Id查询数据
     * @param terminalId
     * @return
     */
    public List<TerminalBean> queryTerminalByQueryBuilder(long terminalId) {
        return IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.EndpointID.eq(terminalId))
                .list();
    }

    /**
     * 查询当前是什么状态的终端
     * @param type
     * @return
     */
    public List<TerminalBean> queryTerminalTypeByQueryBuilder(int type) {
        // Exact match on Status, so a type of 0 gives offline terminals and 1 or 2 a single online
        // state.
        return IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.Status.eq(type))
                .list();
    }

    /**
     * Online terminals usable for selection: status 1 rows come first, then status 2 rows, both
     * limited to DisableFlag 0.
     */
    public synchronized List<TerminalBean> queryOnlineTerminal() {
        List<TerminalBean> terminalBeans_call = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.Status.eq(1),TerminalBeanDao.Properties.DisableFlag.eq(0))
                .list();
        List<TerminalBean> terminalBeans_music = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.Status.eq(2),TerminalBeanDao.Properties.DisableFlag.eq(0))
                .list();
        terminalBeans_call.addAll(terminalBeans_music);
        return terminalBeans_call;
    }

    /**
     * 终端名或IP模糊查询
     * @return
     */
    public List<TerminalBean> queryTerminalLikeByQueryBuilder(String terminalName) {
        QueryBuilder<TerminalBean> builder = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class);
        // The input is wrapped in % on both sides for a substring match on IP or name, and any %
        // or _ inside it also act as SQL wildcards. Example: "192" matches an IP of 10.0.192.5.
        return builder.where(builder.or(TerminalBeanDao.Properties.EndpointIP.like("%"+terminalName+"%"),
                TerminalBeanDao.Properties.EndpointName.like("%"+terminalName+"%"))
        ).list();
    }

    /**
     * 查询传入列表中已经被选中的数据
     * @param isBroadCast 是否是广播房间进来的
     * @param terminalBeanList 终端数据源
     * @return
     */
    public List<TerminalBean> queryTerminalListByQueryBuilder(boolean isBroadCast, List<TerminalBean> terminalBeanList) {
        //已经选中的数据源
        List<TerminalBean> mSelectList = new ArrayList<>();
        // A null or empty source gives an empty list, never null.
        if (terminalBeanList == null || terminalBeanList.size() == 0) {
            return mSelectList;
        }
        for (TerminalBean child:terminalBeanList) {
            // Returns the stored rows, not the caller's objects, and only those whose flag for the
            // chosen room is set.
            TerminalBean bean = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                    .where(TerminalBeanDao.Properties.EndpointID.eq(child.getEndpointID()),
                            isBroadCast ? TerminalBeanDao.Properties.IsSelected.eq("true") : TerminalBeanDao.Properties.IsMusicSelected.eq("true"))
                    .unique();
            if (bean != null) {
                mSelectList.add(bean);
            }
        }
        return mSelectList;
    }

    /**
     * 查询所有选中的列表
     * @param isBroadCast
     * @return
     */
    public List<TerminalBean> queryChildSelectByQueryBuilder(boolean isBroadCast) {
        return IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(isBroadCast ? TerminalBeanDao.Properties.IsSelected.eq("true") : TerminalBeanDao.Properties.IsMusicSelected.eq("true"))
                .list();
    }

    /**
     * 查询所有上线的终端
     * @return
     */
    public List<TerminalBean> queryAllOnlineByQueryBuilder() {
        QueryBuilder<TerminalBean> builder = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class);
        // Online means status 1 or 2; rows in any other status are not returned.
        return builder.where(builder.or(TerminalBeanDao.Properties.Status.eq(1),
                TerminalBeanDao.Properties.Status.eq(2))
        ).list();
    }

    /**
     * 所有上线状态的设备,排序在前，所有离线的在后
     * @return
     */
    public List<TerminalBean> onlineAllTerminalSortByQueryBuilder() {
        List<TerminalBean> mAllTerminal = new ArrayList<>();
        List<TerminalBean> onlineTerminal = queryAllOnlineByQueryBuilder();
        // Rows whose status is not 0, 1 or 2 are left out of both lists, so the result can be
        // shorter than the table.
        List<TerminalBean> offlineTerminal = IPBroadcastApplication.getDaoInstant().queryBuilder(TerminalBean.class)
                .where(TerminalBeanDao.Properties.Status.eq(0))
                .list();
        mAllTerminal.addAll(onlineTerminal);
        mAllTerminal.addAll(offlineTerminal);
        return mAllTerminal;
    }

    /**
     * 全选或重选终端
     * @param isBroadCast
     * @param list
     * @param selectReally 选中还是重选
     */
    public List<TerminalBean> setTerminalCheckAllOrReelection(boolean isBroadCast, List<TerminalBean> list, boolean selectReally) {
        // Changes the given beans in place and returns the same list, so the caller sees the new
        // flags.
        for (TerminalBean child:list) {
            if (isBroadCast) {
                //先判断是否离线，离线或禁用的跳过
                if ((child.getStatus() == 0) || (1 == child.getDisableFlag())) {
                    continue;
                }
                child.setIsSelected(selectReally);
            } else {
                    child.setIsMusicSelected(selectReally);
            }
            updateSelectTerminal(isBroadCast, child);
        }
        return list;
    }

    /**
     * 刷新所有的在线状态信息
     */
    public void updateAllTerminalStatusInfo(int statusType) {
        List<TerminalBean> terminalBeanList = queryAllTerminal();
        for (TerminalBean bean:terminalBeanList) {
            // Overwrites the status of every stored row with the same value, for example 0 marks
            // all terminals offline.
            bean.setStatus(statusType);
            IPBroadcastApplication.getDaoInstant().update(bean);
        }
    }

}
