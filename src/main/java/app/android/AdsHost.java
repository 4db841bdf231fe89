/*
 * Runs the game as a libGDX application around the GameScreen2 singleton: create wires in the ads
 * controller and starts music, render clears to black then updates and draws the screen each
 * frame, and dispose releases the screen and sound singletons.
 */
package app.android;

import app.ads.AdsController;
import app.domino.screen.GameScreen2;
import app.domino.screen.SoundManager;
import app.game.util.Settings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class AdsHost extends ApplicationAdapter {

    /**
     * Kept exactly as passed in and handed on to GameScreen2; this class never checks it for null
     * or calls it.
     */
    public final AdsController ads;

    public AdsHost(AdsController ads) {
        this.ads = ads;
    }

    @Override
    public void create() {
        GameScreen2 screen = GameScreen2.getInstance();
        // Assigned before init runs, so init can already see the controller.
        screen.ads = ads;
        screen.init();
        if (Settings.musicEnabled)
            SoundManager.getInstance().music.play();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GameScreen2 screen = GameScreen2.getInstance();
        screen.update(Gdx.graphics.getDeltaTime());
        screen.render(screen.batch);
    }

    @Override
    public void dispose() {
        GameScreen2.getInstance().dispose();
        SoundManager.getInstance().dispose();
    }
}
