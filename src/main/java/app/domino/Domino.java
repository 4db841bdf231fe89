/*
 * A domino tile with an upper and a lower pip, drawn with two sprites, a face and a back, that are
 * always moved, sized, rotated, tinted and faded together. It is built either from a JSON object,
 * whose numbers are used as indices into the enum values, or from ready-made parts; toJson writes
 * its state back out. The flipped flag decides which sprite render draws. freeSides records which
 * ends are open, and equality looks only at the two pips.
 */
package app.domino;

import app.game.model.Layer;
import app.game.model.Orientation;
import app.game.model.Pip;
import app.game.util.DominoUtils;
import app.game.util.Layout;
import app.screen.Renderable;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class Domino implements Renderable {
    public final Pip upperPip;
    public final Pip lowerPip;
    public final Sprite faceSprite;
    public final Sprite backSprite;
    public Orientation rotation;
    public boolean flipped;
    public Layer freeSides;
    public final boolean doubleTile;

    /**
     * Throws JSONException when a key is missing and ArrayIndexOutOfBoundsException when a stored
     * number is outside the range of its enum.
     */
    public Domino(JSONObject json, Map<String, Texture> textures, String skin, boolean flipped, float bodyWidth, float bodyHeight) throws JSONException {
        if (json == null) {
            throw new NullPointerException("JSON for domino shouldn't be null");
        }
        this.upperPip = Pip.values()[json.getInt("up")];
        this.lowerPip = Pip.values()[json.getInt("low")];
        this.rotation = Orientation.values()[json.getInt("rot")];
        this.freeSides = Layer.values()[json.getInt("free")];
        this.flipped = flipped;

        faceSprite = new Sprite(textures.get(DominoUtils.dominoTexturePath(upperPip, lowerPip, skin)));
        backSprite = new Sprite(textures.get(DominoUtils.themeDirectory(skin) + "back.png"));
        // Sizing comes before rotation because setSize recentres the origin, so the rotation below
        // pivots about the middle of the tile.
        setSize(bodyWidth, bodyHeight);
        setPosition((float) json.getDouble("x"), (float) json.getDouble("y"));
        setRotation(rotation.angle);
        faceSprite.setOriginCenter();
        backSprite.setOriginCenter();
        faceSprite.setColor(Layout.WHITE);
        backSprite.setColor(Layout.WHITE);
        // True when both halves carry the same pip, as on a 6|6 tile.
        doubleTile = upperPip == lowerPip;
    }

    /**
     * Sprites are used as given, so position and size come from them, and freeSides always starts
     * as BOTH.
     */
    public Domino(Pip upper, Pip lower, Sprite face, Sprite back, Orientation rotation, boolean flipped) {
        this.upperPip = Objects.requireNonNull(upper);
        this.lowerPip = Objects.requireNonNull(lower);
        this.faceSprite = Objects.requireNonNull(face);
        this.backSprite = Objects.requireNonNull(back);
        this.rotation = Objects.requireNonNull(rotation);
        this.flipped = flipped;

        faceSprite.setOriginCenter();
        backSprite.setOriginCenter();
        faceSprite.setColor(Layout.WHITE);
        backSprite.setColor(Layout.WHITE);
        freeSides = Layer.BOTH;
        doubleTile = upperPip == lowerPip;
    }

    /**
     * Both sprites get the alpha so the fade still shows after the tile is flipped.
     */
    public void setAlpha(float alpha) {
        faceSprite.setAlpha(alpha);
        backSprite.setAlpha(alpha);
    }

    /**
     * Both sprites move together, because getX, getY and the centre getters read only the face
     * sprite.
     */
    public void setPosition(float x, float y) {
        faceSprite.setPosition(x, y);
        backSprite.setPosition(x, y);
    }

    /**
     * With flipped false the back is drawn, and with flipped true the face is drawn.
     */
    @Override
    public void render(Batch batch) {
        (!flipped ? backSprite : faceSprite).draw(batch);
    }

    /**
     * π/2 radians becomes 90 degrees.
     */
    public void setRotation(float radians) {
        // radians to degrees
        faceSprite.setRotation(radians * MathUtils.radiansToDegrees);
        // The back turns by the same angle so the tile keeps its orientation when flipped.
        backSprite.setRotation(radians * MathUtils.radiansToDegrees);
    }

    /**
     * Sprite origins are absolute offsets, so they are recentred after resizing; a stale origin
     * would make rotation pivot about the old middle.
     */
    public void setSize(float width, float height) {
        faceSprite.setSize(width, height);
        backSprite.setSize(width, height);
        faceSprite.setOriginCenter();
        backSprite.setOriginCenter();
    }

    /**
     * Only the pip pair, in order, is compared, so a 3|5 is not equal to a 5|3, and rotation,
     * position and flip state are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof Domino) {
            final Domino d = (Domino) obj;
            return (upperPip == d.upperPip && lowerPip == d.lowerPip) ;
        }
        return false;
    }

    /**
     * With pips 3 and 5 and freeSides UPPER this gives "3(O):5(C):" followed by the rotation,
     * where O marks an open end and C a closed one.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%d(%s):%d(%s):%s", upperPip.value,
                (freeSides == Layer.UPPER || freeSides == Layer.BOTH ? "O" : "C"), lowerPip.value,
                (freeSides == Layer.LOWER || freeSides == Layer.BOTH ? "O" : "C"), rotation.toString());
    }

    /**
     * A 6|4 tile gives 10.
     */
    public int pipTotal() {
        return upperPip.value + lowerPip.value;
    }

    /**
     * Position is taken from the face sprite, which always matches the back.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("up", Integer.valueOf(upperPip.value));
        json.put("low", Integer.valueOf(lowerPip.value));
        json.put("rot", Integer.valueOf(rotation.value));
        json.put("free", Integer.valueOf(freeSides.code));
        json.put("x", Double.valueOf(getX()));
        json.put("y", Double.valueOf(getY()));
        return json;
    }

    /**
     * The copy gets new Sprite objects, so moving or tinting it leaves this tile alone, but its
     * freeSides is reset to BOTH rather than copied.
     */
    public Domino copy() {
        return new Domino(upperPip, lowerPip, new Sprite(faceSprite), new Sprite(backSprite), rotation, flipped);
    }

    /**
     * Uses the unrotated bounds, so x 100 with width 40 gives 120.
     */
    public float getCenterX() {
        return faceSprite.getX() + (faceSprite.getWidth() * 0.5f);
    }

    public float getCenterY() {
        return faceSprite.getY() + (faceSprite.getHeight() * 0.5f);
    }

    public float getX(){
        return faceSprite.getX();
    }

    public float getY(){
        return faceSprite.getY();
    }

    /**
     * True only when the face tint equals Layout.LIME.
     */
    public boolean isHighlighted() {
        return faceSprite.getColor().equals(Layout.LIME);
    }

    /**
     * Restores the WHITE tint that both constructors set.
     */
    public void clearHighlight() {
        faceSprite.setColor(Layout.WHITE);
        backSprite.setColor(Layout.WHITE);
    }

    public void highlight() {
        faceSprite.setColor(Layout.CORAL);
        backSprite.setColor(Layout.CORAL);
    }

    public void markInvalid() {
        faceSprite.setColor(Layout.GRAY);
        backSprite.setColor(Layout.GRAY);
    }
}
