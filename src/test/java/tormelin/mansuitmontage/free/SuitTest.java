/*
 * Robolectric tests of the suit screen, where the picked photo is placed over a chosen background
 * and suit, flipped, dragged, replaced, erased and finally captured for the editor. Screens
 * exchange pictures through the static fields of SharedBitmaps rather than intent extras. Because
 * of that, the crop, erase and editor flows are driven one after another: start the next activity
 * from the recorded intent, act in it, then hand a result back to the suit screen. Each test
 * starts from openFromTheCrop, which resets the static inputs before building the screen, so no
 * test depends on another.
 */
package tormelin.mansuitmontage.free;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tormelin.mansuitmontage.free.Activity.EraseImageActivity;
import tormelin.mansuitmontage.free.Activity.FreeHandCropActivity;
import tormelin.mansuitmontage.free.Activity.MainActivity;
import tormelin.mansuitmontage.free.Activity.PhotoEditorActivity;
import tormelin.mansuitmontage.free.Activity.PhotoSuitActivity;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The suit screen: backgrounds, suits, flip, drag, change photo, erase, Done and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuitTest {

    /**
     * Holds the files handed back as gallery answers; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoSuitActivity suit;

    @Before
    public void openFromTheCrop() {
        // Statics outlive a single test, so the picture, mode and picked flag are reset here,
        // before the screen is built.
        SharedBitmaps.pickedBitmap = TestImages.picture(300, 200);
        MainActivity.imageMode = 1;
        PhotoSuitActivity.hasPickedImage = false;
        suit = Robolectric.buildActivity(PhotoSuitActivity.class).setup().get();
        // Lets anything the screen posted during setup run before the test starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return suit.findViewById(id);
    }

    /**
     * Works only for drawables loaded from a resource id; Robolectric records that id on the
     * drawable's shadow.
     */
    private static int shownResource(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Fails with a cast error if the image is not showing a bitmap.
     */
    private static Bitmap shownBitmap(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Scrolling first makes the list bind the row; an unbound position has no view holder and
     * would throw here.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void backgroundsListPicksAndMarksARowAndTogglesShut() {
        RecyclerView backgrounds = view(R.id.rv_Background);
        assertEquals(View.GONE, backgrounds.getVisibility());
        view(R.id.ll_Bg).performClick();
        assertEquals(View.VISIBLE, backgrounds.getVisibility());

        // Positions are 0-based and the background names 1-based, so row 3 shows bg_4.
        row(backgrounds, 3).performClick();
        idle();
        assertEquals(R.drawable.bg_4, shownResource(view(R.id.ivBackground)));
        // A picked row is marked by a plain colour background of custom_main; the other rows must
        // not carry that mark.
        int chosen = ContextCompat.getColor(suit, R.color.custom_main);
        assertEquals(chosen, ((ColorDrawable) row(backgrounds, 3).getBackground()).getColor());
        assertFalse(row(backgrounds, 0).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row(backgrounds, 0).getBackground()).getColor() == chosen);

        // The same button closes the list again.
        view(R.id.ll_Bg).performClick();
        assertEquals(View.GONE, backgrounds.getVisibility());
    }

    @Test
    public void suitsListRow31IsTheSecondJacket() {
        view(R.id.ll_Frames).performClick();
        row(view(R.id.rv_Frames), 31).performClick();
        assertEquals(R.drawable.jacket2, shownResource(view(R.id.iv_Suits)));
        assertEquals(View.GONE, view(R.id.rv_Background).getVisibility());
    }

    @Test
    public void flipMirrorsThePhotoAndASecondPressTurnsItBack() {
        view(R.id.ll_Flip).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_FlipSelect).getVisibility());
        ImageView boy = view(R.id.iv_Boy);
        view(R.id.ll_FlipBoy).performClick();
        // The flip is a 180-degree turn about the vertical axis.
        assertEquals(180f, boy.getRotationY(), 0);
        view(R.id.ll_FlipBoy).performClick();
        // A second press may land on 360 rather than 0, so only the angle modulo 360 is checked.
        assertEquals(0f, boy.getRotationY() % 360, 0);
    }

    @Test
    public void dragMovesThePhotoByTheFingersDistance() {
        ImageView boy = view(R.id.iv_Boy);
        // The finger goes from (100, 100) to (150, 130), so the photo must shift by exactly (50,
        // 30).
        boy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        boy.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 150, 130, 0));
        boy.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 150, 130, 0));
        assertEquals(50f, boy.getTranslationX(), 0);
        assertEquals(30f, boy.getTranslationY(), 0);
    }

    @Test
    public void changePhotoGoesThroughTheCropAndBack() throws Exception {
        ShadowActivity shadow = shadowOf(suit);
        // A file the decoder cannot read opens no crop: the gallery is still the last screen asked for.
        view(R.id.iv_BoyChange).performClick();
        // The temporary folder's new file is empty, so it cannot be decoded as a picture.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder.newFile("broken.png"))));
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

        view(R.id.iv_BoyChange).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 300 by 200 PNG, which the screen can decode and passes on to the crop.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestImages.pngFile(folder.getRoot(), 300, 200)));

        ShadowActivity.IntentForResult toCrop = shadow.getNextStartedActivityForResult();
        assertEquals(FreeHandCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());
        FreeHandCropActivity crop = Robolectric.buildActivity(FreeHandCropActivity.class, toCrop.intent).setup().get();
        idle();
        // The points trace a closed outline around the picture's middle.
        CropTest.trace(crop, new int[]{50, 50}, new int[]{200, 50}, new int[]{200, 150}, new int[]{50, 150}, new int[]{50, 80});
        CropTest.done(crop);
        assertTrue(crop.isFinishing());

        // No data comes back; the cropped picture returns through SharedBitmaps.pickedBitmap, and
        // the photo view must show that same object.
        shadow.receiveResult(toCrop.intent, Activity.RESULT_OK, null);
        assertSame(SharedBitmaps.pickedBitmap, shownBitmap(view(R.id.iv_Boy)));
    }

    @Test
    public void eraseRubsPixelsAwayAndDoneBringsThePhotoBack() {
        view(R.id.ll_Erase).performClick();
        ShadowActivity.IntentForResult toErase = shadowOf(suit).getNextStartedActivityForResult();
        // The erase screen is started with request code 1000, which the suit screen's result
        // handling uses.
        assertEquals(1000, toErase.requestCode);
        EraseImageActivity erase = Robolectric.buildActivity(EraseImageActivity.class, toErase.intent).setup().get();
        idle();

        ImageView image = erase.findViewById(R.id.iv_erase);
        // (150, 100) is the centre of the 300 by 200 bitmap; the image matrix maps it to the
        // view's touch coordinates.
        float[] centre = {150, 100};
        image.getImageMatrix().mapPoints(centre);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, centre[0] + 5, centre[1], 0));
        // While erasing, the shared picture is untouched; the rubbed-out pixels reach it only on
        // Done.
        assertEquals(255, Color.alpha(SharedBitmaps.pickedBitmap.getPixel(150, 100)));
        erase.findViewById(R.id.iv_eraseDone).performClick();
        assertTrue(erase.isFinishing());

        // After Done, the photo view shows the shared picture itself: clear where it was rubbed,
        // opaque in the corner at (10, 10).
        shadowOf(suit).receiveResult(toErase.intent, Activity.RESULT_OK, null);
        Bitmap shown = shownBitmap(view(R.id.iv_Boy));
        assertSame(SharedBitmaps.pickedBitmap, shown);
        assertEquals(0, Color.alpha(shown.getPixel(150, 100)));
        assertEquals(255, Color.alpha(shown.getPixel(10, 10)));
    }

    @Test
    public void doneCapturesTheFrameForTheEditor() {
        // Done captures the whole frame into SharedBitmaps.editBitmap at once, at the frame's
        // exact size.
        view(R.id.iv_Done).performClick();
        Bitmap captured = SharedBitmaps.editBitmap;
        View frame = view(R.id.fl_Parent);
        assertEquals(frame.getWidth(), captured.getWidth());
        assertEquals(frame.getHeight(), captured.getHeight());

        // The editor is started only once the main looper runs, so it is checked after idle().
        idle();
        Intent next = shadowOf(suit).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), next.getComponent().getClassName());
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, next).setup().get();
        // The editor shows the very bitmap that was captured.
        assertSame(captured, shownBitmap(editor.findViewById(R.id.ivBackground)));
    }

    @Test
    public void backAsksBeforeLeaving() {
        suit.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button keeps the screen open; only the negative one leaves.
        assertEquals("Are You Sure You Want to Exit ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(suit.isFinishing());

        suit.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(suit.isFinishing());
    }
}
