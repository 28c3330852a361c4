/*
 * Drags a view by adding each move's change in raw screen coordinates to the view's translation,
 * remembering the finger's last position between events.
 */
package tormelin.mansuitmontage.free.Util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with the finger.
 */
public class DragTouchListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates of the previous event; raw values are used because the view's own
     * coordinates shift as it moves.
     */
    private float lastX, lastY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Consuming every event, down included, keeps the following move events coming to this
        // listener.
        return true;
    }
}
