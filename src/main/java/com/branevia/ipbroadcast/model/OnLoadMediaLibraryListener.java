/*
 * Reports library names on success, or a message and an exception on failure.
 */
package com.branevia.ipbroadcast.model;

import java.util.List;

public interface OnLoadMediaLibraryListener {
    void onSuccess(List<String> str);
    void onFailure(String str, Exception e);
}
