// Stand-in for Android-Skin-Loader (ren.solid.skinloader): callbacks of SkinManager.load.
package ren.solid.skinloader.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
