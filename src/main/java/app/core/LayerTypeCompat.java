package app.core;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class LayerTypeCompat extends LayerTypeBase {

    public static boolean enabled = true;

    // API 28 goes through the superclass; elsewhere the direct call is used until it turns out to be missing.
    @Override
    @SuppressLint("NewApi")
    public void c(View view, int type) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            super.c(view, type);
        } else if (enabled) {
            try {
                LayerTypeApi.applyLayerType(view, type);
            } catch (NoSuchMethodError e) {
                enabled = false;
            }
        }
    }

    public static final class LayerTypeApi {
        public static void applyLayerType(View view, int type) {
            view.setLayerType(type, null);
        }
    }
}
