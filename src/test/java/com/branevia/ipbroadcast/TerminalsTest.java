/*
 * Tests the terminals tab of the logged-in app under Robolectric, against a fresh broadcast server
 * stub for each test. It covers the grouped list, pushes that change or delete rows, the status
 * filter, search, and the detail screen with its volume slider and eight-zone dialog. Most checks
 * go through assertRows, which keeps expanding every group and walking the shown views into a flat
 * list of group names, counts and terminal names. That list is compared with an expected one such
 * as ALL. Other checks read the stored tables through the GreenDao utilities and the requests the
 * stub logged.
 */
package com.branevia.ipbroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.activity.SearchTerminalActivity;
import com.branevia.ipbroadcast.activity.TerminalDetailActivity;
import com.branevia.ipbroadcast.bean.dao.EndPointAdditionalPropBean;
import com.branevia.ipbroadcast.greendaoUtil.EndpointArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.GroupArrayGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.PartitionGreenDaoUtil;
import com.branevia.ipbroadcast.greendaoUtil.TerminalGreenDaoUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BroadcastServerStub;

/** The terminals tab: the list by group, live updates, the filter, search, the detail screen and partitions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp") // tall enough for every row of the list to be laid out
public class TerminalsTest {
    /**
     * Expected rows in the order collect emits them: a group name, its count text, then its
     * terminals as displayed. Floor 1 reads 1/2 followed by Hall A and Hall B.
     */
    private static final List<String> ALL = Arrays.asList(
            "Floor 1", "1/2", "Hall A", "Hall B",
            "Floor 2", "3/3", "Zone panel 2", "Zone panel", "Office",
            "Ungrouped", "1/1", "Lobby");

    /**
     * The stub for the running test, started in setUp and stopped in tearDown.
     */
    private BroadcastServerStub server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test, so request logs and pushed state start empty.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even after a failed test, stopping the stub before the host state is reset.
        server.stop();
        AppHost.reset();
    }

    @Test
    public void listsTerminalsByGroupAndRefreshesOnPull() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        ExpandableListView list = main.findViewById(R.id.terminal_expandableListView);
        assertRows(list, ALL);
        // Login sends exactly these two terminal requests, in this order.
        assertEquals(Arrays.asList("c2ls_get_server_terminals_group", "c2ls_get_server_terminals_status"), terminalRequests());
        // Six terminals, three groups and five endpoint entries are stored from the login data.
        assertEquals(6, TerminalGreenDaoUtil.getInstance().queryAllTerminal().size());
        assertEquals(3, GroupArrayGreenDaoUtil.getInstance().queryAllTerminalGroup().size());
        assertEquals(5, EndpointArrayGreenDaoUtil.getInstance().queryAllEndpointArray().size());

        SmartRefreshLayout refresh = main.findViewById(R.id.terminal_smartRefreshLayout);
        AppHost.pullDown(refresh);
        // Four terminal requests means the pull sent both of them again. The refresh state
        // returning to None means the pull completed.
        assertTrue(AppHost.waitFor(() -> terminalRequests().size() == 4 && refresh.getState() == RefreshState.None, 10000));
        assertRows(list, ALL);
    }

    @Test
    public void aStatusPushChangesARowAndADeletePushRemovesIt() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        ExpandableListView list = main.findViewById(R.id.terminal_expandableListView);
        assertRows(list, ALL);

        // Hall B's status becomes 1.
        server.push("terminal_status", "{\"EndPointsArray\":[{\"EndpointID\":10592674,\"EndpointName\":\"Hall B\","
                + "\"EndpointIP\":\"127.0.0.12\",\"EndpointType\":1,\"Status\":1,\"Volume\":40}]}");
        // Floor 1's count goes from 1/2 to 2/2, and Hall B now comes before Hall A.
        assertRows(list, Arrays.asList("Floor 1", "2/2", "Hall B", "Hall A",
                "Floor 2", "3/3", "Zone panel 2", "Zone panel", "Office", "Ungrouped", "1/1", "Lobby"));

        // Deleting 10592673 removes Hall A and lowers Floor 1 to 1/1, so that ID is Hall A.
        server.push("terminal_delete", "{\"EndpointIDArray\":[10592673]}");
        assertRows(list, Arrays.asList("Floor 1", "1/1", "Hall B",
                "Floor 2", "3/3", "Zone panel 2", "Zone panel", "Office", "Ungrouped", "1/1", "Lobby"));
    }

    @Test
    public void filtersByStatus() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        ExpandableListView list = main.findViewById(R.id.terminal_expandableListView);
        assertRows(list, ALL);

        // The top bar's sure text toggles filter mode; pressed again at the end, it leaves the
        // mode.
        AppHost.click(main, R.id.common_top_bar_vew01_sure_text);
        choose(main, "Online");
        // Under a filter, Floor 2 lists Office, Zone panel, Zone panel 2, the reverse of the
        // unfiltered order.
        assertRows(list, Arrays.asList("Floor 1", "1/1", "Hall A",
                "Floor 2", "3/3", "Office", "Zone panel", "Zone panel 2", "Ungrouped", "1/1", "Lobby"));
        choose(main, "Offline");
        // Groups with no matching terminal still appear, with a 0/0 count and no rows.
        assertRows(list, Arrays.asList("Floor 1", "0/1", "Hall B", "Floor 2", "0/0", "Ungrouped", "0/0"));
        choose(main, "All");
        assertRows(list, Arrays.asList("Floor 1", "1/2", "Hall A", "Hall B",
                "Floor 2", "3/3", "Office", "Zone panel", "Zone panel 2", "Ungrouped", "1/1", "Lobby"));
        choose(main, "Busy");
        assertRows(list, Arrays.asList("Floor 1", "0/0", "Floor 2", "1/1", "Office", "Ungrouped", "0/0"));

        // Leaving filter mode shows every terminal again, whatever the last filter was.
        AppHost.click(main, R.id.common_top_bar_vew01_sure_text);
        assertRows(list, Arrays.asList("Floor 1", "1/2", "Hall A", "Hall B",
                "Floor 2", "3/3", "Office", "Zone panel", "Zone panel 2", "Ungrouped", "1/1", "Lobby"));
    }

    @Test
    public void searchesByNameOrIpAndOpensTheTerminal() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        assertRows(main.findViewById(R.id.terminal_expandableListView), ALL);

        AppHost.click(main, R.id.common_top_bar_view02_edit);
        SearchTerminalActivity search = AppHost.screen(SearchTerminalActivity.class);
        RecyclerView results = search.findViewById(R.id.rlv_search);
        AppHost.type(search, R.id.common_topbar_view02_edit_text, "Hall");
        // The text matches terminal names here; the later search matches an IP address.
        assertTrue(AppHost.waitFor(() -> names(results).equals(Arrays.asList("Hall A", "Hall B")), 5000));
        // Cleared text empties the results, and a later change to the terminals does not bring them back.
        AppHost.type(search, R.id.common_topbar_view02_edit_text, "");
        assertTrue(AppHost.waitFor(() -> names(results).isEmpty(), 5000));
        // A status push after the results were cleared.
        server.push("terminal_status", "{\"EndPointsArray\":[{\"EndpointID\":10592674,\"EndpointName\":\"Hall B\","
                + "\"EndpointIP\":\"127.0.0.12\",\"EndpointType\":1,\"Status\":1,\"Volume\":40}]}");
        // Waits until the stored row shows the new status, then runs a further second. This way
        // the empty-list check cannot pass only because the push was not yet handled.
        assertTrue(AppHost.waitFor(() -> TerminalGreenDaoUtil.getInstance().queryTerminalLikeByQueryBuilder("Hall B").get(0).getStatus() == 1, 5000));
        AppHost.run(1000);
        assertEquals(Arrays.asList(), names(results));
        // Searching by IP finds the one terminal with that address.
        AppHost.type(search, R.id.common_topbar_view02_edit_text, "127.0.0.14");
        assertTrue(AppHost.waitFor(() -> names(results).equals(Arrays.asList("Zone panel")), 5000));

        // The first result row's clickable area opens the detail screen and finishes the search
        // screen.
        results.getChildAt(0).findViewById(R.id.terminal_list_child_item_all_view_ll).performClick();
        TerminalDetailActivity detail = AppHost.screen(TerminalDetailActivity.class);
        assertEquals("Zone panel", text(detail, R.id.terminal_detail_name));
        assertEquals("127.0.0.14", text(detail, R.id.terminal_detail_service));
        assertTrue(search.isFinishing());
    }

    /**
     * Reads the Office terminal's stored details, then slides the volume and expects both the
     * request and the label to follow.
     */
    @Test
    public void showsATerminalAndSetsItsVolume() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        TerminalDetailActivity detail = openTerminal(main, "Office");
        assertEquals("127.0.0.13", text(detail, R.id.terminal_detail_service));
        assertEquals("Music task", text(detail, R.id.terminal_detail_state_type));
        assertEquals("60", text(detail, R.id.terminal_detail_volume_progress));

        SeekBar volume = detail.findViewById(R.id.terminal_detail_volume_sb);
        // Slides the bar to 30 percent of its width; the resulting progress is read back rather
        // than assumed.
        AppHost.slide(volume, 0.3f);
        int sent = volume.getProgress();
        // The new value must differ from the starting 60, so that the request and the label can
        // only match the slide.
        assertTrue(sent != 60);
        assertTrue(AppHost.waitFor(() -> server.receivedMessages().stream().anyMatch(m -> m.contains("c2ls_set_terminal_volume")
                && m.contains("\"TerminalID\":10592675") && m.contains("\"Volume\":" + sent)), 5000));
        // The label changes only after the request, and must then show the value that was sent.
        assertTrue(AppHost.waitFor(() -> String.valueOf(sent).equals(text(detail, R.id.terminal_detail_volume_progress)), 5000));
        assertEquals(sent, volume.getProgress());
    }

    /**
     * Picks zones on an eight-zone terminal, first while it is idle and then while it runs a task.
     */
    @Test
    public void setsTheZonesOfAnEightZoneTerminal() {
        MainActivity main = AppHost.startAndLogIn("admin", "123456");
        TerminalDetailActivity detail = openTerminal(main, "Zone panel");

        AppHost.click(detail, R.id.terminal_detail_part_image);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView zones = dialog.findViewById(R.id.partition_power_gridView);
        // One grid cell per zone, eight in all.
        assertEquals(8, zones.getAdapter().getCount());
        // Selection is read from text colour: zones 0 and 2 are shown as chosen.
        assertEquals(Arrays.asList(true, false, true, false, false, false, false, false), selectedZones(zones));
        pickZone(zones, 1);
        dialog.findViewById(R.id.partition_power_sure).performClick();
        assertTrue(AppHost.waitFor(() -> PartitionGreenDaoUtil.getInstance().queryAllEndPointAdditionalPropInfo().size() == 1, 5000));
        List<EndPointAdditionalPropBean> stored = PartitionGreenDaoUtil.getInstance().queryAllEndPointAdditionalPropInfo();
        assertEquals(10592676, stored.get(0).getTerminalID());
        // The code is a bit mask with bit i for zone i. Zones 0, 1 and 2 give 1 + 2 + 4 = 7.
        assertEquals(7, stored.get(0).getPartitionResultCode());
        // While the terminal is idle the zones are only stored locally, and no request reaches the
        // server.
        assertFalse(server.receivedActions().contains("c2ls_set_terminal_eight_zone"));

        // The terminal takes a task: zones are now sent to the server.
        server.push("terminal_status", "{\"EndPointsArray\":[{\"EndpointID\":10592676,\"EndpointName\":\"Zone panel\","
                + "\"EndpointIP\":\"127.0.0.14\",\"EndpointType\":10,\"Status\":2,\"Volume\":55,\"EnableFlag\":1,\"EightZone\":5,"
                + "\"TaskID\":\"30000001\",\"TaskName\":\"Mobile broadcast\",\"TaskType\":18}]}");
        // Waits until the detail screen shows the task before the dialog is reopened.
        assertTrue(AppHost.waitFor(() -> "Broadcast in progress".equals(text(detail, R.id.terminal_detail_state_type)), 5000));
        AppHost.click(detail, R.id.terminal_detail_part_image);
        Dialog second = ShadowDialog.getLatestDialog();
        GridView zones2 = second.findViewById(R.id.partition_power_gridView);
        // The pushed EightZone 5 (zones 0 and 2) plus zone 3 gives 5 + 8 = 13.
        pickZone(zones2, 3);
        second.findViewById(R.id.partition_power_sure).performClick();
        assertTrue(AppHost.waitFor(() -> server.receivedMessages().stream().anyMatch(m -> m.contains("c2ls_set_terminal_eight_zone")
                && m.contains("\"TerminalID\":10592676") && m.contains("\"EightZone\":13")), 5000));
    }

    // ------------------------------------------------------------ helpers

    private List<String> terminalRequests() {
        List<String> out = new ArrayList<>();
        for (String a : server.receivedActions()) {
            // The prefix matches both the group and the status requests, in the order they were
            // received.
            if (a.startsWith("c2ls_get_server_terminals")) {
                out.add(a);
            }
        }
        return out;
    }

    /** Waits until the list, every group opened, shows these group names, online counts and terminal names. */
    private static void assertRows(ExpandableListView list, List<String> expected) {
        // Groups are expanded again on every poll, because updates may rebuild the list and close
        // them.
        boolean ok = AppHost.waitFor(() -> {
            expandAll(list);
            return rows(list).equals(expected);
        }, 10000);
        // On failure the message holds the rows actually seen.
        assertTrue(rows(list).toString(), ok);
    }

    /** Taps each closed group's header. */
    private static void expandAll(ExpandableListView list) {
        // Before data arrives the list has no adapter, and there is nothing to expand.
        if (list.getExpandableListAdapter() == null) {
            return;
        }
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (!list.isGroupExpanded(g)) {
                // The group's position in the flattened list, made relative to the first visible
                // row to find its header view.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                View header = list.getChildAt(flat - list.getFirstVisiblePosition());
                // A header that is not laid out is skipped; assertRows retries it on its next
                // poll.
                if (header != null) {
                    list.performItemClick(header, flat, g);
                }
            }
        }
    }

    private static List<String> rows(ExpandableListView list) {
        List<String> out = new ArrayList<>();
        // Group name, count and child name are collected in view-tree order, matching the expected
        // lists.
        collect(list, out, R.id.terminal_list_parent_item_name_text, R.id.terminal_list_parent_item_number,
                R.id.terminal_list_child_item_name_text);
        return out;
    }

    private static List<String> names(RecyclerView results) {
        List<String> out = new ArrayList<>();
        // Only the name text of each result row is collected.
        collect(results, out, R.id.terminal_list_child_item_name_text);
        return out;
    }

    private static void collect(View view, List<String> out, int... ids) {
        // Hidden views and everything under them are skipped, so collapsed groups and hidden rows
        // add nothing.
        if (!view.isShown()) {
            return;
        }
        for (int id : ids) {
            // A view whose ID matches is assumed to be a TextView.
            if (view.getId() == id) {
                out.add(((TextView) view).getText().toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, ids);
            }
        }
    }

    private static String text(Activity activity, int id) {
        // Assumes the view with this ID is a TextView present on the screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the terminal's row in the list, once every row is shown, and returns its detail screen. */
    private static TerminalDetailActivity openTerminal(MainActivity main, String name) {
        // Waits for the full list first, so the terminal's row exists before it is tapped.
        assertRows(main.findViewById(R.id.terminal_expandableListView), ALL);
        TerminalDetailActivity detail = AppHost.openTerminal(main, name);
        assertEquals(name, text(detail, R.id.terminal_detail_name));
        return detail;
    }

    /** Opens the filter menu and picks the entry with this label. */
    private static void choose(MainActivity main, String label) {
        // The edit button in the top bar opens the filter menu while filter mode is on.
        AppHost.click(main, R.id.common_top_bar_view02_edit);
        // The menu is the content of the most recent popup window.
        ListView menu = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popupWindow);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are compared with equals, so the adapter must hold the label strings
            // themselves.
            if (label.equals(menu.getAdapter().getItem(i))) {
                // A fresh view for the item is passed, since rows of the menu may not be laid out.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                AppHost.run(50);
                return;
            }
        }
        // Fails the test when no entry carries the label.
        throw new AssertionError("no menu entry " + label);
    }

    private static List<Boolean> selectedZones(GridView zones) {
        List<Boolean> out = new ArrayList<>();
        // A zone counts as selected when its text colour equals the common blue.
        int blue = zones.getContext().getResources().getColor(R.color.text_blue_common);
        for (int i = 0; i < zones.getChildCount(); i++) {
            TextView zone = zones.getChildAt(i).findViewById(R.id.common_partition_text);
            out.add(zone.getCurrentTextColor() == blue);
        }
        return out;
    }

    private static void pickZone(GridView zones, int index) {
        // Runs the looper before the tap so the grid's cells exist, and after it so the tap's
        // effects are applied.
        AppHost.run(50);
        zones.getChildAt(index).findViewById(R.id.common_partition_text).performClick();
        AppHost.run(50);
    }
}
