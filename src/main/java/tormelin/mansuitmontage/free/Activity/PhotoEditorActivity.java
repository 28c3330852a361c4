/*
 * Runs a photo editing screen. Over a shared background bitmap, the user applies one of a fixed
 * list of image effects, adds image and text stickers, then saves the composed frame as a JPEG and
 * opens a share screen. Stickers are kept in a list and in a frame view, and one sticker at a time
 * is in edit mode through the currentSticker field. Saving always goes through an interstitial ad
 * flow first. A stored preference decides whether a Facebook or an AdMob ad is requested, and
 * every ad callback, whether it succeeds or fails, captures the frame, writes the file and starts
 * the share screen.
 */
package tormelin.mansuitmontage.free.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.Util.SharedInt;
import tormelin.mansuitmontage.free.Util.ImageEffects;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;
import tormelin.mansuitmontage.free.Util.PreferenceHelper;
import tormelin.mansuitmontage.free.Util.StickerDialogFragment;
import tormelin.mansuitmontage.free.Util.StickerView;
import tormelin.mansuitmontage.free.EffectAdapter;
import tormelin.mansuitmontage.free.LoadingDialog;

@SuppressLint({"WrongConstant"})
public class PhotoEditorActivity extends AppCompatActivity implements EffectAdapter.OnEffectSelectedListener {

    // Request code for the text screen, checked again in onActivityResult so that only its result
    // adds a text sticker.
    private static final int TEXT_REQUEST_CODE = 1212;
    // Public and static so it can be read outside this activity; onEffectSelected stores the
    // chosen position here before refreshing the effect list.
    public static int selectedEffect=0;

    FrameLayout parentLayout;
    private FrameLayout mainFrame;

    StickerView currentSticker;
    // Sticker order as kept by onTop: the most recently touched sticker is moved to the end of
    // this list.
    private ArrayList<View> stickerViews = new ArrayList<>();
    ImageView backButton;
    LinearLayout stickerLayout;
    LinearLayout textLayout;
    LinearLayout saveLayout;
    LinearLayout effectLayout;
    private ImageView backgroundImage;
    ImageView editedImage;
    RecyclerView effectList;
    EffectAdapter effectAdapter;
    // Static holder for the last captured frame; each ad callback sets it just before writing it
    // to disk.
    public static Bitmap screenBitmap;
    // Absolute path of the last file chosen by saveBitmapToFile, set before the write is tried.
    public static String savedImagePath;

    // Index in this array equals the adapter position handled in onEffectSelected, from 0 ("None")
    // to 22 ("Effect3"), so 23 entries in all; a new name needs a matching branch there.
    String[] effectNames = {"None", "Flea", "HueFilter1", "SaturationFilter2"
            , "ShadingFilter", "Snow", "Contrast1", "SepiaToningEffect1", "SepiaToningEffect2",
            "SepiaToningEffect3", "SepiaToningEffect4", "ColorDepth1", "ColorDepth3", "ColorFilter5"
            , "Gama2", "Grey", "Invert", "emboss", "engrave"
            , "MeanRemoval", "Effect1", "Effect2", "Effect3"};



    // Adds a drawable resource as a new sticker, registers it in stickerViews and mainFrame, and
    // makes it the one in edit mode.
    private void addStickerFromResource(int id) {
        // Sizes mainFrame to the edited image and centres it, so that stickers and the later
        // capture cover exactly the image area.
        mainFrame.setLayoutParams(new FrameLayout.LayoutParams(editedImage.getWidth(), editedImage.getHeight(), Gravity.CENTER));
        final StickerView bitmapStickerIcon = new StickerView(this);
        bitmapStickerIcon.setImageResource(id);
        bitmapStickerIcon.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removal must happen in both places, the list and the view, or onTop would keep
                // reordering a sticker that is no longer shown.
                stickerViews.remove(bitmapStickerIcon);
                mainFrame.removeView(bitmapStickerIcon);
            }

            @Override
            public void onEdit(StickerView bitmapStickerIcon) {
                // currentSticker is not null here. setCurrentSticker runs when a sticker is added,
                // before it can be touched. The touched sticker comes to the front.
                currentSticker.setInEdit(false);
                currentSticker = bitmapStickerIcon;
                currentSticker.setInEdit(true);
                currentSticker.bringToFront();
            }

            @Override
            public void onTop(StickerView bitmapStickerIcon) {
                // Move the touched sticker to the end of the list
                int index = stickerViews.indexOf(bitmapStickerIcon);
                if (index != stickerViews.size() - 1) {
                    // remove(index) returns the sticker, and add appends it. For
                    // example [a, b, c] with a touched becomes [b, c, a]. The check skips the move
                    // when it is already last.
                    stickerViews.add(stickerViews.remove(index));
                }
            }
        });
        // MATCH_PARENT in both directions, so the sticker view fills mainFrame.
        mainFrame.addView(bitmapStickerIcon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The sticker is added to the list before setCurrentSticker, so it is last in the list and
        // also on top in the view.
        stickerViews.add(bitmapStickerIcon);
        setCurrentSticker(bitmapStickerIcon);
    }

    // Same flow as addStickerFromResource but with a ready bitmap, used for the text sticker
    // rendered by the text screen.
    private void addStickerFromBitmap(Bitmap bitmap) {
        mainFrame.setLayoutParams(new FrameLayout.LayoutParams(editedImage.getWidth(), editedImage.getHeight(), Gravity.CENTER));
        final StickerView bitmapStickerIcon = new StickerView(this);
        bitmapStickerIcon.setBitmap(bitmap);
        bitmapStickerIcon.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(bitmapStickerIcon);
                mainFrame.removeView(bitmapStickerIcon);
            }

            @Override
            public void onEdit(StickerView bitmapStickerIcon) {
                // Same edit hand-over as the resource sticker: the previous sticker leaves edit
                // mode and the touched one enters it and comes to the front.
                currentSticker.setInEdit(false);
                currentSticker = bitmapStickerIcon;
                currentSticker.setInEdit(true);
                currentSticker.bringToFront();
            }

            @Override
            public void onTop(StickerView bitmapStickerIcon) {
                // Move the touched sticker to the end of the list
                int index = stickerViews.indexOf(bitmapStickerIcon);
                // Same reordering as the resource sticker; when the sticker is already last, the
                // list stays unchanged.
                if (index != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(index));
                }
            }
        });
        // No layout params are passed, so FrameLayout's default params apply, which are
        // MATCH_PARENT in both directions, the same as the resource sticker.
        mainFrame.addView(bitmapStickerIcon);
        stickerViews.add(bitmapStickerIcon);
        setCurrentSticker(bitmapStickerIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views below are looked up in this layout, so setContentView must run first.
        setContentView(R.layout.activity_girl_photo_editor);

        mainFrame = findViewById(R.id.mainframe1);
        parentLayout = findViewById(R.id.fl_Parent);
          stickerLayout = findViewById(R.id.ll_Sticker);
            editedImage = findViewById(R.id.iv_editedimage);
         backgroundImage = findViewById(R.id.ivBackground);
        // The image to edit comes from the static SharedBitmaps.editBitmap, which must already be
        // set when this screen opens; effects are later applied to this view.
        backgroundImage.setImageBitmap(SharedBitmaps.editBitmap);

        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        effectList = findViewById(R.id.rv_effect);
        // The effect list is a single horizontal row driven by EffectAdapter, with this activity
        // as the listener that receives the selected position.
        effectList.setHasFixedSize(true);
        effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectAdapter = new EffectAdapter(this, this, effectNames);
        effectList.setAdapter(effectAdapter);

        mainFrame = findViewById(R.id.mainframe1);
        effectLayout = findViewById(R.id.ll_effect);
        textLayout = findViewById(R.id.ll_text);
        saveLayout = findViewById(R.id.ll_save);
        mainFrame=findViewById(R.id.mainframe1);

        effectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the effect row; the sticker, text and save buttons always hide it
                // instead.
                if (effectList.getVisibility() == View.GONE) {
                    effectList.setVisibility(View.VISIBLE);
                } else {
                    effectList.setVisibility(View.GONE);
                }
            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                effectList.setVisibility(View.GONE);
                // Opens the sticker picker as a dialog fragment.
                StickerDialogFragment imageStickerFragment = new StickerDialogFragment();
                imageStickerFragment.show(getSupportFragmentManager(), imageStickerFragment.getTag());
            }
        });
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectList.setVisibility(View.GONE);
                // Resizes mainFrame before leaving for the text screen, so the frame already
                // matches the image when the returned text sticker is added.
                mainFrame.setLayoutParams(new FrameLayout.LayoutParams(editedImage.getWidth(), editedImage.getHeight(), Gravity.CENTER));
                effectList.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), TextScreen.class);
                // The result arrives in onActivityResult under TEXT_REQUEST_CODE.
                startActivityForResult(intent, TEXT_REQUEST_CODE);

            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing controls are switched off before saving, since the capture draws
                // mainFrame as it is shown at that moment.
                deselectSticker();
                effectList.setVisibility(View.GONE);
                showAdAndShare();
            }
        });


        // A tap on the background outside any sticker takes the current sticker out of edit mode.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
            }
        });
    }

    // Shows a blocking "Showing Ad..." dialog, loads an interstitial, and in every callback
    // dismisses the dialog, captures mainFrame, saves it and opens ShareImageActivity, showing the
    // ad last. Saving and sharing therefore happen whether the ad loads or not.
    private void showAdAndShare(){
        // When the ADS preference is 1 a Facebook ad is tried first; any other value goes straight
        // to AdMob. A Facebook success stores 2, and the plain AdMob path always stores 1, so
        // successful saves alternate between the two networks.
        if(PreferenceHelper.getInt(SharedInt.ADS)==1){
            Log.e("fb","fb");
            final LoadingDialog dialog = new LoadingDialog(this, "Showing Ad...");
            dialog.setCancelable(false);
            dialog.show();
            // The ad object is kept in a static field of MainApplication, and a new one replaces
            // it on every save.
            MainApplication.facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_inter));

            MainApplication.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // On a Facebook error an AdMob interstitial is built as a fallback, with its
                    // own listener that also captures, saves and shares.
                    Log.e("--fb--", " " + adError.getErrorMessage());
                    MainApplication.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(PhotoEditorActivity.this);
                    MainApplication.admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_inter));
                    MainApplication.admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e("Admob", " " + errorCode);
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            // The fallback failed too: the frame is still saved and shared, and 2
                            // is stored, so the next save goes to the AdMob-only branch.
                            screenBitmap = PhotoEditorActivity.this.captureLayout(mainFrame);
                            if (saveBitmapToFile(screenBitmap))
                                startActivity(new Intent(PhotoEditorActivity.this, ShareImageActivity.class));
                            // This value replaces the 1 written synchronously at the end of
                            // onError, because the callback runs after the load request returns.
                            PreferenceHelper.putInt(SharedInt.ADS, 2);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try{
                                dialog.dismiss();
                            }catch (Exception e){

                            }

                            screenBitmap = PhotoEditorActivity.this.captureLayout(mainFrame);
                            if (saveBitmapToFile(screenBitmap))
                                startActivity(new Intent(PhotoEditorActivity.this, ShareImageActivity.class));

                            // The share activity is started before the ad is shown, so the ad
                            // appears above the share screen.
                            if (MainApplication.admobInterstitial != null) {
                                if (MainApplication.admobInterstitial.isLoaded()) {
                                    MainApplication.admobInterstitial.show();
                                }
                            }
                            // After a successful fallback the preference is 1 again, so the next
                            // save tries Facebook first.
                            PreferenceHelper.putInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();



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
                        public void onAdClicked() {
                            super.onAdClicked();

                        }
                    });

                    // Builds a request that marks several devices from string resources as test
                    // devices, then starts the asynchronous load.
                    if (MainApplication.admobInterstitial != null) {
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(getString(R.string.SamsungTest))
                                .addTestDevice(getString(R.string.LYFTest))
                                .addTestDevice(getString(R.string.Oppotest))
                                .addTestDevice(getString(R.string.Oppotest))
                                .build();
                        MainApplication.admobInterstitial.loadAd(adRequest);
                    }
                    // Written as soon as the fallback load is requested; one of the fallback
                    // callbacks later overwrites it with 1 or 2.
                    PreferenceHelper.putInt(SharedInt.ADS, 1);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }

                    // The frame is captured only when the ad has loaded, not when the save button
                    // is tapped, so it reflects the views at that moment.
                    screenBitmap = PhotoEditorActivity.this.captureLayout(mainFrame);
                    if (saveBitmapToFile(screenBitmap))
                        startActivity(new Intent(PhotoEditorActivity.this, ShareImageActivity.class));

                    // The ad is shown only if it reports being loaded, after the share screen has
                    // been started.
                    if (MainApplication.facebookInterstitial != null) {
                        if (MainApplication.facebookInterstitial.isAdLoaded()) {
                            MainApplication.facebookInterstitial.show();
                        }
                    }
                    // Storing 2 sends the next save through the AdMob-only branch.
                    PreferenceHelper.putInt(SharedInt.ADS,2);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            // Starts the Facebook load; nothing is captured or saved until one of the callbacks
            // above runs.
            if (MainApplication.facebookInterstitial != null) {
                MainApplication.facebookInterstitial.loadAd();
            }

        }
        else {
            // AdMob-only branch; each of its outcomes stores 1, so the next save tries Facebook
            // again.
            MainApplication.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(PhotoEditorActivity.this);
            MainApplication.admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_inter));
            final LoadingDialog dialog = new LoadingDialog(this, "Showing Ad...");
            dialog.setCancelable(false);
            dialog.show();
            MainApplication.admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("Admob", " " + errorCode);
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }

                    screenBitmap = PhotoEditorActivity.this.captureLayout(mainFrame);
                    if (saveBitmapToFile(screenBitmap))
                        startActivity(new Intent(PhotoEditorActivity.this, ShareImageActivity.class));
                    // Even when the load fails the picture is saved and shared; only the ad is
                    // skipped.
                    PreferenceHelper.putInt(SharedInt.ADS, 1);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try{
                        dialog.dismiss();
                    }catch (Exception e){

                    }

                    screenBitmap = PhotoEditorActivity.this.captureLayout(mainFrame);
                    if (saveBitmapToFile(screenBitmap))
                        startActivity(new Intent(PhotoEditorActivity.this, ShareImageActivity.class));

                    if (MainApplication.admobInterstitial != null) {
                        if (MainApplication.admobInterstitial.isLoaded()) {
                            MainApplication.admobInterstitial.show();
                        }
                    }
                    // Same value as on failure, so this branch always hands the next save back to
                    // the Facebook path.
                    PreferenceHelper.putInt(SharedInt.ADS, 1);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();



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
                public void onAdClicked() {
                    super.onAdClicked();

                }
            });

            // Starts the AdMob load with the same test-device request as the fallback.
            if (MainApplication.admobInterstitial != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(getString(R.string.SamsungTest))
                        .addTestDevice(getString(R.string.LYFTest))
                        .addTestDevice(getString(R.string.Oppotest))
                        .addTestDevice(getString(R.string.Oppotest))
                        .build();
                MainApplication.admobInterstitial.loadAd(adRequest);



            }
        }
    }

    // Public entry for adding a drawable sticker: clears edit mode on the current sticker first,
    // then adds and selects the new one.
    public void deselectAndAddSticker(int drawableid) {

        this.deselectSticker();
        this.addStickerFromResource(drawableid);
    }

    // Safe to call before any sticker exists, since it does nothing while currentSticker is null.
    public void deselectSticker() {


        if (currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
    }

    // Renders the frame and all its child stickers into a new ARGB_8888 bitmap of the frame's
    // current size, which is what gets saved.
    private Bitmap captureLayout(FrameLayout frameLayout) {
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        frameLayout.draw(canvas);
        return bitmap;
    }


    // Renders a view into a bitmap twice its width and height, then crops it with trimTransparent.
    // The view draws only into the top-left part, and the rest of the new bitmap stays transparent
    // until the crop removes it.
    private Bitmap captureView(View view) {
        // Width and height must be positive for Bitmap.createBitmap, so the view must be laid out
        // before this is called.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() * 2, view.getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return trimTransparent(bitmap);
    }

    // True once the JPEG is written. On failure the user is told, and the caller opens no share
    // screen.
    private boolean saveBitmapToFile(Bitmap bitmap) {

        // Files go to a fixed folder under external storage; mkdirs creates it on first use and
        // does nothing when it already exists.
        File sdcard = Environment.getExternalStorageDirectory();


        File folder = new File(sdcard.getAbsolutePath() + "/Man Photo Suit Editor");
        folder.mkdirs();

        // The name has one-second resolution, so two saves within the same second get the same
        // name, and FileOutputStream truncates and rewrites that file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        File dest = new File(folder, timeStamp);

        dest.renameTo(dest);


        String cacheuri = "file://" + sdcard.getAbsolutePath() + "/Man Photo Suit Editor/" + timeStamp;

        // Both static paths are set before the write, so they also hold the path after a failed
        // save.
        SharedBitmaps.savedPath = sdcard.getAbsolutePath() + "/Man Photo Suit Editor/" + timeStamp;

        savedImagePath = sdcard.getAbsolutePath() + "/Man Photo Suit Editor/" + timeStamp;

        Log.d("cache uri=", cacheuri);


        try {

            // Quality 100 is the highest JPEG setting; the stream is flushed and closed before the
            // media scan is requested.
            OutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Asks the media scanner to index the new file, so it shows up in gallery apps.
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(dest);
            mediaScannerIntent.setData(contentUri);
            this.sendBroadcast(mediaScannerIntent);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    // Only one sticker is in edit mode at a time. The previous one leaves edit mode, and the new
    // one takes over and is brought to the front.
    private void setCurrentSticker(StickerView stickerView) {
        // A null currentSticker, before the first sticker exists, just skips the hand-over.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }

        currentSticker = stickerView;
        currentSticker.setInEdit(true);
        currentSticker.bringToFront();
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if none
    Bitmap trimTransparent(Bitmap srcBmp) {
        // With a threshold of 0, any pixel that is not fully transparent counts as content.
        int minimumAlpha = 0;

        // The bounds start inverted, min at the size and max at -1, so the first content pixel
        // sets all four, and a bitmap with no content leaves largeX below smallX.
        int smallX = srcBmp.getWidth();
        int largeX = -1;
        int smallY = srcBmp.getHeight();
        int largeY = -1;

        for (int y = 0; y < srcBmp.getHeight(); y++) {
            for (int x = 0; x < srcBmp.getWidth(); x++) {
                // Takes the top 8 bits of the ARGB int; for example 0x80FF0000 gives alpha 128.
                int alpha = (srcBmp.getPixel(x, y) >> 24) & 255;
                if (alpha > minimumAlpha) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }


        // Crop size is inclusive of both edges. For example, content only at (2,3) and (5,7) gives
        // x 2, y 3, width 4, height 5.
        if (largeX >= smallX && largeY >= smallY)
            return Bitmap.createBitmap(srcBmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        else
            return null;
    }


    @Override
    public void onEffectSelected(int position) {
        // Each position maps to one ImageEffects call on backgroundImage, and position 0 removes
        // the effect. Stickers live in mainFrame and are not touched.
        if (position == 0) {

            Log.e("event", "" + position);

            ImageEffects.removeEffect(backgroundImage);
        } else if (position == 1) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyFlea(backgroundImage);
        } else if (position == 2) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyHueFilter1(backgroundImage);
        } else if (position == 3) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applySaturationFilter2(backgroundImage);
        }else if (position == 4) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyShadingFilter(backgroundImage);
        } else if (position == 5) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applySnow(backgroundImage);
        } else if (position == 6) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyContrast1(backgroundImage);
        } else if (position == 7) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applySepiaToning1(backgroundImage);
        } else if (position == 8) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applySepiaToning2(backgroundImage);
        } else if (position == 9) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applySepiaToning3(backgroundImage);
        } else if (position == 10) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applySepiaToning4(backgroundImage);
        } else if (position == 11) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyColorDepth1(backgroundImage);
        } else if (position == 12) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyColorDepth3(backgroundImage);
        } else if (position == 13) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyColorFilter5(backgroundImage);
        } else if (position == 14) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyGamma2(backgroundImage);
        } else if (position == 15) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyGrey(backgroundImage);
        } else if (position == 16) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyInvert(backgroundImage);
        } else if (position == 17) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyEmboss(backgroundImage);
        } else if (position == 18) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyEngrave(backgroundImage);
        } else if (position == 19) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyMeanRemoval(backgroundImage);
        } else if (position == 20) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyEffect1(backgroundImage);
        } else if (position == 21) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyEffect2(backgroundImage);
        } else if (position == 22) {
            Log.e("log", "" + effectNames[position]);
            ImageEffects.applyEffect3(backgroundImage);
        }
        // The position is stored even when no branch matched, and notifyDataSetChanged makes the
        // list redraw all rows.
        selectedEffect=position;
        effectAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A text sticker is added only when the text screen returns OK with a non-null intent. The
        // bitmap itself is read from the static TextScreen.textBitmap, not from the intent.
        if ((requestCode == TEXT_REQUEST_CODE) && (resultCode == RESULT_OK) && (data != null)) {
            addStickerFromBitmap(TextScreen.textBitmap);
        }
    }

    @Override
    public void onBackPressed() {


        // No extra handling: the back button and the back arrow both just close the screen.
        super.onBackPressed();
    }
}
