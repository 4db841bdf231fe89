package com.zenlalia.game;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.android.AdsHost;
import app.android.CloseListener;
import app.ads.AdsController;
import c.b.a.k.a.b_2;
import c.b.a.k.a.c_2;
import c.b.a.k.a.d_2;
import c.b.a.k.a.e;
import c.b.a.k.a.g;
import c.b.a.k.a.j;
import c.b.a.k.a.n;
import c.b.a.q.l;
import c.d.b.a.a.d0.a.k0;
import c.d.b.a.a.d0.a.s;
import c.d.b.a.a.d0.a.u2;
import c.d.b.a.a.f;
import c.d.b.a.a.m;
import c.d.b.a.h.a.lw;
import c.d.b.a.h.a.w90;

public class AndroidLauncher extends b_2 implements AdsController {
    public final Activity activity = this;
    public c.d.b.a.a.e0.a_2 interstitialAd;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d_2 config = new d_2();
		AdsHost ads = new AdsHost(this);
		// This check runs only after super.onCreate and after config and AdsHost are built; below
		// API 9 startup stops here.
		if (Build.VERSION.SDK_INT < 9) {
			throw new l("LibGDX requires Android API Level 9 or later.");
		}
		this.o = new e();
		c.b.a.k.a.x.e strategy = config.r;
		b_4 = new c.b.a.k.a.m(this, config, strategy == null ? new c.b.a.k.a.x.a_2() : strategy);
		View gameView = b_4.a;
		n input;
		try {
			// The input is built by class name through reflection, so any lookup or constructor
			// failure ends startup with a RuntimeException.
			input = (n) Class.forName("c.b.a.k.a.o")
					.getConstructor(c.b.a.a_2.class, Context.class, Object.class, d_2.class)
					.newInstance(this, this, gameView, config);
		} catch (Exception ex) {
			throw new RuntimeException("Couldn't construct AndroidInput, this should never happen", ex);
		}
		c_4 = input;
		d = new c.b.a.k.a.f(this, config);
		getFilesDir();
		e = new j(getAssets(), getFilesDir().getAbsolutePath());
		f = new c.b.a.k.a.s(this, config);
		h = ads;
		new Handler();
		p = config.s;
		q = config.o;
		g = new g(this);
		a(new c.b.a.k.a.a_2(this));

		// These static fields take the references current at this point; reassigning the instance
		// fields later does not update them.
		b.d.b.a_2.c_4 = this;
		b.d.b.a_2.f = c_4;
		b.d.b.a_2.e = d;
		b.d.b.a_2.g_2 = e;
		b.d.b.a_2.d = b_4;

		// requestWindowFeature must come before setContentView; if content is already shown it
		// throws, and that is only logged.
		try {
			requestWindowFeature(1);
		} catch (Exception ex) {
			b("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}
		// Sets fullscreen and clears the force-not-fullscreen flag.
		getWindow().setFlags(1024, 1024);
		getWindow().clearFlags(2048);
		View contentView = b_4.a;
		// Fills the parent in both directions and centres the view.
		FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(-1, -1);
		par.gravity = 17;
		setContentView(contentView, par);
		// Keep the screen on when the configuration asks for it
		if (config.n) {
			getWindow().addFlags(128);
		}
		a(q);
		b(p);
		// The visibility listener is attached only when p is set and API is at least 19; a
		// reflection failure is logged, not thrown.
		if (p && Build.VERSION.SDK_INT >= 19) {
			try {
				Class<?> visibilityListenerClass = Class.forName("c.b.a.k.a.v");
				Object visibilityListener = visibilityListenerClass.newInstance();
				visibilityListenerClass.getDeclaredMethod("createListener", c_2.class).invoke(visibilityListener, this);
			} catch (Exception ex) {
				b("AndroidApplication", "Failed to create AndroidVisibilityListener", ex);
			}
		}
		if (getResources().getConfiguration().keyboard != 1) {
			c_4.G = true;
		}

        u2.b().a(this, null, null);
        loadInterstitial();
	}

	@Override
	public boolean isInterstitialReady() {
		// True only when an active network is connected; this does not check whether an ad is
		// loaded.
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if(connectivityManager == null) {
			return false;
		}
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

    /**
     * Makes no request while offline; interstitialAd is set or cleared later in the callbacks.
     */
    public void loadInterstitial() {
        // publisher Ads
        if (isInterstitialReady()) {
            f adRequest = new f(new f.a_2());
            c.d.b.a.a.e0.a_2.a(this, "ca-app-pub-0000000000000000/0000000000",
                    adRequest, new c.d.b.a.a.e0.b_2() {
                        @Override
                        public void a(m loadAdError) {
                            interstitialAd = null;
                        }

                        @Override
						public void a(Object o) {
							c.d.b.a.a.e0.a_2 ad = (c.d.b.a.a.e0.a_2) o;
							interstitialAd = ad;
							CloseListener closeListener = new CloseListener(this);
							// Attach the full-screen callback through the ad's remote client
							lw loadedAd = (lw) ad;
							try {
								k0 client = loadedAd.c_4;
								if (client != null) {
									client.a(new s(closeListener));
								}
							} catch (RemoteException ex) {
								w90.d("#007 Could not call remote method.", ex);
							}
						}
					});
		}
	}

	@Override
    public void showInterstitial() {
        // Runs on the UI thread; with no stored ad it requests one, and shows a toast if the field
        // is still null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.a(activity);
                } else {
                    loadInterstitial();
                    if (interstitialAd != null) {
                        interstitialAd.a(activity);
                        loadInterstitial();
                    } else {
                        Toast.makeText(AndroidLauncher.this, "Failed to show the ad", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
