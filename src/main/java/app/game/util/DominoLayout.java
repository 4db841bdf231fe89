/*
 * Lays out a domino train on the board: it tests whether tiles match by pips, picks which sides
 * stay open, chooses each new tile's rotation and position next to an end tile, and measures the
 * train so the camera and realignment logic can react. connectDomino works out the open sides and
 * passes them to setDominoLayout, which rebuilds the shared buckets through relayout and
 * layoutTrain and then sets the rotation from bucket membership and sizes; computePlacement then
 * turns that rotation into a position. The static bucket arrays, tmpVector and tmpPoint are shared
 * mutable state: every layoutTrain call clears and refills the buckets, and getTrainCenter and
 * toWorldPoint return the same shared vector on each call, so callers must copy the value before
 * calling again. The file also deals the opening board by drawing random tiles from a full themed
 * set.
 */
package app.game.util;

import app.core.runtime.Game;
import app.domino.Domino;
import app.domino.DominoBoard;
import app.domino.Pair;
import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import app.domino.screen.GameScreen2;
import app.game.model.Direction;
import app.game.model.GameMode;
import app.game.model.Layer;
import app.game.model.Orientation;
import app.game.model.Pip;
import app.screen.GameBoard;
import app.state.DeckState;
import app.state.Placement;
import common.math.helper.Smoothing;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.Map;

public class DominoLayout {
	
	/**
	 * Scratch vector shared by toWorldPoint and zoomToFit; toWorldPoint returns it, so its
	 * contents are overwritten by the next call to either method.
	 */
	public static final Vector3 tmpVector = new Vector3();
	
	/**
	 * Buckets filled by layoutTrain and read by needsRealign, getTrainWidth, getTrainHeight and
	 * setDominoLayout; they hold only the most recent split.
	 */
	public static Array<Domino> upper = new Array<Domino>(true, 6, Domino.class);
	public static Array<Domino> left = new Array<Domino>(true, 6, Domino.class);
	public static Array<Domino> middle = new Array<Domino>(true, 6, Domino.class);
	public static Array<Domino> right = new Array<Domino>(true, 6, Domino.class);
	public static Array<Domino> lower = new Array<Domino>(true, 6, Domino.class);
	
	/**
	 * Hub buckets, filled only by layoutTrain's second pass when the board is a SpinnerLine whose
	 * pile holds more than one tile; they are cleared on every layoutTrain call, so they are empty
	 * for any other board.
	 */
	public static Array<Domino> upVertical = new Array<Domino>(true, 6, Domino.class);
	public static Array<Domino> upHorizontal = new Array<Domino>(true, 6, Domino.class);
	public static Array<Domino> downVertical = new Array<Domino>(true, 6, Domino.class);
	public static Array<Domino> downHorizontal = new Array<Domino>(true, 6, Domino.class);
	
	/**
	 * Returned by getTrainCenter, so each call overwrites the point handed out by the previous
	 * call.
	 */
	public static Vector2 tmpPoint = new Vector2();

	/**
	 * Returns a new Vector2 for domino next to selected, built by offsetting selected's x and y.
	 * The offset depends on whether selected is vertical, whether either tile is a double, and
	 * domino's current rotation, so the rotation must already be set. With animate true and a
	 * non-empty leading or trailing run, LEFT and RIGHT moves go the opposite way in x to follow a
	 * train end that has turned back. Example: LEFT with both tiles horizontal non-doubles,
	 * animate false, selected at x 200, doubleUnit 80 and smallUnit 4 gives x = 200 − 80 − 4 =
	 * 116.
	 */
	public static Vector2 computePlacement(GameBoard board, Domino domino, Domino selected, Direction direction,
			boolean animate) {
		Vector2 result = new Vector2();
		
		float x, y;
		x = selected.getX();
		y = selected.getY();
		boolean selectedVertical = isVertical(selected);
		
		switch (direction) {
		case LEFT:
			if (selectedVertical) {
				if (selected.doubleTile) {
					// A leading run means the first tiles already sit right of their neighbours,
					// so the new tile goes on the +x side instead of −x.
					if (animate && countLeadingRun(board) > 0) {
						x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
					} else {
						x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
					}
				} else if (isVertical(domino) == false) {
					if (domino.doubleTile) {
						y = Layout.unitSize * 1.5f + y + Layout.smallUnit;
					} else {
						x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
						y = Layout.unitSize * 0.5f + y;
					}
				} else if (domino.doubleTile) {
					x = x + Layout.unitSize + Layout.smallUnit;
					y = Layout.unitSize * 0.5f + y;
				} else {
					y = y + Layout.doubleUnit + Layout.smallUnit;
				}
			} else if (selected.doubleTile) {
				y = Layout.unitSize * 1.5f + y + Layout.smallUnit;
			} else if (isVertical(domino)) {
				if (domino.doubleTile) {
					if (animate && countLeadingRun(board) > 0) {
						x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
					} else {
						x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
					}
				} else {
					x -= Layout.unitSize * 0.5f;
					y = Layout.unitSize * 1.5f + y + Layout.smallUnit;
				}
			} else if (domino.doubleTile) {
				x -= Layout.unitSize * 0.5f;
				y = y + Layout.unitSize + Layout.smallUnit;
			} else if (animate && countLeadingRun(board) > 0) {
				x = x + Layout.doubleUnit + Layout.smallUnit;
			} else {
				x = x - Layout.doubleUnit - Layout.smallUnit;
			}
			break;
		case RIGHT:
			if (selectedVertical) {
				if (selected.doubleTile) {
					// Mirror of the LEFT case: a trailing run means the last tiles sit left of
					// their neighbours, so the tile goes on the −x side.
					if (animate && countTrailingRun(board) > 0) {
						x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
					} else {
						x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
					}
				} else if (isVertical(domino) == false) {
					if (domino.doubleTile) {
						y = y - Layout.unitSize * 1.5f - Layout.smallUnit;
					} else {
						x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
						y -= Layout.unitSize * 0.5f;
					}
				} else if (domino.doubleTile) {
					x = x - Layout.unitSize - Layout.smallUnit;
					y -= Layout.unitSize * 0.5f;
				} else {
					y = y - Layout.doubleUnit - Layout.smallUnit;
				}
			} else if (selected.doubleTile) {
				y = y - Layout.unitSize * 1.5f - Layout.smallUnit;
			} else if (isVertical(domino)) {
				if (domino.doubleTile) {
					if (animate && countTrailingRun(board) > 0) {
						x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
					} else {
						x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
					}
				} else {
					x = Layout.unitSize * 0.5f + x;
					y = y - Layout.unitSize * 1.5f - Layout.smallUnit;
				}
			} else if (domino.doubleTile) {
				x = Layout.unitSize * 0.5f + x;
				y = y - Layout.unitSize - Layout.smallUnit;
			} else if (animate && countTrailingRun(board) > 0) {
				x = x - Layout.doubleUnit - Layout.smallUnit;
			} else {
				x = x + Layout.doubleUnit + Layout.smallUnit;
			}
			break;
		case DOWN:
			if (selectedVertical) {
				if (selected.doubleTile) {
					// A vertical double that is not the board's dragged tile gets its neighbour to
					// the left; the dragged tile itself gets it directly below, which is how a hub
					// grows its downward arm.
					if (selected.equals(board.getDragged()) == false) {
						x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
					} else {
						y = y - Layout.doubleUnit - Layout.smallUnit;
					}
				} else if (isVertical(domino) == false) {
					if (domino.doubleTile) {
						y = y - Layout.unitSize * 1.5f - Layout.smallUnit;
					} else {
						x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
						y -= Layout.unitSize * 0.5f;
					}
				} else if (domino.doubleTile) {
					x = x - Layout.unitSize - Layout.smallUnit;
					y -= Layout.unitSize * 0.5f;
				} else {
					y = y - Layout.doubleUnit - Layout.smallUnit;
				}
			} else if (selected.doubleTile) {
				// A horizontal double that is the dragged tile is joined from its side and lowered
				// by half a unit; otherwise the tile goes straight below.
				if (selected.equals(board.getDragged())) {
					x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
					y -= Layout.unitSize * 0.5f;
				} else {
					y = y - Layout.unitSize * 1.5f - Layout.smallUnit;
				}
			} else if (domino.doubleTile) {
				x = x - Layout.unitSize * 1.5f - Layout.smallUnit;
			} else {
				x = x - Layout.doubleUnit - Layout.smallUnit;
			}
			break;
		case UP:
			if (selectedVertical) {
				if (selected.doubleTile) {
					if (selected.equals(board.getDragged()) == false) {
						x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
					} else {
						y = y + Layout.doubleUnit + Layout.smallUnit;
					}
				} else if (isVertical(domino) == false) {
					if (domino.doubleTile) {
						y = Layout.unitSize * 1.5f + y + Layout.smallUnit;
					} else {
						x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
						y = Layout.unitSize * 0.5f + y;
					}
				} else if (domino.doubleTile) {
					x = x + Layout.unitSize + Layout.smallUnit;
					y = Layout.unitSize * 0.5f + y;
				} else {
					y = y + Layout.doubleUnit + Layout.smallUnit;
				}
			} else if (selected.doubleTile) {
				if (selected.equals(board.getDragged())) {
					x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
					y = Layout.unitSize * 0.5f + y;
				} else {
					y = Layout.unitSize * 1.5f + y + Layout.smallUnit;
				}
			} else if (domino.doubleTile) {
				x = Layout.unitSize * 1.5f + x + Layout.smallUnit;
			} else {
				x = x + Layout.doubleUnit + Layout.smallUnit;
			}
			break;
		// Any other direction leaves result at (0, 0) rather than at selected's position.
		default:
			return result;
		}
		
		result.x = x;
		result.y = y;
		return result;
	}
	
	/**
	 * Returns the side of target whose pip stays open once it joins domino's free side: LOWER when
	 * target's upper pip matches, UPPER when its lower pip matches. Example: domino free on UPPER
	 * with 3, target 3|5 → upper pips match → LOWER, so target's 5 stays open. No match, or domino
	 * with no free side, throws IllegalStateException.
	 */
	public static Layer getConnection(Domino target, Domino domino) {
		Layer result;
		
		switch (domino.freeSides) {
		case UPPER:
			if (target.upperPip == domino.upperPip) {
				result = Layer.LOWER;
			} else if (target.lowerPip == domino.upperPip) {
				result = Layer.UPPER;
			} else {
				throw new IllegalStateException("Dominoes can't connect");
			}
			break;
		case LOWER:
			if (target.upperPip == domino.lowerPip) {
				result = Layer.LOWER;
			} else if (target.lowerPip == domino.lowerPip) {
				result = Layer.UPPER;
			} else {
				throw new IllegalStateException("Dominoes can't connect");
			}
			break;
		case NONE:
			throw new IllegalStateException("End domino should have at least one free side");
		case BOTH:
			// With both sides free, an upper-pip match is tested first, so a target matching on
			// both pips yields LOWER.
			if ((target.upperPip == domino.upperPip) || (target.upperPip == domino.lowerPip)) {
				result = Layer.LOWER;
			} else if ((target.lowerPip == domino.upperPip) || (target.lowerPip == domino.lowerPip)) {
				result = Layer.UPPER;
			} else {
				throw new IllegalStateException("Dominoes can't connect");
			}
			break;
		default:
			// Any other Layer value gives NONE instead of throwing.
			result = Layer.NONE;
		}
		
		return result;
	}
	
	/**
	 * Counts tiles at the end of the line that each sit left of the tile before them and lie along
	 * a row (a horizontal non-double or a vertical double). Counting stops at the first tile that
	 * fails, and index 0 is never counted because it has no predecessor. Example: if the last two
	 * tiles qualify and the third from last does not, the result is 2.
	 */
	public static int countTrailingRun(GameBoard board) {
		Array<Domino> dominoes = ((DominoLine) board).dominoes;
		int count = 0;
		for (int i = dominoes.size - 1; i >= 0; i--) {
			Domino right = dominoes.get(i);
			boolean hor = isVertical(right) == false;
			boolean d = right.doubleTile;
			if (i > 0) {
				Domino middle = dominoes.get(i - 1);
				// Both conditions are needed: a lower x alone is not enough, because tiles
				// standing across the row end the run.
				if ((right.getX() < middle.getX()) && ((hor && (d == false)) || ((hor == false) && d))) {
					count++;
					continue;
				}
			}
			break;
		}
		return count;
	}
	
	/**
	 * Mirror of countTrailingRun from the front: counts leading row tiles that each sit right of
	 * the tile after them; the last index is never counted.
	 */
	public static int countLeadingRun(GameBoard board) {
		Array<Domino> dominoes = ((DominoLine) board).dominoes;
		int count = 0;
		for (int i = 0; i < dominoes.size; i++) {
			Domino left = dominoes.get(i);
			boolean hor = isVertical(left) == false;
			boolean d = left.doubleTile;
			if (i < dominoes.size - 1) {
				Domino middle = dominoes.get(i + 1);
				if ((left.getX() > middle.getX()) && ((hor && (d == false)) || ((hor == false) && d))) {
					count++;
					continue;
				}
			}
			break;
		}
		return count;
	}
	
	/**
	 * Only the two VERTICAL orientations count as vertical; every other Orientation value is
	 * treated as horizontal by every size and bound helper here.
	 */
	public static boolean isVertical(Domino domino) {
		return ((domino.rotation == Orientation.VERTICAL_UP) || (domino.rotation == Orientation.VERTICAL_DOWN));
	}
	
	/**
	 * When domino is a SpinnerLine's dragged tile, only its upper pip is compared, whatever its
	 * freeSides says; any other case uses getConnection. Throws when target has neither pip equal
	 * to that upper pip.
	 */
	public static Layer getHubConnection(GameBoard board, Domino target, Domino domino) {
		boolean center = board instanceof SpinnerLine;
		center = center && (board.getDragged() != null);
		center = center && board.getDragged().equals(domino);
		if (center == false) {
			return getConnection(target, domino);
		}
		
		if (target.upperPip == domino.upperPip) {
			return Layer.LOWER;
		} else if (target.lowerPip == domino.upperPip) {
			return Layer.UPPER;
		} else {
			throw new IllegalStateException("These dominoes can't connect");
		}
	}
	
	/**
	 * Returns the centre of the bounding box around every tile in the line and, on a SpinnerLine
	 * with a dragged tile, every pile tile too. The placed tile is measured as if it stood at (x,
	 * y), so a position can be previewed before the tile moves. The result is the shared tmpPoint.
	 * With no tiles the sentinels cancel out and the centre comes out as (0, 0).
	 */
	public static Vector2 getTrainCenter(GameBoard board, Domino placed, float x, float y) {
		Array<Domino> dominoes = ((DominoLine) board).dominoes;
		float left, right, bottom, top;
		float minX, maxX, minY, maxY;
		minX = Float.MAX_VALUE;
		maxX = -Float.MAX_VALUE;
		minY = Float.MAX_VALUE;
		maxY = -Float.MAX_VALUE;
		for (Domino domino : dominoes) {
			// Same extents as getLeft, getRight, getBottom and getTop, but using the trial x and y
			// instead of the tile's current position.
			if (domino == placed) {
				left = x - (isVertical(domino) ? 0f : Layout.unitSize * 0.5f);
				right = x + (isVertical(domino) ? Layout.unitSize : Layout.unitSize * 1.5f);
				bottom = y + (isVertical(domino) ? 0f : Layout.unitSize * 0.5f);
				top = y + (isVertical(domino) ? Layout.doubleUnit : Layout.unitSize * 1.5f);
			} else {
				left = DominoLayout.getLeft(domino);
				right = getRight(domino);
				bottom = getBottom(domino);
				top = getTop(domino);
			}
			
			if (left < minX) minX = left;
			if (right > maxX) maxX = right;
			if (bottom < minY) minY = bottom;
			if (top > maxY) maxY = top;
		}
		// Pile tiles are only measured once a hub exists, since the pile contributes nothing
		// before that.
		if (board instanceof SpinnerLine) {
			if (board.getDragged() != null) {
				for (Domino domino : board.getPile()) {
					if (domino == placed) {
						left = x - (isVertical(domino) ? 0f : Layout.unitSize * 0.5f);
						right = x + (isVertical(domino) ? Layout.unitSize : Layout.unitSize * 1.5f);
						bottom = y + (isVertical(domino) ? 0f : Layout.unitSize * 0.5f);
						top = y + (isVertical(domino) ? Layout.doubleUnit : Layout.unitSize * 1.5f);
					} else {
						left = getLeft(domino);
						right = getRight(domino);
						bottom = getBottom(domino);
						top = getTop(domino);
					}
					
					if (left < minX) minX = left;
					if (right > maxX) maxX = right;
					if (bottom < minY) minY = bottom;
					if (top > maxY) maxY = top;
				}
			}
		}
		
		// Example: extents from 100 to 500 in x and 40 to 200 in y give a centre of (300, 120).
		tmpPoint.x = (minX + maxX) * 0.5f;
		tmpPoint.y = (minY + maxY) * 0.5f;
		return tmpPoint;
	}
	
	/**
	 * Projects (x, y) to screen space with camera, passes the screen y through Smoothing.damp
	 * against half the screen height, then unprojects with another camera. The result is the
	 * shared tmpVector, and z is reset to 0 first so a stale depth is never carried over.
	 */
	public static Vector3 toWorldPoint(OrthographicCamera camera, OrthographicCamera another,
			float x, float y) {
		tmpVector.x = x;
		tmpVector.y = y;
		tmpVector.z = 0;
		camera.project(tmpVector);
		// tmpVector.y is both the value being damped and the last argument, so the damped result
		// replaces the projected y in place.
		tmpVector.y = Smoothing.damp(Layout.screenHeight * 0.5f, tmpVector.y, 2.0f, tmpVector.y);
		return another.unproject(tmpVector);
	}

	/**
	 * True when domino has a pip equal to a pip on one of selected's free sides. Example: selected
	 * 2|6 free on LOWER and domino 6|1 → 6 matches → true. NONE throws; any other Layer value
	 * returns false.
	 */
	public static boolean canConnect(Domino domino, Domino selected) {
		switch (selected.freeSides) {
		case UPPER:
			if ((domino.upperPip == selected.upperPip) || (domino.lowerPip == selected.upperPip)) {
				return true;
			}
			break;
		case LOWER:
			if ((domino.upperPip == selected.lowerPip) || (domino.lowerPip == selected.lowerPip)) {
				return true;
			}
			break;
		case NONE:
			throw new IllegalStateException("End domino should have at least one free side");
		case BOTH:
			if ((domino.upperPip == selected.upperPip) || (domino.upperPip == selected.lowerPip)
					|| (domino.lowerPip == selected.upperPip) || (domino.lowerPip == selected.lowerPip)) {
				return true;
			}
			break;
		default:
			break;
		}
		
		return false;
	}

	/**
	 * A SpinnerLine's dragged tile connects only through its upper pip, matching the rule in
	 * getHubConnection; any other tile goes through canConnect.
	 */
	public static boolean canConnectWithHub(GameBoard board, Domino domino, Domino selected) {
		boolean center = board instanceof SpinnerLine;
		center = center && (board.getDragged() != null);
		center = center && board.getDragged().equals(selected);
		if (center == false) {
			return canConnect(domino, selected);
		}
		return (domino.upperPip == selected.upperPip) || (domino.lowerPip == selected.upperPip);
	}

	/**
	 * Decides whether the train has grown out of shape and should be laid out again. It returns
	 * false for an empty line, and refreshes the shared buckets as a side effect, so callers can
	 * read them afterwards.
	 */
	public static boolean needsRealign(GameBoard board, int domsPerHand) {
		DominoLine line = (DominoLine) board;
		if (line.isEmpty()) {
			return false;
		}
		
		// The checks below read the buckets, so they must be rebuilt from the current positions
		// first.
		relayout(line);
		boolean draw = false;
		// Integer division: 7 tiles per hand gives 5, and 6 gives 4.
		int threeQuarters = (domsPerHand * 3) / 4;
		if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
			if (lower.isEmpty() && upper.isEmpty() && downHorizontal.isEmpty() && upHorizontal.isEmpty()) {
				return false;
			}
			// Realign when the upper or lower run is longer than three quarters of a hand, when a
			// vertical run has started before its side column reached that length, or when a hub's
			// horizontal arm reaches past the matching end of the middle row.
			draw = (lower.size > threeQuarters || upper.size > threeQuarters) ||
					(upper.isEmpty() == false && left.size < threeQuarters) ||
					(lower.isEmpty() == false && right.size < threeQuarters) ||
					(downHorizontal.isEmpty() == false && getLeft(downHorizontal.first()) <= getLeft(middle.first())) ||
					(upHorizontal.isEmpty() == false && getRight(upHorizontal.peek()) >= getRight(middle.peek()));
			// Also true once the train is more than 1.25 times as tall as it is wide, for example
			// 520 tall against 400 wide.
			draw = draw || (getTrainHeight(line) > getTrainWidth(line) * 1.25f);
		} else {
			// Without a run above or below, the train is still one row with two columns, so
			// nothing needs realigning.
			if (lower.isEmpty() && upper.isEmpty()) {
				return false;
			}
			// Here the side thresholds use domsPerHand / 2 instead of three quarters, so with 7
			// tiles a left column shorter than 3 or a right column longer than 3 triggers a
			// realign.
			draw = (lower.size > threeQuarters || upper.size > threeQuarters) ||
					(upper.isEmpty() == false && left.size < domsPerHand / 2) ||
					(right.isEmpty() == false && right.size > domsPerHand / 2);
		}
		
		return draw;
	}

	/**
	 * Joins domino to the end tile that board.drawCard returns for direction. It works out
	 * upperSide, which becomes domino's freeSides, lowerSide, which becomes selected's freeSides,
	 * and reverse, which tells setDominoLayout to mirror selected's rotation for the new tile. Any
	 * pip mismatch throws IllegalStateException with the tiles in the message.
	 */
	public static void connectDomino(Domino domino, GameBoard board, Direction direction,
			int domsPerHand) {
		Layer upperSide;
		Layer lowerSide;
		
		final Domino selected = board.drawCard(direction);
		final String error = String.format("Can't connect %s domino to %s", domino.toString(), selected.toString());
		boolean reverse = false;
		// selected's freeSides decides which of its pips are still open, and so which pip domino
		// must match.
		switch (selected.freeSides) {
		case UPPER:
			lowerSide = Layer.NONE;
			int open = selected.upperPip.value;
			int upper = domino.upperPip.value;
			int lower = domino.lowerPip.value;
			// A double must match with its upper pip, which equals its lower one; the side left
			// open depends only on the direction, LOWER for LEFT and UP and UPPER otherwise.
			if (domino.doubleTile) {
				if (upper != open) {
					throw new IllegalStateException(error);
				}
				upperSide = (direction == Direction.LEFT) || (direction == Direction.UP) ? Layer.LOWER : Layer.UPPER;
			} else if (open == upper) {
				upperSide = Layer.LOWER;
				reverse = true;
			} else if (open == lower) {
				upperSide = Layer.UPPER;
			} else {
				throw new IllegalStateException(error);
			}
			break;
		case LOWER:
			lowerSide = Layer.NONE;
			open = selected.lowerPip.value;
			upper = domino.upperPip.value;
			lower = domino.lowerPip.value;
			if (domino.doubleTile) {
				if (upper != open) {
					throw new IllegalStateException(error);
				}
				upperSide = (direction == Direction.LEFT) || (direction == Direction.UP) ? Layer.LOWER : Layer.UPPER;
			} else if (open == upper) {
				upperSide = Layer.LOWER;
			} else if (open == lower) {
				upperSide = Layer.UPPER;
				reverse = true;
			} else {
				throw new IllegalStateException(error);
			}
			break;
		// Only the dragged tile may have no free side and still take a tile, and then only its
		// upper pip is matched.
		case NONE:
			if (selected.equals(board.getDragged()) == false) {
				throw new IllegalStateException(String.format("%s Domino is blocked!", selected.toString()));
			}
			open = selected.upperPip.value;
			upper = domino.upperPip.value;
			lower = domino.lowerPip.value;
			if (open == upper) {
				upperSide = Layer.LOWER;
			} else if (open == lower) {
				upperSide = Layer.UPPER;
			} else {
				throw new IllegalStateException(error);
			}
			lowerSide = Layer.NONE;
			break;
		// Both sides of selected are open, so selected keeps whichever side domino did not use.
		case BOTH:
			int upper1 = selected.upperPip.value;
			int lower1 = selected.lowerPip.value;
			int upper2 = domino.upperPip.value;
			int lower2 = domino.lowerPip.value;
			// A double selected keeps UPPER when joined on the left and LOWER otherwise, because
			// both of its pips are the same.
			if (selected.doubleTile) {
				if (upper1 == upper2) {
					upperSide = Layer.LOWER;
				} else if (upper1 == lower2) {
					upperSide = Layer.UPPER;
				} else {
					throw new IllegalStateException(error);
				}
				lowerSide = direction == Direction.LEFT ? Layer.UPPER : Layer.LOWER;
			} else if (domino.doubleTile == false) {
				if (upper1 == upper2) {
					upperSide = Layer.LOWER;
					lowerSide = Layer.LOWER;
					reverse = true;
				} else if (upper1 == lower2) {
					upperSide = Layer.UPPER;
					lowerSide = Layer.LOWER;
				} else if (lower1 == upper2) {
					upperSide = Layer.LOWER;
					lowerSide = Layer.UPPER;
				} else if (lower1 == lower2) {
					upperSide = Layer.UPPER;
					lowerSide = Layer.UPPER;
					reverse = true;
				} else {
					throw new IllegalStateException(error);
				}
			} else {
				// A double domino: the match only picks which side of selected stays open, while
				// domino's own open side comes from the direction.
				if (upper2 == upper1) {
					lowerSide = Layer.LOWER;
				} else if (upper2 == lower1) {
					lowerSide = Layer.UPPER;
				} else {
					throw new IllegalStateException(error);
				}
				upperSide = (direction == Direction.LEFT) || (direction == Direction.UP) ? Layer.LOWER : Layer.UPPER;
			}
			break;
		default:
			// For any other freeSides value nothing is changed and no layout is set.
			return;
		}
		
		// setDominoLayout sets both freeSides values before it relayouts and picks the rotation.
		setDominoLayout(domino, selected, board, upperSide, lowerSide, direction, reverse, domsPerHand);
	}

	/**
	 * Turns domino first because computePlacement reads its orientation. subangle is the angle
	 * change divided by 0.25, so a change of 90 gives 360. toLeft places it LEFT, otherwise RIGHT;
	 * animate is false, so the run counts are ignored. The Placement is also queued in
	 * state.cards.
	 */
	public static Placement animateDominoPlacement(GameBoard board, DeckState state,
			Domino domino, Domino selected, boolean toLeft) {
		Orientation turned;
		if (domino.doubleTile) {
			turned = domino.rotation.flip();
		} else {
			turned = domino.rotation.mirror().next();
		}
		float subangle = (turned.angle - domino.rotation.angle) / 0.25f;
		domino.rotation = turned;
		
		Vector2 destination = computePlacement(board, domino, selected, toLeft ? Direction.LEFT : Direction.RIGHT,
				false);
		float length = DominoUtils.distance(domino.getX(), domino.getY(), destination.x, destination.y);
		Placement placement = new Placement();
		placement.set(length, subangle, destination.x, destination.y, true);
		state.cards.add(new Pair<>(domino, placement));
		return placement;
	}

	/**
	 * Returns the pips still open on selected: 0 for a dragged tile with no free side, both pips
	 * for a double or a tile free on both sides, otherwise the pip on its free side. Example: 2|6
	 * free on LOWER → 6. Any other tile with no free side throws.
	 */
	public static int getOpenPips(GameBoard board, Domino selected) {
		Domino domino = board.getDragged();
		if (domino != null) {
			// This exception is checked first so a blocked hub scores 0 rather than reaching the
			// throw in the switch below.
			if ((domino.freeSides == Layer.NONE) && selected.equals(domino)) {
				return 0;
			}
		}
		
		// A double counts both pips even when only one side is free.
		if (selected.doubleTile) {
			return selected.pipTotal();
		} else {
			switch (selected.freeSides) {
			case LOWER:
				return selected.lowerPip.value;
			case UPPER:
				return selected.upperPip.value;
			case BOTH:
				return selected.pipTotal();
			default:
				throw new IllegalStateException("Edge domino should have at least one free side");
			}
		}
	}
	
	/**
	 * Sum of pipTotal over the tiles; an empty array gives 0.
	 */
	public static int sumLengths(Array<Domino> dominoes) {
		int sum = 0;
		for (Domino domino : dominoes) {
			sum += domino.pipTotal();
		}
		return sum;
	}
	
	/**
	 * Adds up the open pips at every end of the train as if domino were placed in direction. The
	 * end that takes domino contributes domino's newly exposed pip, or both pips for a double, and
	 * every other end contributes getOpenPips. Example: ends open at 6 on the first tile and 2 on
	 * a last tile 4|2; placing 2|5 RIGHT gives 6 + 5 = 11.
	 */
	public static int getOpenPipValue(GameBoard board, Domino domino, Direction direction) {
		int sum = 0;
		
		// With a single tile both ends are that tile, so its facing pip is counted once and then
		// domino's exposed pip is added.
		if (((DominoLine) board).dominoes.size == 1) {
			Domino end = ((DominoLine) board).getFirstDomino();
			if (end.doubleTile) {
				sum += end.pipTotal();
			} else {
				switch (direction) {
				case LEFT:
					sum += end.upperPip.value;
					break;
				case RIGHT:
					sum += end.lowerPip.value;
					break;
				default:
					break;
				}
			}
			
			if (domino.doubleTile) {
				sum += domino.pipTotal();
			} else {
				switch (getHubConnection(board, domino, end)) {
				case UPPER:
					sum += domino.upperPip.value;
					break;
				case LOWER:
					sum += domino.lowerPip.value;
					break;
				default:
					break;
				}
			}
			
			return sum;
		}
		
		// The first tile's end: domino's exposed pip when placing LEFT, otherwise the pips already
		// open there.
		if (direction == Direction.LEFT) {
			if (domino.doubleTile) {
				sum += domino.pipTotal();
			} else {
				switch (getConnection(domino, ((DominoLine) board).getFirstDomino())) {
				case UPPER:
					sum += domino.upperPip.value;
					break;
				case LOWER:
					sum += domino.lowerPip.value;
					break;
				default:
					break;
				}
			}
		} else {
			// getConnection's result names the side of domino that stays open, which is why that
			// pip is the one added.
			sum += getOpenPips(board, ((DominoLine) board).getFirstDomino());
		}
		if (direction == Direction.RIGHT) {
			if (domino.doubleTile) {
				sum += domino.pipTotal();
			} else {
				switch (getConnection(domino, ((DominoLine) board).getLastDomino())) {
				case UPPER:
					sum += domino.upperPip.value;
					break;
				case LOWER:
					sum += domino.lowerPip.value;
					break;
				default:
					break;
				}
			}
		} else {
			sum += getOpenPips(board, ((DominoLine) board).getLastDomino());
		}
		
		// Hub arms count only while a dragged tile exists, and only when the pile has grown past
		// one tile or the move itself opens an arm with UP or DOWN.
		final Domino dragged = board.getDragged();
		if (dragged != null) {
			// DOWN scores against board.getTop() and UP against board.getSelected(), using the hub
			// rule; the arm not being played contributes its current open pips.
			if ((board.getPile().size > 1) || (direction == Direction.UP) || (direction == Direction.DOWN)) {
				if (direction == Direction.DOWN) {
					if (domino.doubleTile) {
						sum += domino.pipTotal();
					} else {
						switch (getHubConnection(board, domino, board.getTop())) {
						case UPPER:
							sum += domino.upperPip.value;
							break;
						case LOWER:
							sum += domino.lowerPip.value;
							break;
						default:
							break;
						}
					}
				} else {
					sum += getOpenPips(board, board.getTop());
				}
				if (direction == Direction.UP) {
					if (domino.doubleTile) {
						sum += domino.pipTotal();
					} else {
						switch (getHubConnection(board, domino, board.getSelected())) {
						case UPPER:
							sum += domino.upperPip.value;
							break;
						case LOWER:
							sum += domino.lowerPip.value;
							break;
						default:
							break;
						}
					}
				} else {
					sum += getOpenPips(board, board.getSelected());
				}
			}
		}
		
		return sum;
	}

	/**
	 * Builds one tile for each unordered pip pair, with textures looked up in the theme map by a
	 * path under the current theme directory. It then deals 14 random distinct tiles into two rows
	 * of 7 at card size and two more rows of 7 through dealRow. The full set must hold at least 28
	 * tiles, since every draw removes its tile from sampleDominoes.
	 */
	public static DominoBoard createBoard(Sprite background) {
		String directory = DominoUtils.currentThemeDirectory();
		Map<?, ?> theme = GameScreen2.getInstance().currentTheme;
		Sprite frontSprite, backSprite;
		Texture texture;
		Texture sleeve = (Texture) theme.get(directory + "back.png");
		Array<Domino> sampleDominoes = new Array<Domino>();
		Pip[] pips = Pip.values();
		// j starts at i so each pair appears once: n pip values give n(n+1)/2 tiles, and 7 values
		// give 28.
		for (int i = 0; i < pips.length; i++) {
			for (int j = i; j < pips.length; j++) {
				texture = (Texture) theme.get(DominoUtils.currentThemeDirectory() + "dominoes/"
						+ pips[i].value + "_" + pips[j].value + ".png");
				frontSprite = new Sprite(texture);
				backSprite = new Sprite(sleeve);
				Domino sample = new Domino(pips[i], pips[j], frontSprite, backSprite, Orientation.VERTICAL_UP, false);
				sample.setSize(Layout.unitSize, Layout.doubleUnit);
				sampleDominoes.add(sample);
			}
		}
		
		// The first row starts at a tenth of the screen width, one cardInset above the vertical
		// middle.
		Domino[] playableDominoes = new Domino[14];
		float x = Layout.screenWidth * 0.1f;
		float y = (Layout.screenHeight * 0.5f) + Layout.cardInset;
		Domino domino;
		int index;
		int count = 0;
		while (count < 14) {
			index = MathUtils.random(0, sampleDominoes.size - 1);
			domino = sampleDominoes.get(index);
			domino.setSize(Layout.cardSize, Layout.cardDoubleSize);
			domino.setPosition(x, y);
			playableDominoes[count] = domino;
			sampleDominoes.removeIndex(index);
			x += Layout.cardSize + Layout.cardInset;
			count++;
			// After the seventh tile, x returns to the left margin and y drops by a card height
			// plus the inset to start the second row.
			if (count == 7f) {
				x = Layout.screenWidth * 0.1f;
				y -= Layout.cardDoubleSize + Layout.cardInset;
			}
		}
		
		Array<Domino> top, bottom;
		// Both rows draw from what is left after the 14 playable tiles were removed, so no tile
		// appears twice.
		top = dealRow(sampleDominoes, true);
		bottom = dealRow(sampleDominoes, false);
		GameBoard board = Game.createLine(GameScreen2.getInstance().mode);
		return new DominoBoard(background, playableDominoes, top, bottom, board, 0f, 0f);
	}
	
	/**
	 * Removes 7 random tiles from dominoes, which is modified in place, and places them left to
	 * right at unitSize plus a smallUnit apart. top sets flipped on each tile and puts the row at
	 * y = 0.25 unitSize; otherwise the row goes just below screenHeight. Fewer than 7 tiles makes
	 * MathUtils.random get an empty range.
	 */
	public static Array<Domino> dealRow(Array<Domino> dominoes, boolean top) {
		Array<Domino> row = new Array<>();
		Domino domino;
		int index;
		// The start x centres seven unitSize widths; the smallUnit gaps added below are not part
		// of that sum.
		float x = (Layout.screenWidth - (Layout.unitSize * 7f)) * 0.5f;
		float y = top ? Layout.unitSize * 0.25f : Layout.screenHeight - (Layout.doubleUnit * 0.1f);
		for (int i = 0; i < 7; i++) {
			index = MathUtils.random(0, dominoes.size - 1);
			domino = dominoes.get(index);
			domino.flipped = top;
			domino.setPosition(x, y);
			row.add(domino);
			dominoes.removeIndex(index);
			x += Layout.unitSize + Layout.smallUnit;
		}
		return row;
	}

	/**
	 * Slides a row of tiles toward evenly spaced, centred slots of unitSize plus a smallUnit gap,
	 * one step per call. Example: 3 tiles, unitSize 40, smallUnit 4 and screen 800 wide give a
	 * total of 128 and slots at 336, 380 and 424.
	 */
	public static void spaceDominoes(Array<Domino> dominoes, float delta) {
		float totalLength = (dominoes.size * Layout.unitSize) + ((dominoes.size - 1) * Layout.smallUnit);
		float x = (Layout.screenWidth - totalLength) * 0.5f;
		Domino domino;
		float space, length;
		boolean needToSpace = false;
		// Nothing moves unless some neighbouring pair's gap differs from smallUnit by enough that
		// |gap − unit| exceeds 1.1 smallUnit; rows already spaced return early.
		for (int i = 0; i < dominoes.size - 1; i++) {
			space = Math.abs(dominoes.get(i + 1).getX() - dominoes.get(i).getX() - Layout.unitSize);
			if (space > Layout.smallUnit * 1.1f) {
				needToSpace = true;
				break;
			}
		}
		if (needToSpace == false) {
			return;
		}
		for (int i = 0; i < dominoes.size; i++) {
			domino = dominoes.get(i);
			length = x - domino.getX();
			// Far tiles move tripleUnit·delta per call by translating both sprites; once within
			// three steps the tile snaps straight to its slot.
			if (Math.abs(length) > (Layout.tripleUnit * delta * 3.0f)) {
				length = Math.signum(length) * Layout.tripleUnit * delta;
				domino.faceSprite.translate(length, 0.0f);
				domino.backSprite.translate(length, 0.0f);
			} else {
				domino.setPosition(x, domino.getY());
			}
			x += Layout.unitSize + Layout.smallUnit;
		}
	}
	
	/**
	 * Reads the buckets from the last layoutTrain; board only matters for the hub check. Width is
	 * the widest of the upper, middle and lower runs plus a smallUnit gap per middle tile after
	 * the first.
	 */
	public static float getTrainWidth(GameBoard board) {
		float sum = 0f;
		for (Domino domino : upper) {
			// Across the train a vertical tile is one unitSize wide and a horizontal tile is
			// doubleUnit wide.
			sum += isVertical(domino) ? Layout.unitSize : Layout.doubleUnit;
		}
		float middle = 0f;
		for (Domino domino : DominoLayout.middle) {
			middle += isVertical(domino) ? Layout.unitSize : Layout.doubleUnit;
		}
		float bottom = 0f;
		for (Domino domino : lower) {
			bottom += isVertical(domino) ? Layout.unitSize : Layout.doubleUnit;
		}
		
		// A horizontal hub inside a side column, other than at that column's arm end, adds 1.5
		// unitSize plus a gap to the middle width.
		if (board instanceof SpinnerLine) {
			Domino dragged = board.getDragged();
			if ((dragged != null) && (isVertical(dragged) == false)) {
				if ((left.contains(dragged, false) && (dragged.equals(board.getTop()) == false))
						|| (right.contains(dragged, false) && (dragged.equals(board.getSelected()) == false))) {
					middle += Layout.unitSize * 1.5f + Layout.smallUnit;
				}
			}
		}
		
		// Example: 3 middle tiles add 2 gaps of smallUnit to the largest of the three run widths.
		sum = (DominoLayout.middle.size - 1) * Layout.smallUnit + Math.max(Math.max(sum, bottom), middle);
		return sum;
	}
	
	/**
	 * Height is the left run plus the right run, with a hub's vertical arms standing in for a
	 * shorter run, plus one unitSize and the smallUnit gaps. Gaps count left.size + right.size −
	 * 2, clamped at 0, so 3 left and 2 right give 3 gaps.
	 */
	public static float getTrainHeight(GameBoard board) {
		float sum = 0f;
		for (Domino domino : left) {
			sum += isVertical(domino) ? Layout.doubleUnit : Layout.unitSize;
		}
		float nearRight = 0f;
		for (Domino domino : right) {
			nearRight += isVertical(domino) ? Layout.doubleUnit : Layout.unitSize;
		}
		
		// With a hub, each side column is at least as tall as the hub arm beside it, which is
		// upVertical for left and downVertical for nearRight.
		if (board instanceof SpinnerLine) {
			if (board.getDragged() != null) {
				float farRight = 0f;
				for (Domino other : downVertical) {
					farRight += isVertical(other) ? Layout.doubleUnit : Layout.unitSize;
				}
				float right = 0f;
				for (Domino other : upVertical) {
					right += isVertical(other) ? Layout.doubleUnit : Layout.unitSize;
				}
				
				sum = Math.max(sum, right);
				nearRight = Math.max(nearRight, farRight);
			}
		}
		
		sum += nearRight;
		float space = Math.max((left.size + right.size - 2) * Layout.smallUnit, 0f);
		return space + sum + Layout.unitSize;
	}

	/**
	 * Splits the line, in order, into five consecutive runs: upper, left, middle, right and lower.
	 * Row tiles (horizontal non-doubles and vertical doubles) go to upper, middle and lower, and
	 * column tiles (vertical non-doubles and horizontal doubles) go to left and right. upper takes
	 * only row tiles above the centre of the line's first tile. The placed tile is judged at a
	 * centre y of half a doubleUnit plus offset instead of its own. A column tile in the lower run
	 * throws after printing every bucket.
	 */
	public static void layoutTrain(GameBoard board, Domino placed, float offset) {
		upper.clear();
		left.clear();
		middle.clear();
		right.clear();
		lower.clear();
		downHorizontal.clear();
		downVertical.clear();
		upHorizontal.clear();
		upVertical.clear();
		
		Array<Domino> dominoes = ((DominoLine) board).dominoes;
		// A single tile forms the whole middle row, and no hub pass runs.
		if (dominoes.size == 1) {
			middle.add(dominoes.peek());
			return;
		}
		
		boolean hor;
		boolean d;
		int stage1, stage2, stage3, stage4;
		stage1 = stage2 = stage3 = stage4 = 0;
		
		float center = ((DominoLine) board).first.getCenterY();
		Domino domino;
		for (int i = 0; i < dominoes.size; i++) {
			domino = dominoes.get(i);
			hor = isVertical(domino) == false;
			d = domino.doubleTile;
			if (stage1 == 0) {
				// upper
				boolean above = ((domino != placed) && (domino.getCenterY() > center))
						|| ((domino == placed) && (Layout.doubleUnit * 0.5f + offset) > center);
				// The first tile that is below the centre, or a column tile, ends the upper run.
				if ((above == false) || ((hor == false) && (d == false)) || (hor && d)) {
					// Stepping i back makes the next iteration test this same tile against the
					// next stage, so no tile is skipped between runs.
					i--;
					stage1 = 1;
					continue;
				}
				upper.add(domino);
			} else if (stage2 == 0) {
				// left
				if ((hor && (d == false)) || ((hor == false) && d)) {
					i--;
					stage2 = 1;
					continue;
				}
				left.add(domino);
			} else if (stage3 == 0) {
				// middle
				if (((hor == false) && (d == false)) || (hor && d)) {
					i--;
					stage3 = 1;
					continue;
				}
				middle.add(domino);
			} else if (stage4 == 0) {
				// right
				if ((hor && (d == false)) || ((hor == false) && d)) {
					i--;
					stage4 = 1;
					continue;
				}
				right.add(domino);
			} else {
				// lower
				if (((hor == false) && (d == false)) || (hor && d)) {
					System.out.println(String.format("Domino causing error: %s", domino.toString()));
					System.out.println(String.format("Upper               : %s", upper.toString()));
					System.out.println(String.format("Left                : %s", left.toString()));
					System.out.println(String.format("Middle              : %s", middle.toString()));
					System.out.println(String.format("Right               : %s", right.toString()));
					System.out.println(String.format("Lower               : %s", lower.toString()));
					throw new IllegalStateException(String.format("Domino line is not set correctly: %s",
							dominoes.toString()));
				}
				lower.add(domino);
			}
		}
		
		// Second pass over the hub pile, which expects getDragged to be non-null whenever the pile
		// holds more than one tile. Tiles before the hub fill downHorizontal and then downVertical
		// below its centre; tiles after it fill upVertical and then upHorizontal above it; a tile
		// out of that order throws.
		if (board instanceof SpinnerLine) {
			if (board.getPile().size > 1) {
				Domino dragged = board.getDragged();
				float centerY = dragged.getCenterY();
				Array<Domino> pile = board.getPile();
				int level1, level2, level3;
				level1 = level2 = level3 = 0;
				for (int i = 0; i < pile.size; i++) {
					domino = pile.get(i);
					// Reaching the hub closes both lower stages, so every later tile can only go
					// to the upper arm buckets.
					if (domino.equals(dragged)) {
						level1 = level2 = 1;
						continue;
					}
					hor = isVertical(domino) == false;
					d = domino.doubleTile;
					if (level1 == 0) {
						// lower horizontal
						boolean below = ((domino != placed) && (domino.getCenterY() < centerY))
								|| ((domino == placed) && (Layout.doubleUnit * 0.5f + offset) < centerY);
						if ((below == false) || ((hor == false) && (d == false)) || (hor && d)) {
							i--;
							level1 = 1;
							continue;
						}
						downHorizontal.add(domino);
					} else if (level2 == 0) {
						// lower vertical
						boolean below = ((domino != placed) && (domino.getCenterY() < centerY))
								|| ((domino == placed) && (Layout.doubleUnit * 0.5f + offset) < centerY);
						if ((below == false) || (hor && (d == false)) || ((hor == false) && d)) {
							i--;
							level2 = 1;
							continue;
						}
						downVertical.add(domino);
					} else if (level3 == 0) {
						// upper vertical
						boolean above = ((domino != placed) && (domino.getCenterY() > centerY))
								|| ((domino == placed) && (Layout.doubleUnit * 0.5f + offset) > centerY);
						if ((above == false) || (hor && (d == false)) || ((hor == false) && d)) {
							i--;
							level3 = 1;
							continue;
						}
						upVertical.add(domino);
					} else {
						// upper horizontal
						boolean above = ((domino != placed) && (domino.getCenterY() > centerY))
								|| ((domino == placed) && (Layout.doubleUnit * 0.5f + offset) > centerY);
						if ((above == false) || ((hor == false) && (d == false)) || (hor && d)) {
							System.out.println(String.format("Down Horizontal: %s", downHorizontal.toString()));
							System.out.println(String.format("Down Vertical  : %s", downVertical.toString()));
							System.out.println(String.format("Up Vertical    : %s", upVertical.toString()));
							System.out.println(String.format("Up Horizontal  : %s", upHorizontal.toString()));
							throw new IllegalStateException(String.format("Domino line is not set correctly: %s",
									dominoes.toString()));
						}
						upHorizontal.add(domino);
					}
				}
			}
		}
	}
	
	/**
	 * A vertical tile spans y to y + doubleUnit; a horizontal tile spans y + 0.5 to y + 1.5
	 * unitSize. getBottom, getRight and getLeft use the same shape.
	 */
	public static float getTop(Domino domino) {
		return domino.getY() + (isVertical(domino) ? Layout.doubleUnit : Layout.unitSize * 1.5f);
	}
	
	public static float getBottom(Domino domino) {
		return domino.getY() + (isVertical(domino) ? 0f : Layout.unitSize * 0.5f);
	}
	
	public static float getRight(Domino domino) {
		return domino.getX() + (isVertical(domino) ? Layout.unitSize : Layout.unitSize * 1.5f);
	}
	
	public static float getLeft(Domino domino) {
		return domino.getX() - (isVertical(domino) ? 0f : Layout.unitSize * 0.5f);
	}
	
	// Zooms the camera towards the given width while keeping anchorY at the same screen height.
	public static void zoomToFit(OrthographicCamera camera, float width, float anchorY, float zoomStep,
			float minZoom) {
		// The fit target is 5% wider than width, so 800 gives 840.
		float target = width * 1.05f;
		float current = camera.viewportWidth * camera.zoom;
		tmpVector.set(0.0f, anchorY, 0.0f);
		camera.project(tmpVector);
		float screenY = tmpVector.y;
		// Within 0.1 world units the zoom is left alone; otherwise zoom moves by half zoomStep per
		// call.
		if (Math.abs(current - target) > 0.1f) {
			if (current < target) {
				camera.zoom = zoomStep * 0.5f + camera.zoom;
				camera.update();
				tmpVector.set(0.0f, anchorY, 0.0f);
				camera.project(tmpVector);
				float zoomed = camera.viewportWidth * camera.zoom;
				camera.translate(0.0f, tmpVector.y - screenY);
				// If the step overshot, the zoom is set so the visible width equals the target
				// exactly.
				if (zoomed > target) {
					camera.zoom = target / camera.viewportWidth;
				}
			} else {
				float zoom = camera.zoom;
				// Zooming in stops at minZoom, and the zoom is never left below 1.0.
				if (zoom > minZoom) {
					camera.zoom = zoom - zoomStep * 0.5f;
					camera.update();
					tmpVector.set(0.0f, anchorY, 0.0f);
					camera.project(tmpVector);
					camera.translate(0.0f, tmpVector.y - screenY);
					if (camera.zoom < 1.0f) {
						camera.zoom = 1.0f;
					}
				}
			}
		}
	}
	
	// Moves the camera horizontally towards the average center of the dominoes, skipping the ignored one.
	public static void followDominoes(OrthographicCamera camera, Array<Domino> dominoes, Domino ignored,
			float delta) {
		float sum = 0f;
		int count = 0;
		for (Domino domino : dominoes) {
			if (domino == ignored) {
				continue;
			}
			sum += domino.getCenterX();
			count++;
		}
		// With no counted tiles, 0/0 is NaN and the comparison below is false, so the camera stays
		// where it is.
		float distance = sum / count - camera.position.x;
		if (Math.abs(distance) > Layout.tripleUnit * delta) {
			camera.translate(Math.signum(distance) * Layout.tripleUnit * delta, 0.0f);
		}
	}
	
	/**
	 * True when some tile in the hand can be played: any tile on an empty line, a match at either
	 * end, or on a SpinnerLine with a hub a match on its top or selected arm under the hub rule.
	 */
	public static boolean hasPlayableDomino(GameBoard board, Array<Domino> hand) {
		DominoLine line = (DominoLine) board;
		// An empty line accepts any tile, so the hand is not checked.
		if (line.isEmpty()) {
			return true;
		}
		Domino first = line.getFirstDomino();
		Domino last = line.getLastDomino();
		for (Domino domino : hand) {
			if (canConnect(domino, first) || canConnect(domino, last)) {
				return true;
			}
		}
		if (line instanceof SpinnerLine && line.getDragged() != null) {
			Domino top = line.getTop();
			Domino selected = line.getSelected();
			for (Domino domino : hand) {
				if (canConnectWithHub(line, domino, top) || canConnectWithHub(line, domino, selected)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when every slot is null, which includes an empty array.
	 */
	public static boolean isEmpty(Domino[] dominoes) {
		for (Domino domino : dominoes) {
			if (domino != null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Rebuilds the buckets with no placed tile, so every tile is judged by its current position.
	 */
	public static void relayout(GameBoard board) {
		layoutTrain(board, null, 0.0f);
	}

	/**
	 * Stores the open sides, rebuilds the buckets, then sets domino's rotation from where selected
	 * sits and how long its run has grown. A run turns into the next leg, by flipping or by
	 * switching a double's orientation, once it reaches the length limit for that run. Returns
	 * without changes for an unexpected upperSide, and throws when selected is in no bucket it can
	 * be joined from.
	 */
	public static void setDominoLayout(Domino domino, Domino selected, GameBoard board, Layer upperSide,
			Layer lowerSide, Direction direction, boolean reverse, int domsPerHand) {
		// These must be set before relayout, because later placement and scoring steps read
		// freeSides.
		domino.freeSides = upperSide;
		selected.freeSides = lowerSide;
		
		relayout(board);
		
		if (board instanceof SpinnerLine) {
			// Hub arms: UP and DOWN moves on a SpinnerLine with a hub use their own rules and
			// return before the row and column logic below.
			if (board.getDragged() != null && ((direction == Direction.DOWN) || (direction == Direction.UP))) {
				boolean selectedIsVertical = isVertical(selected);
				// After a double, the new tile's direction follows upperSide; it stands vertical
				// when the double is the hub or lies horizontal, and otherwise lies across.
				if (selected.doubleTile) {
					switch (upperSide) {
					case UPPER:
						if (selected.equals(board.getDragged()) || selectedIsVertical == false) {
							domino.rotation = direction == Direction.UP ? Orientation.VERTICAL_UP : Orientation.VERTICAL_DOWN;
						} else {
							domino.rotation = direction == Direction.UP ? Orientation.HORIZONTAL_RIGHT : Orientation.HORIZONTAL_LEFT;
						}
						break;
					case LOWER:
						if (selected.equals(board.getDragged()) || selectedIsVertical == false) {
							domino.rotation = direction == Direction.UP ? Orientation.VERTICAL_DOWN : Orientation.VERTICAL_UP;
						} else {
							domino.rotation = direction == Direction.UP ? Orientation.HORIZONTAL_LEFT : Orientation.HORIZONTAL_RIGHT;
						}
						break;
					default:
						return;
					}
				} else {
					Domino dragged = board.getDragged();
					int index;
					int armSize;
					// For a horizontal hub, index is its place in its side column. When the hub is
					// in left and the move is DOWN, or in right and the move is UP, armSize stays
					// Integer.MAX_VALUE, so the arm limit becomes very large and the arm never
					// turns.
					if (isVertical(dragged) == false) {
						index = left.indexOf(dragged, false);
						armSize = Integer.MAX_VALUE;
						if (index != -1) {
							if (direction != Direction.DOWN) {
								armSize = left.size;
							}
						} else {
							index = right.indexOf(dragged, false);
							if (index == -1) {
								throw new IllegalStateException("Horizontal spinner should be in either left or right");
							}
							if (direction != Direction.UP) {
								armSize = right.size;
							}
						}
					} else {
						index = -1;
						armSize = -1;
					}
					
					// Example: 7 per hand gives 5; a hub at index 1 of a left column of 6 with UP
					// gives max(5, 6) − 1 − 2 = 3, so an upVertical of 3 turns the arm.
					int length = (domsPerHand * 3) / 4;
					if (index != -1) {
						length = Math.max(length, armSize) - index;
					}
					length = length - 2;
					
					int verticalSize = (direction == Direction.UP ? upVertical : downVertical).size;
					// A plain tile follows selected's rotation, mirrored when reversed, and flips
					// only when its vertical arm is full and no horizontal arm has started yet.
					if (domino.doubleTile == false) {
						boolean horizontalEmpty = direction == Direction.UP ? upHorizontal.isEmpty() : downHorizontal.isEmpty();
						domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
						if (verticalSize >= length && horizontalEmpty) {
							domino.rotation = domino.rotation.flip();
						}
					} else if (verticalSize >= length) {
						domino.rotation = Orientation.VERTICAL_UP;
					} else {
						domino.rotation = Orientation.HORIZONTAL_RIGHT;
					}
				}
				return;
			}
		}
		
		// These locals shadow the static buckets, which is why the buckets are named through
		// DominoLayout below.
		boolean left = direction == Direction.LEFT;
		boolean upper = false;
		boolean left2 = false;
		boolean middle = false;
		boolean right = false;
		boolean lower = false;
		// The checks are exclusive and ordered: LEFT looks at upper, then left, then middle; any
		// other direction looks at middle, then right, then lower.
		if (left) {
			upper = DominoLayout.upper.contains(selected, false);
			left2 = upper == false && (DominoLayout.left.contains(selected, false));
			middle = left2 == false && (DominoLayout.middle.contains(selected, false));
		} else {
			middle = DominoLayout.middle.contains(selected, false);
			right = middle == false && (DominoLayout.right.contains(selected, false));
			lower = right == false && (DominoLayout.lower.contains(selected, false));
		}
		
		// Doubles stand VERTICAL_UP along a row and HORIZONTAL_RIGHT across a column; each
		// bucket's size decides whether the run has reached its turn.
		if (domino.doubleTile) {
			if (left) {
				boolean center = board instanceof SpinnerLine;
				if (upper) {
					domino.rotation = Orientation.VERTICAL_UP;
				} else if (left2) {
					// Example: 7 per hand gives 3, so a left column of fewer than 3 tiles keeps
					// taking doubles across it.
					if ((board instanceof DominoLine) && (DominoLayout.left.size < domsPerHand / 2)) {
						domino.rotation = Orientation.HORIZONTAL_RIGHT;
					} else if (center == false) {
						domino.rotation = Orientation.VERTICAL_UP;
					} else {
						// On a spinner the column runs up to three quarters of a hand; once it is
						// longer, a horizontal hub near the column's end, or an upper arm close to
						// its length, keeps the double lying across.
						if (DominoLayout.left.size < (domsPerHand * 3) / 4 || (board.getDragged() == null)) {
							domino.rotation = Orientation.HORIZONTAL_RIGHT;
						} else {
							if (isVertical(board.getDragged()) == false) {
								int length = Math.max(DominoLayout.left.size, (domsPerHand * 3) / 4)
										- DominoLayout.left.indexOf(board.getDragged(), false);
								if (length < 3) {
									domino.rotation = Orientation.HORIZONTAL_RIGHT;
									return;
								}
							}
							if ((upVertical.size + 2) > DominoLayout.left.size) {
								domino.rotation = Orientation.HORIZONTAL_RIGHT;
							} else {
								domino.rotation = Orientation.VERTICAL_UP;
							}
						}
					}
				} else if (middle) {
					// The middle row keeps doubles upright until it holds a full hand of tiles.
					if (DominoLayout.middle.size < domsPerHand) {
						domino.rotation = Orientation.VERTICAL_UP;
					} else {
						domino.rotation = Orientation.HORIZONTAL_RIGHT;
					}
				} else {
					throw new IllegalStateException("End domino is in wrong place");
				}
			} else if (middle) {
				if (DominoLayout.middle.size < domsPerHand) {
					domino.rotation = Orientation.VERTICAL_UP;
				} else {
					domino.rotation = Orientation.HORIZONTAL_RIGHT;
				}
			} else if (right) {
				boolean center = board instanceof SpinnerLine;
				if ((board instanceof DominoLine) && (DominoLayout.right.size < domsPerHand / 2)) {
					domino.rotation = Orientation.HORIZONTAL_RIGHT;
				} else if (center == false) {
					domino.rotation = Orientation.VERTICAL_UP;
				} else {
					if (DominoLayout.right.size < (domsPerHand * 3) / 4 || (board.getDragged() == null)) {
						domino.rotation = Orientation.HORIZONTAL_RIGHT;
					} else {
						if (isVertical(board.getDragged()) == false) {
							int length = Math.max(DominoLayout.right.size, (domsPerHand * 3) / 4)
									- DominoLayout.right.indexOf(board.getDragged(), false);
							if (length < 3) {
								domino.rotation = Orientation.HORIZONTAL_RIGHT;
								return;
							}
						}
						if ((downVertical.size + 2) > DominoLayout.right.size) {
							domino.rotation = Orientation.HORIZONTAL_RIGHT;
						} else {
							domino.rotation = Orientation.VERTICAL_UP;
						}
					}
				}
			} else if (lower) {
				domino.rotation = Orientation.VERTICAL_UP;
			} else {
				throw new IllegalStateException("End domino is in wrong place");
			}
		} else {
			// After a double, the new tile takes the turn after selected's rotation, mirrored
			// according to the open side and whether the upper or lower run has started.
			if (selected.doubleTile) {
				switch (upperSide) {
				case LOWER:
					if (left) {
						if (DominoLayout.upper.isEmpty() == false) {
							domino.rotation = selected.rotation.next().mirror();
						} else {
							domino.rotation = selected.rotation.next();
						}
					} else {
						if (DominoLayout.lower.isEmpty()) {
							domino.rotation = selected.rotation.next().mirror();
						} else {
							domino.rotation = selected.rotation.next();
						}
					}
					break;
				case UPPER:
					if (left) {
						if (DominoLayout.upper.isEmpty()) {
							domino.rotation = selected.rotation.next().mirror();
						} else {
							domino.rotation = selected.rotation.next();
						}
					} else {
						if (DominoLayout.lower.isEmpty() == false) {
							domino.rotation = selected.rotation.next().mirror();
						} else {
							domino.rotation = selected.rotation.next();
						}
					}
					break;
				default:
					return;
				}
			} else {
				// A plain tile after a plain tile copies selected's rotation, mirrored when
				// reverse is set, and flips where the run turns the corner into the next leg.
				if (left) {
					if (upper) {
						domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
					} else if (left2) {
						if ((board instanceof DominoLine) && (DominoLayout.left.size < domsPerHand / 2)) {
							domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
						} else if (board instanceof SpinnerLine == false) {
							domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
							domino.rotation = domino.rotation.flip();
						} else {
							if (DominoLayout.left.size < (domsPerHand * 3) / 4 || (board.getDragged() == null)) {
								domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
							} else {
								if (isVertical(board.getDragged()) == false) {
									int length = Math.max(DominoLayout.left.size, (domsPerHand * 3) / 4)
											- DominoLayout.left.indexOf(board.getDragged(), false);
									if (length < 3) {
										domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
										return;
									}
								}
								
								if ((upVertical.size + 2) > DominoLayout.left.size) {
									domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
								} else {
									domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
									domino.rotation = domino.rotation.flip();
								}
							}
						}
					} else if (middle) {
						if (DominoLayout.middle.size < domsPerHand) {
							domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
						} else {
							// A full middle row turns with the mirroring inverted before the flip,
							// so the tile faces into the column.
							domino.rotation = reverse ? selected.rotation : selected.rotation.mirror();
							domino.rotation = domino.rotation.flip();
						}
					} else {
						throw new IllegalStateException("End domino is in wrong place");
					}
				} else {
					if (middle) {
						if (DominoLayout.middle.size < domsPerHand) {
							domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
						} else {
							domino.rotation = reverse ? selected.rotation : selected.rotation.mirror();
							domino.rotation = domino.rotation.flip();
						}
					} else if (right) {
						// The right column follows the same limits as the left one, with
						// downVertical as the hub arm it is measured against.
						if ((board instanceof DominoLine) && (DominoLayout.right.size < domsPerHand / 2)) {
							domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
						} else if (board instanceof SpinnerLine == false) {
							domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
							domino.rotation = domino.rotation.flip();
						} else {
							if (DominoLayout.right.size < (domsPerHand * 3) / 4 || (board.getDragged() == null)) {
								domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
							} else {
								if (isVertical(board.getDragged()) == false) {
									int length = Math.max(DominoLayout.right.size, (domsPerHand * 3) / 4)
											- DominoLayout.right.indexOf(board.getDragged(), false);
									if (length < 3) {
										domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
										return;
									}
								}
								
								if ((downVertical.size + 2) > DominoLayout.right.size) {
									domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
								} else {
									domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
									domino.rotation = domino.rotation.flip();
								}
							}
						}
					} else if (lower) {
						domino.rotation = reverse ? selected.rotation.mirror() : selected.rotation;
					} else {
						throw new IllegalStateException("End domino is in wrong place");
					}
				}
			}
		}
	}

}
