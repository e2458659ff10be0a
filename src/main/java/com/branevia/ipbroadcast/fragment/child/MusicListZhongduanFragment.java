/*
 * Shows the endpoint list of one song-sheet model in a RecyclerView and lets the user remove
 * endpoints or add new ones. The hosting MusicListActivity switches edit mode through
 * clickChangeTerminalState. In edit mode, row taps mark positions in the adapter's isCheck map and
 * positionSelect array, and the select-all checkbox fills or clears both. Delete sends the model,
 * minus the marked endpoints, through NetSession with id 4; the marked rows leave the shared
 * static dataEndports list only when an UpdateMusicSheetsNetEvent with that id and code 200 comes
 * back. Add opens CreateZhongduanSelectActivity for a result, and the model it returns replaces
 * the list and resets the selection.
 */
package com.branevia.ipbroadcast.fragment.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevia.ipbroadcast.R;
import com.branevia.ipbroadcast.activity.CreateZhongduanSelectActivity;
import com.branevia.ipbroadcast.activity.MusicListActivity;
import com.branevia.ipbroadcast.beans.SongSheetsModel;
import com.branevia.ipbroadcast.clientorder.NetSession;
import com.branevia.ipbroadcast.event.sendevent.UpdateMusicSheetsNetEvent;
import com.branevia.ipbroadcast.fragment.BoyinFragment;
import com.branevia.ipbroadcast.utils.LanguageJudgeUtil;
import com.branevia.ipbroadcast.utils.ToastUtil;
import com.branevia.ipbroadcast.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself with MusicListActivity in onAttach as the edit-state callback, and handles
 * clicks on delete, add and select-all in one onClick that switches on the view id.
 */
public class MusicListZhongduanFragment extends Fragment implements MusicListActivity.OnClickChangeTerminalState, View.OnClickListener {

    /**
     * Static, so one list is shared by every instance of this fragment. initData and
     * onActivityResult rebind it to the model's endpoint list, and the success event removes
     * entries from it by index.
     */
    public static List<String> dataEndports = new ArrayList<>();

    /**
     * Result and request codes for the endpoint picker; onActivityResult acts only when both
     * match.
     */
    public static final int TERMINALRESULTCODE = 6;
    public static final int TERMINALREQUESTCODE = 7;
    private RecyclerView music_list_zhongduan_list_rv;
    private RelativeLayout music_list_zhongduan_allView;
    private TextView tvNoTerminalDatas;

    private SongSheetsModel songSheetsModel;

    private ZhongduanListAdapter adapter;

    private TextView music_list_gequ_play_all;
    private CheckBox checkBoxSelectAllTerminal;
    private LinearLayout music_list_gequ_list_edit_ll;
    private TextView music_list_gequ_list_edit_delete;
    private TextView music_list_gequ_list_edit_add;
    private TextView tvTerminalcount;

    private Context context;

    /**
     * Mirrors the select-all checkbox: flipped by its clicks, recomputed after each row tap, and
     * reset to false when edit mode ends.
     */
    private boolean isAllSelect = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is taken before initView so that the layout manager built there and the
        // adapter built in initData both have one.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_child_music_list_zhongduan, container, false);

        // Order matters: views must exist before initData fills them, and initListener must run
        // after initData because the adapter it attaches to is created there. This EventBus
        // registration is paired with the unregister in onDestroyView.
        initView(view);
        EventBus.getDefault().register(this);
        initData();
        initListener();

        return view;
    }

    /**
     * Stores the model as a serializable argument under the key that initData reads it back with.
     */
    public static MusicListZhongduanFragment getInstance(SongSheetsModel songSheetsModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
        MusicListZhongduanFragment jiemuFragment = new MusicListZhongduanFragment();
        jiemuFragment.setArguments(bundle);
        return jiemuFragment;
    }

    /**
     * The adapter is created only here, and only when a model is present, while initListener
     * dereferences it; so the fragment needs to be built through getInstance with a non-null
     * model.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            songSheetsModel = (SongSheetsModel) arguments.getSerializable(BoyinFragment.SONG_SHEETS_MODEL);
            if (songSheetsModel != null) {
                dataEndports = songSheetsModel.getJs_endpoint_list();
                // English shows only the count in brackets; other locales place the count between
                // two resource strings inside the brackets.
                if (LanguageJudgeUtil.isEnglishLanguage(context)) {
                    checkBoxSelectAllTerminal.setText(getResources().getString(R.string.search_all) + "(" + dataEndports.size() + ")");
                } else {
                    checkBoxSelectAllTerminal.setText(getResources().getString(R.string.search_all) + "(" + getResources().getString(R.string.show40) + dataEndports.size() + getResources().getString(R.string.show48) + ")");

                }
                // Both branches build the adapter. The empty branch also shows the no-data text
                // and a zero count, so the header matches the list.
                if (dataEndports.size() > 0) {
                    tvNoTerminalDatas.setVisibility(View.GONE);
                    if (LanguageJudgeUtil.isEnglishLanguage(context)) {
                        tvTerminalcount.setText(String.valueOf(dataEndports.size()));
                    } else {
                        tvTerminalcount.setText(getResources().getString(R.string.show40) + dataEndports.size() + getResources().getString(R.string.show49));
                    }
                    adapter = new ZhongduanListAdapter(context);
                    music_list_zhongduan_list_rv.setAdapter(adapter);
                    adapter.setData(dataEndports);
                } else {
                    tvNoTerminalDatas.setVisibility(View.VISIBLE);
                    if (LanguageJudgeUtil.isEnglishLanguage(context)) {
                        tvTerminalcount.setText("0");
                    } else {
                        tvTerminalcount.setText(getResources().getString(R.string.show40) + "0" + getResources().getString(R.string.show49));
                    }

                    adapter = new ZhongduanListAdapter(context);
                    music_list_zhongduan_list_rv.setAdapter(adapter);
                    adapter.setData(dataEndports);
                }
            }
        }
    }

    /**
     * After each row tap, compares the number of marked positions with the list size to keep the
     * select-all box in step. With 3 endpoints, marking rows 0, 1 and 2 gives a map size of 3, so
     * the box is checked; unmarking any one of them unchecks it.
     */
    private void initListener() {
        adapter.setOnItemClickLitener(new MusicListGequFragment.GequListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter.getMap().size() == dataEndports.size()) {
                    isAllSelect = true;
                    checkBoxSelectAllTerminal.setChecked(true);
                } else {
                    isAllSelect = false;
                    checkBoxSelectAllTerminal.setChecked(false);
                }
            }
        });

    }


    private void initView(View view) {
        music_list_zhongduan_allView = view.findViewById(R.id.music_list_zhongduan_allView);
        music_list_zhongduan_list_rv = view.findViewById(R.id.music_list_zhongduan_list_rv);
        tvNoTerminalDatas = view.findViewById(R.id.tv_no_terminal_data);

        music_list_gequ_play_all = view.findViewById(R.id.tv_music_list_zhongduan_list);
        tvTerminalcount = view.findViewById(R.id.music_list_zhongduan_list_number);
        checkBoxSelectAllTerminal = view.findViewById(R.id.cb_terminal_list_all_select);

        music_list_gequ_list_edit_ll = view.findViewById(R.id.music_list_gequ_list_edit_ll);
        music_list_gequ_list_edit_delete = view.findViewById(R.id.music_list_gequ_list_edit_delete);
        music_list_gequ_list_edit_add = view.findViewById(R.id.music_list_gequ_list_edit_add);

        // Delete, add and the select-all checkbox all route to this fragment's onClick.
        music_list_gequ_list_edit_delete.setOnClickListener(this);
        music_list_gequ_list_edit_add.setOnClickListener(this);
        checkBoxSelectAllTerminal.setOnClickListener(this);

        // The linear manager gives a vertical list, and the default animator animates the
        // notifyItemRemoved calls made after a successful delete.
        music_list_zhongduan_list_rv.setLayoutManager(new LinearLayoutManager(context));
        music_list_zhongduan_list_rv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The returned model replaces songSheetsModel and dataEndports, and the labels and counts are
     * rebuilt. setData gives the adapter a fresh, empty selection sized to the new list. The extra
     * is read without a null check, so the picker must attach the model whenever it returns the
     * terminal result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == TERMINALRESULTCODE) && (requestCode == TERMINALREQUESTCODE)) {
            songSheetsModel = (SongSheetsModel) data.getSerializableExtra(BoyinFragment.SONG_SHEETS_MODEL);
            dataEndports = songSheetsModel.getJs_endpoint_list();

            if (LanguageJudgeUtil.isEnglishLanguage(context)) {
                checkBoxSelectAllTerminal.setText(getResources().getString(R.string.search_all) + "(" + dataEndports.size() + ")");
            } else {
                checkBoxSelectAllTerminal.setText(getResources().getString(R.string.search_all) + "(" + getResources().getString(R.string.show40) + dataEndports.size() + getResources().getString(R.string.show48) + ")");
            }
            // The adapter is normally already built in initData; a new one is created only when
            // none exists.
            if (adapter == null) {
                adapter = new ZhongduanListAdapter(context);
            }
            music_list_zhongduan_list_rv.setAdapter(adapter);
            adapter.setData(dataEndports);
            if (dataEndports.size() > 0) {
                tvNoTerminalDatas.setVisibility(View.GONE);
                if (LanguageJudgeUtil.isEnglishLanguage(context)) {
                    tvTerminalcount.setText(String.valueOf(dataEndports.size()));
                } else {
                    tvTerminalcount.setText(getResources().getString(R.string.show40) + dataEndports.size() + getResources().getString(R.string.show49));
                }
            } else {
                tvNoTerminalDatas.setVisibility(View.VISIBLE);
                if (LanguageJudgeUtil.isEnglishLanguage(context)) {
                    tvTerminalcount.setText("0");
                } else {
                    tvTerminalcount.setText(getResources().getString(R.string.show40) + "0" + getResources().getString(R.string.show49));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        // The host has to be a MusicListActivity, or the cast throws. Registering here lets the
        // activity drive clickChangeTerminalState.
        super.onAttach(context);
        ((MusicListActivity) getActivity()).setOnClickChangeTerminalState(this);
    }

    /**
     * Entering edit mode reveals the delete/add bar and the select-all box, then rebinds the rows
     * so their checkboxes show. Leaving it clears every mark in both the array and the map before
     * hiding the controls, so the next edit session starts with nothing selected.
     */
    @Override
    public void clickChangeTerminalState(boolean isClickEditJiemu) {
        if (isClickEditJiemu) {
            showEditState();
            adapter.setIsEdit(true);
            adapter.notifyDataSetChanged();
        } else {
            isAllSelect = false;

            adapter.setAllSelect(isAllSelect);
            adapter.deleteMapdata();

            goneEditState();
            adapter.setIsEdit(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void showEditState() {
        music_list_gequ_list_edit_ll.setVisibility(View.VISIBLE);
        checkBoxSelectAllTerminal.setVisibility(View.VISIBLE);
        music_list_gequ_play_all.setVisibility(View.GONE);
    }

    private void goneEditState() {
        music_list_gequ_list_edit_ll.setVisibility(View.GONE);
        checkBoxSelectAllTerminal.setVisibility(View.GONE);
        music_list_gequ_play_all.setVisibility(View.VISIBLE);
        // Unchecking here keeps the box from showing a stale select-all the next time edit mode
        // opens.
        checkBoxSelectAllTerminal.setChecked(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_list_gequ_list_edit_delete:
                // Collects the marked positions from the map keys. With none marked, only a toast
                // is shown and no request is sent.
                List<Integer> integers = new ArrayList<>();
                integers.addAll(adapter.getMap().keySet());
                if (integers.size() == 0) {
                    ToastUtil.show(context,R.string.show50);
                } else {
                    List<String> newSongList = new ArrayList<>();
                    // The positions are sorted and then reversed into descending order, so marks
                    // {1, 4, 2} become 4, 2, 1. The endpoints at those indexes are gathered as the
                    // entries to remove.
                    Collections.sort(integers);
                    Collections.reverse(integers);
                    for (int i = 0; i < integers.size(); i++) {
                        Integer ins = integers.get(i);
                        if (dataEndports.size() > 0) {
                            newSongList.add(dataEndports.get(ins));
                        }
                    }
                    // Only sends the request; the list on screen changes later, in
                    // onEventMainThread, when the answer arrives.
                    modifyMusicSheets(newSongList);
                }
                break;
            case R.id.music_list_gequ_list_edit_add:
                // Passes the current model to the picker; the result comes back to
                // onActivityResult with TERMINALREQUESTCODE.
                Bundle bundle = new Bundle();
                bundle.putSerializable(BoyinFragment.SONG_SHEETS_MODEL, songSheetsModel);
                Intent intent = new Intent(context, CreateZhongduanSelectActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, TERMINALREQUESTCODE);
                break;
            case R.id.cb_terminal_list_all_select:
                // The CompoundButton toggles its own checked state on click, and flipping the flag
                // keeps it in step. setAllSelect then marks or clears every row, and the rebind
                // redraws the row checkboxes.
                isAllSelect = !isAllSelect;
                adapter.setAllSelect(isAllSelect);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Builds a new model that copies each field of the current one and sends it with id 4, the id
     * the event handler filters on. It returns false regardless of the outcome.
     */
    private boolean modifyMusicSheets(List<String> newSongList) {
        SongSheetsModel songSheetsModelModify = new SongSheetsModel();
        songSheetsModelModify.setJs_task_id(songSheetsModel.getJs_task_id());
        songSheetsModelModify.setJs_name(songSheetsModel.getJs_name());
        songSheetsModelModify.setJs_user_id(songSheetsModel.getJs_user_id());
        songSheetsModelModify.setJs_life_counts(songSheetsModel.getJs_life_counts());
        songSheetsModelModify.setJs_life_time(songSheetsModel.getJs_life_time());
        songSheetsModelModify.setJs_play_mode(songSheetsModel.getJs_play_mode());
        songSheetsModelModify.setJs_volume(songSheetsModel.getJs_volume());
        songSheetsModelModify.setJs_priority(songSheetsModel.getJs_priority());
        songSheetsModelModify.setJs_task_type(songSheetsModel.getJs_task_type());
        songSheetsModelModify.setJs_music_list(songSheetsModel.getJs_music_list());
        songSheetsModelModify.setJs_endpoint_list(newSongList);
        // Edits a copy of the list returned by the getter, and replaces the endpoint list set
        // above.
        List<String> list2 = new ArrayList<>(songSheetsModel.getJs_endpoint_list());
        if (list2.size() > 0) {
            // Removal is by value, so each selected string drops only its first match. For
            // example, current [A, B, C] with selected [C, A] leaves [B].
            for (String string : newSongList) {
                if (list2.contains(string)) {
                    list2.remove(string);
                }
            }
        }
        songSheetsModelModify.setJs_endpoint_list(list2);
        NetSession.getInstance().updateMusicSheets(4, songSheetsModelModify);
        return false;
    }


    /**
     * Tracks selection two ways: positionSelect, by index, for drawing the checkboxes, and
     * isCheck, holding only the marked indexes, for counting and deleting. setData and
     * setAllSelect(false) reset both.
     */
    static class ZhongduanListAdapter extends RecyclerView.Adapter<ZhongduanListAdapter.ViewHolder> {
        private Context context;
        private List<String> terminalData;

        private Map<Integer, Boolean> isCheck;
        private boolean[] positionSelect;

        private boolean isAllSelect;
        private boolean isEdit;

        public ZhongduanListAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<String> terminalData) {
            this.terminalData = terminalData;
            this.isCheck = new HashMap<>();
            // A fresh map and an array one longer than the list, so replacing the data always
            // drops the previous selection; 5 endpoints give an array of 6.
            positionSelect = new boolean[this.terminalData.size()+1];
        }

        void removeData(int position) {
            isCheck.remove(Integer.valueOf(position));
        }

        Map<Integer, Boolean> getMap() {
            return isCheck;
        }

        void deleteMapdata() {
            isCheck.clear();
        }

        void setIsEdit(boolean isEdit) {
            this.isEdit = isEdit;
        }

        /**
         * True marks every index from 0 to size-1 in both structures; false clears both. It must
         * follow setData, because it indexes terminalData and positionSelect.
         */
        void setAllSelect(boolean isAllSelect) {
            this.isAllSelect = isAllSelect;
            if (isAllSelect) {
                for (int i = 0; i < terminalData.size(); i++) {
                    isCheck.put(Integer.valueOf(i), true);
                    positionSelect[i] = true;
                }
            } else {
                for (int i = 0; i < terminalData.size(); i++) {
                    positionSelect[i] = false;
                }
                isCheck.clear();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.music_list_zhongduan_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.music_list_zhongduan_item_name.setText(terminalData.get(position));

            if (isEdit) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // The row checkbox is disabled so it cannot be tapped directly. Its state comes from
            // positionSelect and changes through the row click below.
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(positionSelect[position]);
            // Keeps the map in step when the checkbox state changes, keyed by the holder's current
            // layout position. Map.remove takes an Object, so pos is boxed.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = holder.getLayoutPosition();

                    if (isChecked) {
                        isCheck.put(Integer.valueOf(pos), isChecked);
                    } else {
                        isCheck.remove(pos);
                    }
                }
            });

            // Row taps act only in edit mode: the row is toggled, the position's flag is flipped,
            // and the map entry is added or removed. The fragment's listener then recomputes the
            // select-all state. position is the value captured at bind time.
            holder.cllTerminalSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit) {
                        ((CheckableLinearLayout) v).toggle();
                        positionSelect[position] = !positionSelect[position];
                        if (positionSelect[position]) {
                            isCheck.put(position, positionSelect[position]);
                        } else {
                            isCheck.remove(position);
                        }
                        if (mOnItemClickLitener != null) {
                            mOnItemClickLitener.onItemClick(holder.checkBox, holder.getLayoutPosition());
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Before setData there is no list, so the count is zero and nothing is drawn.
            return terminalData == null ? 0 : terminalData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView music_list_zhongduan_item_name;
            TextView music_list_zhongduan_item_service;
            CheckBox checkBox;
            CheckableLinearLayout cllTerminalSelect;

            public ViewHolder(View itemView) {
                super(itemView);
                music_list_zhongduan_item_name = itemView.findViewById(R.id.music_list_zhongduan_item_name);
                music_list_zhongduan_item_service = itemView.findViewById(R.id.music_list_zhongduan_item_service);
                checkBox = itemView.findViewById(R.id.cb_terminal_list_select);
                cllTerminalSelect = itemView.findViewById(R.id.cll_select);
            }

        }

        interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        /**
         * Typed by the nested interface of MusicListGequFragment.GequListAdapter, which is the
         * type initListener passes in.
         */
        private MusicListGequFragment.GequListAdapter.OnItemClickListener mOnItemClickLitener;

        void setOnItemClickLitener(MusicListGequFragment.GequListAdapter.OnItemClickListener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }
    }

    //事件管理
    @Subscribe
    public void onEventMainThread(final UpdateMusicSheetsNetEvent event) {
        // Only answers to the request sent with id 4 in modifyMusicSheets are handled. The work is
        // posted to a view because EventBus's default delivery runs on the posting thread, and the
        // list and labels must be touched on the UI thread.
        if (event.getActivityId() == 4) {
            music_list_zhongduan_allView.post(new Runnable() {
                @Override
                public void run() {
                    if (event.getResultCode() == 200) {
                        // Marked positions are handled in descending order so that each removal
                        // leaves the lower indexes still to remove unchanged. Removing 4 and then
                        // 1 from a list of six keeps index 1 pointing at the same endpoint.
                        List<Integer> integers = new ArrayList<>();
                        integers.addAll(adapter.getMap().keySet());
                        Collections.sort(integers);
                        Collections.reverse(integers);

                        for (int i = 0; i < integers.size(); i++) {
                            Integer ins = integers.get(i);
                            // The keys were already copied into integers, so clearing the map here
                            // does not affect the loop. setData then resizes the array to the
                            // shorter list.
                            adapter.deleteMapdata();
                            // intValue selects List.remove(int), which removes by index. A boxed
                            // Integer would select remove(Object) and search for an Integer among
                            // the strings.
                            dataEndports.remove(ins.intValue());
                            adapter.setData(dataEndports);
                            adapter.notifyItemRemoved(ins);
                        }
                        // Clears any marks and rebinds every row, so the positions captured in
                        // click listeners match the shortened list.
                        adapter.setAllSelect(false);
                        adapter.notifyDataSetChanged();

                        if (LanguageJudgeUtil.isEnglishLanguage(context)){
                            checkBoxSelectAllTerminal.setText(getResources().getString(R.string.search_all) + "(" + dataEndports.size() + ")");
                            tvTerminalcount.setText(String.valueOf(dataEndports.size()));
                        }else {
                            checkBoxSelectAllTerminal.setText(getResources().getString(R.string.search_all) + "(" + getResources().getString(R.string.show40) + dataEndports.size() + getResources().getString(R.string.show48) + ")");
                            tvTerminalcount.setText(getResources().getString(R.string.show40) + dataEndports.size() + getResources().getString(R.string.show49));
                        }

                        // Only the empty case changes visibility here, since this path can only
                        // shrink the list.
                        if (dataEndports.size() == 0) {
                            checkBoxSelectAllTerminal.setChecked(false);
                            tvNoTerminalDatas.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On any result code other than 200, the list and marks stay as they were
                        // and a failure toast is shown.
                        ToastUtil.show(context,R.string.modify_failed);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no events reach this fragment after its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }
}
