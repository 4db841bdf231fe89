package app.dominoes.layout;

import com.common.math.ops.FloatOps;
import app.domino.Domino;
import app.domino.Pair;
import app.game.util.DominoLayout;
import app.game.util.DominoUtils;
import app.game.util.Layout;
import app.screen.GameBoard;
import app.screen.MoveScorer;
import app.state.DeckState;
import app.state.Placement;

/**
 * Layout scorer that runs the base layout and then lays out the
 * horizontal branches off the vertical columns at the board edges.
 */
public class ExtendedLayout implements MoveScorer {
	public BaseLayout baseLayout = new BaseLayout();

	@Override
	public int score(GameBoard gameBoard, DeckState state, int allowedScore) {
		// The base layout runs first and its score is returned unchanged. Dominoes moved further
		// down add nothing to the score.
		int score = baseLayout.score(gameBoard, state, allowedScore);

		Domino dominoBeingPlaced = gameBoard.getDragged();
		// If nothing is being dragged, or neither vertical column holds a domino, the horizontal
		// rows are not laid out.
		if (dominoBeingPlaced == null || (DominoLayout.downVertical.isEmpty() && DominoLayout.upVertical.isEmpty()))
			return score;

		if (!DominoLayout.upHorizontal.isEmpty()) {
			// X position of the horizontal row, next to the vertical column
			float x = DominoLayout.upVertical.isEmpty() ? -1 : (DominoLayout.upVertical.peek().getX() + Layout.unitSize * 1.5f + Layout.smallUnit);

			// Y position of the end of the vertical column
			float y = DominoLayout.upVertical.isEmpty() ? -1 : (DominoLayout.upVertical.peek().getY() + Layout.unitSize * 0.5f);
			// Y position of the horizontal row
			float Hx;

			// The row's first domino joins the end of the upper column, next to the column's
			// current last domino. x and y were read before this add, so they still measure from
			// the old end.
			Domino secondDomino = DominoLayout.upHorizontal.removeIndex(0);
			Placement tilePlacement = DominoLayout.animateDominoPlacement(gameBoard, state, secondDomino, DominoLayout.upVertical.peek(), true);
			DominoLayout.upVertical.add(secondDomino);

			if (!secondDomino.doubleTile || DominoLayout.upHorizontal.isEmpty())
				Hx = Layout.doubleUnit +
					Layout.smallUnit +
					y;
			else {
				// A double followed by another domino takes that domino along. The follower
				// connects to a copy of the double set to its new placement, so the double itself
				// is not moved here.
				Domino faceUpDomino = secondDomino.copy();
				faceUpDomino.setPosition(tilePlacement.targetX, tilePlacement.targetY);

				Domino rotatedDomino = DominoLayout.upHorizontal.removeIndex(0);
				DominoLayout.animateDominoPlacement(gameBoard, state, rotatedDomino, faceUpDomino, true);
				DominoLayout.upVertical.add(rotatedDomino);

				//To allow space for double tile
				Hx = FloatOps.combine(Layout.smallUnit, 2f, Layout.unitSize * 3, y);
			}

			// The remaining dominoes go left to right at height Hx. Each placement is only
			// recorded in state.cards. A step that touches a double on either side is unitSize*1.5
			// instead of doubleUnit, plus smallUnit in both cases.
			for (int i = 0; i < DominoLayout.upHorizontal.size; i++) {
				Domino domino = DominoLayout.upHorizontal.get(i);
				boolean isDouble = domino.doubleTile;

				// A double opening the row starts half a unit back.
				if (i == 0 && isDouble)
					x -= Layout.unitSize * 0.5f;

				Placement placement = new Placement();
				placement.set(DominoUtils.distance(domino.getX(), domino.getY(), x, Hx), 0f, x, Hx, true);

				state.cards.add(new Pair<>(domino, placement));

				//X position of next domino
				x += (isDouble || (i < DominoLayout.upHorizontal.size - 1 && DominoLayout.upHorizontal.get(i + 1).doubleTile)
					? Layout.unitSize * 1.5f : Layout.doubleUnit)
					+ Layout.smallUnit;
			}
		}

		if (!DominoLayout.downHorizontal.isEmpty()) {

			// X position of the horizontal row, next to the vertical column
			float x = DominoLayout.downVertical.isEmpty() ? -1 : (DominoLayout.downVertical.first().getX() - Layout.unitSize * 1.5f
				- Layout.smallUnit);
			// Y position of the end of the vertical column
			float y = DominoLayout.downVertical.isEmpty() ? -1 : (DominoLayout.downVertical.first().getY() - Layout.unitSize * 0.5f);
			// Y position of the horizontal row
			float Hx;

			// pop takes the last domino, so the end of the down row nearest the column is its last
			// element. That domino becomes the column's new first.
			Domino secondDomino = DominoLayout.downHorizontal.pop();
			Placement tilePlacement = DominoLayout.animateDominoPlacement(gameBoard, state, secondDomino, DominoLayout.downVertical.first(), false);
			DominoLayout.downVertical.insert(0, secondDomino);

			if (!secondDomino.doubleTile || DominoLayout.downHorizontal.isEmpty())
				Hx = y -
					(Layout.doubleUnit +
					Layout.smallUnit);
			else {
				Domino faceUpDomino = secondDomino.copy();
				faceUpDomino.setPosition(tilePlacement.targetX, tilePlacement.targetY);

				Domino rotatedDomino = DominoLayout.downHorizontal.pop();
				DominoLayout.animateDominoPlacement(gameBoard, state, rotatedDomino, faceUpDomino, false);
				DominoLayout.downVertical.insert(0, rotatedDomino);

				//To allow space for double tile
				Hx = y -
					(Layout.unitSize * 3 +
					Layout.smallUnit*2);
			}

			// This mirrors the up row: it runs from last to first with x falling, away from the
			// column.
			for (int i = DominoLayout.downHorizontal.size; --i >= 0; ) {
				Domino domino = DominoLayout.downHorizontal.get(i);
				boolean isDouble = domino.doubleTile;
				// The first domino laid out is the row's last, so its double offset goes on that
				// index.
				if (i == DominoLayout.downHorizontal.size - 1 && isDouble)
					x += Layout.unitSize * 0.5f;

				Placement placement = new Placement();
				placement.set(DominoUtils.distance(domino.getX(), domino.getY(), x, Hx), 0f, x, Hx, true);

				state.cards.add(new Pair<>(domino, placement));

				//X position of next domino
				x -= (isDouble || (i > 0 && DominoLayout.downHorizontal.get(i - 1).doubleTile) ? Layout.unitSize * 1.5f : Layout.doubleUnit)
						+ Layout.smallUnit;
			}
		}

		return score;
	}

}
