package com.branevia.ipbroadcast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stub.server.BroadcastServerStub;

/**
 * Plays Android's part for the app under Robolectric: lets time run on the main thread, and builds
 * the activities and services that the app starts (Robolectric only records those requests).
 */
public final class AppHost {
    /** The port the tests' stand-in server listens on. */
    public static final int PORT = 51333;

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<Activity> activities = new ArrayList<>();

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
        while ((intent = host.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = host.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(classOf(name, Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 0);
        }
        while ((intent = host.getNextStartedActivity()) != null) {
            activities.add(Robolectric.buildActivity(classOf(intent.getComponent().getClassName(), Activity.class), intent)
                    .setup().get());
        }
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
            Activity activity = activities.get(i);
            if (type.isInstance(activity) && !activity.isFinishing()) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /** Forgets the activities and services of an earlier test. */
    public static void reset() {
        activities.clear();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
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
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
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
