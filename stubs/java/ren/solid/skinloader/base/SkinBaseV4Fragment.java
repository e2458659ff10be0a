// Stand-in for Android-Skin-Loader (ren.solid.skinloader): base of skinnable support-v4 fragments.
package ren.solid.skinloader.base;

import android.support.v4.app.Fragment;

public class SkinBaseV4Fragment extends Fragment {
}
