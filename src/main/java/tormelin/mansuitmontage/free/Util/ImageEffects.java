/*
 * Filters the picture in an ImageView pixel by pixel and sets a new ARGB_8888 bitmap on the view.
 * The first effect stores the view's current bitmap in its tag; later effects and removeEffect
 * start from that stored bitmap, so applying two effects in turn shows only the second. Per-pixel
 * effects go through apply with a PixelOp, and linear ones through colorMatrix with its helpers
 * scale and sepia. Neighbourhood effects go through convolve. Alpha is copied unchanged, and a
 * view not showing a BitmapDrawable is left alone.
 */
package tormelin.mansuitmontage.free.Util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Random;

/**
 * The editor's effects. Each one works on the unfiltered picture of the ImageView it is given,
 * kept in the view's tag the first time, so effects never stack; removeEffect shows it again.
 */
public class ImageEffects {

    /**
     * Shared source of noise for flea and snow, so each call gives a different pattern.
     */
    private static final Random random = new Random();

    /** Maps one pixel's red, green and blue to a new colour; alpha is kept. */
    private interface PixelOp {
        int apply(int r, int g, int b);
    }

    /**
     * Returns the tag when it already holds a bitmap, otherwise saves the bitmap now shown into
     * the tag. A caller that puts a new picture in the view must clear its tag first, or effects
     * keep working on the earlier picture.
     */
    private static Bitmap original(ImageView view) {
        if (view.getTag() instanceof Bitmap) {
            return (Bitmap) view.getTag();
        }
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        view.setTag(bitmap);
        return bitmap;
    }

    private static int clamp(double value) {
        // Clamps to 0..255 and truncates toward zero: -3.2 gives 0, 300 gives 255, 127.9 gives
        // 127.
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    private static void apply(ImageView view, PixelOp op) {
        Bitmap source = original(view);
        if (source == null) {
            return;
        }
        int width = source.getWidth(), height = source.getHeight();
        // One int per pixel: a 2000x1500 picture needs 3 million ints, about 12 MB, on top of the
        // new bitmap.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The source alpha byte is kept and the op's result is masked to its low 24 bits, so
            // any alpha the op produces is dropped.
            pixels[i] = (p & 0xFF000000) | (op.apply(Color.red(p), Color.green(p), Color.blue(p)) & 0xFFFFFF);
        }
        // A new bitmap is set each time; the stored original is never written to.
        view.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }

    /** A 3x4 colour matrix: each row gives one channel from r, g, b and an offset. */
    private static void colorMatrix(ImageView view, final float[] m) {
        // Red comes from m[0..3], green from m[4..7] and blue from m[8..11]. With the grey matrix,
        // the pixel (200,100,50) gives 0.299*200+0.587*100+0.114*50 = 124.2, so it becomes
        // (124,124,124).
        apply(view, (r, g, b) -> Color.rgb(
                clamp(m[0] * r + m[1] * g + m[2] * b + m[3]),
                clamp(m[4] * r + m[5] * g + m[6] * b + m[7]),
                clamp(m[8] * r + m[9] * g + m[10] * b + m[11])));
    }

    private static void scale(ImageView view, float red, float green, float blue, float offset) {
        // A diagonal matrix: each channel is multiplied by its own factor and shifted by the
        // shared offset.
        colorMatrix(view, new float[]{red, 0, 0, offset, 0, green, 0, offset, 0, 0, blue, offset});
    }

    private static void sepia(ImageView view, float strength, float red, float green, float blue) {
        // strength blends from identity at 0 to full sepia at 1, and red, green and blue then
        // scale each output row. At strength 0.5 the red row is 0.6965 of red, 0.3845 of green and
        // 0.0945 of blue.
        float k = 1 - strength;
        colorMatrix(view, new float[]{
                (k + strength * .393f) * red, strength * .769f * red, strength * .189f * red, 0,
                strength * .349f * green, (k + strength * .686f) * green, strength * .168f * green, 0,
                strength * .272f * blue, strength * .534f * blue, (k + strength * .131f) * blue, 0});
    }

    /** A 3x3 kernel over each channel, plus an offset; edge pixels use their nearest neighbours. */
    private static void convolve(ImageView view, int[] kernel, int offset) {
        Bitmap source = original(view);
        if (source == null) {
            return;
        }
        int width = source.getWidth(), height = source.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Sums start at the offset, which lifts results that would centre on zero: for
                // emboss, a flat area sums to 0 and comes out 127, mid-grey.
                int r = offset, g = offset, b = offset;
                for (int k = 0; k < 9; k++) {
                    // k walks the 3x3 block row by row, with k%3-1 as the column offset and k/3-1
                    // as the row offset. So k=0 is the upper-left neighbour and k=4 the pixel
                    // itself; coordinates past an edge are clamped onto it.
                    int sx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int sy = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int p = in[sy * width + sx];
                    r += kernel[k] * Color.red(p);
                    g += kernel[k] * Color.green(p);
                    b += kernel[k] * Color.blue(p);
                }
                // Results go to a separate array, so every pixel is computed from unfiltered
                // neighbours; alpha comes from the centre pixel.
                out[y * width + x] = (in[y * width + x] & 0xFF000000) | (Color.rgb(clamp(r), clamp(g), clamp(b)) & 0xFFFFFF);
            }
        }
        view.setImageBitmap(Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888));
    }

    public static void removeEffect(ImageView view) {
        // If no effect has run yet, the current bitmap becomes the stored original and is shown
        // again unchanged.
        Bitmap source = original(view);
        if (source != null) {
            view.setImageBitmap(source);
        }
    }

    public static void applyFlea(ImageView view) {
        // nextInt(129)-64 adds separate noise in -64..64 to each channel, clamped to 0..255.
        apply(view, (r, g, b) -> Color.rgb(clamp(r + random.nextInt(129) - 64),
                clamp(g + random.nextInt(129) - 64), clamp(b + random.nextInt(129) - 64)));
    }

    // Turns the hue by 120 degrees: red to green, green to blue, blue to red.
    public static void applyHueFilter1(ImageView view) {
        // The new red reads the old blue, green reads red and blue reads green, so (255,0,0)
        // becomes (0,255,0).
        colorMatrix(view, new float[]{0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0});
    }

    // Doubles the saturation about each pixel's luminance.
    public static void applySaturationFilter2(ImageView view) {
        // Each row is s on its own channel plus the luminance weights times 1-s, so each row sums
        // to 1. A grey pixel therefore stays unchanged, while colour away from grey is pushed
        // twice as far.
        float s = 2, lr = .299f * (1 - s), lg = .587f * (1 - s), lb = .114f * (1 - s);
        colorMatrix(view, new float[]{lr + s, lg, lb, 0, lr, lg + s, lb, 0, lr, lg, lb + s, 0});
    }

    // Blends each pixel 40% toward a warm orange.
    public static void applyShadingFilter(ImageView view) {
        apply(view, (r, g, b) -> Color.rgb(clamp(r * .6 + 255 * .4), clamp(g * .6 + 140 * .4), clamp(b * .6)));
    }

    public static void applySnow(ImageView view) {
        // Each pixel has a 1 in 50 chance of turning white.
        apply(view, (r, g, b) -> random.nextInt(50) == 0 ? Color.WHITE : Color.rgb(r, g, b));
    }

    public static void applyContrast1(ImageView view) {
        // Multiplies by 1.5 and subtracts 64, so 128 stays 128 and other values spread away from
        // it: 100 becomes 86, 200 becomes 236.
        scale(view, 1.5f, 1.5f, 1.5f, -64);
    }

    public static void applySepiaToning1(ImageView view) {
        sepia(view, 1, 1, 1, 1);
    }

    public static void applySepiaToning2(ImageView view) {
        sepia(view, .5f, 1, 1, 1);
    }

    public static void applySepiaToning3(ImageView view) {
        sepia(view, 1, .85f, 1.05f, .85f);
    }

    public static void applySepiaToning4(ImageView view) {
        sepia(view, 1, .85f, .9f, 1.2f);
    }

    // Four levels a channel.
    public static void applyColorDepth1(ImageView view) {
        // Integer division picks a band of 64 and multiplies by 85, giving 0, 85, 170 or 255:
        // 150/64 is 2, so 150 becomes 170.
        apply(view, (r, g, b) -> Color.rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85));
    }

    // Eight levels a channel.
    public static void applyColorDepth3(ImageView view) {
        // Multiplying before dividing keeps the top band at 255: 150/32 is 4, 4*255 is 1020, and
        // 1020/7 gives 145.
        apply(view, (r, g, b) -> Color.rgb(r / 32 * 255 / 7, g / 32 * 255 / 7, b / 32 * 255 / 7));
    }

    // Seen through a blue filter.
    public static void applyColorFilter5(ImageView view) {
        scale(view, .3f, .5f, 1, 0);
    }

    public static void applyGamma2(ImageView view) {
        apply(view, (r, g, b) -> Color.rgb(gamma(r), gamma(g), gamma(b)));
    }

    private static int gamma(int c) {
        // The exponent 1/1.8 lifts the midtones while 0 and 255 stay fixed: 64 becomes about 118.
        return clamp(255 * Math.pow(c / 255.0, 1 / 1.8));
    }

    public static void applyGrey(ImageView view) {
        colorMatrix(view, new float[]{.299f, .587f, .114f, 0, .299f, .587f, .114f, 0, .299f, .587f, .114f, 0});
    }

    public static void applyInvert(ImageView view) {
        // Each channel becomes 255 minus itself: 30 turns into 225.
        scale(view, -1, -1, -1, 255);
    }

    public static void applyEmboss(ImageView view) {
        // The kernel sums to 0 and the offset is 127, so flat areas turn mid-grey and only
        // corner-to-centre differences stand out.
        convolve(view, new int[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 127);
    }

    public static void applyEngrave(ImageView view) {
        // Twice the centre minus twice the upper-left neighbour, plus 95; the kernel sums to 0, so
        // flat areas come out 95.
        convolve(view, new int[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 95);
    }

    public static void applyMeanRemoval(ImageView view) {
        // The kernel sums to 1, so flat areas keep their colour while each pixel is pushed away
        // from its eight neighbours, sharpening edges.
        convolve(view, new int[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 0);
    }

    // Swaps red and blue.
    public static void applyEffect1(ImageView view) {
        colorMatrix(view, new float[]{0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0});
    }

    // Warm: more red, less blue.
    public static void applyEffect2(ImageView view) {
        scale(view, 1.2f, 1, .8f, 0);
    }

    // Brighter by 50.
    public static void applyEffect3(ImageView view) {
        scale(view, 1, 1, 1, 50);
    }
}
