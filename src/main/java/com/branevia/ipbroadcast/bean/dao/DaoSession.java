/*
 * Binds one set of DAOs to a single database and identity-scope policy. The constructor clones
 * each config from the master's map and sets up its identity scope. It then builds the DAO on that
 * clone with this session and registers it under its entity class, so the base session's generic
 * entity methods can find the right DAO. clear() empties those scopes, and the getters return the
 * same DAO instances for the life of the session.
 */
package com.branevia.ipbroadcast.bean.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. They hold this session's identity scopes, which
     * is why clear() works on them rather than on the DAOs.
     */
    private final DaoConfig dirArrayGreenDaoDaoConfig;
    private final DaoConfig displayPropsDaoDaoConfig;
    private final DaoConfig endPointAdditionalPropBeanDaoConfig;
    private final DaoConfig endpointArrayBeanDaoConfig;
    private final DaoConfig engineDaoDaoConfig;
    private final DaoConfig groupArrayBeanDaoConfig;
    private final DaoConfig musicArrayGreenDaoDaoConfig;
    private final DaoConfig remotePlayStatusDaoConfig;
    private final DaoConfig remoteTaskInfoGreenDaoDaoConfig;
    private final DaoConfig taskPriorityBeanDaoConfig;
    private final DaoConfig terminalBeanDaoConfig;
    private final DaoConfig userInfoBeanDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned by the getters below, so
     * all callers of a session share the same DAO object.
     */
    private final DirArrayGreenDaoDao dirArrayGreenDaoDao;
    private final DisplayPropsDaoDao displayPropsDaoDao;
    private final EndPointAdditionalPropBeanDao endPointAdditionalPropBeanDao;
    private final EndpointArrayBeanDao endpointArrayBeanDao;
    private final EngineDaoDao engineDaoDao;
    private final GroupArrayBeanDao groupArrayBeanDao;
    private final MusicArrayGreenDaoDao musicArrayGreenDaoDao;
    private final RemotePlayStatusDao remotePlayStatusDao;
    private final RemoteTaskInfoGreenDaoDao remoteTaskInfoGreenDaoDao;
    private final TaskPriorityBeanDao taskPriorityBeanDao;
    private final TerminalBeanDao terminalBeanDao;
    private final UserInfoBeanDao userInfoBeanDao;

    /**
     * Expects the daoConfigMap from DaoMaster, with an entry for each of the twelve DAO classes;
     * the type argument sets caching for every DAO in this session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initialising the identity scope does not touch the config stored in the
        // master's map, which other sessions also clone. A DAO class absent from that map makes
        // get return null and this clone throw a NullPointerException.
        dirArrayGreenDaoDaoConfig = daoConfigMap.get(DirArrayGreenDaoDao.class).clone();
        // The scope type comes from the caller; DaoMaster.newSession() passes
        // IdentityScopeType.Session, under which loading the same key again returns the cached
        // object.
        dirArrayGreenDaoDaoConfig.initIdentityScope(type);

        displayPropsDaoDaoConfig = daoConfigMap.get(DisplayPropsDaoDao.class).clone();
        displayPropsDaoDaoConfig.initIdentityScope(type);

        endPointAdditionalPropBeanDaoConfig = daoConfigMap.get(EndPointAdditionalPropBeanDao.class).clone();
        endPointAdditionalPropBeanDaoConfig.initIdentityScope(type);

        endpointArrayBeanDaoConfig = daoConfigMap.get(EndpointArrayBeanDao.class).clone();
        endpointArrayBeanDaoConfig.initIdentityScope(type);

        engineDaoDaoConfig = daoConfigMap.get(EngineDaoDao.class).clone();
        engineDaoDaoConfig.initIdentityScope(type);

        groupArrayBeanDaoConfig = daoConfigMap.get(GroupArrayBeanDao.class).clone();
        groupArrayBeanDaoConfig.initIdentityScope(type);

        musicArrayGreenDaoDaoConfig = daoConfigMap.get(MusicArrayGreenDaoDao.class).clone();
        musicArrayGreenDaoDaoConfig.initIdentityScope(type);

        remotePlayStatusDaoConfig = daoConfigMap.get(RemotePlayStatusDao.class).clone();
        remotePlayStatusDaoConfig.initIdentityScope(type);

        remoteTaskInfoGreenDaoDaoConfig = daoConfigMap.get(RemoteTaskInfoGreenDaoDao.class).clone();
        remoteTaskInfoGreenDaoDaoConfig.initIdentityScope(type);

        taskPriorityBeanDaoConfig = daoConfigMap.get(TaskPriorityBeanDao.class).clone();
        taskPriorityBeanDaoConfig.initIdentityScope(type);

        terminalBeanDaoConfig = daoConfigMap.get(TerminalBeanDao.class).clone();
        terminalBeanDaoConfig.initIdentityScope(type);

        userInfoBeanDaoConfig = daoConfigMap.get(UserInfoBeanDao.class).clone();
        userInfoBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is cloned and scoped, because each constructor
        // receives its config and this session.
        dirArrayGreenDaoDao = new DirArrayGreenDaoDao(dirArrayGreenDaoDaoConfig, this);
        displayPropsDaoDao = new DisplayPropsDaoDao(displayPropsDaoDaoConfig, this);
        endPointAdditionalPropBeanDao = new EndPointAdditionalPropBeanDao(endPointAdditionalPropBeanDaoConfig, this);
        endpointArrayBeanDao = new EndpointArrayBeanDao(endpointArrayBeanDaoConfig, this);
        engineDaoDao = new EngineDaoDao(engineDaoDaoConfig, this);
        groupArrayBeanDao = new GroupArrayBeanDao(groupArrayBeanDaoConfig, this);
        musicArrayGreenDaoDao = new MusicArrayGreenDaoDao(musicArrayGreenDaoDaoConfig, this);
        remotePlayStatusDao = new RemotePlayStatusDao(remotePlayStatusDaoConfig, this);
        remoteTaskInfoGreenDaoDao = new RemoteTaskInfoGreenDaoDao(remoteTaskInfoGreenDaoDaoConfig, this);
        taskPriorityBeanDao = new TaskPriorityBeanDao(taskPriorityBeanDaoConfig, this);
        terminalBeanDao = new TerminalBeanDao(terminalBeanDaoConfig, this);
        userInfoBeanDao = new UserInfoBeanDao(userInfoBeanDaoConfig, this);

        // Keys are entity classes, not DAO classes. The base session uses this map to pick the DAO
        // for calls such as insert(entity), so those generic methods fail for an entity missing
        // here.
        registerDao(DirArrayGreenDao.class, dirArrayGreenDaoDao);
        registerDao(DisplayPropsDao.class, displayPropsDaoDao);
        registerDao(EndPointAdditionalPropBean.class, endPointAdditionalPropBeanDao);
        registerDao(EndpointArrayBean.class, endpointArrayBeanDao);
        registerDao(EngineDao.class, engineDaoDao);
        registerDao(GroupArrayBean.class, groupArrayBeanDao);
        registerDao(MusicArrayGreenDao.class, musicArrayGreenDaoDao);
        registerDao(RemotePlayStatus.class, remotePlayStatusDao);
        registerDao(RemoteTaskInfoGreenDao.class, remoteTaskInfoGreenDaoDao);
        registerDao(TaskPriorityBean.class, taskPriorityBeanDao);
        registerDao(TerminalBean.class, terminalBeanDao);
        // This is the last of twelve registrations, matching the twelve configs and DAO fields
        // above. Adding an entity needs a config, a DAO field, a construction, a registration, a
        // clear() call and a getter.
        registerDao(UserInfoBean.class, userInfoBeanDao);
    }
    
    /**
     * Empties the identity scope of each of the twelve configs, so later queries read rows afresh
     * instead of returning objects cached earlier in this session; the database contents are not
     * changed.
     */
    public void clear() {
        dirArrayGreenDaoDaoConfig.clearIdentityScope();
        displayPropsDaoDaoConfig.clearIdentityScope();
        endPointAdditionalPropBeanDaoConfig.clearIdentityScope();
        endpointArrayBeanDaoConfig.clearIdentityScope();
        engineDaoDaoConfig.clearIdentityScope();
        groupArrayBeanDaoConfig.clearIdentityScope();
        musicArrayGreenDaoDaoConfig.clearIdentityScope();
        remotePlayStatusDaoConfig.clearIdentityScope();
        remoteTaskInfoGreenDaoDaoConfig.clearIdentityScope();
        taskPriorityBeanDaoConfig.clearIdentityScope();
        terminalBeanDaoConfig.clearIdentityScope();
        userInfoBeanDaoConfig.clearIdentityScope();
    }

    public DirArrayGreenDaoDao getDirArrayGreenDaoDao() {
        return dirArrayGreenDaoDao;
    }

    public DisplayPropsDaoDao getDisplayPropsDaoDao() {
        return displayPropsDaoDao;
    }

    public EndPointAdditionalPropBeanDao getEndPointAdditionalPropBeanDao() {
        return endPointAdditionalPropBeanDao;
    }

    public EndpointArrayBeanDao getEndpointArrayBeanDao() {
        return endpointArrayBeanDao;
    }

    public EngineDaoDao getEngineDaoDao() {
        return engineDaoDao;
    }

    public GroupArrayBeanDao getGroupArrayBeanDao() {
        return groupArrayBeanDao;
    }

    public MusicArrayGreenDaoDao getMusicArrayGreenDaoDao() {
        return musicArrayGreenDaoDao;
    }

    public RemotePlayStatusDao getRemotePlayStatusDao() {
        return remotePlayStatusDao;
    }

    public RemoteTaskInfoGreenDaoDao getRemoteTaskInfoGreenDaoDao() {
        return remoteTaskInfoGreenDaoDao;
    }

    public TaskPriorityBeanDao getTaskPriorityBeanDao() {
        return taskPriorityBeanDao;
    }

    public TerminalBeanDao getTerminalBeanDao() {
        return terminalBeanDao;
    }

    public UserInfoBeanDao getUserInfoBeanDao() {
        return userInfoBeanDao;
    }

}
