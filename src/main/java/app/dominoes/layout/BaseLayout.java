package app.dominoes.layout;

import com.common.math.ops.FloatOps;
import app.domino.screen.GameScreen2;
import app.domino.Domino;
import app.domino.Pair;
import app.game.util.DominoLayout;
import app.game.util.DominoUtils;
import app.game.util.Layout;
import app.game.model.GameMode;
import app.screen.GameBoard;
import app.screen.MoveScorer;
import app.state.DeckState;
import app.state.Placement;

/**
 * Base layout scorer for Dominoes.
 * Lays out the lines of dominoes to the left and right of the middle line,
 * moving their inner dominoes onto the middle line when they grow long, and
 * returns a score for the dominoes moved.
 */
public class BaseLayout implements MoveScorer {

	@Override
	public int score(GameBoard gameBoard, DeckState state, int allowedScore) {
		// Runs before any line list is read, so every position below comes from the board as
		// relayout leaves it.
		DominoLayout.relayout(gameBoard);

		int score = 0;
		if (!DominoLayout.left.isEmpty()) {
			// Only All Fives looks at the dragged domino. Otherwise it stays null and only the
			// line's length decides.
			Domino dominoBeingPlaced = GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES ? gameBoard.getDragged() : null;

			// X position of the left line
			float Hx;
			// X position of the middle line's left end, later of the upper line
			float x;
			// Y position of the left line, later of the upper line
			float y;

			// Pair of the left line's first domino, if it was laid out
			Pair<Domino, Placement> pair;

			// The left line moves onto the middle once its length reaches allowedScore times 0.75
			// in All Fives, or 0.5 otherwise. For example, allowedScore 8 gives 6 or 4. In All
			// Fives it is held back while the dragged domino is a non-vertical member of this
			// line, unless the pile holds exactly one domino.
			if (DominoLayout.left.size >=
				allowedScore * (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES ? 0.75f : 0.5f)
				&& (dominoBeingPlaced == null || DominoLayout.isVertical(dominoBeingPlaced)
				|| !DominoLayout.left.contains(dominoBeingPlaced, false)
				|| gameBoard.getPile().size == 1)) {
				x = DominoLayout.middle.first().getX() - Layout.unitSize * 0.5f;
				y = DominoLayout.middle.first().getY() + Layout.unitSize * 1.5f + Layout.smallUnit;

				// The left line's last domino sits next to the middle, so pop moves that one onto
				// the middle's left end.
				Domino secondDomino = DominoLayout.left.pop();
				Placement tilePlacement = DominoLayout.animateDominoPlacement(gameBoard, state, secondDomino, DominoLayout.middle.first(), true);
				DominoLayout.middle.insert(0, secondDomino);

				if (!secondDomino.doubleTile || DominoLayout.left.isEmpty()) {
					Hx = x -
						(Layout.doubleUnit +
						Layout.smallUnit);
					// A plain domino scores 1 and a double scores 2, whether or not a follower
					// moved with it.
					score += secondDomino.doubleTile ? 2 : 1;
				} else {
					// A double followed by another domino takes that domino along. The follower
					// connects to a copy of the double at its new placement, leaving the double
					// itself unmoved.
					Domino faceUpDomino = secondDomino.copy();
					faceUpDomino.setPosition(tilePlacement.targetX, tilePlacement.targetY);

					Domino rotatedDomino = DominoLayout.left.pop();
					DominoLayout.animateDominoPlacement(gameBoard, state, rotatedDomino, faceUpDomino, true);
					DominoLayout.middle.insert(0, rotatedDomino);

					//To allow space for double tile
					Hx = x -
						(Layout.smallUnit*2 +
						Layout.unitSize * 3);
					score += 2;
				}

				// Lay out the left line from its last domino to its first
				pair = null;
				// The line is laid out from the end next to the middle outward, with y rising.
				// After the loop, pair holds the line's first domino, which the upper line joins.
				for (int i = DominoLayout.left.size; --i >= 0; ) {
					Domino domino = DominoLayout.left.get(i);
					boolean isDouble = domino.doubleTile;
					if (i == DominoLayout.left.size - 1 && isDouble)
						y -= Layout.unitSize * 0.5f;

					Placement placement = new Placement();
					placement.set(DominoUtils.distance(domino.getX(), domino.getY(), Hx, y), 0f, Hx, y, true);

					pair = new Pair<>(domino, placement);
					state.cards.add(pair);

					//Y position of next domino
					if (i != 0) {
						// A step that touches a double is unitSize*1.5 instead of doubleUnit, plus
						// smallUnit either way. Index 0 takes no step, so y stays at the far end.
						y += (isDouble || DominoLayout.left.get(i - 1).doubleTile
							? Layout.unitSize * 1.5f : Layout.doubleUnit)
							+ Layout.smallUnit;
					}
				}
			} else {
				// The line is not moved, so the upper line starts from the first domino's current
				// position and pair stays null.
				Hx = DominoLayout.left.first().getX();
				y = DominoLayout.left.first().getY();

				pair = null;
			}

			// The upper line sits unitSize*1.5 plus smallUnit to the right of the left line, and
			// half a unit above its far end.
			x = Hx + Layout.unitSize * 1.5f + Layout.smallUnit;
			y += Layout.unitSize * 0.5f;

			if (!DominoLayout.upper.isEmpty()) {
				Domino domino = DominoLayout.upper.pop();
				Domino connectedDomino;
				if (pair != null) {
					// This copy is set to the laid-out target, so the upper domino connects to
					// where the first domino will be, not where it is now.
					connectedDomino = pair.first.copy();
					connectedDomino.setPosition(pair.second.targetX, pair.second.targetY);
				} else
					connectedDomino = DominoLayout.left.first();
				Placement tilePlacement = DominoLayout.animateDominoPlacement(gameBoard, state, domino, connectedDomino, true);
				// The upper line's last domino becomes the left line's new first.
				DominoLayout.left.insert(0, domino);

				if (domino.doubleTile && !DominoLayout.upper.isEmpty()) {
					Domino faceUpDomino = domino.copy();
					faceUpDomino.setPosition(tilePlacement.targetX, tilePlacement.targetY);

					Domino rotatedDomino = DominoLayout.upper.pop();
					DominoLayout.animateDominoPlacement(gameBoard, state, rotatedDomino, faceUpDomino, true);
					DominoLayout.left.insert(0, rotatedDomino);

					//To allow space for double tile
					y = FloatOps.combine(Layout.smallUnit, 2f, Layout.unitSize * 3, y);
				} else
					y += Layout.smallUnit +
						Layout.doubleUnit;

				// Laid out from last to first, with x rising. A double laid out first starts half
				// a unit back.
				for (int i = DominoLayout.upper.size; --i >= 0; ) {
					domino = DominoLayout.upper.get(i);
					boolean isDouble = domino.doubleTile;
					if (i == DominoLayout.upper.size - 1 && isDouble)
						x -= Layout.unitSize * 0.5f;

					Placement placement = new Placement();
					placement.set(DominoUtils.distance(domino.getX(), domino.getY(), x, y), 0f, x, y, true);

					state.cards.add(new Pair<>(domino, placement));

					//X position of next domino
					x += (isDouble || (i > 0 && DominoLayout.upper.get(i - 1).doubleTile)
						? Layout.unitSize * 1.5f : Layout.doubleUnit)
						+ Layout.smallUnit;
				}
			}
		}
		score += 0;

		if (!DominoLayout.right.isEmpty()) {
			Domino dominoBeingPlaced = GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES ? gameBoard.getDragged() : null;

			// X position of the right line
			float Hx;
			// X position of the middle line's right end, later of the lower line
			float x;
			// Y position of the right line, later of the lower line
			float y;

			// Pair of the right line's last domino, if it was laid out
			Pair<Domino, Placement> pair;

			if (DominoLayout.right.size >=
				allowedScore * (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES ? 0.75f : 0.5f)
				&& (dominoBeingPlaced == null || DominoLayout.isVertical(dominoBeingPlaced)
				|| !DominoLayout.right.contains(dominoBeingPlaced, false)
				|| gameBoard.getPile().size == 1)) {
				// This mirrors the left side. The right line's first domino goes onto the middle's
				// right end, under the same length threshold.
				x = DominoLayout.middle.peek().getX() + Layout.unitSize * 0.5f;
				y = DominoLayout.middle.peek().getY() - Layout.unitSize * 1.5f - Layout.smallUnit;

				Domino secondDomino = DominoLayout.right.removeIndex(0);
				Placement tilePlacement = DominoLayout.animateDominoPlacement(gameBoard, state, secondDomino, DominoLayout.middle.peek(), false);
				DominoLayout.middle.add(secondDomino);

				if (secondDomino.doubleTile && !DominoLayout.right.isEmpty()) {
					Domino faceUpDomino = secondDomino.copy();
					faceUpDomino.setPosition(tilePlacement.targetX, tilePlacement.targetY);

					Domino rotatedDomino = DominoLayout.right.removeIndex(0);
					DominoLayout.animateDominoPlacement(gameBoard, state, rotatedDomino, faceUpDomino, false);
					DominoLayout.middle.add(rotatedDomino);

					//To allow space for double tile
					Hx = FloatOps.combine(Layout.smallUnit, 2f, Layout.unitSize * 3, x);
					score += 2;
				} else {
					Hx = x +
						(Layout.doubleUnit +
						Layout.smallUnit);
					score += secondDomino.doubleTile ? 2 : 1;
				}

				pair = null;
				// First to last, with y falling. pair ends on the right line's last domino, which
				// the lower line joins.
				for (int i = 0; i < DominoLayout.right.size; i++) {
					Domino domino = DominoLayout.right.get(i);
					boolean isDouble = domino.doubleTile;
					if (i == 0 && isDouble)
						y += Layout.unitSize * 0.5f;

					Placement placement = new Placement();
					placement.set(DominoUtils.distance(domino.getX(), domino.getY(), Hx, y), 0f, Hx, y, true);

					pair = new Pair<>(domino, placement);
					state.cards.add(pair);

					//Y position of next domino
					if (i != DominoLayout.right.size - 1) {
						y -= (isDouble || DominoLayout.right.get(i + 1).doubleTile
							? Layout.unitSize * 1.5f : Layout.doubleUnit)
							+ Layout.smallUnit;
					}
				}
			} else {
				Hx = DominoLayout.right.peek().getX();
				y = DominoLayout.right.peek().getY();
				pair = null;
			}

			// The lower line sits unitSize*1.5 plus smallUnit to the left of the right line, and
			// half a unit below its far end.
			x = Hx - Layout.unitSize * 1.5f - Layout.smallUnit;
			y -= Layout.unitSize * 0.5f;

			if (!DominoLayout.lower.isEmpty()) {
				// The lower line's first domino becomes the right line's new last.
				Domino domino = DominoLayout.lower.removeIndex(0);
				Domino connectedDomino;
				if (pair != null) {
					connectedDomino = pair.first.copy();
					connectedDomino.setPosition(pair.second.targetX, pair.second.targetY);
				} else
					connectedDomino = DominoLayout.right.peek();
				Placement tilePlacement = DominoLayout.animateDominoPlacement(gameBoard, state, domino, connectedDomino, false);
				DominoLayout.right.add(domino);

				if (domino.doubleTile && !DominoLayout.lower.isEmpty()) {
					Domino faceUpDomino = domino.copy();
					faceUpDomino.setPosition(tilePlacement.targetX, tilePlacement.targetY);

					Domino rotatedDomino = DominoLayout.lower.removeIndex(0);
					DominoLayout.animateDominoPlacement(gameBoard, state, rotatedDomino, faceUpDomino, false);
					DominoLayout.right.add(rotatedDomino);

					//To allow space for double tile
					y -= Layout.unitSize * 3 +
						Layout.smallUnit*2;
				} else
					y -= Layout.smallUnit +
						Layout.doubleUnit;

				for (int i = 0; i < DominoLayout.lower.size; i++) {
					domino = DominoLayout.lower.get(i);
					boolean isDouble = domino.doubleTile;
					if (i == 0 && isDouble)
						x += Layout.unitSize * 0.5f;

					Placement placement = new Placement();
					placement.set(DominoUtils.distance(domino.getX(), domino.getY(), x, y), 0f, x, y, true);

					state.cards.add(new Pair<>(domino, placement));

					//X position of next domino
					x -= (isDouble || (i < DominoLayout.lower.size - 1 && DominoLayout.lower.get(i + 1).doubleTile)
						? Layout.unitSize * 1.5f : Layout.doubleUnit)
						+ Layout.smallUnit;
				}
			}
		}

		return score;
	}
}
