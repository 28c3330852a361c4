/*
 * Runs a free-hand crop screen for one shared bitmap. onCreate reads the bitmap from the
 * SharedBitmaps slot chosen by MainActivity.imageMode, scales it to fit a canvas a little smaller
 * than the screen, and sizes a CropDrawView host to it. Rotate and reset rebuild that view; Done
 * first waits for a Facebook or AdMob interstitial, picked by the ADS preference, to load or fail.
 * The crop then masks the image with the traced CropDrawView.points and shows it in ourImage, and
 * one second later captures rootLayout back into the same slot. After that the screen either
 * finishes or opens PhotoSuitActivity. State crosses screens through static fields:
 * CropDrawView.points, SharedBitmaps, MainApplication's interstitials and
 * PhotoSuitActivity.hasPickedImage.
 */
package tormelin.mansuitmontage.free.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.Util.SharedInt;
import tormelin.mansuitmontage.free.Util.CropDrawView;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;
import tormelin.mansuitmontage.free.Util.PreferenceHelper;
import tormelin.mansuitmontage.free.LoadingDialog;

/**
 * One onClick serves the reset, done, close and rotate layouts; the back arrow gets its own
 * listener in onCreate.
 */
@SuppressLint("WrongConstant")
public class FreeHandCropActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout closeLayout;
    /**
     * Holds the cropped result that cropImage draws, and is cleared to null before the crop view
     * is rebuilt.
     */
    private ImageView ourImage;

    /**
     * The view captured into the shared bitmap slot, and the anchor for the "Please Crop it"
     * snackbar.
     */
    private RelativeLayout rootLayout;



  private LinearLayout resetLayout, doneLayout, rotateLayout;

  private TextView resetText, doneText, rotateText;
  private ImageView resetIcon, doneIcon, rotateIcon, backButton;
  /**
   * Working image, already scaled to fit the canvas; rotate replaces it, and refreshCropView and
   * cropImage both size their output from it.
   */
  private Bitmap imageBitmap;
  /**
   * Host whose only child is the current CropDrawView; refreshCropView gives it the bitmap's pixel
   * size.
   */
  private RelativeLayout cropLayout;
  /**
   * Shown while a save is pending and dismissed inside the delayed runnable.
   */
  private ProgressDialog progressDialog;

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout; it
     * ends by painting all three buttons white.
     */
    private void initViews() {

        cropLayout = findViewById(R.id.crop_it);
        resetLayout = findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);

        doneLayout = findViewById(R.id.done);
        doneLayout.setOnClickListener(this);

        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);

        ourImage = findViewById(R.id.our_image);

        rotateLayout = findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);

        rootLayout = findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.VISIBLE);

        resetText = findViewById(R.id.tv_reset);
        resetIcon = findViewById(R.id.iv_reset);

      doneText = findViewById(R.id.tv_done);
      doneIcon = findViewById(R.id.iv_done);

      rotateText = findViewById(R.id.tv_rotate);
      rotateIcon = findViewById(R.id.iv_rotate);

      backButton = findViewById(R.id.ivBack);

      tintIcons();

  
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Resets the icon and label of reset, rotate and done to white; each click handler calls this
     * first and then colours only its own pair with custom_main, so one button at most is
     * highlighted.
     */
    private void tintIcons() {

        resetIcon.setColorFilter(getResources().getColor(R.color.white));
        resetText.setTextColor(getResources().getColor(R.color.white));

      rotateIcon.setColorFilter(getResources().getColor(R.color.white));
      rotateText.setTextColor(getResources().getColor(R.color.white));

        doneIcon.setColorFilter(getResources().getColor(R.color.white));
        doneText.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of its laid-out size;
     * Bitmap.createBitmap throws if the view has zero width or height.
     */
    private Bitmap captureView(View view) {

        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        view.draw(c);

        return b;

    }

    /**
     * Degrees passed to rotateBitmap; the rotate case sets it to 90 before every use.
     */
    int rotationAngle = 0;

    /**
     * Builds a new bitmap through a rotation matrix with filtering on; for 90 degrees a 1062x1593
     * source comes back 1593x1062.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Discards the trace by giving the same imageBitmap a fresh CropDrawView, and removes
            // any cropped result from ourImage.
            case R.id.reset:

                tintIcons();
                resetIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                resetText.setTextColor(getResources().getColor(R.color.custom_main));

                ourImage.setImageBitmap(null);
                refreshCropView();

                break;

            // The crop never runs straight from this press: it runs only inside an ad callback,
            // after a load success or failure, and the loading dialog cannot be cancelled
            // meanwhile.
            case R.id.done:

                // ADS equal to 1 tries Facebook first; any other value, including an unset one,
                // goes straight to AdMob.
                if(PreferenceHelper.getInt(SharedInt.ADS)==1)
                {
                    //Fb ad
                    Log.e("fb","fb");
                    // Each dismiss in the callbacks is wrapped in try/catch, so a dialog that is
                    // already gone does not break the crop.
                    final LoadingDialog loadingDialog = new LoadingDialog(this,"Showing Ad...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    // The interstitial is stored in a static field on MainApplication, so each
                    // Done press replaces the previous one.
                    MainApplication.facebookInterstitial = new InterstitialAd(this,getString(R.string.fb_inter));
                    MainApplication.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // A Facebook failure falls back to a newly built AdMob interstitial,
                            // whose own callbacks repeat the crop-and-save steps.
                            Log.e("--fb--"," "+adError.getErrorMessage());
                            MainApplication.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(FreeHandCropActivity.this);
                            MainApplication.admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_inter));

                            MainApplication.admobInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    Log.e("Admob", " " + errorCode);
                                    // Even when AdMob fails, the crop still goes ahead; failure
                                    // only means no ad is shown.
                                    try{loadingDialog.dismiss();}catch (Exception ex){}


                                    tintIcons();
                                    doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                                    doneText.setTextColor(getResources().getColor(R.color.custom_main));

                                    rootLayout.setVisibility(View.VISIBLE);


                                    // With no traced points there is nothing to mask; returning
                                    // here also skips the ADS update below, so the next press
                                    // tries the same network again.
                                    if (CropDrawView.points.size() == 0) {

                                        Snackbar snackbar = Snackbar
                                                .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);


                                        View view = snackbar.getView();
                                        TextView tv = view.findViewById(R.id.snackbar_text);
                                        tv.setTextColor(Color.WHITE);

                                        snackbar.show();
                                        return;

                                    } else {


                                        // cropImage must come first: it puts the masked bitmap
                                        // into ourImage, which saveAndProceed captures one second
                                        // later.
                                        boolean cropInside = CropDrawView.isCropInside();
                                        System.out.println("cropInside" + cropInside);
                                        cropImage(cropInside);


                                        saveAndProceed();
                                    }

                                    // Writing 2 sends the next Done press down the AdMob-only
                                    // branch.
                                    PreferenceHelper.putInt(SharedInt.ADS,2);
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try{loadingDialog.dismiss();}catch (Exception ex){}
                                    tintIcons();
                                    doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                                    doneText.setTextColor(getResources().getColor(R.color.custom_main));

                                    rootLayout.setVisibility(View.VISIBLE);


                                    if (CropDrawView.points.size() == 0) {

                                        Snackbar snackbar = Snackbar
                                                .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);


                                        View view = snackbar.getView();
                                        TextView tv = view.findViewById(R.id.snackbar_text);
                                        tv.setTextColor(Color.WHITE);

                                        snackbar.show();
                                        return;

                                    } else {


                                        boolean cropInside = CropDrawView.isCropInside();
                                        System.out.println("cropInside" + cropInside);
                                        cropImage(cropInside);


                                        saveAndProceed();
                                    }
                                    // The ad is shown only after the crop is drawn and the save is
                                    // queued.
                                    if (MainApplication.admobInterstitial != null && MainApplication.admobInterstitial.isLoaded()) {
                                        MainApplication.admobInterstitial.show();
                                    }

                                    // Writing 1 sends the next Done press back to Facebook first.
                                    PreferenceHelper.putInt(SharedInt.ADS,1);
                                }

                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                }
                            });
                            // The request is built with test devices from string resources before
                            // loading.
                            if (MainApplication.admobInterstitial != null) {
                                AdRequest adRequest = new AdRequest.Builder()

                                        .addTestDevice(getString(R.string.SamsungTest))
                                        .addTestDevice(getString(R.string.LYFTest))
                                        .addTestDevice(getString(R.string.Oppotest))
                                        .addTestDevice(getString(R.string.Oppotest)).build();
                                MainApplication.admobInterstitial.loadAd(adRequest);
                            }
                            // This write runs at once in onError, before AdMob answers; the AdMob
                            // callbacks above may later overwrite it with 1 or 2.
                            PreferenceHelper.putInt(SharedInt.ADS,1);
                        }

                        // Facebook loaded, so the dialog closes and the crop runs before the ad is
                        // shown.
                        @Override
                        public void onAdLoaded(Ad ad) {

                            try{loadingDialog.dismiss();}catch(Exception ex){}

                            tintIcons();
                            doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                           doneText.setTextColor(getResources().getColor(R.color.custom_main));

                            rootLayout.setVisibility(View.VISIBLE);

                            if (CropDrawView.points.size() == 0) {

                                Snackbar snackbar = Snackbar
                                        .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);


                                View view = snackbar.getView();
                                TextView tv = view.findViewById(R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);

                                snackbar.show();
                                return;

                            } else {


                                boolean cropInside = CropDrawView.isCropInside();
                                System.out.println("cropInside" + cropInside);
                                cropImage(cropInside);

                                saveAndProceed();
                            }


                            // The load callback already means the ad is ready; the isAdLoaded
                            // check also guards against a replaced or null static field.
                            if(MainApplication.facebookInterstitial!=null && MainApplication.facebookInterstitial.isAdLoaded())
                                MainApplication.facebookInterstitial.show();


                            // After a Facebook success the next Done press uses AdMob, so the
                            // networks alternate from press to press.
                            PreferenceHelper.putInt(SharedInt.ADS,2);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    // Nothing in this branch crops until one of the listener's callbacks fires.
                    if(MainApplication.facebookInterstitial!=null)
                        MainApplication.facebookInterstitial.loadAd();

                }else {
                    // AdMob-only path, taken when ADS is not 1; a failure here still leads to the
                    // crop.
                    MainApplication.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                    MainApplication.admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_inter));

                    final LoadingDialog loadingDialog = new LoadingDialog(this,"Showing Ad...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();




                    MainApplication.admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e("Admob", " " + errorCode);
                            try{loadingDialog.dismiss();}catch (Exception ex){}

                            tintIcons();
                            doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                            doneText.setTextColor(getResources().getColor(R.color.custom_main));

                            rootLayout.setVisibility(View.VISIBLE);

                            if (CropDrawView.points.size() == 0) {

                                Snackbar snackbar = Snackbar
                                        .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);


                                View view = snackbar.getView();
                                TextView tv = view.findViewById(R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);

                                snackbar.show();
                                return;

                            } else {


                                boolean cropInside = CropDrawView.isCropInside();
                                System.out.println("cropInside" + cropInside);
                                cropImage(cropInside);
                                saveAndProceed();
                            }


                            // Both outcomes of this branch write 1, so the next Done press starts
                            // with Facebook.
                            PreferenceHelper.putInt(SharedInt.ADS,1);

                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try{loadingDialog.dismiss();}catch (Exception ex){}
                            tintIcons();
                            doneIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                            doneText.setTextColor(getResources().getColor(R.color.custom_main));

                            rootLayout.setVisibility(View.VISIBLE);

                            if (CropDrawView.points.size() == 0) {

                                Snackbar snackbar = Snackbar
                                        .make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);


                                View view = snackbar.getView();
                                TextView tv = view.findViewById(R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);

                                snackbar.show();
                                return;

                            } else {


                                boolean cropInside = CropDrawView.isCropInside();
                                System.out.println("cropInside" + cropInside);
                                cropImage(cropInside);

                                saveAndProceed();
                            }
                            if (MainApplication.admobInterstitial != null && MainApplication.admobInterstitial.isLoaded()) {
                                MainApplication.admobInterstitial.show();
                            }


                            // As with a failure, a success leaves ADS at 1 and hands the next
                            // press back to Facebook.
                            PreferenceHelper.putInt(SharedInt.ADS,1);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });


                    if (MainApplication.admobInterstitial != null) {
                        AdRequest adRequest = new AdRequest.Builder()

                                .addTestDevice(getString(R.string.SamsungTest))
                                .addTestDevice(getString(R.string.LYFTest))
                                .addTestDevice(getString(R.string.Oppotest))
                                .addTestDevice(getString(R.string.Oppotest)).build();
                        MainApplication.admobInterstitial.loadAd(adRequest);
                    }
                }
                break;

            // Only hides the close view; the image and the trace stay as they are.
            case R.id.closeView:

                closeLayout.setVisibility(View.GONE);
                break;

            // Each press stacks another 90 degrees onto the current bitmap, so four presses bring
            // back the first orientation, though at the size left by the fits.
            case R.id.rotate:

                tintIcons();
                rotateIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                rotateText.setTextColor(getResources().getColor(R.color.custom_main));

                // each press turns the current bitmap by a further quarter turn
                rotationAngle = 90;


                // refreshCropView then resizes cropLayout to the swapped sides of the new bitmap,
                // shrunk first to fit the canvas again, keeping the ratio.
                imageBitmap = rotateBitmap(imageBitmap, rotationAngle);
                // Fit can only shrink, because the ratio is capped at 1. On a 1077x1740 canvas, a
                // 1062x1593 image rotates to 1593x1062; fit = min(1077/1593, 1740/1062) = about
                // 0.676, giving 1077x718. Rotating back does not grow it again.
                float fit = Math.min(1f, Math.min((float) mCanvasWidth / imageBitmap.getWidth(), (float) mCanvasHeight / imageBitmap.getHeight()));
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, Math.round(imageBitmap.getWidth() * fit), Math.round(imageBitmap.getHeight() * fit), true);

                // The old crop result and trace match the unrotated image, so both are discarded.
                ourImage.setImageBitmap(null);
                refreshCropView();
                break;
        }


    }

  /**
   * Shows a blocking progress dialog and queues the capture on the main thread; the dialog stays
   * up until the queued runnable dismisses it.
   */
  private void saveAndProceed() {

    progressDialog = ProgressDialog.show(FreeHandCropActivity.this, "Please Wait", "Image is saving");
    progressDialog.setCancelable(false);

    Handler handler = new Handler();
    // The runnable runs one second later, when the click handler has long returned and ourImage
    // has been given the cropped bitmap.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        // The capture goes back into the same slot the image was read from in onCreate. A
        // imageMode other than 1 or 2 discards it.
        if (MainActivity.imageMode == 1) {
          SharedBitmaps.pickedBitmap = captureView(rootLayout);
        }
        else if (MainActivity.imageMode == 2) {
          SharedBitmaps.secondBitmap = captureView(rootLayout);


        }





        // Once captured, the result and trace are cleared so the screen goes back to the uncropped
        // working image.
        ourImage.setImageBitmap(null);


        refreshCropView();



        progressDialog.dismiss();
        // A true flag is cleared and this screen closes; otherwise PhotoSuitActivity opens with
        // request code 100, and onActivityResult closes this screen when it returns.
        if (PhotoSuitActivity.hasPickedImage) {
          PhotoSuitActivity.hasPickedImage = false;
          finish();
        } else {
          Intent i = new Intent(FreeHandCropActivity.this,PhotoSuitActivity.class);
          startActivityForResult(i, 100);
        }


      }

    },1000);




  }

    /**
     * Sizing cropLayout to the bitmap's pixel dimensions keeps the drawing area the same size as
     * the image being cropped. Each call replaces the CropDrawView already in the layout.
     */
    private void refreshCropView() {

        // The cast means cropLayout's parent must be a RelativeLayout, or getLayoutParams fails
        // with ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = imageBitmap.getHeight();
        params.width = imageBitmap.getWidth();
        cropLayout.setLayoutParams(params);


        // The view is built before the old one is removed, and the layout is left with exactly one
        // child.
        CropDrawView cropDrawView = new CropDrawView(this, imageBitmap);
        cropLayout.removeAllViews();
        cropLayout.addView(cropDrawView);
    }

    /**
     * CropDrawView.points must not be empty, since get(0) would throw; every caller checks size()
     * first.
     */
    public void cropImage(boolean cropInside) {

        System.out.println("ImageCrop=-=-=-=-=-");
        // The result is screen-sized, with transparent pixels outside the image. onCreate and
        // rotate keep imageBitmap within the canvas, which is smaller than the screen, so the
        // whole image fits here.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, imageBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // The blurred mask stays on the picture, so nothing dark is left beside it.
        canvas.clipRect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        Paint paint = new Paint();
        // The 40-pixel normal blur softens the mask on both sides of the traced line, so the kept
        // region fades out instead of ending on a hard edge.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);


        // The path starts at the first point and then lines through every point, the first again
        // included; drawPath with the paint's default fill style fills it as a closed shape.
        Path path = new Path();
        path.moveTo(CropDrawView.points.get(0).x, CropDrawView.points.get(0).y);
        for (int j = 0; j < CropDrawView.points.size(); j++) {
            path.lineTo(CropDrawView.points.get(j).x, CropDrawView.points.get(j).y);

        }
        System.out.println("points" + CropDrawView.points.size());

        // The mask has to be drawn before the image, because the transfer mode below mixes the
        // image with what is already on the canvas.
        canvas.drawPath(path, paint);
        // SRC_IN keeps image pixels in proportion to the mask's alpha, which is the inside of the
        // trace. SRC_OUT keeps them in proportion to one minus that alpha, so the outside is kept
        // and the traced area is cleared.
        if (cropInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(imageBitmap, 0, 0, paint);

        // The result is only displayed here; saving happens when saveAndProceed captures
        // rootLayout.
        ourImage.setImageBitmap(bitmap);
    }

    /**
     * screenWidth and screenHeight size cropImage's output; mCanvasWidth and mCanvasHeight are the
     * bounds that onCreate and rotate fit the image into.
     */
    private int screenWidth, screenHeight, mCanvasWidth, mCanvasHeight;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // The layout must be set before initViews, which looks up its views.
        setContentView(R.layout.activity_free_crop);

        initViews();

        // The arrow goes through onBackPressed, the same path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // imageMode must be 1 or 2 and that slot must hold a bitmap; otherwise imageBitmap
        // stays null and getWidth throws.
        if (MainActivity.imageMode == 1)
            imageBitmap = SharedBitmaps.pickedBitmap;
        else if (MainActivity.imageMode == 2)
            imageBitmap = SharedBitmaps.secondBitmap;

        // Width and height are tracked as ints, so each scale step below truncates toward zero.
        int mImageWidth = imageBitmap.getWidth();
        int mImageHeight = imageBitmap.getHeight();


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        float scale = getResources().getDisplayMetrics().density;
        // The canvas loses (int) density pixels of width and 60dp of height, both truncated. At
        // 1080x1920 with density 3 that gives 1077x1740.
        mCanvasWidth = screenWidth - (int) scale;
        mCanvasHeight = screenHeight - (int) (scale * 60);

        // shrink or grow the image in steps until it fits the canvas
        if (mImageWidth >= mCanvasWidth || mImageHeight >= mCanvasHeight) {
            // Truncating steps of 0.9 run until both sides fit. On 1077x1740, a 2000x3000 image
            // goes 1800x2700, 1620x2430, 1458x2187, 1312x1968, 1180x1771, then 1062x1593, where it
            // stops.
            while (mImageWidth > mCanvasWidth || mImageHeight > mCanvasHeight) {
                mImageWidth *= .90;
                mImageHeight *= .90;
                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            // The outer test uses >= but the loop uses >, so an image exactly as wide or tall as
            // the canvas passes through unchanged in size.
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        } else {


            // Growth stops before a step would pass either bound. On the same 1077x1740 canvas a
            // 500x400 image grows by tenths to 1069x854, which still fits.
            while (mImageWidth * 1.1 <= mCanvasWidth && mImageHeight * 1.1 <= mCanvasHeight) {
                mImageWidth *= 1.1;
                mImageHeight *= 1.1;
                System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
            }
            // In both cases the scaled bitmap replaces imageBitmap, which is what refreshCropView
            // and later rotations size from.
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, mImageWidth, mImageHeight, true);
            System.out.println("mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        }
        // The crop view is built only once imageBitmap has its final size, so the drawing area
        // matches the scaled image.
        refreshCropView();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 comes only from saveAndProceed; the screen closes whatever the result
        // code is.
        if (requestCode == 100) {

            finish();

        }

    }

}
