/*
 * Tests the photo editor's effect list and its filters on a 300x400 picture whose centre pixel is
 * red. The result is read back from the background image view. One test goes through the UI: it
 * opens the list, scrolls to the Invert row, taps it, and draws the editor frame into a bitmap.
 * The other calls the selection method directly to check that each effect filters the unfiltered
 * picture and not the previous effect's result.
 */
package tormelin.mansuitmontage.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tormelin.mansuitmontage.free.Activity.PhotoEditorActivity;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The editor's effects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * Adapter positions of the invert and grey effects. Position 0 is the unfiltered picture,
     * since selecting it brings the red back.
     */
    private static final int INVERT = 16, GREY = 15;

    private PhotoEditorActivity editor;
    private ImageView picture;

    @Before
    public void openFromTheSuitScreen() {
        SharedBitmaps.editBitmap = TestImages.picture(300, 400);
        // selectedEffect is static, so it is reset before the editor is built.
        PhotoEditorActivity.selectedEffect = 0;
        editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        picture = editor.findViewById(R.id.ivBackground);
    }

    private int centre() {
        // (150,200) is the centre of the 300x400 picture.
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(150, 200);
    }

    @Test
    public void tappingInvertInTheListInvertsWhatSaveCaptures() {
        RecyclerView effects = editor.findViewById(R.id.rv_effect);
        assertEquals(View.GONE, effects.getVisibility());
        editor.findViewById(R.id.ll_effect).performClick();
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(23, effects.getAdapter().getItemCount());

        // The row must be scrolled into view and laid out before its view holder exists.
        effects.scrollToPosition(INVERT);
        shadowOf(Looper.getMainLooper()).idle();
        TextView invert = (TextView) effects.findViewHolderForAdapterPosition(INVERT).itemView;
        assertEquals("Invert", invert.getText().toString());
        invert.performClick();
        assertEquals(INVERT, PhotoEditorActivity.selectedEffect);

        View frame = editor.findViewById(R.id.mainframe1);
        Bitmap saved = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame view itself captures the composed pixels, not just the image view's
        // bitmap.
        frame.draw(new Canvas(saved));
        // Inverted red (255,0,0) is (0,255,255), which is cyan.
        assertEquals(Color.CYAN, saved.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void effectsStartFromTheUnfilteredPicture() {
        Bitmap original = SharedBitmaps.editBitmap;
        editor.onEffectSelected(INVERT);
        assertEquals(Color.CYAN, centre());

        editor.onEffectSelected(GREY);
        int grey = centre();
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
        // The grey of red, not of its inverse.
        assertEquals(Math.round(0.299f * 255), Color.red(grey), 1);

        editor.onEffectSelected(0);
        assertEquals(Color.RED, centre());

        // Every position from 1 to 22 must change the picture. The message names any effect that
        // leaves it unchanged.
        for (int position = 1; position <= 22; position++) {
            editor.onEffectSelected(position);
            Bitmap filtered = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            assertFalse("effect " + position, original.sameAs(filtered));
        }
    }
}
