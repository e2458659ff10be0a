package com.branevia.ipbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.activity.SearchTerminalActivity;
import com.branevia.ipbroadcast.activity.TerminalDetailActivity;
import com.branevia.ipbroadcast.activity.TerminalSelectActivity;
import com.branevia.ipbroadcast.audio.PCMRecorder;
import com.branevia.ipbroadcast.audio.PCMRecorderHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import stub.server.BroadcastServerStub;

/** Broadcast and intercom: microphone PCM to terminals over UDP, from a terminal's screen and from the broadcast room. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private static final long HALL_A = 10592673L;
    private static final long LOBBY = 10592678L;

    /**
     * Replaced in each setUp, so every test talks to a server with an empty message log.
     */
    private BroadcastServerStub server;
    /** How often the app has read the microphone. */
    private final AtomicLong micReads = new AtomicLong();
    /** Frames the app has played. */
    private final List<byte[]> played = new CopyOnWriteArrayList<>();

    /**
     * Order matters: the server must listen before login, the permissions must be granted before
     * the app opens a recorder, and the audio source must be installed before any read.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Counted on whatever thread the app reads from, hence the AtomicLong; micIdle
                // compares this count over time.
                micReads.incrementAndGet();
                // Fills whole 16-bit samples only: with offset 0 and size 5, i runs 0 and 2,
                // filling bytes 0 to 3 and leaving byte 4 untouched. The high byte is always 3, so
                // no sample is zero.
                for (int i = offset; i + 1 < offset + size; i += 2) { // a quiet voice, 16-bit little-endian
                    buffer[i] = (byte) (i * 7);
                    buffer[i + 1] = 3;
                }
                // Always reports the full size as read, so the app never sees a short or failed
                // read.
                return size;
            }
        });
        // Every frame the app writes to an AudioTrack lands in played, for
        // talksWithATerminalBothWays to check.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
    }

    @After
    public void tearDown() throws Exception {
        // The app's own stop ends its audio threads; only then does the process end, with its UDP socket
        // (a thread still sending could open the socket again behind an earlier close).
        AppHost.waitFor(() -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(f -> f.getClassName().startsWith(PCMRecorder.class.getName() + "$")), 10000);
        // Called even when the test already stopped, so a test that fails mid-task leaves no
        // recorder behind; it runs before AppHost.reset, which ends the app's services and
        // singletons.
        PCMRecorderHelper.getInstance().stopRecordAduio();
        // Stopped before reset so the closing socket is the app's last contact with it.
        server.stop();
        AppHost.reset();
    }

    /**
     * A task started from one terminal's detail screen, run for a few seconds and stopped,
     * including a stop refused while offline.
     */
    @Test
    public void broadcastsToOneTerminalFromItsDetailScreen() {
        TerminalDetailActivity detail = AppHost.openTerminal(AppHost.startAndLogIn("admin", "123456"), "Hall A");
        AppHost.click(detail, R.id.terminal_detail_bottom_broadcast);

        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_request_start_broadcast_success), 10000));
        // request() returns the latest message, so both reads see the same start request; the list
        // holds just Hall A's id.
        String task = request("c2ls_mobile_app_boradcast").getString("TaskID");
        assertEquals(String.valueOf(HALL_A), request("c2ls_mobile_app_boradcast").getString("EndPointsList"));
        View panel = detail.findViewById(R.id.include_broadcast_state_all_view_rl);
        assertTrue(panel.isShown());
        assertTrue(AppHost.visibleTexts(detail).contains(detail.getString(R.string.terminal_broadcasting)));
        // More than 50 PCM packets for this TaskID means audio actually flows, not only the start
        // request.
        assertTrue(AppHost.waitFor(() -> server.pcmPackets(task) > 50, 10000));
        TextView timer = detail.findViewById(R.id.include_broadcast_time_text);
        // The timer must show an hh:mm:ss value past zero, proving it ticks.
        assertTrue(AppHost.waitFor(() -> timer.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d") && !timer.getText().toString().equals("00:00:00"), 5000));

        // A stop tapped without network is refused, and the stop still works once the network is back.
        assertTrue(AppHost.waitFor(() -> timer.getText().toString().compareTo("00:00:04") >= 0, 10000));
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so it can be restored at the next step; setting null makes the app see no active
        // network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.click(detail, R.id.include_broadcast_state_btn);
        assertTrue(AppHost.toastShown(detail.getString(R.string.no_network), 5000));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // pressUntil keeps pressing, because the button ignores presses that come too soon after
        // the refused one.
        pressUntil(detail.findViewById(R.id.include_broadcast_state_btn), () -> server.receivedActions().contains("c2ls_stop_task"));
        // The stop must name the same task the start created.
        assertEquals(task, request("c2ls_stop_task").getString("TaskID"));
        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_task_stop), 5000));
        assertTrue(AppHost.waitFor(() -> panel.getVisibility() == View.GONE, 5000));
        // After the stop the microphone must stop being read within 5 s.
        assertMicReleased();
    }

    /**
     * Intercom: the phone sends microphone PCM and also plays what the server sends back.
     */
    @Test
    public void talksWithATerminalBothWays() {
        TerminalDetailActivity detail = AppHost.openTerminal(AppHost.startAndLogIn("admin", "123456"), "Hall A");
        AppHost.click(detail, R.id.terminal_detail_bottom_intercom);

        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_request_start_intercom_success), 10000));
        String task = request("c2ls_mobile_app_talk").getString("TaskID");
        View panel = detail.findViewById(R.id.include_talk_state_all_view_rl);
        assertTrue(panel.isShown());
        assertTrue(detail.findViewById(R.id.include_talk_ctr_timer).isShown());
        assertTrue(AppHost.waitFor(() -> server.pcmPackets(task) > 50, 10000));
        // The stand-in answers each frame with a 440 Hz tone: the phone plays it.
        assertTrue(AppHost.waitFor(() -> played.size() > 20, 10000));
        // A 320-byte frame with a non-zero second byte rules out frames that are all silence.
        assertTrue(played.stream().anyMatch(frame -> frame.length == 320 && frame[1] != 0));

        AudioManager audio = (AudioManager) AppHost.app().getSystemService(Context.AUDIO_SERVICE);
        // First tap mutes the mic; the speaker tap turns on speakerphone, which is awaited rather
        // than read at once; the second mic tap unmutes.
        tap(detail.findViewById(R.id.include_talk_microphone_cb));
        assertTrue(audio.isMicrophoneMute());
        tap(detail.findViewById(R.id.include_talk_speaker_cb));
        assertTrue(AppHost.waitFor(audio::isSpeakerphoneOn, 5000));
        tap(detail.findViewById(R.id.include_talk_microphone_cb));
        assertFalse(audio.isMicrophoneMute());

        pressUntil(detail.findViewById(R.id.include_talk_cancel_text), () -> server.receivedActions().contains("c2ls_stop_task"));
        assertEquals(task, request("c2ls_stop_task").getString("TaskID"));
        assertTrue(AppHost.waitFor(() -> panel.getVisibility() == View.GONE, 5000));
        // Ending the talk must also turn speakerphone off again.
        assertFalse(audio.isSpeakerphoneOn());
        assertMicReleased();
    }

    /**
     * Both task sliders and the screen's own slider send c2ls_set_task_volume with the running
     * task's id.
     */
    @Test
    public void theTaskVolumeIsSetDuringABroadcastAndATalk() {
        TerminalDetailActivity detail = AppHost.openTerminal(AppHost.startAndLogIn("admin", "123456"), "Hall A");
        AppHost.click(detail, R.id.terminal_detail_bottom_broadcast);
        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_request_start_broadcast_success), 10000));
        String task = request("c2ls_mobile_app_boradcast").getString("TaskID");
        // A stop notice for another task leaves this one running.
        server.push("task_stop", "{\"TaskID\":\"99999999\",\"StopMode\":\"1\",\"MsgDesc\":\"\"}");

        // A tap at 0.8 of the track; the sent Volume must equal the bar's progress and exceed 60.
        slide(detail.findViewById(R.id.include_broadcast_task_voice_sb), 0.8f);
        assertTrue(AppHost.waitFor(() -> server.receivedActions().contains("c2ls_set_task_volume"), 5000));
        JSONObject volume = request("c2ls_set_task_volume");
        assertEquals(task, volume.getString("TaskID"));
        assertEquals(((SeekBar) detail.findViewById(R.id.include_broadcast_task_voice_sb)).getProgress(), volume.getIntValue("Volume"));
        assertTrue(volume.getIntValue("Volume") > 60);
        // The screen's own slider, under the panel, sets the task's volume too while the task runs, not the terminal's.
        AppHost.click(detail, R.id.include_broadcast_top_image);
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.terminal_detail_enter_btn).isShown(), 5000));
        slide(detail.findViewById(R.id.terminal_detail_volume_sb), 0.2f);
        assertTrue(AppHost.waitFor(() -> request("c2ls_set_task_volume").getIntValue("Volume") < 40, 5000));
        assertFalse(server.receivedActions().contains("c2ls_set_terminal_volume"));
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.fail_to_edit)));

        AppHost.click(detail, R.id.terminal_detail_enter_btn);
        pressUntil(detail.findViewById(R.id.include_broadcast_state_btn), () -> server.receivedActions().contains("c2ls_stop_task"));
        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_task_stop), 5000));
        AppHost.click(detail, R.id.terminal_detail_bottom_intercom);
        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_request_start_intercom_success), 10000));
        String talk = request("c2ls_mobile_app_talk").getString("TaskID");
        slide(detail.findViewById(R.id.include_talk_task_voice_sb), 0.5f);
        // Earlier volume requests carry the broadcast's TaskID, so this waits until the latest one
        // names the talk.
        assertTrue(AppHost.waitFor(() -> talk.equals(request("c2ls_set_task_volume").getString("TaskID")), 5000));
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.fail_to_edit)));
        pressUntil(detail.findViewById(R.id.include_talk_cancel_text), () -> talk.equals(request("c2ls_stop_task").getString("TaskID")));
    }

    /**
     * Terminals chosen in the picker, one by search, then a room broadcast started, adjusted and
     * stopped.
     */
    @Test
    public void broadcastsToTerminalsChosenInTheRoom() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        AppHost.click(main, R.id.main_tab_tv_broadcast);
        AppHost.click(main, R.id.include_broadcast_state_btn);
        // With no terminal chosen the start button only shows this toast.
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_request_select_terminal), 5000));

        AppHost.click(main, R.id.include_broadcast_zone_type_text);
        TerminalSelectActivity picker = AppHost.screen(TerminalSelectActivity.class);
        // Hall B cannot be ticked; the tap shows the offline hint instead.
        assertFalse(tick(picker, "Hall B"));
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_off_online_hint), 5000));
        assertTrue(tick(picker, "Hall A"));
        searchAndTick(picker, "Lob", "Lobby");
        TextView sure = picker.findViewById(R.id.common_top_bar_vew01_sure_text);
        // The confirm button's label counts the ticked terminals: Hall A and Lobby give "(2)".
        assertTrue(AppHost.waitFor(() -> sure.getText().toString().equals(main.getString(R.string.common_sure) + "(2)"), 5000));
        AppHost.click(picker, R.id.common_top_bar_vew01_sure_text);
        TextView chosen = main.findViewById(R.id.include_broadcast_zone_type_text);
        assertTrue(AppHost.waitFor(() -> chosen.getText().toString().equals(main.getString(R.string.terminal_already_selected) + "(2)"), 5000));

        AppHost.run(3000); // the button takes no second press within 3 s (ButtonUtils)
        AppHost.click(main, R.id.include_broadcast_state_btn);
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_request_start_broadcast_success), 10000));
        JSONObject start = request("c2ls_mobile_app_boradcast");
        // ids() sorts, so the app's order in EndPointsList does not matter; HALL_A is the smaller
        // id and comes first.
        assertEquals(Arrays.asList(HALL_A, LOBBY), ids(start.getString("EndPointsList")));
        TextView button = main.findViewById(R.id.include_broadcast_state_btn);
        // Once started, the same button offers stop; after the stop it offers start again.
        assertEquals(main.getString(R.string.terminal_stop_broadcast), button.getText().toString());
        String task = start.getString("TaskID");
        assertTrue(AppHost.waitFor(() -> server.pcmPackets(task) > 50, 10000));
        slide(main.findViewById(R.id.include_broadcast_task_voice_sb), 0.3f);
        assertTrue(AppHost.waitFor(() -> server.receivedActions().contains("c2ls_set_task_volume"), 5000));
        assertEquals(task, request("c2ls_set_task_volume").getString("TaskID"));

        pressUntil(button, () -> server.receivedActions().contains("c2ls_stop_task"));
        assertEquals(task, request("c2ls_stop_task").getString("TaskID"));
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_task_stop), 5000));
        assertEquals(main.getString(R.string.terminal_start_broadcast), button.getText().toString());
        assertMicReleased();
    }

    /**
     * Changing the picker's choice during a live room broadcast sends add and remove requests, and
     * a terminal's own broadcast button joins it to the room.
     */
    @Test
    public void terminalsJoinAndLeaveTheLiveRoomBroadcast() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        AppHost.click(main, R.id.main_tab_tv_broadcast);
        AppHost.click(main, R.id.include_broadcast_zone_type_text);
        TerminalSelectActivity picker = AppHost.screen(TerminalSelectActivity.class);
        assertTrue(tick(picker, "Hall A"));
        AppHost.click(picker, R.id.common_top_bar_vew01_sure_text);
        AppHost.click(main, R.id.include_broadcast_state_btn);
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_request_start_broadcast_success), 10000));
        String task = request("c2ls_mobile_app_boradcast").getString("TaskID");
        TextView chosen = main.findViewById(R.id.include_broadcast_zone_type_text);

        // Lobby in, Hall A out.
        AppHost.click(main, R.id.include_broadcast_zone_type_text);
        picker = AppHost.screen(TerminalSelectActivity.class);
        assertTrue(tick(picker, "Lobby"));
        assertFalse(tick(picker, "Hall A"));
        // Cleared so the success toast awaited below can only come from this confirm.
        ShadowToast.reset();
        AppHost.click(picker, R.id.common_top_bar_vew01_sure_text);
        // Waiting on the remove request; the add request is then checked as already received.
        assertTrue(AppHost.waitFor(() -> server.receivedActions().contains("c2ls_remove_terminals_from_task"), 5000));
        assertEquals(task, request("c2ls_add_terminals_to_task").getString("TaskID"));
        assertEquals(Arrays.asList(LOBBY), ids(request("c2ls_add_terminals_to_task").getString("EndPointsList")));
        assertEquals(task, request("c2ls_remove_terminals_from_task").getString("TaskID"));
        assertEquals(Arrays.asList(HALL_A), ids(request("c2ls_remove_terminals_from_task").getString("EndPointsList")));
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_update_success), 5000));
        assertEquals(main.getString(R.string.terminal_already_selected) + "(1)", chosen.getText().toString());

        // "Broadcast" on Hall A's screen joins it to the live room.
        AppHost.click(main, R.id.main_tab_terminal);
        TerminalDetailActivity detail = AppHost.openTerminal(main, "Hall A");
        // Counted first so the wait below sees exactly one new add request.
        int adds = AppHost.count(server, "c2ls_add_terminals_to_task");
        AppHost.click(detail, R.id.terminal_detail_bottom_broadcast);
        assertTrue(AppHost.waitFor(() -> AppHost.count(server, "c2ls_add_terminals_to_task") == adds + 1, 5000));
        assertEquals(Arrays.asList(HALL_A), ids(request("c2ls_add_terminals_to_task").getString("EndPointsList")));
        // The detail screen closes and the main screen shows the room, now with two terminals
        // chosen.
        assertTrue(AppHost.waitFor(detail::isFinishing, 5000));
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.broadcast_room_all_view) != null
                && main.findViewById(R.id.broadcast_room_all_view).isShown(), 5000));
        assertTrue(AppHost.waitFor(() -> chosen.getText().toString().equals(main.getString(R.string.terminal_already_selected) + "(2)"), 5000));
        int sent = server.pcmPackets(task);
        // More than 20 new packets for the same task show the broadcast kept running after the
        // join.
        assertTrue(AppHost.waitFor(() -> server.pcmPackets(task) > sent + 20, 15000));
        pressUntil(main.findViewById(R.id.include_broadcast_state_btn), () -> server.receivedActions().contains("c2ls_stop_task"));
    }

    /**
     * Two ways a broadcast ends without the user: a task_stop push for this task, and the server
     * stopping.
     */
    @Test
    public void aTaskStopPushOrALostConnectionEndsTheBroadcastAndItsAudio() throws Exception {
        TerminalDetailActivity detail = AppHost.openTerminal(AppHost.startAndLogIn("admin", "123456"), "Hall A");
        AppHost.click(detail, R.id.terminal_detail_bottom_broadcast);
        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_request_start_broadcast_success), 10000));
        String task = request("c2ls_mobile_app_boradcast").getString("TaskID");
        assertTrue(AppHost.waitFor(() -> server.pcmPackets(task) > 0, 10000));

        // Another task takes the terminal over.
        server.push("task_stop", "{\"TaskID\":\"" + task + "\",\"StopMode\":\"3\",\"MsgDesc\":\"\"}");
        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_task_is_employ), 5000));
        View panel = detail.findViewById(R.id.include_broadcast_state_all_view_rl);
        assertTrue(AppHost.waitFor(() -> panel.getVisibility() == View.GONE, 5000));
        assertMicReleased();

        // A room broadcast, then the server goes away.
        AppHost.click(detail, R.id.common_top_bar_view01_back);
        assertTrue(detail.isFinishing());
        MainActivity main = AppHost.screen(MainActivity.class);
        AppHost.click(main, R.id.main_tab_tv_broadcast);
        AppHost.click(main, R.id.include_broadcast_zone_type_text);
        TerminalSelectActivity picker = AppHost.screen(TerminalSelectActivity.class);
        assertTrue(tick(picker, "Lobby"));
        AppHost.click(picker, R.id.common_top_bar_vew01_sure_text);
        // Cleared so the success toast awaited next is the room broadcast's, not the earlier
        // one's.
        ShadowToast.reset();
        AppHost.click(main, R.id.include_broadcast_state_btn);
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_request_start_broadcast_success), 10000));
        // Waits until the mic is actually being read, so the later release proves the loss of the
        // server stopped it.
        assertTrue(AppHost.waitFor(() -> micReads.get() > 0 && !micIdle(), 5000));
        server.stop();
        TextView button = main.findViewById(R.id.include_broadcast_state_btn);
        // Up to 20 s: the app has to notice the lost connection before it resets the button.
        assertTrue(AppHost.waitFor(() -> button.getText().toString().equals(main.getString(R.string.terminal_start_broadcast)), 20000));
        assertMicReleased();
    }

    /**
     * A ringing call must pause microphone reads and an idle call resume them.
     */
    @Test
    public void aPhoneCallPausesTheBroadcastAudio() {
        TerminalDetailActivity detail = AppHost.openTerminal(AppHost.startAndLogIn("admin", "123456"), "Hall A");
        AppHost.click(detail, R.id.terminal_detail_bottom_broadcast);
        assertTrue(AppHost.toastShown(detail.getString(R.string.terminal_request_start_broadcast_success), 10000));
        assertTrue(AppHost.waitFor(() -> micReads.get() > 0 && !micIdle(), 5000));

        TelephonyManager phone = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        callState(phone, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(AppHost.waitFor(this::micIdle, 5000));
        callState(phone, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(AppHost.waitFor(() -> !micIdle(), 5000));
        pressUntil(detail.findViewById(R.id.include_broadcast_state_btn), () -> server.receivedActions().contains("c2ls_stop_task"));
    }

    // ---------------------------------------------------------------- helpers

    /** The phone's call state changes, and Android says so to the apps that listen. */
    private static void callState(TelephonyManager phone, int state, String extra) {
        // Both the TelephonyManager state and the phone-state broadcast change, so the app sees
        // the call whichever way it listens; run lets receivers act.
        shadowOf(phone).setCallState(state);
        AppHost.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra));
        AppHost.run(100);
    }

    /** The data of the latest request with this actioncode. */
    private JSONObject request(String action) {
        JSONObject found = null;
        // Scans every message and keeps the last match, so the result is the latest request of
        // that actioncode.
        for (String m : server.receivedMessages()) {
            JSONObject env = JSON.parseObject(m);
            if (action.equals(env.getString("actioncode"))) {
                found = env.getJSONObject("data");
            }
        }
        // An empty object on no match lets callers chain getString or getIntValue without null
        // checks, such as the polling lambdas.
        return found == null ? new JSONObject() : found;
    }

    private static List<Long> ids(String list) {
        // Example: "10592678,10592673," splits into two ids and an empty piece, which is dropped,
        // then sorts to 10592673, 10592678.
        return Arrays.stream(list.split(",")).filter(s -> !s.isEmpty()).map(Long::valueOf).sorted().collect(Collectors.toList());
    }

    /** True when the microphone was not read for 300 ms. */
    private boolean micIdle() {
        // Sleeps on the test thread without advancing the main looper; inside waitFor each poll
        // therefore takes over 300 ms.
        long before = micReads.get();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return micReads.get() == before;
    }

    private void assertMicReleased() {
        assertTrue("the microphone is still read", AppHost.waitFor(this::micIdle, 5000));
    }

    /** Presses the button (again, as a person would while it does not react yet) until the condition holds. */
    private static void pressUntil(View button, BooleanSupplier done) {
        // done is checked before each press so the button is not pressed again once the condition
        // holds; waitFor spaces presses about 40 ms apart for up to 10 s.
        assertTrue(AppHost.waitFor(() -> {
            if (!done.getAsBoolean()) {
                button.performClick();
            }
            return done.getAsBoolean();
        }, 10000));
    }

    /** A finger taps a switch. */
    private static void tap(View view) {
        view.performClick();
        AppHost.run(50);
    }

    /** A finger taps the slider at this fraction of its track, once the slider is shown and laid out. */
    private static void slide(SeekBar bar, float fraction) {
        // The tap's x is derived from the width, so a bar not yet laid out would be tapped only at
        // its left padding.
        assertTrue(AppHost.waitFor(() -> bar.isShown() && bar.getWidth() > 0, 5000));
        AppHost.slide(bar, fraction);
    }

    /** Taps a terminal's row in the picker's first group; returns whether it is ticked then. */
    private static boolean tick(TerminalSelectActivity picker, String name) {
        // The row is the adapter's view built for this terminal's position, reused for the click
        // and the checkbox read.
        View row = AppHost.pickerRow(picker, name);
        row.findViewById(R.id.terminal_list_child_item_all_view_ll).performClick();
        // Gives the picker time to apply the tap, or show its offline toast, before the checkbox
        // is read.
        AppHost.run(300);
        return ((android.widget.CheckBox) row.findViewById(R.id.terminal_list_child_item_cb)).isChecked();
    }

    /** Searches from the picker, ticks the found terminal and confirms the search. */
    private static void searchAndTick(TerminalSelectActivity picker, String key, String name) {
        // The search screen must show exactly one match for the key, and its name must be the
        // expected terminal.
        AppHost.click(picker, R.id.edit_search);
        SearchTerminalActivity search = AppHost.screen(SearchTerminalActivity.class);
        AppHost.type(search, R.id.common_topbar_view02_edit_text, key);
        RecyclerView results = search.findViewById(R.id.rlv_search);
        assertTrue(AppHost.waitFor(() -> results.getAdapter() != null && results.getChildCount() == 1, 5000));
        View row = results.getChildAt(0);
        assertEquals(name, ((TextView) row.findViewById(R.id.terminal_list_child_item_name_text)).getText().toString());
        row.findViewById(R.id.terminal_list_child_item_all_view_ll).performClick();
        AppHost.click(search, R.id.search_sign_in_button);
        // Confirming closes the search screen; the pause lets the picker take in the ticked
        // terminal.
        assertTrue(AppHost.waitFor(search::isFinishing, 5000));
        AppHost.run(300);
    }
}
