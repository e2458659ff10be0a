/*
 * Empty base; each subclass becomes Serializable through it.
 */
package com.branevia.ipbroadcast.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
}
