package com.branevia.ipbroadcast.bean.dao;

import java.io.Serializable;

/**
 * TTS engine (voice) offered by the server, entity of table "ENGINE_DAO".
 * 语音合成引擎（发音人）
 * <p>
 * Filled by fastjson from the "TTSEngineInfo" array, so the accessors carry the server keys
 * EngineIndex and EngineName. Serializable because the list travels in an Intent extra.
 */
public class EngineDao implements Serializable {

    private int EngineIndex;//引擎编号
    private String EngineName;//引擎名称

    public EngineDao() {
    }

    /**
     * Parameter order matches the column order that EngineDaoDao.readEntity reads.
     */
    public EngineDao(int EngineIndex, String EngineName) {
        this.EngineIndex = EngineIndex;
        this.EngineName = EngineName;
    }

    public int getEngineIndex() {
        return EngineIndex;
    }

    public void setEngineIndex(int EngineIndex) {
        this.EngineIndex = EngineIndex;
    }

    public String getEngineName() {
        return EngineName;
    }

    public void setEngineName(String EngineName) {
        this.EngineName = EngineName;
    }

}
