/*
 * Terminal presenter that owns a TerminalModelImpl and forwards every call to it unchanged,
 * returning the model's results directly; it holds no view and no state of its own.
 */
package com.branevia.ipbroadcast.presenter;

import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.model.TerminalModelImpl;

import java.util.List;

public class TerminalPresenterImpl implements ITerminalPresenter {

   /**
    * Created once per presenter; each model call opens and closes its own database.
    */
   private TerminalModelImpl terminalModel;

    public TerminalPresenterImpl() {
        terminalModel = new TerminalModelImpl();
    }

    @Override
    public void updateTerminalGroup(AllZoomListModel terminalGroupBean) {
        // Only the group with this name is rewritten.
        terminalModel.updateTerminalGroup(terminalGroupBean);
    }

    @Override
    public void insertTerminalGroup(AllZoomListModel terminalGroupBean) {
        terminalModel.insertTerminalGroup(terminalGroupBean);
    }

    @Override
    public void deleteTerminalGroup() {
        // Removes every group, not one.
        terminalModel.deleteTerminalGroup();
    }

    @Override
    public void insertTerminal(AllZoomPortListModel terminalBean) {
        // Does not set the selection flag of the new terminal.
        terminalModel.insertTerminal(terminalBean);
    }

    @Override
    public void updateTerminal(AllZoomPortListModel terminalBean) {
        // Likewise, only the terminal with this name is rewritten.
        terminalModel.updateTerminal(terminalBean);
    }

    @Override
    public void resetTerminal() {
        // Clears the selection flag on all terminals at once.
        terminalModel.resetTerminal();
    }

    @Override
    public void deleteTerminal() {
        // Removes every terminal row.
        terminalModel.deleteTerminal();
    }

    @Override
    public void updateTerminal(String name, String ip, String isSelect) {
        // isSelect must be "true" for the terminal to count as selected.
        terminalModel.updateTerminal(name, ip, isSelect);
    }

    @Override
    public List<AllZoomListModel> getTerminalGroup() {
        return terminalModel.getTerminalGroup();
    }

    @Override
    public List<AllZoomListModel> getTerminalGroup(String groupName, String clientList) {
        return terminalModel.getTerminalGroup(groupName, clientList);
    }

    @Override
    public List<AllZoomPortListModel> getTerminal(String name) {
        // Substring search on name or address, so "10" can match several terminals.
        return terminalModel.getTerminal(name);
    }

    @Override
    public List<AllZoomPortListModel> getTerminal(String name, String ip) {
        // ip is ignored; only the name is matched.
        return terminalModel.getTerminal(name, ip);
    }

    @Override
    public List<AllZoomPortListModel> getAllTerminal() {
        return terminalModel.getAllTerminal();
    }

    @Override
    public int getTerminalCheckCount() {
        // Counts terminals whose flag is exactly "true".
        return terminalModel.getTerminalCheckCount();
    }

    @Override
    public List<String> getTerminalCheckList() {
        // Returns the addresses of selected terminals, not their names.
        return terminalModel.getTerminalCheckList();
    }

}
