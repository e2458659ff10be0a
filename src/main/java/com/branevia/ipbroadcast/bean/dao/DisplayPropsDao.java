package com.branevia.ipbroadcast.bean.dao;

import java.io.Serializable;

/**
 * LED display property offered by the server, entity of table "DISPLAY_PROPS_DAO".
 * LED屏显属性
 * <p>
 * Filled by fastjson from the "LEDDisplayProps" array (keys ID and Name). Serializable because
 * the list travels in an Intent extra. Kotlin reads getID() as the property id.
 */
public class DisplayPropsDao implements Serializable {

    private int ID;//属性编号
    private String Name;//属性名称

    public DisplayPropsDao() {
    }

    /**
     * Parameter order matches the column order that DisplayPropsDaoDao.readEntity reads.
     */
    public DisplayPropsDao(int ID, String Name) {
        this.ID = ID;
        this.Name = Name;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

}
