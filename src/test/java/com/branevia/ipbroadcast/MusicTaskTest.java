/*
 * Robolectric tests that drive the broadcast app's music-task screens against a local server stub
 * and check both what the app sent and what the server ended up holding. Each test starts a fresh
 * server in setUp, logs in through AppHost, walks the screens with the gesture helpers (tap,
 * click, confirm, row), and reads the app's outgoing requests from the stub's received messages. A
 * second WebSocket client, Console, logs in as another operator to create, play and inspect tasks
 * on the same server, so changes made elsewhere can be seen arriving in the app. tearDown closes
 * that client before it stops the server.
 */
package com.branevia.ipbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.activity.TerminalSelectActivity;
import com.branevia.ipbroadcast.activity.musicroom.CommonTextSelectActivity;
import com.branevia.ipbroadcast.activity.musicroom.CommonTextSelectEditActivity;
import com.branevia.ipbroadcast.activity.musicroom.CreateMusicTaskActivity;
import com.branevia.ipbroadcast.activity.musicroom.MusicRoomDetailActivity;
import com.branevia.ipbroadcast.activity.musicroom.MusicSearchActivity;
import com.branevia.ipbroadcast.activity.musicroom.PlayTaskControlActivity;
import com.branevia.ipbroadcast.activity.musicroom.TextPlayConfigurationActivity;
import com.branevia.ipbroadcast.activity.musicroom.WebPlayConfigurationActivity;
import com.branevia.ipbroadcast.channels.CommonControl;
import com.branevia.ipbroadcast.channels.websocket.Md5Tool;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BroadcastServerStub;

/** Music tasks: create, list and delete, play from the detail screen, edit the task, and the running-task player. */
@RunWith(RobolectricTestRunner.class)
public class MusicTaskTest {
    /**
     * Console.status, task and volume look the task up by this RemoteID, so it must match the ID
     * the server holds for that task.
     */
    private static final long MORNING = 623321137L; // the stand-in's task "Morning music": song-a, song-b; Hall A, Lobby
    /**
     * A new stub is started for every test, so tasks saved or deleted in one test never reach the
     * next.
     */
    private BroadcastServerStub server;
    /**
     * Stays null in tests that never need a second operator, which is why tearDown checks it
     * before closing.
     */
    private Console other;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // closeBlocking waits for the close handshake, so the connection ends while the server is
        // still up to answer it.
        if (other != null) {
            other.closeBlocking();
        }
        server.stop();
        AppHost.reset();
    }

    @Test
    public void createsATaskWithSongsAndTerminals() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        TerminalSelectActivity terminals = fillInNewTask(main, "Evening");
        tap(terminals.findViewById(R.id.common_top_bar_vew01_sure_text));

        // The create flow has finished only when every screen it opened has closed, leaving the
        // main screen as the single open one.
        assertTrue(AppHost.waitFor(() -> AppHost.openScreens().size() == 1, 10000));
        assertSame(main, AppHost.openScreens().get(0));
        // The last create-or-modify request sent, waited for up to ten seconds.
        JSONObject sent = request("c2ls_create_or_modify_remote_task");
        assertEquals("Evening", sent.getString("TaskName"));
        // 55 was typed in the priority row, and 60 comes from the volume slider set to 0.6 in
        // fillInNewTask.
        assertEquals(55, sent.getIntValue("Priority"));
        assertEquals(60, sent.getIntValue("Volume"));
        // Picking the second play order (shuffle) on the order screen is sent as random_mode.
        assertEquals("random_mode", sent.getJSONObject("AudioProp").getString("play_model"));
        // Three songs were picked in all, from the directory and by search; both sides are sorted
        // so the order of picking doesn't matter.
        assertEquals(ids("4096,4097,4098"), ids(sent.getString("MusicIDs")));
        // Compared as the raw string, trailing comma included, because exactly one terminal was
        // picked.
        assertEquals("10592675,", sent.getString("EndPointIDs"));
        assertEquals("3", sent.getString("EndPointGroupIDs"));
        // Fails with an AssertionError if the new task doesn't appear in the grid within five
        // seconds.
        row(taskGrid(main), "Evening");
    }

    @Test
    public void listsTasksAndDeletesThemButNotARunningOne() throws Exception {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        ViewGroup grid = taskGrid(main);
        // The server starts with one task, so it must be listed right after log-in.
        row(grid, "Morning music");
        other = new Console();
        // Tasks saved by the other operator have to reach the open grid without the user doing
        // anything.
        other.saveTask("Lunch");
        other.saveTask("Night");
        row(grid, "Lunch");
        row(grid, "Night");
        // Counted before the pull-down so the wait below proves that the gesture sent one more
        // list request.
        int asked = AppHost.count(server, "c2ls_get_remote_task_info");
        AppHost.pullDown(musicRoom(main).findViewById(R.id.music_room_smartRefreshLayout));
        assertTrue(AppHost.waitFor(() -> AppHost.count(server, "c2ls_get_remote_task_info") > asked, 5000));

        View room = musicRoom(main);
        // The edit text switches the grid into selection mode; the sure text then deletes what is
        // checked.
        tap(room.findViewById(R.id.common_top_bar_vew01_edit_text));
        click(row(grid, "Lunch"), R.id.lin_check);
        tap(room.findViewById(R.id.common_top_bar_vew01_sure_text));
        confirm();
        assertTrue(AppHost.toastShown(main.getString(R.string.common_del_success), 5000));
        // Both the server and the grid must lose only the checked task.
        assertEquals(Arrays.asList("Morning music", "Night"), other.taskNames());
        assertEquals(Arrays.asList("Morning music", "Night"), AppHost.texts(grid));

        other.play(MORNING);
        // The music tab's icon starts animating once the app knows a task is running, so the
        // select-all delete below meets a running task.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.main_tab_iv_music).getAnimation() != null, 5000));
        tap(room.findViewById(R.id.common_top_bar_vew01_edit_text));
        // Selects both remaining tasks; the running one must be kept and the other deleted.
        room.findViewById(R.id.cb_all_task).performClick();
        tap(room.findViewById(R.id.common_top_bar_vew01_sure_text));
        confirm();
        // A distinct toast reports that a playing task was not deleted.
        assertTrue(AppHost.toastShown(main.getString(R.string.common_no_del_playing_success), 5000));
        assertEquals(Arrays.asList("Morning music"), other.taskNames());
        assertEquals(Arrays.asList("Morning music"), AppHost.texts(grid));
    }

    @Test
    public void playsATaskFromItsDetailScreen() throws Exception {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        MusicRoomDetailActivity detail = openTask(main, "Morning music");
        // Song rows are labelled with their position, such as "1.song-a", until edit mode drops
        // the numbers.
        ViewGroup songs = detail.findViewById(R.id.music_room_song_rv);
        View play = detail.findViewById(R.id.music_room_song_play_text);
        View pause = detail.findViewById(R.id.music_room_song_pause_iv);
        other = new Console();

        tap(play);
        // Playing swaps the play text for the pause icon; both conditions are checked so a
        // half-swapped state fails.
        assertTrue(AppHost.waitFor(() -> pause.isShown() && !play.isShown(), 5000));
        // Read straight after the wait above, so the server already holds the new status by then.
        assertEquals("play", other.status(MORNING));
        assertTrue(AppHost.waitFor(() -> playing(songs, "1.song-a"), 5000));

        // Tapping another song's row moves the playing mark to it and clears it from the first
        // row.
        click(row(songs, "2.song-b"), R.id.cl_song);
        assertTrue(AppHost.waitFor(() -> playing(songs, "2.song-b") && !playing(songs, "1.song-a"), 5000));

        tap(pause);
        assertTrue(AppHost.waitFor(() -> play.isShown() && !pause.isShown(), 5000));
        assertEquals("pause", other.status(MORNING));
        tap(play);
        assertTrue(AppHost.waitFor(() -> pause.isShown(), 5000));
        assertEquals("play", other.status(MORNING));

        tap(detail.findViewById(R.id.music_room_song_play_mode_iv));
        assertTrue(AppHost.toastShown(detail.getString(R.string.music_playing_random_mode), 5000));
        // The mode is polled on the server because the toast can appear before the change is
        // stored.
        assertTrue(AppHost.waitFor(() -> "random_mode".equals(other.task(MORNING).getJSONObject("AudioProp").getString("play_model")), 5000));

        tap(detail.findViewById(R.id.music_room_song_stop_iv));
        assertTrue(AppHost.waitFor(() -> play.isShown() && !pause.isShown(), 5000));
        // A stopped task drops out of the server's running list, so status returns null rather
        // than "pause".
        assertNull(other.status(MORNING));
    }

    @Test
    public void editsTheTaskInItsDetailScreen() throws Exception {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        MusicRoomDetailActivity detail = openTask(main, "Morning music");
        other = new Console();

        // songs: delete one, then add one from the library
        ViewGroup songs = detail.findViewById(R.id.music_room_song_rv);
        // Waits for the song list to load before switching to edit mode.
        row(songs, "2.song-b");
        // In edit mode the rows lose their position prefix, so the next row is found by "song-a"
        // alone.
        AppHost.click(detail, R.id.common_top_bar_vew01_sure_text);
        click(row(songs, "song-a"), R.id.cl_song);
        tap(detail.findViewById(R.id.music_room_song_edit_delete));
        confirm();
        // Each row shows a name and a duration, so one song is two texts: the list must be exactly
        // song-b and its 04:00.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(songs).equals(Arrays.asList("song-b", "04:00")), 5000));
        assertEquals(ids("4097"), ids(other.task(MORNING).getString("MusicIDs")));

        tap(detail.findViewById(R.id.music_room_song_edit_add));
        WebPlayConfigurationActivity library = AppHost.screen(WebPlayConfigurationActivity.class);
        click(row(library.findViewById(R.id.rv_song_list), "Bells"), R.id.cb_bg);
        click(row(library.findViewById(R.id.rv_song), "chime"), R.id.cl_song);
        tap(library.findViewById(R.id.common_top_bar_vew01_sure_text));
        // The library screen's result goes back to the detail screen, which sends the change to
        // the server.
        AppHost.handBackResult(library, detail);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(songs).equals(Arrays.asList("song-b", "04:00", "chime", "00:12")), 5000));
        assertEquals(ids("4097,4098"), ids(other.task(MORNING).getString("MusicIDs")));

        // terminals: delete one (one must stay), then add one
        ((ViewPager) detail.findViewById(R.id.music_list_pager)).setCurrentItem(1);
        AppHost.run(100);
        AppHost.click(detail, R.id.common_top_bar_vew01_sure_text);
        ViewGroup places = detail.findViewById(R.id.music_room_terminal_rlv);
        click(row(places, "Hall A"), R.id.cl_terminal);
        // Clears the toasts shown so far, so the success check below can only pass on a toast from
        // this delete.
        ShadowToast.reset();
        AppHost.click(detail, R.id.music_room_terminal_edit_delete_text);
        confirm();
        assertTrue(AppHost.toastShown(detail.getString(R.string.success_to_edit), 5000));
        // Hall A is removed, leaving only the other terminal's ID with its trailing comma.
        assertEquals("10592678,", other.task(MORNING).getString("EndPointIDs"));
        click(row(places, "Lobby"), R.id.cl_terminal);
        AppHost.click(detail, R.id.music_room_terminal_edit_delete_text);
        // Deleting the last terminal is refused with a toast instead of a confirm dialog, so
        // confirm is not called here.
        assertTrue(AppHost.toastShown(detail.getString(R.string.delete_keep_last_endpoint), 5000));

        // success_to_edit was already shown at the delete above; without this reset the check
        // after the add would pass on that old toast.
        ShadowToast.reset();
        AppHost.click(detail, R.id.music_room_terminal_edit_add);
        TerminalSelectActivity picker = AppHost.screen(TerminalSelectActivity.class);
        // Hall A is picked again from the picker's list of all terminals, adding it back to the
        // task.
        click(terminalRow(picker, "Hall A"), R.id.terminal_list_child_item_all_view_ll);
        tap(picker.findViewById(R.id.common_top_bar_vew01_sure_text));
        assertTrue(AppHost.toastShown(detail.getString(R.string.success_to_edit), 5000));
        assertEquals(ids("10592673,10592678"), ids(other.task(MORNING).getString("EndPointIDs")));
        row(places, "Hall A");
        // A terminal edit must leave the songs set earlier untouched.
        assertEquals(ids("4097,4098"), ids(other.task(MORNING).getString("MusicIDs")));

        // name, priority, volume: a taken name is refused, a new one is kept
        other.saveTask("Lunch");
        ShadowToast.reset();
        // A taken name is refused with fail_to_edit; Daybreak with priority 30 is then accepted.
        rename(detail, "Lunch", "20");
        assertTrue(AppHost.toastShown(detail.getString(R.string.fail_to_edit), 5000));
        rename(detail, "Daybreak", "30");
        TextView title = detail.findViewById(R.id.music_room_detail_top_name_text);
        assertTrue(AppHost.waitFor(() -> "Daybreak".equals(title.getText().toString()), 5000));
        assertEquals(30, other.task(MORNING).getIntValue("Priority"));
        // No dialog may be left open after the edits.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void thePlayerControlsTheRunningTasks() throws Exception {
        other = new Console();
        long lunch = other.saveTask("Lunch");
        // The task is already playing when the app logs in.
        other.play(MORNING); // running before the app starts: known from the start-up query
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        AppHost.click(main, R.id.main_tab_iv_music);
        PlayTaskControlActivity player = AppHost.screen(PlayTaskControlActivity.class);
        TextView song = player.findViewById(R.id.mTaskSongNameTv);
        // The player opens on the running task and shows its first song.
        assertTrue(AppHost.waitFor(() -> "song-a".equals(song.getText().toString()), 5000));
        assertEquals("Morning music", ((TextView) player.findViewById(R.id.mTaskNameTV)).getText().toString());
        TextView timing = player.findViewById(R.id.mTimingTv), total = player.findViewById(R.id.mTotalTimeTv);
        // A total of 03:00 and a running time past 00:00 show that progress reports are arriving
        // and being displayed.
        assertTrue(AppHost.waitFor(() -> "03:00".equals(total.getText().toString()) && !"00:00".equals(timing.getText().toString()), 5000));

        // The same button toggles: the first press pauses and the second resumes, each checked on
        // the server.
        AppHost.click(player, R.id.mPlayIv);
        assertTrue(AppHost.waitFor(() -> "pause".equals(other.status(MORNING)), 5000));
        AppHost.click(player, R.id.mPlayIv);
        assertTrue(AppHost.waitFor(() -> "play".equals(other.status(MORNING)), 5000));
        AppHost.run(1100); // the task list reloaded after the resume takes the stored status first
        AppHost.click(player, R.id.mNextIv);
        assertTrue(AppHost.waitFor(() -> "song-b".equals(song.getText().toString()), 5000));
        AppHost.click(player, R.id.mPlayIv); // still playing after a change of song: this pauses
        assertTrue(AppHost.waitFor(() -> "pause".equals(other.status(MORNING)), 5000));
        AppHost.click(player, R.id.mPreviousIv); // a change of song while paused plays it
        assertTrue(AppHost.waitFor(() -> "song-a".equals(song.getText().toString()), 5000));
        assertEquals("play", other.status(MORNING));
        // This icon is the one shown while the task plays, checked right after the server reports
        // "play".
        assertEquals(R.mipmap.icon_playback2_n, icon(player, R.id.mPlayIv));
        AppHost.click(player, R.id.mPlayIv);
        assertTrue(AppHost.waitFor(() -> "pause".equals(other.status(MORNING)), 5000));
        // sent keeps the last matching request, so this checks the control code of the most recent
        // press.
        assertEquals("pause", sent("c2ls_control_remote_task", null).getString("ControlCode"));

        AppHost.run(1100); // the task list reloaded after the pause takes the stored status first
        // Dragging the song seek bar to half sends a progress control request.
        AppHost.slide(player.findViewById(R.id.mSongTimeSeekBar), 0.5f);
        assertTrue(AppHost.waitFor(() -> sent("c2ls_control_remote_task", "progress") != null, 5000));
        // Its ControlValue is compared with a delta of 2, so anything from 48 to 52 passes for the
        // half-way drag.
        assertEquals(50, sent("c2ls_control_remote_task", "progress").getIntValue("ControlValue"), 2);
        tap(player.findViewById(R.id.mPlayIv)); // a change of progress leaves the task paused: this resumes
        assertTrue(AppHost.waitFor(() -> "play".equals(other.status(MORNING)), 5000));
        AppHost.click(player, R.id.mPlayModeIv);
        assertTrue(AppHost.toastShown(player.getString(R.string.music_playing_random_mode), 5000));
        assertTrue(AppHost.waitFor(() -> "random_mode".equals(other.task(MORNING).getJSONObject("AudioProp").getString("play_model")), 5000));

        SeekBar volume = player.findViewById(R.id.mVolumeSeekBar);
        // Dragging the volume bar to 0.3 sends a volume; the server's value must then equal the
        // bar's progress and be above zero.
        AppHost.slide(volume, 0.3f);
        assertTrue(AppHost.waitFor(() -> other.volume(MORNING) == volume.getProgress() && volume.getProgress() > 0, 5000));
        // The volume icon mutes: server volume, bar and label all go to 0 and the icon switches to
        // the muted one.
        AppHost.click(player, R.id.mVolumeIv);
        assertTrue(AppHost.waitFor(() -> other.volume(MORNING) == 0 && volume.getProgress() == 0, 5000));
        assertEquals("0", ((TextView) player.findViewById(R.id.mVolumeTv)).getText().toString());
        assertEquals(R.drawable.ic_volume_off, icon(player, R.id.mVolumeIv));
        // A second press unmutes, bringing back a volume above zero that again matches the bar.
        AppHost.click(player, R.id.mVolumeIv);
        assertTrue(AppHost.waitFor(() -> other.volume(MORNING) > 0 && other.volume(MORNING) == volume.getProgress(), 5000));
        assertEquals(R.drawable.ic_volume_up, icon(player, R.id.mVolumeIv));

        other.play(lunch); // started elsewhere while the player is open: known from the push
        ViewGroup cards = player.findViewById(R.id.mSongTaskRv);
        // One card per running task; both must be shown before switching between them.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(cards).contains("Lunch") && AppHost.texts(cards).contains("Morning music"), 5000));
        // Choosing a card makes the player show that task's song; Lunch was saved with a single
        // song.
        click(row(cards, "Lunch"), R.id.mTaskCardCl);
        assertTrue(AppHost.waitFor(() -> "chime".equals(song.getText().toString()), 5000));
        click(row(cards, "Morning music"), R.id.mTaskCardCl);
        assertTrue(AppHost.waitFor(() -> "song-a".equals(song.getText().toString()), 5000));
        assertFalse(AppHost.waitFor(() -> "chime".equals(song.getText().toString()), 2500)); // only the shown task's reports

        AppHost.click(player, R.id.mStopTaskIv);
        // Stopping removes the task from the server's running list, then its card, and the player
        // moves to the task that is left.
        assertTrue(AppHost.waitFor(() -> other.status(MORNING) == null, 5000));
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(cards).contains("Morning music"), 5000));
        assertEquals("Lunch", ((TextView) player.findViewById(R.id.mTaskNameTV)).getText().toString());
    }

    @Test
    public void theFormsRefuseABadPriorityAndATakenName() throws Exception {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        tap(musicRoom(main).findViewById(R.id.common_top_bar_vew01_sure_text));
        CreateMusicTaskActivity create = AppHost.screen(CreateMusicTaskActivity.class);
        // The priority row opens a text editor that checks the number before handing it back.
        AppHost.click(create, R.id.cl_level);
        CommonTextSelectEditActivity level = AppHost.screen(CommonTextSelectEditActivity.class);
        // 9 is refused with a hint and the editor stays open instead of finishing.
        AppHost.type(level, R.id.text_edit_select_common_edit, "9");
        tap(level.findViewById(R.id.common_top_bar_vew01_sure_text));
        assertTrue(AppHost.toastShown(level.getString(R.string.level_error_hint), 5000));
        assertFalse(level.isFinishing());
        AppHost.click(level, R.id.common_top_bar_back_image);
        // A text task with no repeat count stays on its form.
        enter(create, R.id.cl_task_name, "Notice");
        // The third type row on the type screen chooses a text task, whose sure button opens the
        // text configuration screen.
        chooseType(create, R.id.text_select_common03_text);
        tap(create.findViewById(R.id.common_top_bar_vew01_sure_text));
        TextPlayConfigurationActivity text = AppHost.screen(TextPlayConfigurationActivity.class);
        AppHost.type(text, R.id.et_input_captions_content, "Mind the step");
        AppHost.type(text, R.id.create_music_task_cycle_count_text, "0");
        tap(text.findViewById(R.id.common_top_bar_vew01_sure_text));
        // A refused form starts no further screen, so no next activity is recorded.
        assertNull(shadowOf(text).getNextStartedActivity());
        AppHost.click(text, R.id.common_top_bar_back_image);
        AppHost.click(create, R.id.common_top_bar_back_image);

        other = new Console();
        // The other operator takes the name first, so the app's create request for the same name
        // must fail.
        other.saveTask("Evening");
        TerminalSelectActivity terminals = fillInNewTask(main, "Evening");
        tap(terminals.findViewById(R.id.common_top_bar_vew01_sure_text));
        // The error toast shows and the terminal screen stays open so the user can fix the name.
        assertTrue(AppHost.toastShown(terminals.getString(R.string.music_has_same_song_name_error), 5000));
        assertFalse(terminals.isFinishing());
        // The server still holds only its starting task and the other operator's, with no second
        // Evening.
        assertEquals(Arrays.asList("Morning music", "Evening"), other.taskNames());
    }

    // ------------------------------------------------------------------ the create screens

    /** From the music room: name, priority, type and volume; songs by directory and by search, play order; a terminal and a group. */
    private TerminalSelectActivity fillInNewTask(MainActivity main, String name) {
        // The sure text on the music room's top bar opens the create form.
        tap(musicRoom(main).findViewById(R.id.common_top_bar_vew01_sure_text));
        CreateMusicTaskActivity create = AppHost.screen(CreateMusicTaskActivity.class);
        enter(create, R.id.cl_task_name, name);
        enter(create, R.id.cl_level, "55");
        chooseType(create, R.id.text_select_common01_text);
        // A slider at 0.6 shows 60 as the volume.
        AppHost.slide(create.findViewById(R.id.seekBar), 0.6f);
        assertEquals("60", ((TextView) create.findViewById(R.id.tv_volume)).getText().toString());
        tap(create.findViewById(R.id.common_top_bar_vew01_sure_text));

        WebPlayConfigurationActivity songs = AppHost.screen(WebPlayConfigurationActivity.class);
        // Songs are picked from the first directory shown, then from the Bells directory after it
        // is opened, then by search.
        click(row(songs.findViewById(R.id.rv_song), "song-a"), R.id.cl_song);
        click(row(songs.findViewById(R.id.rv_song_list), "Bells"), R.id.cb_bg);
        click(row(songs.findViewById(R.id.rv_song), "chime"), R.id.cl_song);
        AppHost.click(songs, R.id.mSearchTv);
        MusicSearchActivity search = AppHost.screen(MusicSearchActivity.class);
        AppHost.type(search, R.id.common_top_bar_view02_edit, "song-b");
        click(row(search.findViewById(R.id.mMusicSearchRV), "song-b"), R.id.cl_song);
        AppHost.click(search, R.id.mSureBtn);
        // The search screen's picks are handed back to the song screen and added to what was
        // picked there.
        AppHost.handBackResult(search, songs);
        tap(songs.findViewById(R.id.cl_play_type));
        CommonTextSelectActivity order = AppHost.screen(CommonTextSelectActivity.class);
        // The second row of the order screen is shuffle, checked by the label below.
        AppHost.click(order, R.id.text_select_common02_text);
        AppHost.click(order, R.id.common_top_bar_vew01_sure_text);
        AppHost.handBackResult(order, songs);
        assertEquals(songs.getString(R.string.shuffle_playback), ((TextView) songs.findViewById(R.id.tv_play)).getText().toString());
        tap(songs.findViewById(R.id.common_top_bar_vew01_sure_text));

        TerminalSelectActivity terminals = AppHost.screen(TerminalSelectActivity.class);
        // One terminal from the list of all terminals, then one group from the pager's second
        // page.
        click(terminalRow(terminals, "Office"), R.id.terminal_list_child_item_all_view_ll);
        ViewPager pages = terminals.findViewById(R.id.terminal_select_viewPager);
        // The short run lets the pager settle so the group list is laid out before its row is
        // searched.
        pages.setCurrentItem(1);
        AppHost.run(100);
        click(row((ViewGroup) pages.findViewById(R.id.rlv_search), "Floor 1"), R.id.terminal_group_item_allView);
        TextView sure = terminals.findViewById(R.id.common_top_bar_vew01_sure_text);
        // The sure text counts the picks in brackets, here one terminal plus one group, giving
        // "(2)".
        assertTrue(AppHost.waitFor(() -> sure.getText().toString().endsWith("(2)"), 5000));
        return terminals;
    }

    /** Opens a text picker from the row, types the value and finishes it. */
    /** Picks a task type (a row of the type screen) on the create form. */
    private static void chooseType(Activity create, int typeId) {
        // Each call opens a new type screen from the cl_type row and returns its choice to the
        // form.
        AppHost.click(create, R.id.cl_type);
        CommonTextSelectActivity type = AppHost.screen(CommonTextSelectActivity.class);
        AppHost.click(type, typeId);
        AppHost.click(type, R.id.common_top_bar_vew01_sure_text);
        AppHost.handBackResult(type, create);
    }

    /**
     * Opens the edit screen from a form row, types the value, and hands the result back to the
     * form; tap is used on the sure text so a recent tap can't make it ignore the press.
     */
    private static void enter(Activity form, int rowId, String value) {
        AppHost.click(form, rowId);
        CommonTextSelectEditActivity edit = AppHost.screen(CommonTextSelectEditActivity.class);
        AppHost.type(edit, R.id.text_edit_select_common_edit, value);
        tap(edit.findViewById(R.id.common_top_bar_vew01_sure_text));
        AppHost.handBackResult(edit, form);
    }

    private static void rename(MusicRoomDetailActivity detail, String name, String priority) {
        // Waits past the one-second window in which a repeat press is ignored, since this is
        // called right after other presses on the same screen.
        AppHost.run(1100);
        AppHost.click(detail, R.id.music_room_detail_rl);
        CreateMusicTaskActivity edit = AppHost.screen(CreateMusicTaskActivity.class);
        enter(edit, R.id.cl_task_name, name);
        enter(edit, R.id.cl_level, priority);
        AppHost.click(edit, R.id.common_top_bar_vew01_sure_text);
        AppHost.handBackResult(edit, detail);
    }

    // ------------------------------------------------------------------ the music room

    private static View musicRoom(MainActivity main) {
        // Switches to the music room tab on every call, so any helper that goes through here also
        // brings the room to the front.
        AppHost.click(main, R.id.main_tab_tv_musicRoom);
        // The fragment's view is taken from the app's CommonControl singleton and is null until
        // the fragment has built it, hence the assertion.
        View room = CommonControl.Companion.getInstance(main).getMusicRoomFragment().getView();
        assertNotNull(room);
        return room;
    }

    private static ViewGroup taskGrid(MainActivity main) {
        return musicRoom(main).findViewById(R.id.music_room_recyclerView);
    }

    /** Taps the task's icon in the music room. */
    private static MusicRoomDetailActivity openTask(MainActivity main, String name) {
        click(row(taskGrid(main), name), R.id.music_list_item_image);
        MusicRoomDetailActivity detail = AppHost.screen(MusicRoomDetailActivity.class);
        // Waits for the detail screen's first song row so callers can use the song list at once.
        row(detail.findViewById(R.id.music_room_song_rv), "1.song-a");
        return detail;
    }

    /** Whether the song's row shows the playing mark. */
    private static boolean playing(ViewGroup songs, String name) {
        View row = findRow(songs, name);
        // A song whose row isn't laid out counts as not playing.
        return row != null && row.findViewById(R.id.mPlayingIv).isShown();
    }

    /** The terminal's row in the picker's list of all terminals (its first group, opened). */
    private static View terminalRow(TerminalSelectActivity picker, String name) {
        ExpandableListView list = AppHost.pickerList(picker);
        // The picker fills its list after loading, so this waits up to ten seconds for an adapter
        // and at least one row.
        assertTrue(AppHost.waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0, 10000));
        // Clicking the header of group 0 toggles it, so it is clicked only when collapsed; a
        // second click would close it again.
        if (!list.isGroupExpanded(0)) {
            list.performItemClick(list.getChildAt(0), 0, 0);
        }
        return row(list, name);
    }

    // ------------------------------------------------------------------ gestures

    /** A tap on a button that ignores a second tap within a second of the first. */
    private static void tap(View view) {
        // Runs the clock past a second first, so a tap made just before can't make this one
        // ignored.
        AppHost.run(1100);
        // performClick returns true only when a click listener handled the press.
        assertTrue(view.performClick());
        // Lets work posted by the click run before the caller checks anything.
        AppHost.run(50);
    }

    private static void click(View row, int id) {
        // Finds the target inside the given row, so the same ID in other rows is never hit.
        View target = row.findViewById(id);
        assertNotNull(target);
        assertTrue(target.performClick());
        AppHost.run(50);
    }

    private static void confirm() {
        // Waits for a confirm dialog to be showing, then presses its confirm button.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_ok_dialog_confirm).performClick();
        AppHost.run(50);
    }

    // ------------------------------------------------------------------ what is shown

    /** The list's row that shows this text, waiting for it a while. */
    private static View row(ViewGroup list, String text) {
        // The wait's result is ignored; the lookup is repeated so a failure can list the texts the
        // list does show.
        AppHost.waitFor(() -> findRow(list, text) != null, 5000);
        View row = findRow(list, text);
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
        }
        return row;
    }

    private static View findRow(ViewGroup list, String text) {
        // Only the rows currently attached as children are searched, and the first one that
        // matches is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            // List.contains compares whole strings, so "song-a" does not match a row showing
            // "1.song-a".
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The resource the image shows. */
    private static int icon(Activity screen, int id) {
        // Robolectric's drawable shadow reports the resource ID the drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ------------------------------------------------------------------ what the server got and holds

    /** The data of the last request of this action (with this ControlCode, if given). */
    private JSONObject sent(String action, String code) {
        // Every message is scanned and a later match replaces an earlier one, so the newest
        // request wins; null means none was sent.
        JSONObject found = null;
        for (String m : server.receivedMessages()) {
            JSONObject env = JSON.parseObject(m);
            // With code null any request of this action matches; otherwise its data's ControlCode
            // must equal code.
            if (action.equals(env.getString("actioncode"))
                    && (code == null || code.equals(env.getJSONObject("data").getString("ControlCode")))) {
                found = env.getJSONObject("data");
            }
        }
        return found;
    }

    private JSONObject request(String action) {
        // Waits up to ten seconds for a first matching request, then reads the newest one.
        assertTrue(AppHost.waitFor(() -> sent(action, null) != null, 10000));
        return sent(action, null);
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        // Empty pieces are dropped, so "10592678," gives one ID and an empty string gives an empty
        // list.
        for (String s : list.split(",")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        // Sorted in natural string order so two lists compare equal whatever order the IDs arrive
        // in.
        out.sort(null);
        return out;
    }

    /** Another operator's connection to the server, to change and read what the server holds. */
    private static final class Console extends WebSocketClient {
        /**
         * Replies arrive on the client's own thread while call polls from the test thread, hence a
         * copy-on-write list.
         */
        private final List<JSONObject> received = new CopyOnWriteArrayList<>();

        Console() throws Exception {
            super(new URI("ws://127.0.0.1:" + AppHost.PORT + "/"));
            // connectBlocking waits up to five seconds for the handshake, and the test fails if it
            // doesn't complete.
            assertTrue(connectBlocking(5, TimeUnit.SECONDS));
            // Logs in as a second user; ForceLogin is set and the password is sent as its MD5 hash
            // from Md5Tool.
            call("c2ls_user_login", "{\"UserName\":\"operator\",\"Password\":\"" + Md5Tool.getMD5("654321") + "\",\"ForceLogin\":true}");
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            received.add(JSON.parseObject(message));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /** Sends a request and returns its reply. */
        JSONObject call(String action, String data) {
            // Only messages received after this point can count as the reply, so older replies to
            // the same action are ignored.
            int before = received.size();
            send("{\"company\":\"BL\",\"actioncode\":\"" + action + "\",\"token\":\"\",\"data\":" + data + "}");
            // The reply's action swaps the first five characters for "ls2c_":
            // "c2ls_get_remote_task_info" is answered by "ls2c_get_remote_task_info".
            String reply = "ls2c_" + action.substring(5);
            long end = System.currentTimeMillis() + 5000;
            // Polls every 10 ms for up to five seconds, skipping pushes and replies to other
            // actions; an interrupt ends the wait with an IllegalStateException.
            while (System.currentTimeMillis() < end) {
                for (int i = before; i < received.size(); i++) {
                    if (reply.equals(received.get(i).getString("actioncode"))) {
                        return received.get(i);
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            throw new AssertionError("no reply to " + action);
        }

        long saveTask(String name) {
            // RemoteID 0 asks for a new task with one terminal and one song; the reply's data
            // carries the RemoteID the server gave it.
            JSONObject reply = call("c2ls_create_or_modify_remote_task", "{\"RemoteID\":0,\"TaskName\":\"" + name + "\",\"TaskType\":\"mp3\","
                    + "\"EndPointIDs\":\"10592673,\",\"EndPointGroupIDs\":\"\",\"MusicIDs\":\"4098,\",\"MusicGroupIDs\":\"\","
                    + "\"Priority\":50,\"Volume\":40,\"AudioProp\":{\"play_model\":\"normal_mode\"}}");
            // Fails unless the server answered with result 200, for example when the name is
            // already taken.
            assertEquals(200, reply.getIntValue("result"));
            return reply.getJSONObject("data").getLongValue("RemoteID");
        }

        void play(long remoteId) {
            // Starts the task on the server as if another operator had pressed play.
            JSONObject reply = call("c2ls_execute_remote_task", "{\"RemoteID\":" + remoteId + ",\"RemoteType\":\"remote_task_play\"}");
            assertEquals(200, reply.getIntValue("result"));
        }

        JSONArray tasks() {
            // Asks the server for the full task list on every call, so the result is never cached.
            return call("c2ls_get_remote_task_info", "{}").getJSONObject("data").getJSONArray("RemoteTaskInfo");
        }

        JSONObject task(long remoteId) {
            // Returns the first task with this RemoteID, or null when the server holds none.
            for (int i = 0; i < tasks().size(); i++) {
                if (tasks().getJSONObject(i).getLongValue("RemoteID") == remoteId) {
                    return tasks().getJSONObject(i);
                }
            }
            return null;
        }

        List<String> taskNames() {
            List<String> out = new ArrayList<>();
            JSONArray all = tasks();
            for (int i = 0; i < all.size(); i++) {
                // Names come back in the server's order, which the list comparisons in the tests
                // depend on.
                out.add(all.getJSONObject(i).getString("TaskName"));
            }
            return out;
        }

        private JSONObject running(long remoteId) {
            // Only running tasks are listed here, each with its play status and volume.
            JSONArray all = call("c2ls_get_execute_remote_task", "{}").getJSONObject("data").getJSONArray("RemoteTaskArray");
            for (int i = 0; i < all.size(); i++) {
                if (all.getJSONObject(i).getLongValue("RemoteID") == remoteId) {
                    return all.getJSONObject(i);
                }
            }
            return null;
        }

        /** "play", "pause", or null when the task is not running. */
        String status(long remoteId) {
            JSONObject state = running(remoteId);
            return state == null ? null : state.getString("PlayStatus");
        }

        int volume(long remoteId) {
            // The task must be running, since running returns null for any other task.
            return running(remoteId).getIntValue("Volume");
        }
    }
}
