package com.branevia.ipbroadcast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branevia.ipbroadcast.bean.dao.TerminalBean;
import com.branevia.ipbroadcast.channels.websocket.MyWebSocketClient;
import com.branevia.ipbroadcast.channels.websocket.WebSocketTool;
import com.branevia.ipbroadcast.utils.ButtonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;

import com.branevia.ipbroadcast.activity.LoginActivity;
import com.branevia.ipbroadcast.activity.MainActivity;
import com.branevia.ipbroadcast.activity.StartUpActivity;
import com.branevia.ipbroadcast.activity.TerminalDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stub.server.BroadcastServerStub;

/**
 * Plays Android's part for the app under Robolectric: lets time run on the main thread, and builds
 * the activities and services that the app starts (Robolectric only records those requests).
 */
public final class AppHost {
    /** The port the tests' stand-in server listens on. */
    public static final int PORT = Integer.getInteger("stub.port", 51333);

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main thread run what is due, for about the given real time, with the clock moving. */
    public static void run(long millis) {
        waitFor(() -> false, millis);
    }

    /** Runs the main thread, starting what the app asks for, until the condition holds or time runs out. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Builds every activity and service the app has started since the last call, as Android would. */
    public static void follow() {
        ShadowApplication host = shadowOf(app());
        Intent intent;
        boolean changed = false;
        while ((intent = host.getNextStoppedService()) != null) {
            changed = true;
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = host.getNextStartedService()) != null) {
            changed = true;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(classOf(name, Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 0);
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (ServiceController<? extends Service> controller : services.values()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app(), controller.get().getClass());
                running.add(info);
            }
            shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
        while ((intent = host.getNextStartedActivity()) != null) {
            int running = singleTaskInstance(intent);
            if (running < 0) {
                activities.add(Robolectric.buildActivity(classOf(intent.getComponent().getClassName(), Activity.class), intent)
                        .setup());
            } else {
                // a singleTask screen already running: the screens above it finish and it gets the intent
                for (ActivityController<? extends Activity> above : activities.subList(running + 1, activities.size())) {
                    above.get().finish();
                }
                activities.get(running).newIntent(intent);
            }
        }
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                close(controller);
            }
        }
    }

    /** Where the intent's screen is declared singleTask and runs unfinished: its place in the stack, else -1. */
    private static int singleTaskInstance(Intent intent) {
        try {
            if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return -1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity.getClass().getName().equals(intent.getComponent().getClassName()) && !activity.isFinishing()) {
                return i;
            }
        }
        return -1;
    }

    /** The screens that have not finished, oldest first. */
    public static List<Activity> openScreens() {
        return activities.stream().map(ActivityController::get).filter(a -> !a.isFinishing()).collect(Collectors.toList());
    }

    /** The host's controller of a screen, to move it through its lifecycle as Android does. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("no controller for " + activity);
    }

    /** Builds an activity as the launcher (or the test, for a screen opened directly) would. */
    public static <T extends Activity> T launch(Class<T> type) {
        // Frames wait for the clock, as on a device; otherwise a broadcast panel's endless ripple animation never lets the main thread go.
        ShadowChoreographer.setPaused(true);
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        activities.add(controller);
        return controller.get();
    }

    /** The newest started activity of the given class that has not finished, waiting for it a while. */
    public static <T extends Activity> T screen(Class<T> type) {
        waitFor(() -> find(type) != null, 5000);
        T found = find(type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " was started");
        }
        return found;
    }

    private static <T extends Activity> T find(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /**
     * Ends the app as its process would end: every activity and service is destroyed, the socket
     * closed, and each singleton (a static field of its own class's type) dropped, so the next test
     * starts as a new process.
     */
    public static void reset() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) {
                close(controller);
            }
        }
        activities.clear();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        WebSocketTool.Companion.closeWebSocketClient();
        MyWebSocketClient.Companion.setConnectionSuccessStatus(1);
        dropSingletons();
        try {
            // a new process has no last click: the first click of the next test is no double click
            Field lastClick = ButtonUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys a finished (or, at the end, any) screen as Android does. */
    private static void close(ActivityController<? extends Activity> controller) {
        try {
            controller.close();
        } catch (RuntimeException ignored) {
            // a screen that fails while closing does not stop the others
        }
    }

    private static void dropSingletons() {
        try {
            Path classes = Paths.get(ClassLoader.getSystemResource("com/branevia/ipbroadcast/R.class").toURI())
                    .getParent().getParent().getParent().getParent();
            List<Path> files;
            try (Stream<Path> walk = Files.walk(classes)) {
                files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
            }
            List<String> names = new ArrayList<>();
            for (Path file : files) {
                String name = classes.relativize(file).toString().replace('/', '.').replace(".class", "");
                if (name.startsWith("com.branevia.") || name.startsWith("ren.solid.")) {
                    names.add(name);
                }
            }
            names.add(EventBus.class.getName());
            for (String name : names) {
                Class<?> type = Class.forName(name, false, R.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            throw new AssertionError("nothing listens to " + activity.getResources().getResourceEntryName(id));
        }
        run(50);
    }

    /** Waits for a toast with the given text. */
    public static boolean toastShown(String text, long millis) {
        return waitFor(() -> ShadowToast.showedToast(text), millis);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts a person sees in the view and the views inside it, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A finger taps the slider at this fraction of its track. */
    public static void slide(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(50);
    }

    /** A finger pulls the list down and lets go. */
    public static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 60; y <= 500; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 500, 0));
        run(50);
    }

    /** What Android does when a screen started for a result finishes: its result goes to the opener. */
    public static void handBackResult(Activity finished, Activity opener) {
        assertTrue(waitFor(finished::isFinishing, 5000));
        IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(opener).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        run(100);
    }

    /** Taps the terminal's row in the terminals tab, every group opened, and returns its detail screen. */
    public static TerminalDetailActivity openTerminal(MainActivity main, String name) {
        ExpandableListView list = main.findViewById(R.id.terminal_expandableListView);
        waitForTerminal(list, name);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
        }
        run(100);
        long position = waitForTerminal(list, name);
        int flat = list.getFlatListPosition(position);
        View row = adapter.getChildView(ExpandableListView.getPackedPositionGroup(position),
                ExpandableListView.getPackedPositionChild(position), false, null, list);
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
        return screen(TerminalDetailActivity.class);
    }

    /** A picker's terminal list, once the screen has built its page. */
    public static ExpandableListView pickerList(Activity picker) {
        assertTrue(waitFor(() -> picker.findViewById(R.id.terminal_expandableListView) != null, 10000));
        return picker.findViewById(R.id.terminal_expandableListView);
    }

    /** The terminal's row in a picker (its first group lists all), once the list holds it and the screen has cleared the previous choice. */
    public static View pickerRow(Activity picker, String name) {
        ExpandableListView list = pickerList(picker);
        waitForTerminal(list, name);
        run(300); // the screen first clears the previous choice on its executor
        long position = waitForTerminal(list, name);
        return list.getExpandableListAdapter().getChildView(ExpandableListView.getPackedPositionGroup(position),
                ExpandableListView.getPackedPositionChild(position), false, null, list);
    }

    /** Waits until the list holds this terminal, as its rows may come after its groups; its first place, the groups in order. */
    private static long waitForTerminal(ExpandableListView list, String name) {
        if (!waitFor(() -> terminalPosition(list, name) != ExpandableListView.PACKED_POSITION_VALUE_NULL, 10000)) {
            throw new AssertionError("no terminal " + name);
        }
        return terminalPosition(list, name);
    }

    private static long terminalPosition(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (name.equals(((TerminalBean) adapter.getChild(g, c)).getEndpointName())) {
                    return ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        return ExpandableListView.PACKED_POSITION_VALUE_NULL;
    }

    /** How many requests of this action the stand-in server has received. */
    public static int count(BroadcastServerStub server, String action) {
        return (int) server.receivedActions().stream().filter(action::equals).count();
    }

    /** From the launcher: the guide is skipped, the login form filled in and sent; returns the main screen. */
    public static MainActivity startAndLogIn(String account, String password) {
        StartUpActivity start = launch(StartUpActivity.class);
        waitFor(() -> start.findViewById(R.id.skip_btn).isShown(), 5000);
        click(start, R.id.skip_btn);
        LoginActivity login = screen(LoginActivity.class);
        logIn(login, "127.0.0.1", String.valueOf(PORT), account, password);
        return screen(MainActivity.class);
    }

    /** Types the login form and presses the sign-in button. */
    public static void logIn(LoginActivity login, String ip, String port, String account, String password) {
        type(login, R.id.login_service_list, ip);
        type(login, R.id.login_port_list, port);
        type(login, R.id.login_account, account);
        type(login, R.id.login_password, password);
        click(login, R.id.sign_in_button);
    }

    /** Starts the stand-in server on 127.0.0.1. */
    public static BroadcastServerStub startServer() throws Exception {
        BroadcastServerStub server = new BroadcastServerStub(PORT);
        server.start();
        return server;
    }

    private static <T> Class<? extends T> classOf(String name, Class<T> base) {
        try {
            return Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
