/*
 * Tests the path from the editor's save button to the written JPEG, the gallery scan broadcast and
 * the share screen. It also covers sharing straight to one app by package, going home in a new
 * task, and the My Creation list. Saved files go under a named folder in external storage, and
 * FileProvider turns them into content uris for sharing. saveAndShare is the common setup: it
 * loads a 300x400 picture into the editor, presses save, and builds the share screen from the
 * intent the editor starts.
 */
package tormelin.mansuitmontage.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import tormelin.mansuitmontage.free.Activity.MainActivity;
import tormelin.mansuitmontage.free.Activity.MyCreationActivity;
import tormelin.mansuitmontage.free.Activity.PhotoEditorActivity;
import tormelin.mansuitmontage.free.Activity.ShareImageActivity;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Save, share and My Creation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    /** FileProvider keeps the first test's storage folder; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static cache by reflection. The field name must match the support
        // library's FileProvider, or getDeclaredField throws and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static File folder() {
        // The folder that save writes into and My Creation lists.
        return new File(Environment.getExternalStorageDirectory(), "Man Photo Suit Editor");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShareImageActivity saveAndShare() {
        SharedBitmaps.editBitmap = TestImages.picture(300, 400);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        idle();
        editor.findViewById(R.id.ll_save).performClick();
        // Idling lets the work posted by the click finish before the started activity is read.
        idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShareImageActivity.class, next).setup().get();
    }

    @Test
    public void saveWritesTheJpegAndTheShareScreenShowsIt() {
        ShareImageActivity share = saveAndShare();

        // savedImagePath is a static field the editor sets when it saves.
        File saved = new File(PhotoEditorActivity.savedImagePath);
        assertEquals(folder(), saved.getParentFile());
        // The name is eight digits, an underscore, six digits and .jpg, a timestamp pattern.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The red square in the middle of the picture, which the editor shows centred.
        int middle = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        // JPEG is lossy, so the red is checked within bounds instead of exactly.
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);
        // The picture out to its edges, in its own shape: no black strips.
        assertEquals(jpeg.getWidth() * 4, jpeg.getHeight() * 3, 4);
        // The two opposite corners must carry the picture's colour (high blue, fair green) and not
        // black. With the 3:4 check above, this shows the capture is the whole picture.
        for (int corner : new int[]{jpeg.getPixel(0, 0), jpeg.getPixel(jpeg.getWidth() - 1, jpeg.getHeight() - 1)}) {
            assertTrue(Color.blue(corner) > 180 && Color.green(corner) > 100);
        }
        // The gallery is told of the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The first broadcast must be the media scanner request for the saved file's own file uri.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        ImageView shown = share.findViewById(R.id.iv_Share);
        assertNotNull(shown.getDrawable());
        // The share screen shows the editor's static screenBitmap instance itself, not a copy
        // decoded from the file.
        assertSame(PhotoEditorActivity.screenBitmap, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndOpensNoShareScreen() throws IOException {
        // A plain file where the folder should be: the picture cannot be written.
        assertTrue(folder().createNewFile());
        SharedBitmaps.editBitmap = TestImages.picture(300, 400);
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class).setup().get();
        idle();
        editor.findViewById(R.id.ll_save).performClick();
        idle();
        // A failed save is reported by a toast, and the editor starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSharesTheFileOrSaysItIsMissing() {
        ShareImageActivity share = saveAndShare();
        // checkActivities(true) makes starting an intent with no matching activity fail, so the
        // first tap finds the target app absent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        share.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());

        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(facebook, filter);

        share.findViewById(R.id.ivFacebook).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri under the app's FileProvider authority, not a file uri.
        assertEquals("content", stream.getScheme());
        assertEquals("tormelin.mansuitmontage.free", stream.getAuthority());
    }

    @Test
    public void homeOpensHomeInAClearedTask() {
        ShareImageActivity share = saveAndShare();
        share.findViewById(R.id.iv_Home).performClick();
        idle();

        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Both flags together start home as the root of a new task, with the old task cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(share.isFinishing());
    }

    private static void writeJpeg(String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(folder(), name))) {
            TestImages.picture(200, 200).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    @Test
    public void myCreationListsZoomsAndDeletesTheSavedPictures() throws Exception {
        // mkdirs must actually create the folder, so the test begins with an empty one.
        assertTrue(folder().mkdirs());
        writeJpeg("20260101_100000.jpg");
        writeJpeg("20260102_100000.jpg");
        // The third .jpg holds 100 zero bytes and cannot be decoded. Only the two real pictures
        // end up in the list.
        try (FileOutputStream out = new FileOutputStream(new File(folder(), "20260103_100000.jpg"))) {
            out.write(new byte[100]);
        }

        MyCreationActivity creation = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        idle();
        assertEquals("Error: No fill", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = creation.findViewById(R.id.rv_mycreation);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, creation.findViewById(R.id.ll_noData).getVisibility());

        // Tapping a row's picture opens a zoom dialog that shows the image.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_creation).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(((ImageView) zoom.findViewById(R.id.iv_creationzoom)).getDrawable());
        zoom.dismiss();

        // As on a phone for a target of 24 and up, a file:// uri leaving the app kills it.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_shareCreation).performClick();
        // The policy is relaxed at once so later steps run normally.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("tormelin.mansuitmontage.free", stream.getAuthority());
        // Opening the uri through the content resolver shows the provider serves the real file,
        // 200 px wide as written.
        Bitmap sent = BitmapFactory.decodeStream(creation.getContentResolver().openInputStream(stream));
        assertEquals(200, sent.getWidth());

        // Deletes row 0 twice and confirms the alert each time. After each delete, both the
        // adapter count and the laid-out rows drop, first to 1 and then to 0.
        for (int left = 1; left >= 0; left--) {
            // The path is read before the delete because the list shifts afterwards.
            String path = MyCreationActivity.creationPaths.get(0);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(new File(path).exists());
            assertEquals(left, grid.getAdapter().getItemCount());
            assertEquals(left, grid.getChildCount());
        }
        assertEquals(View.VISIBLE, creation.findViewById(R.id.ll_noData).getVisibility());
    }
}
