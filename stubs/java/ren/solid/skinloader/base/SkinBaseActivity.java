// Stand-in for Android-Skin-Loader (ren.solid.skinloader): base activity of skinnable screens.
// Skins carry no resources here, so there are no view attributes to re-apply; screens restyle
// themselves from the skin's file name.
package ren.solid.skinloader.base;

import android.support.v7.app.AppCompatActivity;

public class SkinBaseActivity extends AppCompatActivity {
}
