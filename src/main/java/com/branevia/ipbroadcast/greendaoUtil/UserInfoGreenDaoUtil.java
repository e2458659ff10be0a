/*
 * Stores one login record per pair of logic server id and login user id, both read from
 * AppDataCache, and lets the current user's account, password or head image path be changed. The
 * current user is always resolved through that cached pair, so the cache must be filled before
 * inserting or updating. Inserts and updates run inside greenDAO transactions, and a head image
 * change also deletes the old file and posts an UpdateUserHeadEvent on the default EventBus.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.UserInfoBean;
import com.branevia.ipbroadcast.bean.dao.UserInfoBeanDao;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.event.UpdateUserHeadEvent;
import com.branevia.ipbroadcast.utils.FileUtil;
import com.branevia.ipbroadcast.utils.StringUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoGreenDaoUtil {

    private static UserInfoGreenDaoUtil infoGreenDaoUtil;

    /**
     * Double-checked lazy creation of the shared instance, locking on TerminalGreenDaoUtil.class
     * rather than this class.
     */
    public static UserInfoGreenDaoUtil getInstance() {
        if (infoGreenDaoUtil == null) {
            synchronized (TerminalGreenDaoUtil.class) {
                if (infoGreenDaoUtil == null) {
                    infoGreenDaoUtil = new UserInfoGreenDaoUtil();
                }
            }
        }
        return infoGreenDaoUtil;
    }

    /**
     * 插入一条数据
     * @param userAccount
     * @param userPassword
     */
    public void insertUserInfo(final String userAccount, final String userPassword) {

        // The check for an existing record and the insert run in one transaction so they happen
        // together.
        IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
            @Override
            public void run() {
                int logicServerId = AppDataCache.getInstance().getInt("logicServerID");
                int loginUserId = AppDataCache.getInstance().getInt("loginUserID");
                List<UserInfoBean> mUsers = queryUserInfoByQueryBuilder(logicServerId, loginUserId);

                // Only a missing record is created; if one already exists for this server and
                // user, the given account and password are not written.
                if (mUsers.size() == 0) {
                    UserInfoBean mUser = new UserInfoBean();
                    mUser.setLogicServerID(logicServerId);
                    mUser.setLoginUserID(loginUserId);
                    mUser.setUserAccount(userAccount);
                    mUser.setUserPassword(userPassword);
                    IPBroadcastApplication.getDaoInstant().insert(mUser);
                }
            }
        });
    }

    /**
     * 更新当前用户信息
     * @param updateType
     * @param updateContent
     */
    public void updateUserInfo(final int updateType, final String updateContent) {
        // An empty value returns at once, so no field can be set to empty this way.
        if (StringUtil.isEmpty(updateContent)) {
            return;
        }
        try {
            IPBroadcastApplication.getDaoInstant().runInTx(new Runnable() {
                @Override
                public void run() {
                    UserInfoBean mInfoBean = queryCurUserInfo();
                    if (mInfoBean != null) {
                        // Type 1 sets the account, 2 the password and 3 the head image path; any
                        // other type changes nothing but still writes the row back.
                        switch (updateType) {
                            case 1:
                                mInfoBean.setUserAccount(updateContent);
                                break;
                            case 2:
                                mInfoBean.setUserPassword(updateContent);
                                break;
                            case 3:
                                //先删除旧头像文件，再保存新地址
                                if (mInfoBean.getUserHeadAddress() != null) {
                                    FileUtil.deleteFile(mInfoBean.getUserHeadAddress());
                                }
                                mInfoBean.setUserHeadAddress(updateContent);
                                // The event is posted before the row is written, so a subscriber
                                // may read the old path if it queries the database at once.
                                EventBus.getDefault().post(new UpdateUserHeadEvent(updateContent));
                                break;
                        }
                        IPBroadcastApplication.getDaoInstant().update(mInfoBean);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条数据
     * @param loginUserId
     */
    public void deleteUserInfo(String loginUserId) {
        // Matches by login user id only, across all logic servers; unique() fails if more than one
        // server has a record for this id.
        if (StringUtil.isEmpty(loginUserId)) {
            return;
        }
        UserInfoBean mUser = IPBroadcastApplication.getDaoInstant().queryBuilder(UserInfoBean.class)
                .where(UserInfoBeanDao.Properties.LoginUserID.eq(loginUserId))
                .unique();
        if (mUser != null) {
            IPBroadcastApplication.getDaoInstant().delete(mUser);
        }
    }

    /**
     * 在事务中删除用户表数据
     */
    public static void deleteUserInfo() {
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        // Static, unlike the other methods, so it can be called without the instance; clears every
        // stored user in one transaction.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                UserInfoBeanDao userInfoBeanDao = daoSession.getUserInfoBeanDao();
                if (userInfoBeanDao != null) {
                    userInfoBeanDao.deleteAll();
                }
            }
        });
    }

    /**
     * 查询当前登录使用的用户信息
     * @return
     */
    public UserInfoBean queryCurUserInfo() {
        int logicServerId = AppDataCache.getInstance().getInt("logicServerID");
        int loginUserId = AppDataCache.getInstance().getInt("loginUserID");
        // Returns null when no record matches the cached server and user ids.
        return IPBroadcastApplication.getDaoInstant().queryBuilder(UserInfoBean.class)
                .where(UserInfoBeanDao.Properties.LogicServerID.eq(logicServerId),
                        UserInfoBeanDao.Properties.LoginUserID.eq(loginUserId))
                .unique();
    }

    /**
     * 查询所有保存的用户信息
     * @return
     */
    public List<UserInfoBean> queryAllUserInfo() {
        return IPBroadcastApplication.getDaoInstant().loadAll(UserInfoBean.class);
    }

    /**
     * Returns a list, possibly empty, instead of unique(), so insertUserInfo can test for existing
     * records by size.
     */
    public List<UserInfoBean> queryUserInfoByQueryBuilder(int logicServerId, int loginUserId) {
        return IPBroadcastApplication.getDaoInstant().queryBuilder(UserInfoBean.class)
                .where(UserInfoBeanDao.Properties.LogicServerID.eq(logicServerId),
                        UserInfoBeanDao.Properties.LoginUserID.eq(loginUserId))
                .list();
    }

}
