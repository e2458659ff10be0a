/*
 * Keeps one mutable string, set directly through a property initializer.
 */
package com.branevia.ipbroadcast.event

class UpdateUserHeadEvent(userHeadStr: String) {
    var mUserHeadStr: String = userHeadStr//更新用户头像，图片资源名称
}
