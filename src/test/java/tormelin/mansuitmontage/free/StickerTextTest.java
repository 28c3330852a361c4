/*
 * Robolectric tests, drawn with native graphics, of how the photo editor adds, moves, resizes,
 * selects and deletes stickers, and how the text screen turns typed text, a font and a colour into
 * a sticker. Each test starts from an editor opened on a 300 by 400 picture and checks results by
 * rendering views into bitmaps and reading single pixels. The helpers drive the UI as a user
 * would: pickSticker goes through the sticker dialog, touch replays a gesture, and touchWheel taps
 * the colour dialog's wheel. Work posted to the main looper runs only when idle() drains it, so
 * idle() follows each step that posts.
 */
package tormelin.mansuitmontage.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import tormelin.mansuitmontage.free.Activity.PhotoEditorActivity;
import tormelin.mansuitmontage.free.Activity.TextScreen;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;
import tormelin.mansuitmontage.free.Util.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's stickers and text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextTest {

    // The colour of the scale-and-turn handle drawn at a sticker's bottom-right corner in edit mode.
    private static final int HANDLE = Color.rgb(40, 110, 230);

    /**
     * Built fresh for each test by openEditor.
     */
    private PhotoEditorActivity editor;
    /**
     * The layout that holds the stickers; it also has two other children, which is why two
     * stickers give a count of 4.
     */
    private ViewGroup frame;

    @Before
    public void openEditor() {
        // The editor reads its picture from this shared static, so it must be set before the
        // activity is built.
        SharedBitmaps.editBitmap = TestImages.picture(300, 400);
        editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        idle();
        frame = editor.findViewById(R.id.mainframe1);
    }

    private static void idle() {
        // Runs everything queued on the main looper; without it, dialogs and posted callbacks
        // would not have happened yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StickerView pickSticker(int position) {
        // Snapshot of the current children, so the new sticker can be found wherever the editor
        // inserts it.
        List<View> before = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            before.add(frame.getChildAt(i));
        }
        editor.findViewById(R.id.ll_Sticker).performClick();
        idle();
        // The sticker picker is expected to be the only fragment, and its root view the grid.
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().getFragments().get(0);
        GridView grid = (GridView) dialog.getView();
        // A fresh item view is built for the click because the grid is never laid out as a list on
        // screen.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
        // Picking a sticker must dismiss the picker.
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());
        for (int i = 0; i < frame.getChildCount(); i++) {
            // The one child missing from the snapshot is the sticker just added.
            if (!before.contains(frame.getChildAt(i))) {
                return (StickerView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no sticker added");
    }

    /**
     * Renders the view and its children in drawing order, so for the frame the topmost sticker
     * wins; coordinates are truncated to whole pixels.
     */
    private static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /**
     * The first point is DOWN, the last UP and any between MOVE, with event times 0, 1, 2 ms. Two
     * points make a tap; three with a repeated end give a MOVE to the end and then UP there.
     */
    private static void touch(View view, float[]... points) {
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void stickersAreAddedMovedScaledDeselectedAndDeleted() {
        // sticker1, a circle 64 px across, centred.
        StickerView first = pickSticker(0);
        // Both stickers start centred in the frame, so the 64 px shapes span 32 px either side of
        // this point.
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
        // The handle sits at the bottom-right corner, 32 px right of and below the centre, and
        // shows only on the selected sticker.
        assertEquals(HANDLE, pixel(first, cx + 32, cy + 32));
        int circle = pixel(first, cx, cy);

        // sticker4, a square of the same size, comes in over the first with its handle.
        StickerView second = pickSticker(3);
        // Two stickers plus the frame's two other children.
        assertEquals(4, frame.getChildCount());
        int square = pixel(second, cx, cy);
        // The newer sticker is drawn on top, and it alone now carries the handle.
        assertEquals(square, pixel(frame, cx, cy));
        assertEquals(HANDLE, pixel(frame, cx + 32, cy + 32));
        assertNotEquals(HANDLE, pixel(first, cx + 32, cy + 32));

        // A drag at the centre moves the new one.
        touch(frame, new float[]{cx, cy}, new float[]{cx + 40, cy + 20}, new float[]{cx + 40, cy + 20});
        // The square's centre moves by (40, 20); the point cx+68 lies 28 px right of that centre,
        // inside its 32 px half-width.
        assertEquals(square, pixel(frame, cx + 68, cy + 20));

        // The first, touched where it is not covered, takes the edit and comes over the second.
        touch(frame, new float[]{cx - 25, cy + 15}, new float[]{cx - 25, cy + 15});
        // The square now spans cx+8 to cx+72 and cy-12 to cy+52, so (cx-25, cy+15), 29 px from the
        // circle's centre, hits only the circle. (cx+20, cy+10) lies in both shapes, so seeing the
        // circle there proves it was raised.
        assertEquals(circle, pixel(frame, cx + 20, cy + 10));
        assertEquals(HANDLE, pixel(first, cx + 32, cy + 32));
        assertNotEquals(HANDLE, pixel(second, cx + 72, cy + 52));

        // Dragging the handle from 32 to 64 px off the centre along the diagonal doubles the
        // sticker to 128 px across with no turn, so its edge reaches cx+64 and the handle moves to
        // (cx+64, cy+64).
        touch(frame, new float[]{cx + 32, cy + 32}, new float[]{cx + 64, cy + 64}, new float[]{cx + 64, cy + 64});
        assertEquals(circle, pixel(first, cx + 50, cy));
        assertEquals(HANDLE, pixel(first, cx + 64, cy + 64));

        // A tap on the outer parent, away from any sticker, clears the selection.
        touch(editor.findViewById(R.id.fl_Parent), new float[]{5, 5}, new float[]{5, 5});
        idle();
        assertNotEquals(HANDLE, pixel(first, cx + 64, cy + 64));

        // The first tap selects the first sticker again; the second, at its top-left corner 64 px
        // off the centre, deletes it, leaving the square at index 2.
        touch(frame, new float[]{cx, cy}, new float[]{cx, cy});
        touch(frame, new float[]{cx - 64, cy - 64}, new float[]{cx - 64, cy - 64});
        assertEquals(3, frame.getChildCount());
        assertSame(second, frame.getChildAt(2));
    }

    @Test
    public void textScreenTextComesBackAsASticker() {
        // The text button starts the text screen for a result, and the screen is built from that
        // very intent so the result can be handed back.
        editor.findViewById(R.id.ll_text).performClick();
        ShadowActivity.IntentForResult toText = shadowOf(editor).getNextStartedActivityForResult();
        TextScreen text = Robolectric.buildActivity(TextScreen.class, toText.intent).setup().get();
        idle();

        ((EditText) text.findViewById(R.id.text_h)).setText("Hello");
        TextView preview = text.findViewById(R.id.edited_text);
        // The preview follows the edit box as it changes.
        assertEquals("Hello", preview.getText().toString());

        // Done with text but no font chosen shows a toast and keeps the screen open, so a font is
        // required.
        text.findViewById(R.id.done).performClick();
        assertEquals("Please select Text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        text.findViewById(R.id.font_style).performClick();
        GridView fonts = text.findViewById(R.id.fontstyle);
        // Grid positions are 0-based while the font files are numbered from 1, so position 2
        // yields f3.
        assertEquals(29, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 2, 2);
        idle();
        text.findViewById(R.id.done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Intent result = shadowOf(text).getResultIntent();
        // The result carries the text under "pass" and the font path under "fonts".
        assertEquals("Hello", result.getStringExtra("pass"));
        assertEquals("fonts/f3.TTF", result.getStringExtra("fonts"));

        int before = frame.getChildCount();
        // Handing the result back adds one sticker at the end of the frame.
        shadowOf(editor).receiveResult(toText.intent, Activity.RESULT_OK, result);
        assertEquals(before + 1, frame.getChildCount());
        assertTrue(frame.getChildAt(before) instanceof StickerView);
    }

    /**
     * Depth-first search of the view tree; returns the first wheel found, or null if there is
     * none.
     */
    private static ColorPickerView wheel(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the colour dialog, then taps the wheel at the given fraction of its width on the
     * vertical middle line, as a DOWN and an UP at one point.
     */
    private AlertDialog touchWheel(TextScreen text, float across) {
        text.findViewById(R.id.color_p).performClick();
        idle();
        // The colour dialog is the framework AlertDialog, so Robolectric's latest-dialog record
        // finds it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = wheel(dialog.getWindow().getDecorView());
        // The wheel is square, so its radius is half the width. At 0.75 the tap is a quarter width
        // right of centre: angle 0 (hue 0, red) at half the radius. At 0.25 it sits at angle 180,
        // a cyan hue.
        float x = wheel.getWidth() * across, y = wheel.getHeight() / 2f;
        touch(wheel, new float[]{x, y}, new float[]{x, y});
        return dialog;
    }

    @Test
    public void colourDialogOkSetsTheTouchedColourAndCancelLeavesIt() {
        // Built with no intent, since only the colour path is under test.
        TextScreen text = Robolectric.buildActivity(TextScreen.class).setup().get();
        idle();
        TextView preview = text.findViewById(R.id.edited_text);

        // Right of the centre: hue 0, half saturation, a light red.
        touchWheel(text, 0.75f).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A half-saturated red has full red and equal, lower green and blue; the checks hold
        // whatever the wheel's step count.
        int chosen = preview.getCurrentTextColor();
        assertEquals(255, Color.red(chosen));
        assertEquals(Color.green(chosen), Color.blue(chosen));
        assertTrue(Color.green(chosen) < 200);

        // Cancelling after tapping the cyan side must not change the preview colour.
        touchWheel(text, 0.25f).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(chosen, preview.getCurrentTextColor());

        // The result carries the confirmed colour, not the cancelled one.
        text.findViewById(R.id.font_style).performClick();
        ((GridView) text.findViewById(R.id.fontstyle)).performItemClick(null, 0, 0);
        // Done succeeds only after a font is picked, which is why one is chosen first.
        text.findViewById(R.id.done).performClick();
        // A default of 0 cannot pass by chance, because the chosen colour is opaque.
        assertEquals(chosen, shadowOf(text).getResultIntent().getIntExtra("color", 0));
    }
}
