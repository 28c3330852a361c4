package tormelin.mansuitmontage.free.Util;

import android.graphics.Bitmap;

/**
 * The pictures handed from one screen to the next.
 */
public class SharedBitmaps {
    // The first photo (MainActivity.imageMode 1): picked, cut out, erased, placed in the suit.
    public static Bitmap pickedBitmap;
    // The second photo (imageMode 2).
    public static Bitmap secondBitmap;
    // The composed suit picture that the editor opens.
    public static Bitmap editBitmap;
    // The path of the last saved picture.
    public static String savedPath;
}
