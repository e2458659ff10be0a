package com.branevia.ipbroadcast.utils;

/**
 * Volume helper of the older home screen, which only declares a field of this type.
 */
public class MyVolumeUtil {
}
