/*
 * Copies the picked photo into a mutable bitmap, shows it, and erases along each touch path by
 * drawing round-capped lines with a CLEAR paint, which makes the pixels under the line fully
 * transparent. Touch points are mapped from view coordinates into bitmap coordinates before
 * drawing. The previous point is kept between events, so consecutive events join into one stroke.
 * Done replaces SharedBitmaps.pickedBitmap with the erased copy and returns RESULT_OK; Back
 * finishes without touching it.
 */
package tormelin.mansuitmontage.free.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;

/**
 * The eraser: the finger rubs the photo's pixels to transparent along its path. Done stores the
 * erased photo in SharedBitmaps.pickedBitmap; Back leaves it as it was.
 */
public class EraseImageActivity extends AppCompatActivity {

    /**
     * The mutable ARGB_8888 copy that canvas draws into and the ImageView displays, so each erase
     * shows once the view is invalidated.
     */
    private Bitmap erased;
    private Canvas canvas;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Previous touch point in bitmap coordinates; null between strokes.
     */
    private float[] last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        // Copying leaves the shared photo as it was until Done, and gives a mutable bitmap that a
        // Canvas can draw into.
        erased = SharedBitmaps.pickedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erased);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is a twentieth of the photo's longer side, in bitmap pixels: a 1000x800 photo
        // gets a 50-pixel eraser, whatever the on-screen zoom.
        eraser.setStrokeWidth(Math.max(erased.getWidth(), erased.getHeight()) / 20f);

        final ImageView image = findViewById(R.id.iv_erase);
        image.setImageBitmap(erased);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // From the view's coordinates to the bitmap's, through the image's own matrix.
                Matrix inverse = new Matrix();
                // Inverting the matrix that places the bitmap in the view undoes the scaling and
                // offset the ImageView applies.
                image.getImageMatrix().invert(inverse);
                // Padding is subtracted first because the image matrix is relative to the content
                // area inside the padding.
                float[] point = {event.getX() - image.getPaddingLeft(), event.getY() - image.getPaddingTop()};
                inverse.mapPoints(point);
                // A new stroke, or a move with no previous point, starts at the current point, so
                // the first draw is a zero-length round dot.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN || last == null) {
                    last = point;
                }
                canvas.drawLine(last[0], last[1], point[0], point[1], eraser);
                // Lifting the finger clears last, so the next stroke does not join onto this one.
                last = event.getActionMasked() == MotionEvent.ACTION_UP ? null : point;
                image.invalidate();
                return true;
            }
        });

        findViewById(R.id.iv_eraseBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_eraseDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedBitmaps.pickedBitmap = erased;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
