/*
 * Fetches the logged-in user's remote play lists and deletes one by id, reporting results to a
 * BoyinFragmentView. Each request reads the token stored under "loginToken", builds a command with
 * JsonUtil.getJson and sends it through ReqAsyncReqUtil. The reply callback is posted to a
 * main-looper Handler, so every view call runs on the UI thread. The view reference is the only
 * shared state: dettach clears it, and every posted callback checks it for null, so replies that
 * arrive after detach are dropped.
 */
package com.branevia.ipbroadcast.fragment.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.fragment.view.BoyinFragmentView;
import com.branevia.ipbroadcast.interfaces.IGetData;
import com.branevia.ipbroadcast.utils.GsonUtil;
import com.branevia.ipbroadcast.utils.JsonUtil;
import com.branevia.ipbroadcast.utils.ReqAsyncReqUtil;

import java.util.List;

public class BoyinFragmentPresenter {
    private Context context;
    private BoyinFragmentView view;
    /**
     * Bound to the context's main looper in the constructor and used to move network replies onto
     * the UI thread.
     */
    private Handler handler;
    public BoyinFragmentPresenter(Context context,BoyinFragmentView view) {
        this.view=view;
        this.context=context;
        this.handler=new Handler(context.getMainLooper());
    }

    /**
     * Returns at once after starting the request; results arrive later through the view.
     */
    public void loadData(){
        loadAllZoneData();
    }

    private void loadAllZoneData(){
        String token= AppDataCache.getInstance().getString("loginToken");
        ReqAsyncReqUtil.getInstance().sendDataToService(3
                , JsonUtil.getJson(token, "get_remote_user_play_list","",""), new IGetData() {
                    @Override
                    public void result(final String str) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // hideLoading runs on every path. setDatas gets the parsed list
                                // only when the reply is non-empty, RESULT is 200 and the list has
                                // at least one entry; otherwise it gets null. For example, an
                                // empty string, RESULT 500, or a 200 reply whose body parses to an
                                // empty list all end in setDatas(null).
                                if(!TextUtils.isEmpty(str)){
                                    // The reply is parsed once for RESULT and again for BODY; BODY
                                    // is used only when RESULT is 200.
                                    int RESULT = GsonUtil.getInstance().loginJson(str).getRESULT();
                                    String body = GsonUtil.getInstance().loginJson(str).getBODY();
                                    if (RESULT == 200) {
                                        List<SongSheetsModel> list = GsonUtil.getInstance().setMusicData(body);
                                        if(list!=null&&list.size()>0){
                                            if (view != null) {
                                                view.hideLoading();
                                                view.setDatas(list);
                                            }
                                        }else{
                                            if (view != null) {
                                                view.hideLoading();
                                                view.setDatas(null);
                                            }

                                        }

                                    }else {
                                        if (view != null) {
                                            view.hideLoading();
                                            view.setDatas(null);
                                        }
                                    }
                                }else{
                                    if (view != null) {
                                        view.hideLoading();
                                        view.setDatas(null);
                                    }

                                }

                            }
                        });
                    }
                });
    }
    /**
     * Sends taskId as the command's third field and a single space as its fourth. position is not
     * sent; it only reaches deleteSuccess so the view knows which row to drop. Any RESULT other
     * than 200 calls deleteFailed.
     */
    public void deleteMusicSheets(final int taskId, final int position){
        String token= AppDataCache.getInstance().getString("loginToken");
        ReqAsyncReqUtil.getInstance().sendDataToService(3
                , JsonUtil.getJson(token, "delete_remote_user_play_list",taskId+"", " "), new IGetData() {
                    @Override
                    public void result(final String str) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(GsonUtil.getInstance().loginJson(str).getRESULT() == 200){
                                    if (view != null) {
                                        view.deleteSuccess(position);
                                    }

                                }else{
                                    if (view != null) {
                                        view.deleteFailed();
                                    }

                                }

                            }
                        });

                    }
                });

    }

    /**
     * Call this when the view goes away; pending requests still complete, but the null checks
     * discard their results.
     */
    public void dettach() {
        view = null;
    }
}
