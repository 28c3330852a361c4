/*
 * Tests the app's entry points: the manifest launcher through the splash to home, and picking a
 * photo from home into the crop screen. They also check the icon buttons that carry a word in
 * several layouts, and how home waits for the interstitial ad before it moves on. Ad loads answer
 * on the main looper, so answerAds idles it to deliver their no-fill before the next activity is
 * checked. The last test checks how the stored ADS counter picks which networks showInterstitial
 * tries and how the counter alternates.
 */
package tormelin.mansuitmontage.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tormelin.mansuitmontage.free.Activity.FreeHandCropActivity;
import tormelin.mansuitmontage.free.Activity.MainActivity;
import tormelin.mansuitmontage.free.Activity.MainApplication;
import tormelin.mansuitmontage.free.Activity.MyCreationActivity;
import tormelin.mansuitmontage.free.Activity.PhotoEditorActivity;
import tormelin.mansuitmontage.free.Activity.SplashScreen;
import tormelin.mansuitmontage.free.Util.PreferenceHelper;
import tormelin.mansuitmontage.free.Util.SharedBitmaps;
import tormelin.mansuitmontage.free.Util.SharedInt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home and the ad choice rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Gives the pick test a real PNG file whose uri is returned as the picked image.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void answerAds() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start: the manifest's launcher, through the ad's "no fill", to home. */
    @Test
    public void launcherOpensHomeAndEndsTheSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is the splash screen.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        answerAds();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    @Test
    public void startPicksAPhotoIntoSlotOneAndOpensTheCrop() throws Exception {
        // imageMode starts at 2, so the check below shows that the pick sets it to 1.
        MainActivity.imageMode = 2;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_start).performClick();

        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answers the pick request with the uri of a 300x200 PNG, as a gallery would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(TestImages.pngFile(folder.getRoot(), 300, 200)));

        assertEquals(300, SharedBitmaps.pickedBitmap.getWidth());
        assertEquals(1, MainActivity.imageMode);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeHandCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen must set up from that intent without error.
        Robolectric.buildActivity(FreeHandCropActivity.class, crop).setup();
    }

    /** Each icon button shows its word beside it. */
    @Test
    public void iconButtonsCarryTheirWords() {
        LayoutInflater inflater = Robolectric.buildActivity(MainActivity.class).setup().get().getLayoutInflater();
        int[][] buttons = {{R.layout.activity_free_crop, R.id.ivBack}, {R.layout.activity_photo_suit, R.id.iv_Back},
                {R.layout.activity_photo_suit, R.id.iv_Done}, {R.layout.activity_erase, R.id.iv_eraseBack},
                {R.layout.activity_erase, R.id.iv_eraseDone}, {R.layout.text_screen, R.id.done},
                {R.layout.activity_my_creation, R.id.iv_back}, {R.layout.row_creation, R.id.iv_delete},
                {R.layout.row_creation, R.id.iv_shareCreation}};
        String[] words = {"Back", "Back", "Done", "Back", "Done", "Done", "Back", "Delete", "Share"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button's parent is its control. The control must hold exactly two children: the
            // icon, then a TextView with the word.
            ViewGroup control = (ViewGroup) inflater.inflate(buttons[i][0], null).findViewById(buttons[i][1]).getParent();
            assertEquals(2, control.getChildCount());
            assertEquals(words[i], ((TextView) control.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void myCreationOpensOnceTheAdAnswers() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the starts made during setup so that only the click's start is seen.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ll_myCreation).performClick();
        // The click itself starts nothing; the start waits for the ad's answer.
        assertNull(shadowOf(home).getNextStartedActivity());

        answerAds();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void adsOneTriesBothNetworksThenAdsTwoTriesAdMobAlone() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent target = new Intent(activity, PhotoEditorActivity.class);
        // ADS = 1 selects the round that tries both networks.
        PreferenceHelper.setInt(SharedInt.ADS, 1);

        MainApplication.showInterstitial(target, activity);
        // Keeps the first network's ad object to show that round two does not replace it.
        com.facebook.ads.InterstitialAd audienceNetwork = MainApplication.facebookInterstitial;
        answerAds();
        assertTrue(MainApplication.admobInterstitial != null);
        assertEquals(PhotoEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After one round the counter has moved from 1 to 2.
        assertEquals(2, PreferenceHelper.getInt(SharedInt.ADS));

        // Cleared so that a fresh load in round two can be seen.
        MainApplication.admobInterstitial = null;
        MainApplication.showInterstitial(target, activity);
        answerAds();
        // Round two leaves the first network's ad untouched and loads only the other one, and the
        // counter returns to 1.
        assertTrue(MainApplication.facebookInterstitial == audienceNetwork);
        assertTrue(MainApplication.admobInterstitial != null);
        assertEquals(PhotoEditorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PreferenceHelper.getInt(SharedInt.ADS));
    }
}
