package domino.strategy;

import app.domino.Domino;
import app.domino.Pair;
import app.domino.line.DominoLine;
import app.game.util.DominoLayout;
import app.game.model.Direction;
import app.game.model.Layer;
import app.game.model.Pip;
import app.screen.GameBoard;
import app.screen.ScreenFactory;
import com.badlogic.gdx.utils.Array;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Picks the domino to play and, through getStack, the end to play it at. Moves scoring a multiple
 * of 5 come first; otherwise the fallback or the hub ends decide.
 */
public class PlacementStrategy implements ScreenFactory {
  // Moves of the domino being checked that score a multiple of 5, keyed by score
  public SortedMap<Integer, Pair<Direction, Domino>> scoredMoves = new TreeMap<>();
  // Best scoring move of each hand domino, keyed by its score
  public SortedMap<Integer, Pair<Direction, Domino>> candidates = new TreeMap<>();
  // Direction of the last chosen domino; cleared once read
  public Direction bestDirection = null;
  // Score of the last chosen move, or -1 when it scores nothing
  public int lastScore = -1;
  // Chooses the move when no scoring move is found
  public FallbackStrategy fallback = new FallbackStrategy();

  /**
   * Records the move of a hand domino at one end of the line if it scores a multiple of 5.
   *
   * @param board         Board holding the domino line.
   * @param hand          Domino from the hand.
   * @param complement    Domino at the end of the line to attach to.
   * @param dir           End of the line to play at.
   */
  public final void checkScoringOption(GameBoard board, Domino hand, Domino complement, Direction dir) {
    boolean playable = false;
    // Arrow cases do not fall through, so each direction runs only its own check.
    switch (dir) {
      case RIGHT -> {
        if (DominoLayout.canConnect(hand, complement)) {
          // A line of a single domino only accepts a match on that side's pip
          if (((DominoLine) board).dominoes.size <= 1) {
            // The right end of a single domino is its upper pip.
            if (hand.upperPip == complement.upperPip || hand.lowerPip == complement.upperPip) {
              playable = true;
            }
          } else {
            playable = true;
          }
        }
      }
      case LEFT -> {
        if (DominoLayout.canConnect(hand, complement)) {
          if (((DominoLine) board).dominoes.size <= 1) {
            // The left end of a single domino is its lower pip.
            if (hand.upperPip == complement.lowerPip || hand.lowerPip == complement.lowerPip) {
              playable = true;
            }
          } else {
            playable = true;
          }
        }
      }
      case DOWN, UP -> playable = DominoLayout.canConnectWithHub(board, hand, complement);
    }
    if (playable) {
      int score = DominoLayout.getOpenPipValue(board, hand, dir);
      // A score of 0 is not recorded, so a move that scores nothing never counts as a scoring one.
      if (score > 0 && score % 5 == 0) {
        // An equal score replaces the earlier entry. Directions are checked LEFT, RIGHT, DOWN, UP,
        // so the later one wins ties.
        scoredMoves.put(score, new Pair<>(dir, hand));
      }
    }
  }

  @Override
  public Domino chooseDomino(
      Array<Domino> pieces, Array<Domino> hand, GameBoard board
  ) {
    DominoLine line = (DominoLine) board;
    // On an empty line, opens with the highest pip total that is a multiple of 5
    if (line.isEmpty()) {
      Domino domino = null;
      int maxScore = -1;
      for (Domino slot : hand) {
        int scoreSum = slot.pipTotal();
        if (scoreSum > 0 && scoreSum % 5 == 0) {
          // Strict comparison keeps the earlier domino on equal totals, e.g. 4-1 is kept over a
          // later 3-2, both 5.
          if (scoreSum > maxScore) {
            maxScore = scoreSum;
            domino = slot;
          }
        }
      }
      if (domino != null) {
        lastScore = maxScore;
        bestDirection = Direction.LEFT;
        return domino;
      } else {
        lastScore = -1;
        domino = fallback.chooseDomino(pieces, hand, line);
        // Reading the fallback's direction clears it there.
        bestDirection = fallback.getStack();
        return domino;
      }
    }
    // Collects the best multiple-of-5 move of each hand domino and plays the highest one
    candidates.clear();
    Domino leftDomino = line.getFirstDomino(), rightDomino = line.getLastDomino();
    Domino upDomino = null, downDomino = null;
    if (line.getDragged() != null) {
      downDomino = line.getTop();
      upDomino = line.getSelected();
    }
    for (Domino slot : hand) {
      // Cleared for each hand domino so only its own moves decide its best score.
      scoredMoves.clear();
      checkScoringOption(line, slot, leftDomino, Direction.LEFT);
      checkScoringOption(line, slot, rightDomino, Direction.RIGHT);
      if (line.getDragged() != null) {
        // Up and down ends are only checked when freeSides is NONE
        if (line.getDragged().freeSides == Layer.NONE) {
          checkScoringOption(line, slot, downDomino, Direction.DOWN);
          checkScoringOption(line, slot, upDomino, Direction.UP);
        }
      }
      if (!scoredMoves.isEmpty()) {
        // lastKey is the highest score among this domino's moves.
        Integer dominoScore = scoredMoves.lastKey();
        // A later hand domino with the same best score replaces the earlier one.
        candidates.put(dominoScore,
            scoredMoves.get(dominoScore));
      }
    }
    if (!candidates.isEmpty()) {
      Domino domino;
      // The highest score across all hand dominoes wins.
      int maxScore = candidates.lastKey();
      lastScore = maxScore;
      Pair<Direction, Domino> pair = candidates.get(maxScore);
      bestDirection = pair.first;
      domino = pair.second;
      return domino;
    }
    // A domino that fits the first or last domino is handed to the fallback strategy on its own
    for (Domino domino : hand) {
      if (DominoLayout.canConnect(domino, line.getFirstDomino()) ||
          DominoLayout.canConnect(domino, line.getLastDomino())) {
        // A one-domino hand makes the fallback return exactly this domino and pick its end.
        Array<Domino> single = new Array<>();
        single.add(domino);
        lastScore = -1;
        Domino chosen = fallback.chooseDomino(pieces, single, line);
        bestDirection = fallback.getStack();
        return chosen;
      }
    }
    Domino earlyDomino = null;
    Domino earlyDominoUp = null, earlyDominoDown = null;
    // Otherwise only the up and down ends are tried
    if (line.getDragged() != null) {
      earlyDominoUp = line.getSelected();
      earlyDominoDown = line.getTop();
    }
    if (DominoLayout.sumLengths(pieces) > 20) {
      // Plays the fitting domino with the highest pip total
      int maxPips = 0;
      for (Domino domino : hand) {
        if (line.getDragged() != null &&
            (DominoLayout.canConnectWithHub(line, domino, earlyDominoUp) ||
                DominoLayout.canConnectWithHub(line, domino, earlyDominoDown))) {
          int pips = domino.pipTotal();
          if (pips > maxPips) {
            earlyDomino = domino;
            maxPips = pips;
          }
        }
      }
    } else {
      if (line.isEmpty()) {
        // Plays the fitting domino that connects to the most pieces
        int maxUnplayableAreaNum = 0;
        for (int i = 0; i < hand.size; i++) {
          Domino domino = hand.get(i);
          if (line.getDragged() != null &&
              (DominoLayout.canConnectWithHub(line, domino, earlyDominoUp) ||
                  DominoLayout.canConnectWithHub(line, domino, earlyDominoDown))) {
            int areaNum = 0;
            for (Domino piece : pieces) {
              if (domino != piece && DominoLayout.canConnect(piece, domino)) {
                areaNum++;
              }
            }
            // Only a domino matching at least one piece is picked here; otherwise the first-fit
            // loop below decides.
            if (areaNum > maxUnplayableAreaNum) {
              maxUnplayableAreaNum = areaNum;
              earlyDomino = domino;
            }
          }
        }
      } else {
        // Plays the fitting domino whose connecting pip is shared by the most pieces
        int maxUnplayableAreaNum = 0;
        for (int i = 0; i < hand.size; i++) {
          Domino domino = hand.get(i);
          if (line.getDragged() != null &&
              (DominoLayout.canConnectWithHub(line, domino, earlyDominoUp) ||
                  DominoLayout.canConnectWithHub(line, domino, earlyDominoDown))) {
            int areaNum = 0;
            if (DominoLayout.canConnectWithHub(line, domino, earlyDominoDown)) {
              Pip pip;
              // An UPPER connection uses the upper pip, LOWER the lower; any other result throws.
              switch (DominoLayout.getHubConnection(line, domino, earlyDominoDown)) {
                case UPPER -> pip = domino.upperPip;
                case LOWER -> pip = domino.lowerPip;
                default -> throw new IllegalStateException("Something went wrong");
              }
              for (Domino piece : pieces) {
                if (domino != piece && (piece.upperPip == pip || piece.lowerPip == pip)) {
                  areaNum++;
                }
              }
            }
            int areaNum2 = 0;
            if (DominoLayout.canConnectWithHub(line, domino, earlyDominoUp)) {
              Pip pip;
              switch (DominoLayout.getHubConnection(line, domino, earlyDominoUp)) {
                case UPPER -> pip = domino.upperPip;
                case LOWER -> pip = domino.lowerPip;
                default -> throw new IllegalStateException("Something went wrong");
              }
              for (Domino piece : pieces) {
                if (domino != piece && (piece.upperPip == pip || piece.lowerPip == pip)) {
                  areaNum2++;
                }
              }
            }
            // The better of the two hub ends counts for this domino.
            int unplayableAreaNum = Math.max(areaNum, areaNum2);
            if (unplayableAreaNum > maxUnplayableAreaNum) {
              maxUnplayableAreaNum = unplayableAreaNum;
              earlyDomino = domino;
            }
          }
        }
      }
    }
    if (earlyDomino != null) {
      if (line.isEmpty() || DominoLayout.canConnectWithHub(line, earlyDomino, line.getTop())) {
        // DOWN is preferred when the domino fits both ends.
        bestDirection = Direction.DOWN;
      } else {
        bestDirection = Direction.UP;
      }
    } else if (line.getDragged() != null) {
      // Takes the first domino that fits the down or up end
      for (Domino domino : hand) {
        // DOWN is checked before UP for each domino, so a domino fitting both goes down.
        if (DominoLayout.canConnectWithHub(line, domino, earlyDominoDown)) {
          bestDirection = Direction.DOWN;
          earlyDomino = domino;
          break;
        }
        if (DominoLayout.canConnectWithHub(line, domino, earlyDominoUp)) {
          bestDirection = Direction.UP;
          earlyDomino = domino;
          break;
        }
      }
    }
    // Moves from here on score nothing. When earlyDomino is null this path sets no direction.
    lastScore = -1;
    return earlyDomino;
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
