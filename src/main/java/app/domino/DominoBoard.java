/*
 * The whole table as drawn: the two hands, a fixed row of fourteen slots, the played line, a
 * selected tile and a background. It is built either from ready parts or from a saved JSON object.
 * The JSON constructor rebuilds each part in order: slots, hands, horizontal line, start tile, and
 * for a spinner game the vertical pile. render draws the hands first, then the line, then the
 * selected tile on top.
 */
package app.domino;

import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import app.domino.screen.GameScreen2;
import app.game.model.Direction;
import app.game.model.GameState;
import app.game.util.Layout;
import app.screen.GameBoard;
import app.screen.Renderable;
import app.core.runtime.Game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class DominoBoard implements Renderable {
    /** The player's hand and the opponent's. */
    public Array<Domino> upperDominoes, lowerDominoes;
    public Sprite background;
    /**
     * Fourteen entries when built from JSON; a null entry is an empty slot.
     */
    public Domino[] slots;
    public Domino selected;
    public GameBoard line;
    public float offsetX, offsetY;
    public GameState layout;
    /**
     * Keeps the given references as they are; layout stays null in this form.
     */
    public DominoBoard(Sprite background, Domino[] slots, Array<Domino> upper, Array<Domino> lower, GameBoard line, float offsetX, float offsetY){
        this.background = background;
        this.slots = slots;
        this.upperDominoes = upper;
        this.lowerDominoes = lower;
        this.line = line;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public DominoBoard(JSONObject json, Map<String, Texture> textures, String skin, Sprite background) throws JSONException {
        // The slot count is fixed, so deck entries past the end of "d", or entries that are not
        // objects, come out as null through optJSONObject.
        slots = new Domino[14];
        upperDominoes = new Array<Domino>();
        lowerDominoes = new Array<Domino>();
        // The line type follows the mode of the running GameScreen2 instance, so that screen must
        // already exist.
        line = Game.createLine(GameScreen2.getInstance().mode);

        layout = GameState.valueOf(json.getString("s"));
        JSONArray deck = json.getJSONArray("d");
        JSONArray player = json.getJSONArray("ph");
        JSONArray opponent = json.getJSONArray("eh");
        JSONArray dominoLine = json.getJSONArray("dl");

        for (int i = 0; i < 14; i++) {
            JSONObject item = deck.optJSONObject(i);
            // Slot tiles stay unflipped, so their backs show, at card size.
            slots[i] = (item == null) ? null : new Domino(item, textures, skin, false, Layout.cardSize, Layout.cardDoubleSize);
        }
        // Player tiles are flipped so their faces show; opponent tiles below stay face down.
        for (int i = 0; i < player.length(); i++)
            upperDominoes.add(new Domino(player.getJSONObject(i), textures, skin, true, Layout.unitSize, Layout.doubleUnit));
        for (int i = 0; i < opponent.length(); i++)
            lowerDominoes.add(new Domino(opponent.getJSONObject(i), textures, skin, false, Layout.unitSize, Layout.doubleUnit));
        // Each tile is placed at the RIGHT end, so the saved order becomes the left-to-right
        // order.
        for (int i = 0; i < dominoLine.length(); i++)
            line.placeCard(new Domino(dominoLine.getJSONObject(i), textures, skin, true, Layout.unitSize, Layout.doubleUnit), Direction.RIGHT);

        // A missing "fi" reads as -1. startAt needs a non-empty line, which is why this runs after
        // the line is filled.
        if (json.optInt("fi", -1) != -1)
            ((DominoLine) line).startAt(json.getInt("fi"));

        if (line instanceof SpinnerLine) {
            final int spinnerIndex = json.optInt("si", -1);
            if (spinnerIndex != -1) {
                final JSONArray dominoes2 = json.getJSONArray("sl");
                final Domino spinner = new Domino(dominoes2.getJSONObject(spinnerIndex), textures, skin, true, Layout.unitSize, Layout.doubleUnit);
                // The rebuilt spinner is only used to find the equal-pip tile already in the
                // horizontal line, so that same instance becomes the spinner and first pile entry.
                line.append(((DominoLine) line).dominoes.get(((DominoLine) line).dominoes.indexOf(spinner, false)));

                //Place cards below spinner
                for (int i = spinnerIndex - 1; i >= 0; i--)
                    line.placeCard(new Domino(dominoes2.getJSONObject(i), textures, skin, true, Layout.unitSize, Layout.doubleUnit), Direction.DOWN);

                //Place cards above spinner
                for (int i = spinnerIndex + 1; i < dominoes2.length(); i++)
                    line.placeCard(new Domino(dominoes2.getJSONObject(i), textures, skin, true, Layout.unitSize, Layout.doubleUnit), Direction.UP);
            }
        }

        this.background = background;
    }


    /**
     * The selected tile is drawn last so it appears above the line and the hands.
     */
    @Override
    public void render(Batch batch) {
        for (Domino domino : upperDominoes)
            (!domino.flipped ? domino.backSprite : domino.faceSprite).draw(batch);
        for (Domino domino : lowerDominoes)
            (!domino.flipped ? domino.backSprite : domino.faceSprite).draw(batch);
        line.render(batch);
        if (selected != null)
            (!selected.flipped ? selected.backSprite : selected.faceSprite).draw(batch);
    }
}
