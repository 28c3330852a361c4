/*
 * Shows the finished image and lets the user share it to other apps, plus a home button that first
 * tries to load an interstitial ad. onCreate puts PhotoEditorActivity.screenBitmap into the
 * preview and sends the share icons to one onClick. That onClick builds an ACTION_SEND intent for
 * the file at PhotoEditorActivity.savedImagePath and aims it at one app or a chooser. The home
 * button picks Facebook Audience Network or AdMob from the stored ADS preference and shows a
 * non-cancelable loading dialog. Once the load succeeds or fails, it opens MainActivity in a fresh
 * task and stores which network to try next. Back skips the ad and goes home directly.
 */
package tormelin.mansuitmontage.free.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.Util.SharedInt;
import tormelin.mansuitmontage.free.Util.PreferenceHelper;
import tormelin.mansuitmontage.free.LoadingDialog;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView wallpaper = findViewById(R.id.wallpaper);
        ImageView more = findViewById(R.id.more);
        ImageView share = findViewById(R.id.share);
        ImageView saveImg = findViewById(R.id.iv_Share);
        ImageView exitBtn = findViewById(R.id.iv_Home);

        //Setting The final Screenshot to ImageView
        saveImg.setImageBitmap(PhotoEditorActivity.screenBitmap);

        share.setOnClickListener(this);
        more.setOnClickListener(this);
        wallpaper.setOnClickListener(this);
        ImageView ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        ImageView ivFacebook = findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);
        ImageView ivInsta = findViewById(R.id.ivInsta);
        ivInsta.setOnClickListener(this);
        ImageView ivWhatsapp = findViewById(R.id.ivWhatsapp);
        ivWhatsapp.setOnClickListener(this);

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Creating Intent to go back to the home screen
                final Intent homeIntent = new Intent(ShareImageActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in a new task, so
                // back cannot return to the share or editor screens.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // An ADS value of 1 means try Facebook first; any other value goes straight to
                // AdMob. For example, with 1 and a successful Facebook load, ADS becomes 2. The
                // next home tap then uses AdMob, which sets ADS back to 1 whether it loads or
                // fails.
                if (PreferenceHelper.getInt(SharedInt.ADS) == 1) {
                    Log.e("fb", "fb");
                    // Non-cancelable, so the user waits for a load callback; in this branch only
                    // those callbacks navigate home.
                    final LoadingDialog loadingDialog = new LoadingDialog(ShareImageActivity.this, "Showing Ad...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                    // The new instance replaces whatever MainApplication.facebookInterstitial
                    // held. The listener is attached before loadAd so no callback is missed.
                    MainApplication.facebookInterstitial = new InterstitialAd(ShareImageActivity.this, getString(R.string.fb_inter));

                    MainApplication.facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                        }

                        // On a Facebook failure this falls back to an AdMob load that reuses the
                        // same home intent and loading dialog.
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("--fb--", " " + adError.getErrorMessage());

                            MainApplication.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(ShareImageActivity.this);
                            MainApplication.admobInterstitial.setAdUnitId(ShareImageActivity.this.getResources().getString(R.string.admob_inter));
                            MainApplication.admobInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdClicked() {
                                    // Code to be executed when the user clicks on an ad.
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdClosed() {
                                    // Code to be executed when the interstitial ad is closed.
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    // Code to be executed when an ad request fails.
                                    super.onAdFailedToLoad(errorCode);
                                    Log.e("Admob", " " + errorCode);
                                    // The empty catch keeps a failed dismiss from stopping the
                                    // navigation below.
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {

                                    }

                                    // Starts home and then finishes, so this screen leaves the
                                    // back stack. ADS 2 is written last, replacing the 1 stored
                                    // when the fallback began.
                                    ShareImageActivity.this.startActivity(homeIntent);
                                    ShareImageActivity.this.finish();
                                    PreferenceHelper.setInt(SharedInt.ADS, 2);
                                }

                                @Override
                                public void onAdImpression() {
                                    // Code to be executed when an impression is recorded for an ad.
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    // Code to be executed when the user has left the app.
                                    super.onAdLeftApplication();
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Code to be executed when an ad finishes loading.
                                    super.onAdLoaded();
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {

                                    }

                                    ShareImageActivity.this.startActivity(homeIntent);
                                    ShareImageActivity.this.finish();
                                    PreferenceHelper.setInt(SharedInt.ADS, 1);
                                }

                                @Override
                                public void onAdOpened() {
                                    // Code to be executed when the ad is displayed.
                                    super.onAdOpened();
                                }
                            });
                            if (MainApplication.admobInterstitial != null) {
                                // Device ids from string resources are registered as test devices,
                                // then the built request goes to loadAd.
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addTestDevice(getString(R.string.SamsungTest))
                                        .addTestDevice(getString(R.string.LYFTest))
                                        .addTestDevice(getString(R.string.Oppotest))
                                        .addTestDevice(getString(R.string.Oppotest))
                                        .build();
                                MainApplication.admobInterstitial.loadAd(adRequest);

                            }
                            // This runs right after loadAd is requested, before any AdMob
                            // callback. ADS is therefore 1 until the fallback result overwrites
                            // it: it stays 1 if the ad loads and becomes 2 if the load fails.
                            PreferenceHelper.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {

                            }

                            // A loaded Facebook ad leads home at once and sets ADS to 2, so the
                            // next home tap goes to AdMob.
                            ShareImageActivity.this.startActivity(homeIntent);
                            ShareImageActivity.this.finish();
                            PreferenceHelper.setInt(SharedInt.ADS, 2);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });
                    if (MainApplication.facebookInterstitial != null) {
                        MainApplication.facebookInterstitial.loadAd();
                    }


                } else {
                    // AdMob-first path: a load and a failure both set ADS to 1, so the following
                    // home tap tries Facebook.
                    MainApplication.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(ShareImageActivity.this);
                    MainApplication.admobInterstitial.setAdUnitId(ShareImageActivity.this.getResources().getString(R.string.admob_inter));

                    // The dialog is shown before the listener and the load request are set up, so
                    // it is visible for the whole load.
                    final LoadingDialog loadingDialog = new LoadingDialog(ShareImageActivity.this, "Showing Ad...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                    MainApplication.admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the interstitial ad is closed.
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            super.onAdFailedToLoad(errorCode);
                            Log.e("Admob", " " + errorCode);

                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                            }
                            // Failure still goes home, so the user is never left waiting on the
                            // dialog after an error.
                            ShareImageActivity.this.startActivity(homeIntent);
                            ShareImageActivity.this.finish();
                            PreferenceHelper.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdImpression() {
                            // Code to be executed when an impression is recorded for an ad.
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            super.onAdLoaded();
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                            }
                            // Same navigation as the failure path; only the log line differs
                            // between the two outcomes.
                            ShareImageActivity.this.startActivity(homeIntent);
                            ShareImageActivity.this.finish();
                            PreferenceHelper.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when the ad is displayed.
                            super.onAdOpened();
                        }
                    });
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
        });

    }

    /**
     * Builds one ACTION_SEND intent with the saved file and a text line, then either pins it to
     * one app's package or wraps it in a chooser. The file URI is built before the switch, so
     * savedImagePath must be set before any tap on these icons.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());

        Uri fileUri;

        // From Android M on, the URI comes from FileProvider, whose authority string must match
        // the provider authority the app declares. Older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fileUri = FileProvider.getUriForFile(ShareImageActivity.this,
                    "tormelin.mansuitmontage.free", new File(PhotoEditorActivity.savedImagePath));
        } else {
            fileUri = Uri.fromFile(new File(PhotoEditorActivity.savedImagePath));
        }


        // The same stream extra serves every target below, so each share sends the same saved
        // file.
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        switch (v.getId()) {
            case R.id.ivFacebook:
                try {
                    // With a package set, startActivity throws ActivityNotFoundException when that
                    // app is missing, and the catch turns it into a toast.
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMore:
                startActivity(Intent.createChooser(intent, "Share Image using"));
                break;
            case R.id.ivWhatsapp:
                try {
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes home with the same clear-task flags as the home button, but without loading an
        // ad.
        Intent homeIntent = new Intent(this, MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }
}
