package com.branevia.ipbroadcast.event;

/**
 * 换肤成功
 */
public class UpdateSkinSuccessEvent {
}
