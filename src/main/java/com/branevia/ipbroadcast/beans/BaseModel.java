/*
 * Common supertype that makes every subclass Java Serializable.
 */
package com.branevia.ipbroadcast.beans;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
}
