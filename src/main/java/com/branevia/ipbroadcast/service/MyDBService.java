package com.branevia.ipbroadcast.service;

import android.app.IntentService;
import android.content.Intent;

import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.presenter.TerminalPresenterImpl;

import java.util.List;

/**
 * IntentService runs each intent on one worker thread, in arrival order, and stops itself once the
 * queue is empty.
 */
public class MyDBService extends IntentService {

    private TerminalPresenterImpl terminalPresenter = new TerminalPresenterImpl();

    public MyDBService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            List<AllZoomListModel> zhongduanList = (List<AllZoomListModel>) intent.getSerializableExtra("zhongduanList");
            // Stored groups and terminals are wiped only when the group count differs. Same-size
            // lists with renamed groups keep their old rows. A null stored group list means
            // nothing is deleted.
            if(terminalPresenter.getTerminalGroup() != null && zhongduanList.size() != terminalPresenter.getTerminalGroup().size()) {
                //分组有新增或者删减
                terminalPresenter.deleteTerminalGroup();
                terminalPresenter.deleteTerminal();
            }
            List<AllZoomPortListModel> childList = (List<AllZoomPortListModel>) intent.getSerializableExtra("childList");
            saveTerminalDatas(zhongduanList, childList);
        }
    }

    /**
     * Inserts only rows that are not already stored. Groups are matched by name plus client list,
     * and terminals by endpoint name plus address.
     */
    public void saveTerminalDatas(List<AllZoomListModel> zhongduanList,List<AllZoomPortListModel> childList) {
        for (int i = 0; i < zhongduanList.size(); i++) {
            List<AllZoomListModel> listAllZoomListModel = terminalPresenter.getTerminalGroup(zhongduanList.get(i).getJs_name(),zhongduanList.get(i).getJsn_client_list());
            if (listAllZoomListModel.size() == 0) {
                terminalPresenter.insertTerminalGroup(zhongduanList.get(i));
            }
        }

        for (int j = 0; j < childList.size(); j++) {
            List<AllZoomPortListModel> listModels = terminalPresenter.getTerminal(childList.get(j).getJs_endpoint_name(),childList.get(j).getJs_endpoint_address());
            // A null terminal lookup skips the insert. The group lookup result above is used
            // without a null check.
            if (listModels != null) {
                if (listModels.size() == 0) {
                    terminalPresenter.insertTerminal(childList.get(j));
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
