package app.screen;

import c.b.a.q.h;

public interface GameScreen extends h {

    /**
     * Queried through this interface; SoundManager answers false even after init.
     */
    boolean isReady();

    void init();
}
