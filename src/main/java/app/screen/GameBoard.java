/*
 * A renderable pile of dominoes with top, selected and dragged pieces, drawn from and placed by
 * Direction stack.
 */
package app.screen;

import app.domino.Domino;
import app.game.model.Direction;
import com.badlogic.gdx.utils.Array;

public interface GameBoard extends Renderable {

    Array<Domino> getPile();

    Domino getTop();

    Domino getSelected();

    Domino drawCard(Direction stack);

    void append(Domino domino);

    void placeCard(Domino domino, Direction stack);

    Domino getDragged();

    Direction getStack();
}
