/*
 * Keeps one bitmap's placement as a single Matrix from bitmap space to view space, and drawing,
 * hit testing and gestures all share it. On the first draw after layout the bitmap is centred by a
 * translation. After that, a drag posts translations onto the matrix, and the scale handle
 * rebuilds the matrix from a snapshot taken at touch-down. Corners and centre are mapped forward
 * through the matrix, while a touch is mapped back through its inverse. The touch-down decides the
 * gesture mode, and later moves follow that mode until up or cancel resets it.
 */
package tormelin.mansuitmontage.free.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import tormelin.mansuitmontage.free.R;

/**
 * A sticker over the editor's picture: its bitmap, centred at first, that the finger drags. In
 * edit mode it has a border, a delete icon at the top-left corner and a handle at the bottom-right
 * one that scales and turns it about its centre. A touch outside the sticker is left to the views
 * beneath.
 */
public class StickerView extends View {

    /**
     * Callbacks to the owner: a tap on the delete icon, the first touch on a sticker that is not
     * in edit mode, and every touch on the sticker body to bring it forward.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * The gesture is chosen at ACTION_DOWN. Under NONE, moves change nothing and only redraw.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2;

    private final Matrix matrix = new Matrix();
    /**
     * A snapshot of matrix taken when a scale gesture starts. Each move rebuilds from it, so scale
     * and angle are measured from touch-down and do not pile up event by event.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap scaleIcon;
    private Bitmap bitmap;
    /**
     * Stays false until onDraw centres the bitmap. setBitmap clears it, so a new bitmap is centred
     * again and any earlier drag or scale is discarded.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    /**
     * lastX and lastY hold the previous event's point for drag deltas. startDistance and
     * startAngle hold the finger's distance and angle from the centre when scaling begins.
     */
    private float lastX, lastY, startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_scale);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        border.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** The sticker's corners on the view, clockwise from the top-left, as x, y pairs. */
    private float[] corners() {
        // The order is top-left, top-right, bottom-right, bottom-left. Indices 0 and 1 locate the
        // delete icon, and indices 4 and 5 locate the scale handle.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private float[] centre() {
        float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * The hit radius is the icon's full width, not half of it. With a 40 px icon, any touch within
     * 40 px of the corner counts.
     */
    private boolean near(float x, float y, float px, float py, Bitmap icon) {
        return Math.hypot(x - px, y - py) <= icon.getWidth();
    }

    /**
     * The touch is mapped back into bitmap coordinates, so the test follows rotation and scale.
     * Points on the edges count as inside.
     */
    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Centring waits for a nonzero width. For example, a 100x100 bitmap in a 500x400 view gets
        // translate(200, 150).
        if (!placed && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // Each corner is joined to the next one, and % 8 wraps the last edge from bottom-left
            // back to top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], border);
            }
            // The icons are centred on the corners, so half of each icon lies outside the sticker.
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(scaleIcon, c[4] - scaleIcon.getWidth() / 2f, c[5] - scaleIcon.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before the handle and the body, so a touch near both icons
                // deletes. Setting mode to NONE leaves the rest of this gesture inert.
                if (inEdit && near(x, y, c[0], c[1], deleteIcon)) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                } else if (inEdit && near(x, y, c[4], c[5], scaleIcon)) {
                    mode = SCALE;
                    float[] centre = centre();
                    startMatrix.set(matrix);
                    // For example, if the handle starts 50 px from the centre, dragging it to 100
                    // px from the centre doubles the size.
                    startDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                } else if (onSticker(x, y)) {
                    mode = DRAG;
                    if (listener != null) {
                        if (!inEdit) {
                            listener.onEdit(this);
                        }
                        listener.onTop(this);
                    }
                } else {
                    // Refusing ACTION_DOWN means the rest of this gesture's events do not come to
                    // this view, and lastX/lastY are left as they were.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The delta is posted in view space, so dragging follows the finger whatever
                    // the sticker's rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE && startDistance > 0) {
                    // The matrix is reset before the centre is measured. Scaling and rotating
                    // about that centre leave it fixed, so it matches the touch-down centre.
                    matrix.set(startMatrix);
                    float[] centre = centre();
                    float scale = (float) Math.hypot(x - centre[0], y - centre[1]) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    // The turn equals the change in the finger's angle. Moving from 45° to 135°
                    // turns the sticker 90° clockwise on screen, because y grows downward.
                    matrix.postRotate(angle - startAngle, centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // The point is stored after every handled event, including down, so the first move's delta
        // is measured from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
