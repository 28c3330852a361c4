/*
 * Callback for a tapped background thumbnail, with its view and position.
 */
package tormelin.mansuitmontage.free.Util;

import android.view.View;

public interface BackgroundSelectListener {
    Void onBackgroundSelected(View view, int position);
}
