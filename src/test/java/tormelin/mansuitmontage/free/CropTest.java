/*
 * Robolectric tests of the free-hand crop screen, driven the way a user would drive it. trace
 * feeds a stroke to the drawing view on top of the picture, and done presses the button and runs
 * the main looper past the delayed capture. Setup places a 780x500 picture in the static slot the
 * crop screen reads. The tests then read the bitmap the crop stores back and use alpha to tell
 * kept pixels from cut ones. Layout sizes are checked on an 800x1200 dp mdpi screen, except in one
 * test that uses a phone-sized screen.
 */
package tormelin.mansuitmontage.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import tormelin.mansuitmontage.free.Activity.FreeHandCropActivity;
import tormelin.mansuitmontage.free.Activity.MainActivity;
import tormelin.mansuitmontage.free.Activity.PhotoSuitActivity;
import tormelin.mansuitmontage.free.Util.CropDrawView;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free-hand crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1200dp-mdpi")
public class CropTest {

    // A closed stroke round the middle whose ends lie 50 px apart, away from the corner.
    static final int[][] CLOSED = {{200, 100}, {600, 100}, {600, 400}, {200, 400}, {200, 150}};

    private FreeHandCropActivity crop;

    @Before
    public void openFromHome() {
        // These are static fields the crop screen reads when it is built, so they are set before
        // buildActivity.
        SharedBitmaps.pickedBitmap = TestImages.picture(780, 500);
        MainActivity.imageMode = 1;
        PhotoSuitActivity.hasPickedImage = false;
        crop = Robolectric.buildActivity(FreeHandCropActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void trace(FreeHandCropActivity crop, int[]... points) {
        ViewGroup cropLayout = crop.findViewById(R.id.crop_it);
        // The drawing view is the crop layout's last child, the one drawn above the picture.
        View drawing = cropLayout.getChildAt(cropLayout.getChildCount() - 1);
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and every point between is MOVE. The event
            // time is the index, so the events stay in order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Meta state is 0. The coordinates are relative to the drawing view.
            drawing.dispatchTouchEvent(MotionEvent.obtain(0, i, action, points[i][0], points[i][1], 0));
        }
    }

    /** Done, the ad's answer and the one-second capture. */
    static void done(FreeHandCropActivity crop) {
        crop.findViewById(R.id.done).performClick();
        // The first idle delivers the ad's no-fill answer. idleFor then runs the capture posted
        // one second later.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int alpha(int x, int y) {
        // Reads the bitmap the crop stored back in the shared slot, not the picture the test began
        // with.
        return Color.alpha(SharedBitmaps.pickedBitmap.getPixel(x, y));
    }

    @Test
    public void closedStrokeCutsTheShapeOutForTheSuitScreen() {
        Bitmap picked = SharedBitmaps.pickedBitmap;
        trace(crop, CLOSED);
        assertTrue(CropDrawView.isCropInside());
        done(crop);

        // The crop replaces the shared bitmap with a new one instead of changing the picked
        // picture in place.
        assertFalse(picked == SharedBitmaps.pickedBitmap);
        // (400,250) lies inside the closed loop on the picture's red middle, so it is kept with
        // its colour.
        assertEquals(Color.RED, SharedBitmaps.pickedBitmap.getPixel(400, 250));
        assertTrue(alpha(720, 460) <= 5);
        // Between the corner and the stroke's ends: no wedge to (0,0).
        assertTrue(alpha(100, 62) <= 5);

        // Done starts the suit screen for a result, and that screen must show exactly the cut
        // bitmap.
        Intent next = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSuitActivity.class.getName(), next.getComponent().getClassName());
        PhotoSuitActivity suit = Robolectric.buildActivity(PhotoSuitActivity.class, next).setup().get();
        ImageView boy = suit.findViewById(R.id.iv_Boy);
        assertSame(SharedBitmaps.pickedBitmap, ((BitmapDrawable) boy.getDrawable()).getBitmap());
    }

    @Test
    public void aLoopPastThePictureCutsNothingBelowIt() {
        SharedBitmaps.pickedBitmap = TestImages.picture(400, 300);
        crop = Robolectric.buildActivity(FreeHandCropActivity.class).setup().get();
        ViewGroup.LayoutParams picture = crop.findViewById(R.id.crop_it).getLayoutParams();
        // x is the picture's horizontal middle and y its bottom edge in layout pixels. The loop
        // dips 100 px below that edge.
        int x = picture.width / 2, y = picture.height;
        trace(crop, new int[]{x - 150, y - 150}, new int[]{x - 150, y + 100}, new int[]{x + 150, y + 100},
                new int[]{x + 150, y - 150}, new int[]{x - 120, y - 150});
        // The trace runs along the picture's bottom edge.
        assertEquals(y - 1, CropDrawView.points.get(1).y);
        done(crop);

        // The pixel 60 px above the bottom edge is inside the loop and stays opaque.
        assertTrue(alpha(x, y - 60) >= 250);
        // Every fifth row from the bottom edge down through the 100 px the loop went past is fully
        // transparent.
        for (int below = 0; below < 100; below += 5) {
            assertEquals(0, alpha(x, y + below));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void aPhoneShapedPortraitIsAllAboveTheBar() {
        // A 720x1280 portrait on a 360x640 dp hdpi screen.
        SharedBitmaps.pickedBitmap = TestImages.picture(720, 1280);
        crop = Robolectric.buildActivity(FreeHandCropActivity.class).setup().get();
        View picture = crop.findViewById(R.id.crop_it);
        int[] top = new int[2], bar = new int[2];
        picture.getLocationInWindow(top);
        crop.findViewById(R.id.footer).getLocationInWindow(bar);
        // The fitted picture's top plus its 838 px height must not reach the footer bar.
        assertEquals(838, picture.getLayoutParams().height);
        assertTrue(top[1] + 838 <= bar[1]);
    }

    @Test
    public void aPictureNearTheCanvasStaysOnItWhenGrownOrTurned() {
        // The canvas is 799x1140: one more tenth would take the picture past it.
        SharedBitmaps.pickedBitmap = TestImages.picture(760, 1000);
        crop = Robolectric.buildActivity(FreeHandCropActivity.class).setup().get();
        ViewGroup.LayoutParams params = crop.findViewById(R.id.crop_it).getLayoutParams();
        assertEquals(760, params.width);
        assertEquals(1000, params.height);

        crop.findViewById(R.id.rotate).performClick();
        params = crop.findViewById(R.id.crop_it).getLayoutParams();
        assertEquals(799, params.width);
        // A delta of 1 allows for rounding 607.24.
        assertEquals(607, params.height, 1);
    }

    @Test
    public void openStrokeKeepsTheOutside() {
        // The ends (200,100) and (600,400) lie hypot(400,300) = 500 px apart, so the stroke counts
        // as open.
        trace(crop, new int[]{200, 100}, new int[]{600, 100}, new int[]{600, 400});
        assertFalse(CropDrawView.isCropInside());
        done(crop);

        // (100,400) lies outside the stroke and stays opaque. (467,200) lies inside the triangle
        // the stroke closes with its end-to-end chord, where y is about 300 at x 467, so it is
        // cut.
        assertTrue(alpha(100, 400) >= 250);
        assertTrue(alpha(467, 200) <= 5);
    }

    @Test
    public void doneWithNothingTracedAsksForACropAndStays() {
        done(crop);

        TextView message = crop.findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", message.getText().toString());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void rotateTurnsAQuarterAndStartsAFreshTrace() {
        // A trace made before the turn shows that rotating discards it.
        trace(crop, CLOSED);
        crop.findViewById(R.id.rotate).performClick();

        ViewGroup.LayoutParams params = crop.findViewById(R.id.crop_it).getLayoutParams();
        // Turned a quarter, 780x500 becomes 500x780, which fits the canvas unscaled.
        assertEquals(500, params.width);
        assertEquals(780, params.height);
        assertTrue(CropDrawView.points.isEmpty());
        // Only the fresh drawing stays, showing the turned picture.
        assertEquals(1, ((ViewGroup) crop.findViewById(R.id.crop_it)).getChildCount());
    }
}
