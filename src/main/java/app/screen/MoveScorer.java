/*
 * Scores a board and deck state for a given integer count.
 */
package app.screen;

import app.state.DeckState;

public interface MoveScorer {

    int score(GameBoard board, DeckState pile, int count);
}
