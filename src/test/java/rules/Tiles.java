package rules;

import app.domino.Domino;
import app.domino.line.DominoLine;
import app.game.model.Layer;
import app.game.model.Orientation;
import app.game.model.Pip;
import app.game.util.Layout;

import com.badlogic.gdx.graphics.g2d.Sprite;

/** Tiles and lines for the rule tests, built as the game builds them. */
final class Tiles {
    private Tiles() {
    }

    static Domino tile(int upper, int lower, Orientation rotation, Layer free) {
        Domino domino = new Domino(Pip.values()[upper], Pip.values()[lower], new Sprite(), new Sprite(), rotation, true);
        domino.setSize(Layout.unitSize, Layout.doubleUnit);
        domino.freeSides = free;
        return domino;
    }

    /** A horizontal run, left to right at one height; the first tile is the line's first. */
    static <L extends DominoLine> L line(L line, Domino... tiles) {
        float x = 0;
        for (Domino domino : tiles) {
            domino.setPosition(x, 400);
            line.placeCard(domino, app.game.model.Direction.RIGHT);
            x += Layout.doubleUnit + Layout.smallUnit;
        }
        line.startAt(0);
        return line;
    }
}
