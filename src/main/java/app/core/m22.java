// The direct call that applies a layer type to a view.
package app.core;

import android.view.View;

public final class m22 {
    public static void d(int type, View view) {
        view.setLayerType(type, null);
    }
}
