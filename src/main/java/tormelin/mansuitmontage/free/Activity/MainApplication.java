/*
 * Extends the application class so that ad services and the preference store are set up once at
 * startup, then offers static helpers that show a non-cancellable loading dialog, load a
 * full-screen ad and, once it loads or fails, close the dialog and start the caller's intent. The
 * integer stored under SharedInt.ADS picks the network: 1 tries Audience Network first and falls
 * back to AdMob on error, any other value goes straight to AdMob. Each attempt writes the value
 * back, so successive calls alternate between networks. The two static fields hold the ad
 * currently being loaded, so listener callbacks can reach it, and each call replaces them.
 */
package tormelin.mansuitmontage.free.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tormelin.mansuitmontage.free.R;
import tormelin.mansuitmontage.free.LoadingDialog;
import tormelin.mansuitmontage.free.Util.PreferenceHelper;
import tormelin.mansuitmontage.free.Util.SharedInt;

public class MainApplication extends MultiDexApplication {

    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    public static InterstitialAd admobInterstitial;


    /**
     * PreferenceHelper.init must run here, before any showInterstitial call, because that method
     * reads the stored ad choice through it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("1e66cf2e-6dbf-457f-9632-342c1fdc912d");
        PreferenceHelper.init(this);
    }

    // Load New Interstitial

    public static void showInterstitial(final Intent intent, final Activity activity) {
        // Value 1 means the next attempt uses Audience Network; a successful load there stores 2,
        // which sends the following call to the AdMob branch, whose handlers store 1 again.
        if (PreferenceHelper.getInt(SharedInt.ADS) == 1) {
            Log.e("fb", "fb");
            // The dialog cannot be cancelled, so the user waits until one of the load callbacks
            // below closes it.
            final LoadingDialog loadingDialog = new LoadingDialog(activity, "Showing Ad...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_inter));
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Any exception from dismissing is swallowed so the intent below is still
                    // started.
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception mE) {
                    }
                    // The target screen is launched before the ad is shown, which is why the
                    // dismiss callback needs no code to continue navigation.
                    activity.startActivity(intent);
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        facebookInterstitial.show();
                    }
                    // Storing 2 makes the next call skip Audience Network and use AdMob.
                    PreferenceHelper.setInt(SharedInt.ADS, 2);
                }

                // On an Audience Network error the same activity, intent and dialog are handed to
                // a fresh AdMob interstitial, so the user still reaches the target screen whether
                // AdMob then loads or fails.
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("--fb--", " " + adError.getErrorMessage());

                    admobInterstitial = new InterstitialAd(activity);
                    admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.admob_inter));
                    admobInterstitial.setAdListener(new AdListener() {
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
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception mE) {
                            }
                            // Navigation still happens when both networks fail; storing 2 keeps
                            // the next call on AdMob.
                            activity.startActivity(intent);
                            PreferenceHelper.setInt(SharedInt.ADS, 2);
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
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception mE) {
                            }
                            activity.startActivity(intent);
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            }
                            // Storing 1 sends the next call back to Audience Network first.
                            PreferenceHelper.setInt(SharedInt.ADS, 1);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                    if (admobInterstitial != null) {
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice(activity.getString(R.string.SamsungTest))
                                .addTestDevice(activity.getString(R.string.LYFTest))
                                .addTestDevice(activity.getString(R.string.Oppotest))
                                .addTestDevice(activity.getString(R.string.Oppotest))
                                .build();
                        admobInterstitial.loadAd(adRequest);
                    }
                    // This runs right after the AdMob load is started, before its callbacks fire;
                    // whichever of them fires later overwrites this value.
                    PreferenceHelper.setInt(SharedInt.ADS, 1);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });


            // Loading starts only after the listener is attached, so the result always reaches the
            // handlers above.
            if (facebookInterstitial != null) {
                facebookInterstitial.loadAd();
            }

        } else {
            // Direct AdMob path, used whenever the stored value is anything but 1, including
            // before any value has been stored.
            admobInterstitial = new InterstitialAd(activity);
            admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.admob_inter));

            final LoadingDialog loadingDialog = new LoadingDialog(activity, "Showing Ad...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            admobInterstitial.setAdListener(new AdListener() {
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
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception mE) {
                    }
                    activity.startActivity(intent);
                    // On failure the target screen still opens, and storing 1 makes the next call
                    // try Audience Network.
                    PreferenceHelper.setInt(SharedInt.ADS, 1);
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
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception mE) {
                    }
                    // As in the other branches, the target screen opens first and the ad is shown
                    // on top only if it reports itself loaded.
                    activity.startActivity(intent);
                    if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                    }
                    PreferenceHelper.setInt(SharedInt.ADS, 1);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            if (admobInterstitial != null) {
                // Requests from the listed devices are marked as test requests.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(activity.getString(R.string.SamsungTest))
                        .addTestDevice(activity.getString(R.string.LYFTest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .addTestDevice(activity.getString(R.string.Oppotest))
                        .build();
                admobInterstitial.loadAd(adRequest);
            }
        }
    }

    /**
     * Same AdMob flow as the non-1 branch of showInterstitial, but it neither reads nor writes the
     * stored ad choice, so calling it does not affect which network showInterstitial picks next.
     */
    public static void showAdmobInterstitial(final Intent intent, final Activity activity) {
        admobInterstitial = new InterstitialAd(activity);
        admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.admob_inter));

        final LoadingDialog loadingDialog = new LoadingDialog(activity, "Showing Ad...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        admobInterstitial.setAdListener(new AdListener() {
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
                try {
                    loadingDialog.dismiss();
                } catch (Exception mE) {
                }
                // Failure still opens the target screen, so a missing ad never blocks navigation.
                activity.startActivity(intent);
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
                try {
                    loadingDialog.dismiss();
                } catch (Exception mE) {
                }
                activity.startActivity(intent);
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        if (admobInterstitial != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(activity.getString(R.string.SamsungTest))
                    .addTestDevice(activity.getString(R.string.LYFTest))
                    .addTestDevice(activity.getString(R.string.Oppotest))
                    .addTestDevice(activity.getString(R.string.Oppotest))
                    .build();
            admobInterstitial.loadAd(adRequest);
        }
    }
}
