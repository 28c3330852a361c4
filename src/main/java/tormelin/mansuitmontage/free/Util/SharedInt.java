package tormelin.mansuitmontage.free.Util;

/**
 * Keys of the int preferences kept by PreferenceHelper.
 */
public class SharedInt {
    // Which ad network an interstitial tries first: 1 is Audience Network, any other value AdMob.
    public static final String ADS = "ADS";
}
