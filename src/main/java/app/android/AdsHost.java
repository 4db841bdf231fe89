package app.android;

import app.ads.AdsController;

public class AdsHost extends c.b.a.b_2 {

    /**
     * Kept exactly as passed in; this class never checks it for null or calls it.
     */
    public final AdsController ads;

    public AdsHost(AdsController ads) {
        this.ads = ads;
    }
}
