package app.screen;

import app.domino.Domino;
import app.game.model.Direction;
import c.b.a.q.a_2;

public interface ScreenFactory {

    Direction getStack();

    /**
     * Receives the pile and the hand as separate lists together with the board, and yields one
     * Domino.
     */
    Domino createGame(a_2<Domino> pile, a_2<Domino> hand, GameBoard board);
}
