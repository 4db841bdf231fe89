/*
 * Lets game code check for and show an interstitial ad.
 */
package app.ads;

public interface AdsController {

    public boolean isInterstitialReady();

    public void showInterstitial();
}
