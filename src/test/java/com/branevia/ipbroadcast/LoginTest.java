/*
 * Robolectric tests cover login against a stub broadcast server. They check a successful login and
 * what it stores, each check of the login form, and the forced-login prompt when the account is
 * already connected elsewhere. They also cover the saved server address list and logging out from
 * the drawer. Each test gets a fresh server in setUp and a host reset in tearDown. assertRefused
 * submits one bad form and expects a given string resource as a toast with the login screen still
 * open.
 */
package com.branevia.ipbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.branevia.ipbroadcast.activity.LoginActivity;
import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.bean.dao.UserInfoBean;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.websocket.Md5Tool;
import com.branevia.ipbroadcast.greendaoUtil.UserInfoGreenDaoUtil;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BroadcastServerStub;

/** Logging in to the server, the form's checks, forced login, saved server IPs and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Records every message the app sends, which the tests search by action code.
     */
    private BroadcastServerStub server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppHost.reset();
    }

    @Test
    public void logsInAndOpensTheTerminalsTab() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");

        // The first login message carries the password's MD5 digest, and the plain password never
        // appears as a quoted value.
        String login = server.receivedMessages().stream().filter(m -> m.contains("c2ls_user_login")).findFirst().get();
        assertTrue(login.contains(Md5Tool.getMD5("123456")));
        assertFalse(login.contains("\"123456\""));
        assertEquals("admin", AppDataCache.getInstance().getString("saveAccount"));
        // A successful login leaves a non-empty token in the cache.
        assertFalse(AppDataCache.getInstance().getString("Token").isEmpty());
        List<UserInfoBean> users = UserInfoGreenDaoUtil.getInstance().queryAllUserInfo();
        // Exactly one user row must end up stored, for the account that logged in.
        assertTrue(AppHost.waitFor(() -> UserInfoGreenDaoUtil.getInstance().queryAllUserInfo().size() == 1, 3000));
        assertEquals("admin", UserInfoGreenDaoUtil.getInstance().queryAllUserInfo().get(0).getUserAccount());
        assertTrue(main.findViewById(R.id.terminal_expandableListView).isShown());
    }

    @Test
    public void theFormRefusesWhatItChecks() {
        LoginActivity login = AppHost.launch(LoginActivity.class);
        String port = String.valueOf(AppHost.PORT);
        assertRefused(login, "", port, "admin", "123456", R.string.login_input_ip_is_empty);
        assertRefused(login, "127.0.0.1", "", "admin", "123456", R.string.login_input_ok_port);
        // 300 is outside the 0 to 255 range of an IPv4 part, so the address is refused.
        assertRefused(login, "127.0.0.300", port, "admin", "123456", R.string.login_input_ok_ip);
        assertRefused(login, "127.0.0.1", port, "", "123456", R.string.login_input_account);
        assertRefused(login, "127.0.0.1", port, "admin", "", R.string.login_input_password);
        // A five-character password is refused by the form, while a wrong six-character one is
        // refused by the server.
        assertRefused(login, "127.0.0.1", port, "admin", "12345", R.string.login_input_password_error);
        assertRefused(login, "127.0.0.1", port, "admin", "654321", R.string.login_user_password_error);
        // Port 1 is not the stub server's port, so no connection to the server can be made.
        assertRefused(login, "127.0.0.1", "1", "admin", "123456", R.string.login_failed_connect_to_server);
    }

    private void assertRefused(LoginActivity login, String ip, String port, String account, String password, int toast) {
        AppHost.logIn(login, ip, port, account, password);
        assertTrue(login.getString(toast), AppHost.toastShown(login.getString(toast), 10000));
        // On failure, the message shows the actions the server received and the latest toast.
        assertFalse(server.receivedActions() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), login.isFinishing());
        org.robolectric.shadows.ShadowToast.reset();
    }

    @Test
    public void aUserLoggedInElsewhereIsAskedToForceTheLogin() throws Exception {
        CountDownLatch opened = new CountDownLatch(1);
        // A second WebSocket client logs in as admin first with ForceLogin false, and the latch
        // opens on its first reply, so the account is connected before the app tries.
        WebSocketClient elsewhere = new WebSocketClient(new URI("ws://127.0.0.1:" + AppHost.PORT + "/")) {
            public void onOpen(ServerHandshake handshake) {
                send("{\"company\":\"BL\",\"actioncode\":\"c2ls_user_login\",\"token\":\"\",\"data\":{\"UserName\":\"admin\","
                        + "\"Password\":\"" + Md5Tool.getMD5("123456") + "\",\"ForceLogin\":false}}");
            }

            public void onMessage(String message) {
                opened.countDown();
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        elsewhere.connectBlocking(5, TimeUnit.SECONDS);
        assertTrue(opened.await(5, TimeUnit.SECONDS));

        LoginActivity login = AppHost.launch(LoginActivity.class);
        AppHost.logIn(login, "127.0.0.1", String.valueOf(AppHost.PORT), "admin", "123456");
        // The app answers the clash with a dialog, and the test waits until that dialog's confirm
        // button exists.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_ok_dialog_confirm) != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_ok_dialog_confirm).performClick();
        AppHost.screen(MainActivity.class);
        // Confirming sends a second login request with ForceLogin set to true.
        assertTrue(server.receivedMessages().stream().anyMatch(m -> m.contains("c2ls_user_login") && m.contains("\"ForceLogin\":true")));
        elsewhere.closeBlocking();
    }

    @Test
    public void theServerIpIsSavedAndCanBePickedOrDeleted() {
        AppHost.startAndLogIn("admin", "123456");
        AppDataCache.getInstance().saveDataToList("127.0.0.2");
        LoginActivity login = AppHost.launch(LoginActivity.class);
        EditText ip = login.findViewById(R.id.login_service_list);
        // The field is emptied so that the picked address is what it shows afterwards.
        ip.setText("");

        AppHost.click(login, R.id.login_service_list_select);
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("127.0.0.1", ip.getText().toString());

        AppHost.click(login, R.id.login_service_list_select);
        list = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.login_popu_item_delete).performClick();
        assertEquals(1, AppDataCache.getInstance().getList("saveServiceIP").size());
        assertEquals("127.0.0.1", AppDataCache.getInstance().getList("saveServiceIP").get(0));

        // A touch outside closes the list; the arrow opens it again.
        shadowOf(AppHost.app()).getLatestPopupWindow().dismiss();
        AppHost.click(login, R.id.login_service_list_select);
        assertTrue(shadowOf(AppHost.app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void loggingOutFromTheDrawerReturnsToLoginWithTheAccount() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        AppHost.click(main, R.id.common_top_bar_avatar_image);
        AppHost.click(main, R.id.barView_out_login_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.out_login_dialog_confirm).performClick();

        LoginActivity login = AppHost.screen(LoginActivity.class);
        // Logging out sends a logout request, clears the token and refills the login form's
        // account field.
        assertTrue(server.receivedActions().contains("c2ls_user_logout"));
        assertEquals("", AppDataCache.getInstance().getString("Token"));
        assertEquals("admin", ((EditText) login.findViewById(R.id.login_account)).getText().toString());
    }
}
