// Stand-in for the phone's screen, finger and BACK key: starts AndroidLauncher as Android would
// (under Robolectric), hands libGDX the GL stand-in, runs frames of 16 ms, and delivers touches
// and keys to the game's view. Screen is 480 x 800 pixels, portrait, origin at the top left.
package phone;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.domino.Domino;
import app.domino.screen.GameScreen2;
import app.domino.screen.SoundManager;
import app.game.model.GameMode;
import app.game.model.GameState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zenlalia.game.AndroidLauncher;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Phone {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    /** One frame, in seconds. */
    public static final float FRAME = 0.016f;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    public final AndroidGraphics graphics;
    public final GL20 gl20 = GlStandIn.gl20();
    public final GL10 gl10 = GlStandIn.gl10();
    private long downTime;

    private Phone() {
        // A fresh process: the game's singletons start empty.
        GameScreen2.instance = null;
        SoundManager.instance = null;
        // Music files "last" an hour, so looping music never spins the looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20(gl20);
        Gdx.gl = gl20;
        Gdx.gl20 = gl20;
        // The surface appears: this calls the game's create() and resize().
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /**
     * Starts the game and draws its first frame. MathUtils.random is seeded with 1 first, so the
     * same play deals the same tiles every time (tests may reseed it).
     */
    public static Phone start() {
        MathUtils.random.setSeed(1);
        Phone phone = new Phone();
        phone.frame();
        return phone;
    }

    /**
     * Runs frames until the game's AssetManager has loaded everything (the theme textures load
     * on a background thread in real time, so how many frames that takes varies; after it, every
     * play runs the same). Gives up after 60 s of real time.
     */
    public void untilLoaded() {
        long end = System.nanoTime() + 60_000_000_000L;
        while (screen().assets == null || !screen().assets.isFinished()) {
            if (System.nanoTime() > end) throw new IllegalStateException("assets still loading after 60 s");
            frame();
        }
        frame();
    }

    /** One frame: 16 ms pass on the main looper, then libGDX runs and draws the game. */
    public void frame() {
        ShadowLooper.idleMainLooper(16, MILLISECONDS);
        graphics.onDrawFrame(gl10);
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    public void waitSeconds(float seconds) {
        frames(Math.max(1, Math.round(seconds / FRAME)));
    }

    /** The finger touches the screen at (x, y) in screen pixels. */
    public void touchDown(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void touchMove(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void touchUp(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Down, one frame, up, one frame. */
    public void tap(float x, float y) {
        touchDown(x, y);
        frame();
        touchUp(x, y);
        frame();
    }

    /**
     * Down at (x1, y1), a frame, twelve moves over twelve frames to (x2, y2), a short hold there,
     * then up. The finger is down for about a quarter of a second.
     */
    public void drag(float x1, float y1, float x2, float y2) {
        touchDown(x1, y1);
        frame();
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            touchMove(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frame();
        }
        frames(3);
        touchUp(x2, y2);
        frame();
    }

    /** The BACK key: pressed, a frame, released, a frame. */
    public void back() {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /** True when the actor is on a stage, it and all its parents are visible, and its centre is on the screen. */
    public static boolean shown(Actor actor) {
        if (actor == null || actor.getStage() == null || !actor.isVisible() || !actor.ascendantsVisible())
            return false;
        Vector2 centre = screenOf(actor);
        return centre.x >= 0 && centre.x <= WIDTH && centre.y >= 0 && centre.y <= HEIGHT;
    }

    /** The actor's centre in screen pixels (origin top left). */
    public static Vector2 screenOf(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /** Taps the centre of a shown actor; false (and nothing done) when it is not shown. */
    public boolean press(Actor actor) {
        if (!shown(actor)) return false;
        Vector2 point = screenOf(actor);
        tap(point.x, point.y);
        return true;
    }

    /** The game's top-level screen. */
    public static GameScreen2 screen() {
        return GameScreen2.getInstance();
    }

    /** The game state, or null on the menu or before a game exists. */
    public static GameState state() {
        GameScreen2 screen = screen();
        if (screen.mode == null || screen.mode == GameMode.MENU || screen.game == null || screen.game.board == null)
            return null;
        return screen.game.board.layout;
    }

    /** Runs frames until the game is in the given state; false if it is not within the time. */
    public boolean untilState(GameState wanted, float seconds) {
        for (int i = 0; i * FRAME < seconds; i++) {
            if (state() == wanted) return true;
            frame();
        }
        return state() == wanted;
    }

    /** Screen pixels (origin top left) of a tile's centre drawn with the given camera. */
    public static Vector3 onScreen(Domino domino, OrthographicCamera camera) {
        Vector3 point = camera.project(new Vector3(domino.getCenterX(), domino.getCenterY(), 0));
        point.y = HEIGHT - point.y;
        return point;
    }

    /** Drags a tile of the player's hand onto the middle of the screen, where the train is. */
    public void playTile(Domino domino) {
        Vector3 from = onScreen(domino, screen().game.handCamera);
        drag(from.x, from.y, WIDTH / 2f, HEIGHT / 2f);
    }

    /** Taps a tile of the deck. */
    public void tapDeckTile(Domino domino) {
        Vector3 at = onScreen(domino, screen().game.boardCamera);
        tap(at.x, at.y);
    }

    public View view() {
        return graphics.getView();
    }
}
