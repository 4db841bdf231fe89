/*
 * Screen-relative sizes, read once from Gdx.graphics when the class loads, so the graphics context
 * must exist first. E.g. a width of 1080 gives unitSize 135, doubleUnit 270 and spacing 337.5.
 */
package app.game.util;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;

public class Layout {
	public static final int screenWidth = Gdx.graphics.getWidth();
	public static final int screenHeight = Gdx.graphics.getHeight();
	public static final float unitSize = screenWidth / 8f;
	public static final float doubleUnit = 2f * unitSize;
	public static final float smallUnit = unitSize / 20f;
	public static final int textSize = screenHeight / 30;
	public static final float tripleUnit = 3f * unitSize;
	public static final float spacing = unitSize * 0.5f + doubleUnit;
	public static final float spacingRatio = spacing / screenHeight;
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color GRAY = Color.GRAY;
	public static final Color LIME = Color.LIME;
	public static final Color CORAL = Color.CORAL;

	/**
	 * A seventh of 80% of the width, reduced to 80%: 1080 gives about 98.7, with cardInset about
	 * 24.7.
	 */
	public static final float cardSize = screenWidth * (0.8f) / 7f * (0.8f);
	public static final float cardInset = cardSize * 0.25f;
	public static final float cardDoubleSize = cardSize * 2f;
}
