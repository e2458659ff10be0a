/*
 * Stores terminals and terminal groups in two SQLite tables through the shared DBHelper instance,
 * mapping rows to and from AllZoomListModel and AllZoomPortListModel. Each method opens a
 * database, runs one statement or query, and closes the cursor and database before returning
 * normally, so no connection stays open between calls. Terminal selection is kept as text in
 * is_select: updateTerminal(name, ip, isSelect) writes it, resetTerminal blanks it for every row,
 * and getTerminalCheckCount and getTerminalCheckList read back only rows whose value is exactly
 * "true". Most methods fetch the helper again before use, while the two delete methods and the two
 * table checks use the one from the constructor.
 */
package com.branevia.ipbroadcast.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevia.ipbroadcast.application.IPBroadcastApplication;
import com.branevia.ipbroadcast.beans.AllZoomListModel;
import com.branevia.ipbroadcast.beans.AllZoomPortListModel;
import com.branevia.ipbroadcast.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class TerminalModelImpl implements ITerminalModel {

    /**
     * Set in the constructor and reassigned by most methods to the same getInstance call;
     * deleteTerminalGroup, deleteTerminal and both table checks rely on the constructor value.
     */
    private DBHelper mHelper;

    /**
     * Keeps the shared helper for the application's context; the constructor itself opens no
     * database.
     */
    public TerminalModelImpl() {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
    }

    @Override
    public void insertTerminalGroup(AllZoomListModel terminalGroupBean) {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Both values are bound as parameters, so quotes inside a group name or client list are
        // stored as plain text.
        db.execSQL("insert into terminal_group(terminal_group_name,client_list) values(?,?)",
                new Object[]{terminalGroupBean.getJs_name(), terminalGroupBean.getJsn_client_list()});
        db.close();
    }

    @Override
    public void updateTerminalGroup(AllZoomListModel terminalGroupBean) {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("terminal_group_name", terminalGroupBean.getJs_name());
        values.put("client_list", terminalGroupBean.getJsn_client_list());
        // Only the group with this name is updated.
        db.update("terminal_group", values, "terminal_group_name = ?",
                new String[]{terminalGroupBean.getJs_name()});
        db.close();
    }

    @Override
    public void deleteTerminalGroup() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // With a null where clause every group row is removed, not just one.
        db.delete("terminal_group", null,null);
        db.close();
    }

    @Override
    public void insertTerminal(AllZoomPortListModel terminalBean) {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // is_select is not written here, so a new terminal starts with whatever the table gives
        // that column.
        db.execSQL("insert into terminal(terminal_name,terminal_ip,is_online) values(?,?,?)",
                new Object[]{terminalBean.getJs_endpoint_name(), terminalBean.getJs_endpoint_address(), terminalBean.getJs_endpoint_online()});
        db.close();

    }

    @Override
    public void updateTerminal(AllZoomPortListModel terminalBean) {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The name is both the new value and the match key, so in effect only terminal_ip changes
        // on matching rows.
        values.put("terminal_name", terminalBean.getJs_endpoint_name());
        values.put("terminal_ip", terminalBean.getJs_endpoint_address());
        // Only the terminal with this name gets this name and address. is_online
        // and is_select are left unchanged.
        db.update("terminal", values, "terminal_name = ?",
                new String[]{terminalBean.getJs_endpoint_name()});
        db.close();
    }

    @Override
    public void resetTerminal() {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Every row gets a blank is_select, which is not "true", so afterwards
        // getTerminalCheckCount returns 0 and getTerminalCheckList is empty.
        db.execSQL("update terminal set is_select = ?",
                new Object[]{""});
        db.close();
    }

    @Override
    public void deleteTerminal() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.delete("terminal", null, null);
        db.close();
    }

    @Override
    public void updateTerminal(String name, String ip,
                               String isSelect) {
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Both name and ip must match, so a row whose address changed since it was read is left as
        // it was; callers pass "true" to mark a terminal as selected.
        db.execSQL("update terminal set is_select = ? where terminal_name = ? and terminal_ip = ?",
                new Object[]{isSelect, name, ip});
        db.close();
    }

    @Override
    public List<AllZoomListModel> getTerminalGroup() {
        List<AllZoomListModel> groupList = new ArrayList<>();
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // No selection or ordering, so rows come back in SQLite's own order; an empty table gives
        // an empty list.
        Cursor cursor = db.query("terminal_group", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            AllZoomListModel terminalGroupBean = new AllZoomListModel();
            terminalGroupBean.setJs_name(cursor.getString(cursor.getColumnIndex("terminal_group_name")));
            terminalGroupBean.setJsn_client_list(cursor.getString(cursor.getColumnIndex("client_list")));
            groupList.add(terminalGroupBean);
        }
        cursor.close();
        db.close();
        return groupList;
    }

    @Override
    public List<AllZoomListModel> getTerminalGroup(String groupName, String clientList) {
        List<AllZoomListModel> groupList = new ArrayList<>();
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Exact match on both columns, so a group whose client list differs by any character is
        // not returned and the list is empty.
        Cursor cursor = db.rawQuery("select * from terminal_group where terminal_group_name = ? and client_list = ?",
                new String[]{groupName, clientList});
        while (cursor.moveToNext()) {
            AllZoomListModel terminalGroupBean = new AllZoomListModel();
            terminalGroupBean.setJs_name(cursor.getString(cursor.getColumnIndex("terminal_group_name")));
            terminalGroupBean.setJsn_client_list(cursor.getString(cursor.getColumnIndex("client_list")));
            groupList.add(terminalGroupBean);
        }
        cursor.close();
        db.close();
        return groupList;
    }

    @Override
    public List<AllZoomPortListModel> getAllTerminal() {
        List<AllZoomPortListModel> terminalList = new ArrayList<>();
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query("terminal", null, null, null, null, null, null);
        // Column indexes are looked up by name on each row, so column order in the table does not
        // matter.
        while (cursor.moveToNext()) {
            AllZoomPortListModel terminalBean = new AllZoomPortListModel();
            terminalBean.setJs_endpoint_name(cursor.getString(cursor.getColumnIndex("terminal_name")));
            terminalBean.setJs_endpoint_address(cursor.getString(cursor.getColumnIndex("terminal_ip")));
            terminalBean.setIsSelect(cursor.getString(cursor.getColumnIndex("is_select")));
            // Only this method reads is_online; the two getTerminal variants leave it unset on the
            // beans.
            terminalBean.setJs_endpoint_online(cursor.getInt(cursor.getColumnIndex("is_online")));
            terminalList.add(terminalBean);
        }
        cursor.close();
        db.close();
        return terminalList;
    }

    @Override
    public List<AllZoomPortListModel> getTerminal(String name) {
        List<AllZoomPortListModel> terminalList = new ArrayList<>();
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String sql = "select * from terminal where terminal_name like ? or terminal_ip like ? ";
        String[] keyword = new String[]{"%" + name + "%", "%" + name + "%"};
        Cursor cursor = db.rawQuery(sql, keyword);
        while (cursor.moveToNext()) {
            AllZoomPortListModel terminalBean = new AllZoomPortListModel();
            terminalBean.setIsSelect(cursor.getString(cursor.getColumnIndex("is_select")));
            terminalBean.setJs_endpoint_name(cursor.getString(cursor.getColumnIndex("terminal_name")));
            terminalBean.setJs_endpoint_address(cursor.getString(cursor.getColumnIndex("terminal_ip")));
            terminalList.add(terminalBean);
        }
        cursor.close();
        db.close();
        return terminalList;
    }

    @Override
    public List<AllZoomPortListModel> getTerminal(String name, String ip) {
        List<AllZoomPortListModel> terminalList = new ArrayList<>();
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Only the name is matched; ip is not used.
        Cursor cursor = db.rawQuery("select * from terminal where terminal_name = ?", new String[]{name});
        while (cursor.moveToNext()) {
            AllZoomPortListModel terminalBean = new AllZoomPortListModel();
            terminalBean.setIsSelect(cursor.getString(cursor.getColumnIndex("is_select")));
            terminalBean.setJs_endpoint_name(cursor.getString(cursor.getColumnIndex("terminal_name")));
            terminalBean.setJs_endpoint_address(cursor.getString(cursor.getColumnIndex("terminal_ip")));
            terminalList.add(terminalBean);
        }
        cursor.close();
        db.close();
        return terminalList;
    }

    @Override
    public int getTerminalCheckCount() {
        int count = 0;
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Only rows whose is_select equals the string "true" are fetched; getCount on the cursor
        // gives their number, 0 when none match.
        Cursor cursor = db.rawQuery("select * from terminal where is_select = ?",
                new String[]{"true"});
        count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    @Override
    public List<String> getTerminalCheckList() {
        List<String> mediaSongList = new ArrayList<>();
        mHelper = DBHelper.getInstance(IPBroadcastApplication.getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from terminal where is_select = ?",
                new String[]{"true"});
        while (cursor.moveToNext()) {
            // Collects addresses, not names, of the selected terminals in query order; two
            // selected rows with the same ip give that ip twice.
            mediaSongList.add(cursor.getString(cursor.getColumnIndex("terminal_ip")));
        }
        cursor.close();
        db.close();
        return mediaSongList;
    }

    /**
     * Reports whether a table named terminal is listed in sqlite_master by counting matching
     * entries; any exception during the query leaves the result false, and the database is closed
     * afterwards either way.
     */
    public boolean tableTerminalIsExist() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        boolean result = false;
        String tabName = "terminal";
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tabName.trim() + "' ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();

        } catch (Exception e) {
        }
        db.close();
        return result;
    }

    /**
     * Same check as tableTerminalIsExist, for the terminal_group table.
     */
    public boolean tableTerminalGroupIsExist() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        boolean result = false;
        String tabName = "terminal_group";
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tabName.trim() + "' ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();

        } catch (Exception e) {
        }
        db.close();
        return result;
    }
}
