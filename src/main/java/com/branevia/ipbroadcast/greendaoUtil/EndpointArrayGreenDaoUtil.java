/*
 * Wraps greenDAO access to the EndpointArrayBean table behind one lazily created shared instance.
 * Every method fetches the DaoSession from IPBroadcastApplication.getDaoInstant on each call;
 * single inserts, bulk replacement and updates run inside runInTx transactions, while reads and
 * the full delete call the session or its generated DAO directly. insertMultEndpointArray calls
 * delAllEndpointArray inside its own transaction, so clearing and refilling the table commit or
 * roll back together.
 */
package com.branevia.ipbroadcast.greendaoUtil;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.bean.dao.DaoSession;
import com.branevia.ipbroadcast.bean.dao.EndpointArrayBean;
import com.branevia.ipbroadcast.bean.dao.EndpointArrayBeanDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class EndpointArrayGreenDaoUtil {

    private static EndpointArrayGreenDaoUtil endpointArrayGreenDao;

    /**
     * Double-checked locking: the second null test inside the class lock stops two threads that
     * both saw null from each building an instance.
     */
    public static EndpointArrayGreenDaoUtil getInstance() {
        // 单例初始化
        if (endpointArrayGreenDao == null) {
            synchronized (EndpointArrayGreenDaoUtil.class) {
                if (endpointArrayGreenDao == null) {
                    endpointArrayGreenDao = new EndpointArrayGreenDaoUtil();
                }
            }
        }
        return endpointArrayGreenDao;
    }

    /**
     * 插入一条记录
     *
     * @param arrayBean
     */
    public void insertEndpointArray(final EndpointArrayBean arrayBean) {
        final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.insert(arrayBean);
            }
        });
    }

    /**
     * 插入多条数据（先清空表）
     *
     * @param list
     */
    public void insertMultEndpointArray(final List<EndpointArrayBean> list) {
        // A null or empty list returns before the delete, so stored rows stay as they were; a list
        // of three beans instead leaves the table holding just those three.
        if (list == null || list.size() == 0) {
            return;
        }
        // A failure of the transaction is printed and swallowed, so the caller cannot tell whether
        // the table was replaced.
        try {
            final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    //先清空旧数据，防止重复插入
                    delAllEndpointArray();
                    for (EndpointArrayBean bean : list) {
                        daoSession.insert(bean);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改一条数据
     *
     * @param endpointArrayBean
     */
    public void updateEndpointArray(final EndpointArrayBean endpointArrayBean) {
        try {
            final DaoSession daoSession = IPBroadcastApplication.getDaoInstant();
            // The update matches by the bean's primary key inside a transaction; any failure is
            // printed and not passed on.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    daoSession.update(endpointArrayBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有
     *
     * @return
     */
    public List<EndpointArrayBean> queryAllEndpointArray() {
        return IPBroadcastApplication.getDaoInstant().loadAll(EndpointArrayBean.class);
    }

    /**
     * 删除所有数据
     */
    public void delAllEndpointArray() {
        EndpointArrayBeanDao endpointArrayBeanDao = IPBroadcastApplication.getDaoInstant().getEndpointArrayBeanDao();

        if (endpointArrayBeanDao != null) {
            endpointArrayBeanDao.deleteAll();
        }

    }

    /**
     * 根据终端ID查询
     */
    public List<EndpointArrayBean> queryEndpointArrayByQueryBuilder(long endpointID) {
        QueryBuilder<EndpointArrayBean> builder = IPBroadcastApplication.getDaoInstant().queryBuilder(EndpointArrayBean.class);
        // Matches on EndpointID and returns every matching row, or an empty list when none match.
        return builder.where(EndpointArrayBeanDao.Properties.EndpointID.eq(endpointID)).list();
    }


}
