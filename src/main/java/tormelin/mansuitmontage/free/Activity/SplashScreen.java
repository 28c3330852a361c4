/*
 * Shows a full-screen splash layout while an interstitial ad loads, then moves on to MainActivity.
 * loadInterstitialAd starts the request and sets waitingForAd, and the listener's callbacks decide
 * what happens next. If the load fails, MainActivity opens and the splash finishes at once. If the
 * ad loads, MainActivity opens first and the ad is shown over it, and the splash finishes only
 * when the ad is closed. Each path clears the shared waitingForAd flag, so at most one callback
 * opens MainActivity.
 */
package tormelin.mansuitmontage.free.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tormelin.mansuitmontage.free.R;

public class SplashScreen extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    /**
     * True only between the ad request and the first callback that acts on it; both open methods
     * and onDestroy clear it.
     */
    private boolean waitingForAd;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.splash_screen);

         loadInterstitialAd();
    }

    private void openMainAndFinish() {
        waitingForAd = false;
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    /**
     * Leaves the splash running so the ad can be shown from it; onAdClosed finishes it later.
     */
    private void openMainActivity() {
        waitingForAd = false;
        startActivity(new Intent(this,MainActivity.class));
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        waitingForAd = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
               finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (waitingForAd)
                    openMainAndFinish();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                // MainActivity is started before show(), so it is already beneath the ad and comes
                // into view when the ad is closed.
                if (interstitialAd.isLoaded() && waitingForAd)
                {
                    openMainActivity();
                    waitingForAd = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A splash that is gone, left by back or rebuilt on rotation, opens nothing when the ad
        // answers late.
        waitingForAd = false;
        super.onDestroy();
    }
}
