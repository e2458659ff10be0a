/*
 * View callbacks that show media library names or a load-failure message.
 */
package com.branevia.ipbroadcast.interfaces;

import java.util.List;

public interface IMediaLibraryView {
    void setMediaLibraryData(List<String> user);

    void showLoadFailMsg();
}
