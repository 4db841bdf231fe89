/*
 * Picks a domino from the hand, using pip totals and matches instead of score, and records which
 * end of the line to play it at. chooseDomino applies one of three rules: the highest pip total
 * when the pieces' summed lengths exceed 20, otherwise the most connecting pieces on an empty
 * line, otherwise the most pieces sharing the pip that joins either end. The chosen direction is
 * stored in bestDirection, which getStack returns once and clears, so each getStack call must
 * follow a chooseDomino call.
 */
package domino.strategy;

import app.domino.Domino;
import app.domino.line.DominoLine;
import app.game.util.DominoLayout;
import app.game.model.Direction;
import app.game.model.Pip;
import app.screen.GameBoard;
import app.screen.ScreenFactory;
import com.badlogic.gdx.utils.Array;

public class FallbackStrategy implements ScreenFactory {
  /**
   * Direction from the last chooseDomino call; null before any call and again after getStack reads
   * it.
   */
  public Direction bestDirection = null;

  @Override
  public Domino chooseDomino(
      Array<Domino> pieces, Array<Domino> hand, GameBoard board
  ) {
    // The board must be a DominoLine, or this cast throws ClassCastException.
    DominoLine line = (DominoLine) board;
    // Default pick: the first hand domino is returned when no candidate beats a count of zero; an
    // empty hand makes this get throw.
    Domino domino = hand.get(0);
    // Plays the domino with the highest pip total
    if (DominoLayout.sumLengths(pieces) > 20) {
      int maxPipNum = 0;
      for (Domino slot : hand) {
        int pipNum = slot.pipTotal();
        // Strict comparison keeps the earliest domino on ties, e.g. totals 8 then 8 keep the
        // first.
        if (pipNum > maxPipNum) {
          maxPipNum = pipNum;
          domino = slot;
        }
      }
    } else if (line.isEmpty()) {
      // Plays the domino that connects to the most pieces
      int maxUnplayableAreaNum = 0;
      for (int i = 0; i < hand.size; i++) {
        int areaNum = 0;
        Domino slot = hand.get(i);
        for (Domino piece : pieces) {
          if (slot != piece && DominoLayout.canConnect(piece, slot)) {
            areaNum++;
          }
        }
        if (areaNum > maxUnplayableAreaNum) {
          maxUnplayableAreaNum = areaNum;
          domino = slot;
        }
      }
    } else {
      int maxUnplayableAreaNum = 0;
      Domino left = line.getFirstDomino(), right = line.getLastDomino();
      for (int i = 0; i < hand.size; i++) {
        Domino dominoHand = hand.get(i);
        // Counts the pieces sharing the pip with which the domino connects to either end
        int areaNum = 0;
        if (DominoLayout.canConnect(dominoHand, left)) {
          Pip pip;
          // An UPPER connection uses the upper pip, LOWER the lower; any other result throws.
          switch (DominoLayout.getConnection(dominoHand, left)) {
            case UPPER -> pip = dominoHand.upperPip;
            case LOWER -> pip = dominoHand.lowerPip;
            default -> throw new IllegalStateException("Something went wrong");
          }
          for (Domino piece : pieces) {
            if (dominoHand != piece && (piece.upperPip == pip || piece.lowerPip == pip)) {
              areaNum++;
            }
          }
        }
        int areaNum2 = 0;
        if (DominoLayout.canConnect(dominoHand, right)) {
          Pip pip;
          switch (DominoLayout.getConnection(dominoHand, right)) {
            case UPPER -> pip = dominoHand.upperPip;
            case LOWER -> pip = dominoHand.lowerPip;
            default -> throw new IllegalStateException("Something went wrong");
          }
          for (Domino piece : pieces) {
            if (dominoHand != piece && (piece.upperPip == pip || piece.lowerPip == pip)) {
              areaNum2++;
            }
          }
        }
        // Rates the domino by its better end, e.g. 3 pieces at the left and 5 at the right rate it
        // 5.
        int unplayableAreaNum = Math.max(areaNum, areaNum2);
        if (unplayableAreaNum > maxUnplayableAreaNum) {
          maxUnplayableAreaNum = unplayableAreaNum;
          domino = dominoHand;
        }
      }
    }
    // LEFT whenever the domino fits the first domino, otherwise RIGHT without checking the last
    // domino.
    if (line.isEmpty() || DominoLayout.canConnect(domino, line.getFirstDomino())) {
      bestDirection = Direction.LEFT;
    } else {
      bestDirection = Direction.RIGHT;
    }
    return domino;
  }

  @Override
  public Direction getStack() {
    // The direction can be read once per choice; a second read throws until chooseDomino runs again.
    if (bestDirection == null) throw new IllegalStateException("Best Domino is not calculated yet");
    Direction bestDir = bestDirection;
    bestDirection = null;
    return bestDir;
  }
}
