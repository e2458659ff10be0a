/*
 * Drives the logged-in app under Robolectric against a broadcast server stub, and checks how the
 * background session behaves. A new stub is started before each test and stopped after it. Each
 * test logs in through AppHost and then acts either on the stub (silencing it, restarting it,
 * pushing actions) or on the device (stopping the service, changing the network). It then polls
 * with AppHost.waitFor until the screens, the stored tables or the stub's logged requests show the
 * expected result. The server field is reassigned when a test restarts the stub, so the lambdas
 * and tearDown always reach the current instance.
 */
package com.branevia.ipbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branevia.ipbroadcast.activity.LoginActivity;
import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.activity.TerminalDetailActivity;
import com.branevia.ipbroadcast.activity.TerminalSelectActivity;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.websocket.Md5Tool;
import com.branevia.ipbroadcast.channels.websocket.WebSocketService;
import com.branevia.ipbroadcast.greendaoUtil.RemoteTaskAttributeGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.TaskPriorityGreenDaoUtil;

import java.net.InetAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stub.server.BroadcastServerStub;

/** The session in the background: connection service, heartbeat, reconnect, foreground return and pushes. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * The stub for the running test. Lambdas read this field rather than a captured local, so
     * after a restart they query the new instance.
     */
    private BroadcastServerStub server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test keeps received requests and connection counts from one test out of
        // the next.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Stops whichever stub is current, including one a test replaced, before the host state is
        // reset.
        server.stop();
        AppHost.reset();
    }

    /**
     * Expects the lost-connection text and only offline icons once the stub stops answering. Once
     * a new stub is up, it expects the reconnect sequence with a forced login and then online rows
     * again.
     */
    @Test
    public void aSilentServerIsShownLostAndTheSessionIsRestoredWhenItComesBack() throws Exception {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        ExpandableListView list = main.findViewById(R.id.terminal_expandableListView);
        // Waits for an online icon first, so that the later change to offline can be observed at
        // all.
        assertTrue(AppHost.waitFor(() -> terminalIcons(list).contains(R.drawable.ic_zhongduan_oline), 10000));
        String lost = main.getString(R.string.common_network_connect_fail2);

        server.goSilent();
        // The icon set must equal exactly the one offline drawable, so every terminal row has
        // turned offline, not just some.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(main).contains(lost)
                && terminalIcons(list).equals(new HashSet<>(Arrays.asList(R.drawable.ic_zhongduan_off_oline))), 20000));

        server.stop();
        // The silent stub is dropped and a new one is started; the field now points at it for all
        // checks that follow.
        server = AppHost.startServer();
        // containsAll ignores order and repeats, and only checks that each of the four requests
        // reached the new stub.
        assertTrue(AppHost.waitFor(() -> server.receivedActions().containsAll(Arrays.asList("c2ls_reconnect_net",
                "c2ls_user_login", "c2ls_get_server_terminals_group", "c2ls_get_remote_task_info")), 20000));
        // The login sent during reconnect must carry ForceLogin true, matched in the raw request
        // text.
        assertTrue(server.receivedMessages().stream().anyMatch(m -> m.contains("c2ls_user_login") && m.contains("\"ForceLogin\":true")));
        assertTrue(AppHost.waitFor(() -> !AppHost.visibleTexts(main).contains(lost)
                && terminalIcons(list).contains(R.drawable.ic_zhongduan_oline), 10000));
    }

    /**
     * Stops the connection service while the screen is in the background. Resuming the screen
     * should open exactly one new connection that begins with a reconnect request.
     */
    @Test
    public void backInTheForegroundAStoppedConnectionServiceIsStartedAgain() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        ActivityController<? extends Activity> screen = AppHost.controller(main);
        // The screen goes to the background, then the main looper runs a second of queued work
        // before the service is stopped.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // as a person does in Settings > Running services
        AppHost.app().stopService(new Intent(AppHost.app(), WebSocketService.class));
        assertTrue(AppHost.waitFor(() -> server.connectionCount() == 0, 5000));
        // Index into the action log taken before resuming. The later check looks only at entries
        // past it, so an earlier c2ls_reconnect_net cannot satisfy it.
        int sent = server.receivedActions().size();

        screen.restart().resume();
        assertTrue(AppHost.waitFor(() -> server.connectionCount() == 1
                && server.receivedActions().subList(sent, server.receivedActions().size()).contains("c2ls_reconnect_net"), 10000));
    }

    /**
     * Four session-ending pushes in a row. After each one the test logs in again, so the next push
     * reaches a live session.
     */
    @Test
    public void pushesThatEndTheSessionReturnToTheLoginScreen() throws Exception {
        AppHost.startAndLogIn("admin", "123456");
        // Push body naming the logged-in user, with the cached ID as a JSON string; a user ID of 7
        // gives {"UserID":"7"}.
        String me = "{\"UserID\":\"" + AppDataCache.getInstance().getInt("loginUserID") + "\"}";

        // A second client logs in with ForceLogin, which displaces this session; the client is
        // closed once the stub has answered it.
        logInElsewhere("admin", "123456").closeBlocking();
        // After a forced login elsewhere or the register_info refusal, the account field keeps
        // "admin". After the user is modified or deleted, it is empty.
        logInAgainAfter(R.string.common_user_logined, "admin");
        // A register_info push with code 601 and no data.
        server.pushAction("register_info", 601, null);
        logInAgainAfter(R.string.login_no_encrypt_dog, "admin");
        server.push("user_info_modify", me);
        logInAgainAfter(R.string.login_user_modified, "");
        server.push("user_delete", me);
        logInAgainAfter(R.string.login_user_deleted, "");
    }

    /**
     * Expects the tables filled at login and then replaced by pushes.
     */
    @Test
    public void theServersTaskPrioritiesTtsEnginesAndLedPropertiesAreStored() {
        AppHost.startAndLogIn("admin", "123456");
        // At login: three task priorities, one TTS engine and one LED display property.
        assertTrue(AppHost.waitFor(() -> TaskPriorityGreenDaoUtil.getInstance().queryAllTaskPriority().size() == 3
                && RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurEngineInfo().size() == 1
                && RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurDisplayPropsInfo().size() == 1, 5000));
        assertEquals(5, TaskPriorityGreenDaoUtil.getInstance().queryPriorityByTaskType(18).getTaskPriority());
        assertEquals("default", RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurEngineInfo().get(0).getEngineName());
        assertEquals("Full screen", RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurDisplayPropsInfo().get(0).getName());

        // Each push carries a single entry. The priority table dropping from three rows to one
        // shows that a push replaces the stored rows rather than merging with them.
        server.pushAction("task_priority", 200, "{\"PriorityArray\":[{\"TaskName\":\"Text\",\"TaskPriority\":30,\"TaskType\":10}]}");
        server.pushAction("tts_engine_info", 200, "{\"TTSEngineInfo\":[{\"EngineIndex\":1,\"EngineName\":\"xiaoyan\"}]}");
        server.pushAction("led_display_property", 200, "{\"LEDDisplayProps\":[{\"ID\":4081,\"Name\":\"Top line\"}]}");
        assertTrue(AppHost.waitFor(() -> TaskPriorityGreenDaoUtil.getInstance().queryAllTaskPriority().size() == 1
                && "xiaoyan".equals(RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurEngineInfo().get(0).getEngineName())
                && "Top line".equals(RemoteTaskAttributeGreenDaoUtil.getInstance().queryCurDisplayPropsInfo().get(0).getName()), 5000));
        assertEquals(30, TaskPriorityGreenDaoUtil.getInstance().queryPriorityByTaskType(10).getTaskPriority());
    }

    /**
     * A connectivity broadcast with a new Wi-Fi address must change the address the detail screen
     * reports when it starts a broadcast.
     */
    @Test
    public void afterANetworkChangeTheDetailScreenSendsTheNewLocalAddress() throws Exception {
        // Granted up front because starting a broadcast uses the microphone.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        ExpandableListView list = main.findViewById(R.id.terminal_expandableListView);
        assertTrue(AppHost.waitFor(() -> terminalIcons(list).contains(R.drawable.ic_zhongduan_oline), 10000));
        TerminalDetailActivity detail = AppHost.openTerminal(main, "Hall A");

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) AppHost.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // A connectivity broadcast carrying a connected Wi-Fi NetworkInfo, for the app's receiver
        // to react to.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        // Gives the receiver time to handle the broadcast before the button is pressed.
        AppHost.run(100);

        AppHost.click(detail, R.id.terminal_detail_bottom_broadcast);
        assertTrue(AppHost.waitFor(() -> server.receivedActions().contains("c2ls_mobile_app_boradcast"), 5000));
        // HashKey is the new local address joined with port 5120.
        assertEquals("127.0.0.1:5120", data("c2ls_mobile_app_boradcast").getString("HashKey"));
    }

    /**
     * A forced login elsewhere while a room broadcast runs must end in a stop request for that
     * broadcast's task and a return to login.
     */
    @Test
    public void aKickOutDuringARoomBroadcastStopsTheBroadcastBeforeLoggingOut() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        startRoomBroadcast(main, "Hall A");
        // The task ID from the broadcast request, compared with the stop request later.
        String task = data("c2ls_mobile_app_boradcast").getString("TaskID");

        logInElsewhere("admin", "123456").closeBlocking();
        assertTrue(AppHost.toastShown(main.getString(R.string.common_user_logined), 5000));
        AppHost.screen(LoginActivity.class);
        assertEquals(task, data("c2ls_stop_task").getString("TaskID"));
    }

    /**
     * A change to another user's ID and a register_info code 200 must not end the session; only
     * the push for the own ID does.
     */
    @Test
    public void onlyAChangeOfTheOwnUserOrARefusalCodeEndsTheSession() {
        AppHost.startAndLogIn("admin", "123456");
        int me = AppDataCache.getInstance().getInt("loginUserID");
        // Clears earlier toasts, so the count at the end covers only the pushes below.
        ShadowToast.reset();

        server.push("user_info_modify", "{\"UserID\":\"" + (me + 1) + "\"}");
        server.pushAction("register_info", 200, null);
        server.push("user_info_modify", "{\"UserID\":\"" + me + "\"}");
        assertTrue(AppHost.toastShown(AppHost.app().getString(R.string.login_user_modified), 10000));
        AppHost.screen(LoginActivity.class);
        // Exactly one toast shows that neither of the first two pushes raised one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Picks the terminal for the broadcast room and presses its start button; returns once the broadcast runs. */
    private static void startRoomBroadcast(MainActivity main, String terminal) {
        // Opens the broadcast tab, then the terminal picker from the zone text.
        AppHost.click(main, R.id.main_tab_tv_broadcast);
        AppHost.click(main, R.id.include_broadcast_zone_type_text);
        TerminalSelectActivity select = AppHost.screen(TerminalSelectActivity.class);
        // performClick returns true only if a click listener ran, so a row with no handler fails
        // here.
        assertTrue(AppHost.pickerRow(select, terminal).findViewById(R.id.terminal_list_child_item_all_view_ll).performClick());
        AppHost.click(select, R.id.common_top_bar_vew01_sure_text);
        TextView choice = main.findViewById(R.id.include_broadcast_zone_type_text);
        // The zone text leaves its placeholder once the picked terminal has been applied.
        assertTrue(AppHost.waitFor(() -> !choice.getText().toString().equals(main.getString(R.string.terminal_request_select_terminal)), 5000));
        AppHost.click(main, R.id.include_broadcast_state_btn);
        assertTrue(AppHost.toastShown(main.getString(R.string.terminal_request_start_broadcast_success), 5000));
    }

    /** The data of the first request of that action the server received. */
    private JSONObject data(String action) {
        // Matches the action name with its quotes, so one action does not match a longer name that
        // starts with it. get() throws if the stub never received the action.
        String request = server.receivedMessages().stream().filter(m -> m.contains("\"" + action + "\"")).findFirst().get();
        return JSON.parseObject(request).getJSONObject("data");
    }

    /** The toast of a session-ending push, the login screen with the account it keeps, and logging in again from there. */
    private void logInAgainAfter(int toast, String account) {
        // The toast must appear within ten seconds before the login screen is checked.
        assertTrue(AppHost.toastShown(AppHost.app().getString(toast), 10000));
        LoginActivity login = AppHost.screen(LoginActivity.class);
        assertEquals(account, ((EditText) login.findViewById(R.id.login_account)).getText().toString());
        // The stored token is cleared whenever the session ends this way.
        assertEquals("", AppDataCache.getInstance().getString("Token"));
        // Logs in again to the stub's port so that the next step runs on a live session.
        AppHost.logIn(login, "127.0.0.1", String.valueOf(AppHost.PORT), "admin", "123456");
        AppHost.screen(MainActivity.class);
    }

    /** Another device logs in to the account with ForceLogin; returns once the server has answered it. */
    private static WebSocketClient logInElsewhere(String account, String password) throws Exception {
        // Counted down by the first message the stub sends back, which is taken as the answer to
        // the login.
        CountDownLatch answered = new CountDownLatch(1);
        WebSocketClient other = new WebSocketClient(new URI("ws://127.0.0.1:" + AppHost.PORT + "/")) {
            public void onOpen(ServerHandshake handshake) {
                // A raw login request with the MD5 of the password and ForceLogin set; the account
                // and password are placed into the text unescaped.
                send("{\"company\":\"BL\",\"actioncode\":\"c2ls_user_login\",\"token\":\"\",\"data\":{\"UserName\":\"" + account
                        + "\",\"Password\":\"" + Md5Tool.getMD5(password) + "\",\"ForceLogin\":true}}");
            }

            public void onMessage(String message) {
                answered.countDown();
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        other.connectBlocking(5, TimeUnit.SECONDS);
        // Fails the test if no answer arrives within five seconds. The client is returned still
        // open, so the caller closes it.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        return other;
    }

    /** The status icons of every terminal row of the terminals tab. */
    private static Set<Integer> terminalIcons(ExpandableListView list) {
        Set<Integer> icons = new HashSet<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A missing adapter yields an empty set; the adapter null check is made on every pass of
        // the loop.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child view is built fresh, with no view to reuse, so rows the list has not
                // laid out are read too.
                ImageView icon = adapter.getChildView(g, c, false, null, list).findViewById(R.id.terminal_list_child_item_left_image);
                // Records the drawable resource the icon was created from, which is compared with
                // R.drawable IDs.
                icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        return icons;
    }
}
