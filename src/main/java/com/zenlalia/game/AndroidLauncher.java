/*
 * Starts the libGDX Android backend by hand and manages one full-screen ad for the game. onCreate
 * builds graphics, input, audio, files, net and clipboard, publishes them through the Gdx statics,
 * sets up a full-screen window, then requests the first ad. The interstitialAd field is the shared
 * state: the load callback sets it, a load failure or onAdClosed clears it, and showInterstitial
 * reads it on the UI thread. A load is attempted only when isInterstitialReady finds a connected
 * network.
 */
package com.zenlalia.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.android.AdsHost;
import app.android.CloseListener;
import app.ads.AdsController;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import c.d.b.a.a.d0.a.k0;
import c.d.b.a.a.d0.a.s;
import c.d.b.a.a.d0.a.u2;
import c.d.b.a.a.f;
import c.d.b.a.a.m;
import c.d.b.a.h.a.lw;
import c.d.b.a.h.a.w90;

/**
 * Serves both as the libGDX application and as the AdsController the game calls to show ads.
 */
public class AndroidLauncher extends AndroidApplication implements AdsController {
    /**
     * Kept as a field so the Runnable in showInterstitial can hand the activity to the ad.
     */
    public final Activity activity = this;
    /**
     * Null whenever no ad is held; at most one ad is held at a time.
     */
    public c.d.b.a.a.e0.a_2 interstitialAd;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		AdsHost ads = new AdsHost(this);
		// Checked before any native or graphics setup, so an older device fails early with a clear
		// message.
		if (Build.VERSION.SDK_INT < 9) {
			throw new GdxRuntimeException("LibGDX requires Android API Level 9 or later.");
		}
		// Loaded first so the backend objects built below can use the gdx native code.
		GdxNativesLoader.load();
		this.applicationLogger = new AndroidApplicationLogger();
		ResolutionStrategy strategy = config.resolutionStrategy;
		// The default config leaves the strategy null here unless set, so FillResolutionStrategy
		// is used as the fallback.
		graphics = new AndroidGraphics(this, config, strategy == null ? new FillResolutionStrategy() : strategy);
		View gameView = graphics.getView();
		AndroidInput input;
		try {
			// The input class is built by reflection from its name, and any failure is rethrown,
			// so onCreate cannot go on without input.
			input = (AndroidInput) Class.forName("com.badlogic.gdx.backends.android.DefaultAndroidInput")
					.getConstructor(Application.class, Context.class, Object.class, AndroidApplicationConfiguration.class)
					.newInstance(this, this, gameView, config);
		} catch (Exception ex) {
			throw new RuntimeException("Couldn't construct AndroidInput, this should never happen", ex);
		}
		this.input = input;
		audio = createAudio(this, config);
		getFilesDir();
		files = new DefaultAndroidFiles(getAssets(), this, true);
		net = new AndroidNet(this, config);
		listener = ads;
		new Handler();
		useImmersiveMode = config.useImmersiveMode;
		clipboard = new AndroidClipboard(this);
		// Audio follows the application lifecycle: it is paused on pause and released on dispose,
		// while resume does nothing.
		addLifecycleListener(new LifecycleListener() {
			@Override
			public void resume() {
			}

			@Override
			public void pause() {
				audio.pause();
			}

			@Override
			public void dispose() {
				audio.dispose();
			}
		});

		// Set only after every backend object exists, so game code reading these statics finds
		// them all assigned.
		Gdx.app = this;
		Gdx.input = this.input;
		Gdx.audio = audio;
		Gdx.files = files;
		Gdx.graphics = graphics;

		// requestWindowFeature fails once content is shown, so it runs before setContentView and a
		// failure is only logged.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		View contentView = graphics.getView();
		FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		par.gravity = Gravity.CENTER;
		setContentView(contentView, par);
		// Keep the screen on when the configuration asks for it
		if (config.useWakelock) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		useImmersiveMode(useImmersiveMode);
		// The visibility listener is attached only when useImmersiveMode is set and API is at least 19; a
		// reflection failure is logged, not thrown.
		if (useImmersiveMode && Build.VERSION.SDK_INT >= 19) {
			try {
				Class<?> visibilityListenerClass = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
				Object visibilityListener = visibilityListenerClass.newInstance();
				visibilityListenerClass.getDeclaredMethod("createListener", AndroidApplicationBase.class).invoke(visibilityListener, this);
			} catch (Exception ex) {
				log("AndroidApplication", "Failed to create AndroidVisibilityListener", ex);
			}
		}
		// Any keyboard setting other than none marks a hardware keyboard as available to input.
		if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {
			input.setKeyboardAvailable(true);
		}

        u2.b().a(this, null, null);
        // The first ad is requested at startup so one may be ready when the game first asks.
        loadInterstitial();
	}

	@Override
	public boolean isInterstitialReady() {
		// Reports only whether a network is connected, not whether an ad is loaded; a missing
		// ConnectivityManager or no active network gives false.
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if(connectivityManager == null) {
			return false;
		}
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

    /**
     * While offline no request is made and interstitialAd is left as it was.
     */
    public void loadInterstitial() {
        // publisher Ads
        if (isInterstitialReady()) {
            f adRequest = new f(new f.a_2());
            c.d.b.a.a.e0.a_2.a(this, "ca-app-pub-0000000000000000/0000000000",
                    adRequest, new AdTask() {
                        @Override
                        public void a(m loadAdError) {
                            // A failed load clears the field, so the next showInterstitial call
                            // requests a new ad.
                            interstitialAd = null;
                        }

                        @Override
						public void a(Object o) {
							c.d.b.a.a.e0.a_2 ad = (c.d.b.a.a.e0.a_2) o;
							interstitialAd = ad;
							CloseListener closeListener = new CloseListener(this);
							// Attach the full-screen callback through the ad's remote client
							lw loadedAd = (lw) ad;
							// The CloseListener built from this callback is handed to the ad's
							// client; a null client skips it and a RemoteException is only logged.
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
        // Showing an ad works with the activity's views, so every step runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.a(activity);
                } else {
                    // With no ad held, a load is requested and the field is checked again at once;
                    // if it is still null the user gets a short toast instead.
                    loadInterstitial();
                    if (interstitialAd != null) {
                        interstitialAd.a(activity);
                        // After a show, another load is requested for the next call.
                        loadInterstitial();
                    } else {
                        Toast.makeText(AndroidLauncher.this, "Failed to show the ad", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The interstitial load callback; CloseListener reaches the launcher through it.
     */
    public abstract class AdTask extends c.d.b.a.a.e0.b_2 {
        /**
         * Captured so the CloseListener built from this callback can reach the launcher.
         */
        public final AndroidLauncher launcher = AndroidLauncher.this;
    }

    /**
     * A shown ad is spent: it is dropped and the next one is loaded.
     */
    public void onAdClosed() {
        // The field is cleared first, so if the new load fails or the device is offline, the
        // closed ad cannot be shown again.
        interstitialAd = null;
        loadInterstitial();
    }
}
