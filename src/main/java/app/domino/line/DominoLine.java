/*
 * A straight line of dominoes with two open ends, where LEFT is index 0 and RIGHT is the last
 * index. Tiles are added with placeCard at the front or back. drawCard and getStack read the end
 * tiles without removing them. Vertical and pile operations throw UnsupportedOperationException
 * here. The first field records the tile the line was started from and can be set only once.
 */
package app.domino.line;

import app.domino.Domino;
import app.game.model.Direction;
import app.screen.GameBoard;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class DominoLine implements GameBoard {
    /**
     * An ordered array with initial capacity 16, typed with Domino.class so its backing array is a
     * Domino[].
     */
    public Array<Domino> dominoes = new Array<>(true, 16, Domino.class);
    public Domino first;

    @Override
    public void render(Batch batch){
        for (Domino domino : dominoes) {
            (!domino.flipped ? domino.backSprite : domino.faceSprite).draw(batch);
        }
    }

    @Override
    public Array<Domino> getPile() {
        throw new UnsupportedOperationException("Use FourWayDominoLine for this");
    }

    @Override
    public Domino getTop() {
        throw new UnsupportedOperationException("Use FourWayDominoLine for this");
    }

    @Override
    public Domino getSelected(){
        throw new UnsupportedOperationException("Use FourWayDominoLine for this");
    }

    @Override
    public Domino getDragged() {
        throw new UnsupportedOperationException("Use FourWayDominoLine for this");
    }

    /**
     * The line must not be empty, since both end lookups read an element. The first tile is
     * checked before the last, so a single highlighted tile reports LEFT.
     */
    @Override
    public Direction getStack() {
        if (getFirstDomino().isHighlighted()) {
            return Direction.LEFT;
        } else if (getLastDomino().isHighlighted()) {
            return Direction.RIGHT;
        }
        return null;
    }

    /**
     * Returns the end tile but leaves it in the line.
     */
    @Override
    public Domino drawCard(Direction direction) {
        switch (direction) {
            case LEFT:
                return getFirstDomino();
            case RIGHT:
                return getLastDomino();
            default:
                throw new UnsupportedOperationException("Use FourWayDominoLine for this");
        }
    }

    /**
     * The index must lie within the current line, and a second call fails even if the line has
     * changed since the first.
     */
    public void startAt(int index) {
        if (first != null) throw new IllegalStateException("First Domino is already set!");
        if (dominoes.isEmpty()) throw new IllegalStateException("Line should not be empty to add first domino!");
        first = dominoes.get(index);
    }

    @Override
    public void append(Domino domino) {
        throw new UnsupportedOperationException("Use FourWayDominoLine for this");
    }

    /**
     * LEFT shifts every tile up one index, so [B, C] with A placed LEFT becomes [A, B, C].
     */
    @Override
    public void placeCard(Domino domino, Direction direction) {
        switch (direction) {
            case LEFT:
                dominoes.insert(0, domino);
                break;
            case RIGHT:
                dominoes.add(domino);
                break;
            default:
                throw new UnsupportedOperationException("Use FourWayDominoLine for this");
        }
    }

    public Domino getFirstDomino() {
        return dominoes.first();
    }

    public Domino getLastDomino() {
        return dominoes.peek();
    }

    public boolean isEmpty() {
        return dominoes.isEmpty();
    }
}
