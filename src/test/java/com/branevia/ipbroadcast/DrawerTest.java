/*
 * Robolectric tests drive the app against a stub broadcast server: each test logs in through
 * AppHost, opens a screen from the main screen's drawer, and checks what that screen shows, stores
 * and sends. setUp and tearDown give every test a fresh server and an AppHost reset. Private
 * helpers wrap the repeated gestures: opening the drawer, tapping a RecyclerView row once it is
 * bound, reading a skin's check mark and filling the password form. Other helpers read results
 * back from views, such as a tab's top icon resource, its text colour or an image's centre pixel.
 * The avatar test writes its own PNG files and answers the gallery and crop requests itself.
 */
package com.branevia.ipbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branevia.ipbroadcast.activity.AboutActivity;
import com.branevia.ipbroadcast.activity.CommonUserInfoEditActivity;
import com.branevia.ipbroadcast.activity.LoginActivity;
import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.activity.PersonalitySkinActivity;
import com.branevia.ipbroadcast.activity.SelectSkinDetailActivity;
import com.branevia.ipbroadcast.activity.SettingActivity;
import com.branevia.ipbroadcast.activity.musicroom.MediaLibraryActivity;
import com.branevia.ipbroadcast.cache.AppDataCache;
import com.branevia.ipbroadcast.channels.websocket.Md5Tool;
import com.branevia.ipbroadcast.greendaoUtil.UserInfoGreenDaoUtil;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BroadcastServerStub;

/** The left drawer's screens (media library, skins, about, settings) and tab 3, from the start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Started anew for each test; its receivedActions and receivedMessages record what the app
     * sent, which the tests inspect after driving the UI.
     */
    private BroadcastServerStub server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped and the host reset after every test, including failed ones, since
        // JUnit runs @After methods regardless of the outcome.
        server.stop();
        AppHost.reset();
    }

    @Test
    public void theMediaLibraryListsTheServersFoldersAndSongs() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        AppHost.click(main, R.id.main_tab_tv_timeTask);
        // Tab 3's song list arrives from the server, so the test waits for the count text before
        // reading the other entries.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("Total(2) songs"), 5000));
        assertTrue(AppHost.visibleTexts(main).containsAll(Arrays.asList("Default", "Bells", "song-a", "song-b")));

        openFromDrawer(main, R.id.barView_media_library_text);
        MediaLibraryActivity library = AppHost.screen(MediaLibraryActivity.class);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(library).contains("Total(2) songs"), 5000));
        // Tapping the second folder row switches the song list to that folder: one song, "chime",
        // and none of the first folder's songs.
        clickRow(library.findViewById(R.id.mSongFolderRv), 1, R.id.cb_bg);
        assertTrue(AppHost.visibleTexts(library).contains("Total(1) songs"));
        assertTrue(AppHost.visibleTexts(library).contains("chime"));
        assertFalse(AppHost.visibleTexts(library).contains("song-a"));
        // The select-all box starts unchecked, and checking the folder's only song must turn it
        // on.
        CheckBox all = library.findViewById(R.id.mAllCheckCb);
        assertFalse(all.isChecked());
        clickRow(library.findViewById(R.id.mSongRv), 0, R.id.cl_song);
        assertTrue(all.isChecked());
        // Counts list requests over the whole test, tab 3 and the library screen together; exactly
        // two must have been sent.
        assertEquals(2, server.receivedActions().stream().filter("c2ls_get_server_music_list"::equals).count());
    }

    @Test
    public void aColourSkinIsAppliedRememberedAndTheDefaultRestored() throws Exception {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        AppHost.click(main, R.id.main_tab_tv_timeTask);
        // With the default skin, tab 3's selected top icon is built from blue_dsrw_h.
        assertEquals(R.mipmap.blue_dsrw_h, topIcon(main.findViewById(R.id.main_tab_tv_timeTask)));
        openFromDrawer(main, R.id.barView_personality_change_text);
        PersonalitySkinActivity grid = AppHost.screen(PersonalitySkinActivity.class);
        // On a fresh start the skin at position 0 is the one in use, so its check mark is visible.
        assertTrue(markShown(grid, 0));
        SelectSkinDetailActivity detail = openSkin(grid, 0);
        assertEquals("In use", ((TextView) detail.findViewById(R.id.skin_detail_play_text)).getText().toString());
        // Applying the skin already in use only shows a toast.
        AppHost.click(detail, R.id.skin_detail_play_text);
        assertTrue(AppHost.toastShown("This skin is already in use", 5000));
        AppHost.click(detail, R.id.common_top_bar_view01_return_image_btn);

        detail = openSkin(grid, 3);
        // Position 3 is not in use, so its detail button offers "Apply".
        assertEquals("Apply", ((TextView) detail.findViewById(R.id.skin_detail_play_text)).getText().toString());
        AppHost.click(detail, R.id.skin_detail_play_text);
        assertTrue(AppHost.toastShown("Skin applied", 5000));
        // The main screen's icon and colour are checked only after the detail screen's result has
        // been handed back to the grid.
        AppHost.handBackResult(detail, grid);
        assertEquals(R.mipmap.red_dsrw_h, topIcon(main.findViewById(R.id.main_tab_tv_timeTask)));
        // Tab 3 stays selected from the earlier click, so tabColour reads the colour of a selected
        // tab.
        assertEquals(0xFFE53935, tabColour(main));
        // The check mark moves from position 0 to position 3.
        assertTrue(markShown(grid, 3));
        assertFalse(markShown(grid, 0));

        // The chosen skin outlives the session: after logout the login screen's theme resolves
        // colorPrimary to the same value and its top image comes from img_red_background.
        logOut(main);
        LoginActivity login = AppHost.screen(LoginActivity.class);
        TypedValue primary = new TypedValue();
        login.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(0xFFE53935, primary.data);
        assertEquals(R.mipmap.img_red_background, shadowOf(((ImageView) login.findViewById(R.id.top_bg_Iv)).getDrawable()).getCreatedFromResId());

        // After logging in again, the main screen comes up with the remembered skin's icon and
        // colour.
        AppHost.logIn(login, "127.0.0.1", String.valueOf(AppHost.PORT), "admin", "123456");
        MainActivity again = AppHost.screen(MainActivity.class);
        AppHost.click(again, R.id.main_tab_tv_timeTask);
        assertEquals(R.mipmap.red_dsrw_h, topIcon(again.findViewById(R.id.main_tab_tv_timeTask)));
        assertEquals(0xFFE53935, tabColour(again));
        openFromDrawer(again, R.id.barView_personality_change_text);
        grid = AppHost.screen(PersonalitySkinActivity.class);
        assertTrue(markShown(grid, 3));
        detail = openSkin(grid, 5);
        // Tapping the second preview opens the full-screen pager on page 1, and tapping the
        // pager's first child closes it again.
        AppHost.click(detail, R.id.skin_perView_image02);
        ViewPager pages = detail.findViewById(R.id.skin_detail_viewPager);
        assertTrue(pages.isShown());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(pages.getChildAt(0).performClick());
        assertFalse(pages.isShown());
        AppHost.click(detail, R.id.skin_detail_play_text);
        AppHost.handBackResult(detail, grid);
        // Applying skin 5 changes the selected tab's colour to that skin's value.
        assertEquals(0xFF8E24AA, tabColour(again));
        // Re-applying position 0 restores the default icon, colour and check mark.
        detail = openSkin(grid, 0);
        AppHost.click(detail, R.id.skin_detail_play_text);
        AppHost.handBackResult(detail, grid);
        assertEquals(R.mipmap.blue_dsrw_h, topIcon(again.findViewById(R.id.main_tab_tv_timeTask)));
        assertEquals(0xFF1E88E5, tabColour(again));
        assertTrue(markShown(grid, 0));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheInstructions() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        openFromDrawer(main, R.id.barView_about_text);
        AboutActivity about = AppHost.screen(AboutActivity.class);
        assertTrue(AppHost.visibleTexts(about).contains("About"));
        String version = ((TextView) about.findViewById(R.id.about_version_text)).getText().toString();
        // The version must be "V" followed by at least one non-space character, for example
        // "V1.2.3"; the message shows the actual text on failure.
        assertTrue(version, version.matches("V\\S+"));

        // The instructions link opens a second AboutActivity instance, with the instructions block
        // shown and the top block hidden.
        AppHost.click(about, R.id.about_instruct_text);
        AboutActivity instructions = AppHost.screen(AboutActivity.class);
        assertTrue(instructions != about);
        assertTrue(AppHost.visibleTexts(instructions).contains("Instructions"));
        assertTrue(instructions.findViewById(R.id.about_instruct_ll).isShown());
        assertFalse(instructions.findViewById(R.id.about_top_rl).isShown());
    }

    @Test
    public void anAlbumPhotoIsCroppedAndBecomesTheAvatar() throws IOException {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        openFromDrawer(main, R.id.barView_setting_text);
        SettingActivity setting = AppHost.screen(SettingActivity.class);
        // A 40 by 40 PNG of one colour in the app's files directory is the image the gallery
        // result will point at.
        File photo = new File(setting.getFilesDir(), "photo.png");
        writeImage(photo, Color.RED);

        AppHost.click(setting, R.id.setting_riv_head);
        // Tapping the head opens a dialog, and its photo entry starts the gallery pick request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        IntentForResult pick = takeStarted(setting);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered with the file's Uri as the chosen image.
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The app then asks for a crop of that same Uri and names an output Uri in EXTRA_OUTPUT.
        IntentForResult crop = takeStarted(setting);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a different colour at the output path, so the later checks can tell the
        // cropped file from the picked one.
        writeImage(new File(output.getPath()), Color.GREEN);
        shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Lets the app process the crop result before anything is read back.
        AppHost.run(200);

        // The stored avatar path is the crop output, and the settings head, drawer avatar and
        // top-bar avatar all show its colour at their centre.
        assertEquals(output.getPath(), UserInfoGreenDaoUtil.getInstance().queryCurUserInfo().getUserHeadAddress());
        assertEquals(Color.GREEN, centre(setting.findViewById(R.id.setting_riv_head)));
        assertEquals(Color.GREEN, centre(main.findViewById(R.id.barView_avatar_image)));
        assertEquals(Color.GREEN, centre(main.findViewById(R.id.common_top_bar_avatar_image)));
    }

    @Test
    public void theAccountIsRenamed() {
        // Logs in as operator, so renaming to "deputy" is a real change and does not clash with
        // admin.
        MainActivity main = AppHost.startAndLogIn("operator", "654321");
        openFromDrawer(main, R.id.barView_setting_text);
        SettingActivity setting = AppHost.screen(SettingActivity.class);
        AppHost.click(setting, R.id.setting_account_number);
        CommonUserInfoEditActivity edit = AppHost.screen(CommonUserInfoEditActivity.class);
        assertEquals("operator", ((EditText) edit.findViewById(R.id.edt_user_account)).getText().toString());

        AppHost.type(edit, R.id.edt_user_account, "deputy");
        AppHost.click(edit, R.id.tv_common_top_bar_vew01_sure_text);
        assertTrue(AppHost.toastShown("Account changed", 5000));
        AppHost.handBackResult(edit, setting);
        // The rename request carries the new name in its NewUserName field.
        assertTrue(server.receivedMessages().stream().anyMatch(m -> m.contains("c2ls_modify_name") && m.contains("\"NewUserName\":\"deputy\"")));
        // The new name reaches the cache, the stored user row, the settings row and the drawer.
        assertEquals("deputy", AppDataCache.getInstance().getString("saveAccount"));
        assertEquals("deputy", UserInfoGreenDaoUtil.getInstance().queryCurUserInfo().getUserAccount());
        assertEquals("deputy", ((TextView) setting.findViewById(R.id.setting_account_number)).getText().toString());
        assertEquals("deputy", ((TextView) main.findViewById(R.id.barView_account_text)).getText().toString());
    }

    @Test
    public void thePasswordIsChangedAndThePersonLoggedOut() throws Exception {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        openFromDrawer(main, R.id.barView_setting_text);
        SettingActivity setting = AppHost.screen(SettingActivity.class);
        AppHost.click(setting, R.id.setting_password);
        CommonUserInfoEditActivity edit = AppHost.screen(CommonUserInfoEditActivity.class);
        changePassword(edit, "123456", "abcdef", "abcdef");
        assertTrue(AppHost.toastShown("Password changed", 5000));

        LoginActivity login = AppHost.screen(LoginActivity.class);
        // The new password is sent as its MD5 digest, not as plain text.
        assertTrue(server.receivedMessages().stream().anyMatch(m -> m.contains("c2ls_modify_password")
                && m.contains("\"NewPassword\":\"" + Md5Tool.getMD5("abcdef") + "\"")));
        // Success logs the user out: the login form's password field is empty and the main screen
        // is finishing, then the new password logs in.
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        assertTrue(main.isFinishing());
        AppHost.logIn(login, "127.0.0.1", String.valueOf(AppHost.PORT), "admin", "abcdef");
        AppHost.screen(MainActivity.class);
    }

    @Test
    public void theEditFormsRefuseWhatTheyCheck() {
        MainActivity main = AppHost.startAndLogIn("operator", "654321");
        openFromDrawer(main, R.id.barView_setting_text);
        SettingActivity setting = AppHost.screen(SettingActivity.class);
        AppHost.click(setting, R.id.setting_account_number);
        CommonUserInfoEditActivity edit = AppHost.screen(CommonUserInfoEditActivity.class);
        assertRenameRefused(edit, "", "Please enter an account");
        // new char[101] holds 101 '\0' characters, so the replace gives 101 'x's, one past the
        // 100-character limit.
        assertRenameRefused(edit, new String(new char[101]).replace('\0', 'x'), "Account must be 1 to 100 characters");
        // The unchanged name is refused.
        assertRenameRefused(edit, "operator", "The new account is the same as the old one");
        // admin is taken on the server, so that name is refused.
        assertRenameRefused(edit, "admin", "This account already exists");
        // None of the refused names reached the cache.
        assertEquals("operator", AppDataCache.getInstance().getString("saveAccount"));
        AppHost.click(edit, R.id.tv_common_top_bar_back_image);

        AppHost.click(setting, R.id.setting_password);
        CommonUserInfoEditActivity password = AppHost.screen(CommonUserInfoEditActivity.class);
        assertPasswordRefused(password, "", "abcdef", "abcdef", "Please enter the old password");
        // 123456 is admin's password, not operator's, so the old password is wrong.
        assertPasswordRefused(password, "123456", "abcdef", "abcdef", "Old password is wrong");
        assertPasswordRefused(password, "654321", "", "abcdef", "Please enter a new password");
        assertPasswordRefused(password, "654321", "abcdef", "", "Please confirm the new password");
        assertPasswordRefused(password, "654321", "654321", "654321", "The new password must differ from the old one");
        assertPasswordRefused(password, "654321", "abcdef", "abcdeg", "The two passwords do not match");
        // Five characters, "abcde", are too few.
        assertPasswordRefused(password, "654321", "abcde", "abcde", "Password is too short");
        // No password change request was sent for any refused form.
        assertFalse(server.receivedActions().contains("c2ls_modify_password"));
    }

    private void assertRenameRefused(CommonUserInfoEditActivity edit, String name, String toast) {
        // Clears earlier toasts so that toastShown can only match this attempt's message.
        ShadowToast.reset();
        AppHost.type(edit, R.id.edt_user_account, name);
        AppHost.click(edit, R.id.tv_common_top_bar_vew01_sure_text);
        assertTrue(toast, AppHost.toastShown(toast, 5000));
        // A refused form stays open.
        assertFalse(edit.isFinishing());
    }

    private void assertPasswordRefused(CommonUserInfoEditActivity edit, String old, String fresh, String again, String toast) {
        ShadowToast.reset();
        changePassword(edit, old, fresh, again);
        assertTrue(toast, AppHost.toastShown(toast, 5000));
    }

    /**
     * Fills the three password fields and confirms with the same top-bar button the rename form
     * uses.
     */
    private static void changePassword(CommonUserInfoEditActivity edit, String old, String fresh, String again) {
        AppHost.type(edit, R.id.edt_old_password, old);
        AppHost.type(edit, R.id.edt_new_password, fresh);
        AppHost.type(edit, R.id.edt_sure_password, again);
        AppHost.click(edit, R.id.tv_common_top_bar_vew01_sure_text);
    }

    /** Opens the drawer from the terminal tab's avatar and taps one of its entries. */
    private static void openFromDrawer(MainActivity main, int entry) {
        // The avatar tap opens the drawer, so the entry click must come after it.
        AppHost.click(main, R.id.common_top_bar_avatar_image);
        AppHost.click(main, entry);
    }

    private static void logOut(MainActivity main) {
        AppHost.click(main, R.id.common_top_bar_avatar_image);
        AppHost.click(main, R.id.barView_out_login_text);
        // Logging out needs the confirm button in the dialog that the drawer entry opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.out_login_dialog_confirm).performClick();
    }

    /** Taps the view with the given id in a list's row, once the list has laid the row out. */
    private static void clickRow(RecyclerView list, int position, int id) {
        assertTrue(AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick());
        // Lets the app process the click before the caller inspects the screen.
        AppHost.run(100);
    }

    private static SelectSkinDetailActivity openSkin(PersonalitySkinActivity grid, int position) {
        ((RecyclerView) grid.findViewById(R.id.skin_recyclerView)).scrollToPosition(position);
        clickRow(grid.findViewById(R.id.skin_recyclerView), position, R.id.rl_skin_all_view);
        return AppHost.screen(SelectSkinDetailActivity.class);
    }

    private static boolean markShown(PersonalitySkinActivity grid, int position) {
        RecyclerView list = grid.findViewById(R.id.skin_recyclerView);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        // True when the skin's check mark is visible, which marks it as the skin in use.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.skin_text_check).isShown();
    }

    /** Takes the request the screen sent to another app (gallery, cropper) before the host would build it. */
    private static IntentForResult takeStarted(Activity activity) {
        // Takes the started intent off the application-level queue; the activity's own for-result
        // record is what is returned.
        shadowOf(AppHost.app()).getNextStartedActivity();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    /** The colour of the selected tab's text (tab 3, selected in the skin test). */
    private static int tabColour(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_tab_tv_timeTask)).getCurrentTextColor();
    }

    private static int topIcon(TextView tab) {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 1 is
        // the top icon, and its shadow records the resource it was built from.
        Drawable top = tab.getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId();
    }

    private static void writeImage(File file, int color) throws IOException {
        // Creates the parent folder first, because the crop output path may lie in a folder that
        // does not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the written pixels read back as the exact colour passed in.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int centre(ImageView view) {
        Drawable shown = view.getDrawable();
        // Images may be wrapped in a RoundedDrawable, whose source bitmap is read, or shown as a
        // plain BitmapDrawable.
        Bitmap bitmap = shown instanceof RoundedDrawable ? ((RoundedDrawable) shown).getSourceBitmap() : ((BitmapDrawable) shown).getBitmap();
        // For a 40 by 40 image this reads pixel (20, 20), which is well inside any rounded
        // corners.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
