// The base that applies a layer type to a view.
package app.core;

import android.view.View;

public class LayerTypeBase {
    public void c(View view, int type) {
        // A null paint composes the layer with no custom paint settings.
        view.setLayerType(type, null);
    }
}
