/*
 * Supplies a Direction and picks one Domino from pile, hand and board.
 */
package app.screen;

import app.domino.Domino;
import app.game.model.Direction;
import com.badlogic.gdx.utils.Array;

public interface ScreenFactory {

    Direction getStack();

    Domino chooseDomino(Array<Domino> pile, Array<Domino> hand, GameBoard board);
}
