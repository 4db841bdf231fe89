/*
 * Adds a vertical pile, dominoes2, to the horizontal line; the pile crosses it at the spinner
 * tile. Pile index 0 is the DOWN end, read by getTop, and the last index is the UP end, read by
 * getSelected. append must set the spinner before any DOWN or UP placement. render draws the
 * horizontal line, then the pile, skipping entries equal to the spinner and leaving that tile to
 * the horizontal pass.
 */
package app.domino.line;

import app.domino.Domino;
import app.game.model.Direction;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class SpinnerLine extends DominoLine {
    public Domino spinner = null;
    /**
     * Holds the spinner itself once append has been called on an empty pile.
     */
    public Array<Domino> dominoes2 = new Array<>();

    @Override
    public void render(Batch batch) {
        super.render(batch);
        for (Domino domino : dominoes2) {
            if (domino.equals(spinner))
                continue;
            (!domino.flipped ? domino.backSprite : domino.faceSprite).draw(batch);
        }
    }

    @Override
    public Array<Domino> getPile() {
        return dominoes2;
    }

    @Override
    public Domino getTop() {
        return dominoes2.first();
    }

    @Override
    public Domino getSelected(){
        return dominoes2.peek();
    }

    @Override
    public Domino getDragged() {
        return spinner;
    }

    /**
     * Maps each of the four ends to its tile without removing it; any other direction throws
     * IllegalStateException.
     */
    @Override
    public Domino drawCard(Direction direction) {
        switch (direction) {
            case LEFT:
                return getFirstDomino();
            case RIGHT:
                return getLastDomino();
            case DOWN:
                return getTop();
            case UP:
                return getSelected();
            default:
                throw new IllegalStateException(String.format("%s side is not supported", direction.toString()));
        }
    }

    /**
     * On an empty pile the given tile becomes both the spinner and the first pile entry. Otherwise
     * an equal-pip tile must already be in the pile, and that instance becomes the spinner.
     */
    @Override
    public void append(Domino domino) {
        if (!dominoes2.isEmpty()) {
            spinner = dominoes2.get(dominoes2.indexOf(domino, false));
        } else {
            spinner = domino;
            dominoes2.add(domino);
        }
    }

    @Override
    public void placeCard(Domino domino, Direction direction) {
        switch (direction) {
            case LEFT: case RIGHT:
                super.placeCard(domino, direction);
                break;
            case DOWN:
                if (spinner == null)
                    throw new IllegalStateException("Spinner is not set!");
                // isEmpty checks the horizontal line, not the pile, so first is set only when no
                // horizontal tile exists.
                if (isEmpty()) first = domino;
                dominoes2.insert(0, domino);
                break;
            case UP:
                if (spinner == null)
                    throw new IllegalStateException("Spinner is not set!");
                if (isEmpty()) first = domino;
                dominoes2.add(domino);
            default:
                break;
        }
    }

    /**
     * The horizontal ends are checked before the vertical ones; an empty line or pile has no end
     * to check.
     */
    @Override
    public Direction getStack() {
        // The guard is needed because the parent check reads the end tiles and would fail on an
        // empty line.
        Direction direction = isEmpty() ? null : super.getStack();
        if (direction != null || dominoes2.isEmpty()) return direction;
        // The DOWN end is checked before the UP end, so a pile holding only one highlighted tile
        // reports DOWN.
        if (getTop().isHighlighted())
            return Direction.DOWN;
        else if (getSelected().isHighlighted())
            return Direction.UP;
        return null;
    }
}
