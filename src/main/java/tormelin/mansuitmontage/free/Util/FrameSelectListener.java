/*
 * Callback for a tapped suit thumbnail, with its view and position.
 */
package tormelin.mansuitmontage.free.Util;

import android.view.View;

public interface FrameSelectListener {
    Void onFrameSelected(View view, int position);
}
