/*
 * A disposable component with an init step and a readiness check.
 */
package app.screen;

import com.badlogic.gdx.utils.Disposable;

public interface GameScreen extends Disposable {

    boolean isReady();

    void init();
}
