/*
 * Removes chosen entries from a play list model and asks the server to save the changed list,
 * reporting success or failure to a MusicSheetsDetailView on the main thread. dettach nulls the
 * view, and the posted callback skips the report when the view is null.
 */
package com.branevia.ipbroadcast.fragment.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.fragment.view.MusicSheetsDetailView;
import com.branevia.ipbroadcast.interfaces.IGetData;
import com.branevia.ipbroadcast.utils.GsonUtil;
import com.branevia.ipbroadcast.utils.JsonUtil;
import com.branevia.ipbroadcast.utils.ReqAsyncReqUtil;

import java.util.List;

public class MusicSheetsDetailPresenter {
    private Context context;
    private Handler handler;
    private MusicSheetsDetailView musicSheetsDetailView;
    public MusicSheetsDetailPresenter(Context context, MusicSheetsDetailView view) {
        this.context=context;
        this.musicSheetsDetailView = view;
        this.handler = new Handler(context.getMainLooper());
    }
    /**
     * For each entry in js_music_list, one matching occurrence is removed from the model's list,
     * and entries not in the list are ignored. For example, removing [b] from [a, b, b] leaves [a,
     * b]. The list is written back before sending, so the model keeps the removals whatever the
     * server replies.
     */
    public void deleteMusic(List<String> js_music_list,SongSheetsModel model){
        String token = AppDataCache.getInstance().getString("loginToken");
        List<String> list=model.getJs_music_list();
        for(String str:js_music_list){
            if(list.contains(str)){
                list.remove(str);
            }
        }
        model.setJs_music_list(list);
        String res= JsonUtil.getModifyMusicSheetsPara(model);

        ReqAsyncReqUtil.getInstance().sendDataToService(3
                , JsonUtil.getJson(token, "modify_remote_user_play",res, ""), new IGetData() {
                    @Override
                    public void result(final String str) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean result;
                                // An empty reply or the literal "[]" counts as failure without
                                // parsing; otherwise only RESULT 200 is success. The outcome is
                                // reported through addMusicResult.
                                if (TextUtils.isEmpty(str) || "[]".equals(str)) {
                                    result =false;
                                }else{
                                    int RESULT = GsonUtil.getInstance().loginJson(str).getRESULT();
                                    if (200 == RESULT) {
                                        result = true;

                                    } else {
                                        result =false;

                                    }
                                }
                                if (musicSheetsDetailView != null) {
                                    musicSheetsDetailView.addMusicResult(result);
                                }
                            }
                        });
                    }
                });
    }

    public void dettach() {
        musicSheetsDetailView = null;
    }


}
