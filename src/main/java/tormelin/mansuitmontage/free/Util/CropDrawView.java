package tormelin.mansuitmontage.free.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tormelin.mansuitmontage.free.R;

/**
 * Shows the picture at its top-left corner, at its own size, and the stroke the finger traces
 * round the face over it. FreeHandCropActivity reads the traced points when Done is pressed.
 */
public class CropDrawView extends View {

    // The traced points in the bitmap's coordinates, in order. A new view starts a new trace.
    public static List<Point> points = new ArrayList<>();

    // A stroke whose end comes back within this many pixels of its start counts as closed.
    private static final int CLOSE_DISTANCE = 60;

    private final Bitmap bitmap;
    private final Path stroke = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropDrawView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points = new ArrayList<>();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.custom_main));
    }

    /**
     * True when the stroke closed on itself, so the inside of the shape is kept; false for an open
     * stroke, which keeps the outside.
     */
    public static boolean isCropInside() {
        if (points.size() < 3) {
            return false;
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        return Math.hypot(last.x - first.x, last.y - first.y) <= CLOSE_DISTANCE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(stroke, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger that runs past the picture traces along its edge, so the cut never leaves it.
        int x = Math.max(0, Math.min((int) event.getX(), bitmap.getWidth() - 1));
        int y = Math.max(0, Math.min((int) event.getY(), bitmap.getHeight() - 1));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                stroke.reset();
                stroke.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                stroke.lineTo(x, y);
                break;
            default:
                return false;
        }
        points.add(new Point(x, y));
        invalidate();
        return true;
    }
}
