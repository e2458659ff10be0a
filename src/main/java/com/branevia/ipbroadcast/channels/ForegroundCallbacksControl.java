package com.branevia.ipbroadcast.channels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 程序前后台切换监听
 * <p>
 * Counts resumed activities through the application's lifecycle callbacks. When the count stays
 * at 0 for CHECK_DELAY ms after a pause, the app has gone to the background; the delay keeps the
 * switch from one activity to the next (pause of the old one before resume of the new one) from
 * counting. The next resume after that brings the app back to the foreground. The first launch
 * is not reported as a return to the foreground.
 * <p>
 * Listeners are called on the main thread.
 */
public class ForegroundCallbacksControl implements Application.ActivityLifecycleCallbacks {

    /**
     * 判断进入后台的延时（毫秒）
     */
    private static final long CHECK_DELAY = 500;

    private static ForegroundCallbacksControl instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Runnable checkBackgroundRunnable;
    /**
     * 当前处于resumed状态的Activity数量
     */
    private int resumedCount = 0;
    /**
     * 是否处于后台
     */
    private boolean isBackground = false;

    /**
     * 前后台切换回调
     */
    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Registers the single instance with the application on the first call; later calls return
     * the same instance without registering again.
     */
    public static ForegroundCallbacksControl init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacksControl();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        if (checkBackgroundRunnable != null) {
            handler.removeCallbacks(checkBackgroundRunnable);
            checkBackgroundRunnable = null;
        }
        if (isBackground) {
            isBackground = false;
            for (Listener listener : listeners) {
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedCount > 0) {
            resumedCount--;
        }
        if (checkBackgroundRunnable != null) {
            handler.removeCallbacks(checkBackgroundRunnable);
        }
        checkBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                checkBackgroundRunnable = null;
                if (resumedCount == 0 && !isBackground) {
                    isBackground = true;
                    for (Listener listener : listeners) {
                        try {
                            listener.onBecameBackground();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        handler.postDelayed(checkBackgroundRunnable, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
