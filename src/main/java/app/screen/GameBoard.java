package app.screen;

import app.domino.Domino;
import app.game.model.Direction;
import c.b.a.q.a_2;

public interface GameBoard extends Renderable {

    a_2<Domino> getPile();

    Domino getTop();

    Domino getSelected();

    /**
     * The stack to draw from is a Direction, the same type getStack returns.
     */
    Domino drawCard(Direction stack);

    void discard(Domino domino);

    void placeCard(Domino domino, Direction stack);

    Domino getDragged();

    Direction getStack();
}
