// Stand-in for Android-Skin-Loader (ren.solid.skinloader): base Application that sets up the skin
// manager and re-applies the saved skin at start.
package ren.solid.skinloader.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import ren.solid.skinloader.load.SkinManager;

public class SkinBaseApplication extends Application {
    /** The application context, set in onCreate. */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().load();
    }
}
