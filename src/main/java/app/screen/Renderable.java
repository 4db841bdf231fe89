/*
 * Anything that draws itself onto a given libGDX Batch.
 */
package app.screen;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Renderable {

    void render(Batch sb);
}
