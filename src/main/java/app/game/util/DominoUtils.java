/*
 * Static helpers shared by the game screens. Per-mode turn counters and scores live in Settings
 * fields, and each accessor picks its field with a switch on GameMode; a mode without a case, such
 * as MENU, throws IllegalStateException, except in setScore, which then does nothing. Some methods
 * take the mode as an argument, while others read it from the GameScreen2 singleton. Theme assets
 * are handled in two steps: preloadThemeTextures queues texture paths for each themes/ subfolder
 * on an AssetManager, and loadThemeTextures fetches the same paths into per-theme maps once
 * loading has finished. The static tmpVector and glyphLayout are reused by every call, so read or
 * copy their results before the next call.
 */
package app.game.util;

import app.domino.screen.GameScreen2;
import app.game.model.GameMode;
import app.game.model.Pip;
import app.screen.GameScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DominoUtils {

	/**
	 * Only the given mode's counters change: turns go back to 1 and both scores to 0, while the
	 * other modes keep their values.
	 */
	public static void resetCounters(GameMode mode) {
		switch(mode) {
			case DRAW_DOMINOES:
				Settings.drawTurns = 1;
				Settings.drawPlayerScore = 0;
				Settings.drawEnemyScore = 0;
				break;
			case BLOCK_DOMINOES:
				Settings.blockTurns = 1;
				Settings.blockPlayerScore = 0;
				Settings.blockEnemyScore = 0;
				break;
			case ALL_FIVES_DOMINOES:
				Settings.allFivesTurns = 1;
				Settings.allFivesPlayerScore = 0;
				Settings.allFivesEnemyScore = 0;
				break;
			default:
				throw new IllegalStateException(String.format("Not in correct game state. Current state is %s", (GameScreen2.getInstance().mode.toString())));
		}	
	}	
	/**
	 * Shared result buffer for polarVector, overwritten on each call.
	 */
	public static final Vector2 tmpVector = new Vector2();
	
	/**
	 * The isReady check means a screen that is already initialised is not initialised again.
	 */
	public static void initResource(GameScreen screen) {
		if(!screen.isReady()) {
			screen.init();
		}
	}
	
	/**
	 * Only a ready screen is disposed, so calling this twice disposes it once.
	 */
	public static void releaseResource(GameScreen screen) {
		if(screen.isReady()) {
			screen.dispose();
		}
	}
	
	/**
	 * With Settings.themeName still null, string concatenation gives "themes/null/".
	 */
	public static String currentThemeDirectory() {
		return themeDirectory(Settings.themeName);
	}
	
	/**
	 * Converts polar coordinates to cartesian, e.g. angle PI/2 and radius 10 give about (0, 10);
	 * it returns the shared tmpVector, not a new one.
	 */
	public static Vector2 polarVector(float angleRad, float radius) {
		tmpVector.x = MathUtils.cos(angleRad) * radius;
		tmpVector.y = MathUtils.sin(angleRad) * radius;
		return tmpVector;
	}
	
	/**
	 * DRAW_DOMINOES falls through to BLOCK_DOMINOES, so both get 100, and ALL_FIVES_DOMINOES gets
	 * 150.
	 */
	public static int targetScore() {
		int targetScore;
		switch (GameScreen2.getInstance().mode){
			
			case DRAW_DOMINOES:
	
			case BLOCK_DOMINOES:
				
				targetScore = 100;
				break;
			case ALL_FIVES_DOMINOES:
				targetScore = 150;
				break;
			default:throw new IllegalStateException(String.format("Not in correct game state. Current state is %s", (GameScreen2.getInstance().mode.toString())));
		}
		return targetScore;
	}
	
	public static int turnsFor(GameMode mode) {
		int turnNumber;
		switch(mode) {
			case DRAW_DOMINOES:
				turnNumber = Settings.drawTurns;
				break;
			case BLOCK_DOMINOES:
				turnNumber = Settings.blockTurns;
				break;
			case ALL_FIVES_DOMINOES:
				turnNumber = Settings.allFivesTurns;
				break;
			default:throw new IllegalStateException(String.format("Not in correct game state. Current state is %s", (GameScreen2.getInstance().mode.toString())));
		}
		return turnNumber;
	}
	
	/**
	 * Outer keys are theme folder names, and inner keys are the full asset paths that
	 * dominoTexturePath and themeDirectory build, so lookups must rebuild the same strings.
	 */
	public static Map<String, Map<String, Texture>> loadThemeTextures(AssetManager manager) {
		Map<String, Map<String, Texture>> themeTextures = new HashMap<String, Map<String, Texture>>();
		Pip[] pipSet = Pip.values();
		FileHandle themesDirectory = Gdx.files.internal("themes/");
		FileHandle[] themeDirectories = themesDirectory.list();
		if (themeDirectories.length == 0) {
			throw new IllegalStateException("Game should have at least 1 theme!");
		}
		for(FileHandle themeDirectory : themeDirectories) {
			
			Map<String, Texture> textureSet = new HashMap<String, Texture>();
			String themeName = themeDirectory.name();
			// Folder names in one listing repeat only in unusual cases, but a repeat would let one
			// theme's map silently replace another, so it fails instead.
			if (themeTextures.containsKey(themeName)) {
				throw new IllegalStateException("Themes names should be unique");
			}
			// Starting j at i visits each unordered pip pair once, with the earlier enum value
			// first; for n Pip values that is n(n+1)/2 textures, e.g. 28 for 7 values.
			for (int i = 0; i < pipSet.length ;i++) {
				for (int j = i; j < pipSet.length ;j++) {
					String dominoTexturePath = dominoTexturePath(pipSet[i], pipSet[j], themeName);
					// AssetManager.get throws if the asset is not loaded, so preloadThemeTextures
					// must have queued this path and loading must have completed first.
					textureSet.put(dominoTexturePath, manager.get(dominoTexturePath, Texture.class));
				}
			}
			String backside = themeDirectory(themeName) + "back.png";
			textureSet.put(backside, manager.get(backside, Texture.class));
			String backgroundTexturePath = themeDirectory(themeName) + "backgrounds/background.png";
			textureSet.put(backgroundTexturePath, manager.get(backgroundTexturePath, Texture.class));
			String deckBackgroundTexturePath = themeDirectory(themeName) + "backgrounds/deck_background.png";
			textureSet.put(deckBackgroundTexturePath, manager.get(deckBackgroundTexturePath, Texture.class));
			String optionsBackgroundTexturePath = themeDirectory(themeName) + "backgrounds/options_background.png";
			textureSet.put(optionsBackgroundTexturePath, manager.get(optionsBackgroundTexturePath, Texture.class));
			String previewBackgroundTexturePath = themeDirectory(themeName) + "theme_preview_domino.png";
			textureSet.put(previewBackgroundTexturePath, manager.get(previewBackgroundTexturePath, Texture.class));
			themeTextures.put(themeName, textureSet);
		}
		return themeTextures;
	}

	/**
	 * The paths are relative; saveJson writes them to local storage.
	 */
	public static String saveFileFor(GameMode mode) {
		String saveFilePath;
		switch(mode) {
			case DRAW_DOMINOES:
				saveFilePath = "saves/draw.json";
				break;
			case BLOCK_DOMINOES:
				saveFilePath = "saves/block.json";
				break;
			case ALL_FIVES_DOMINOES:
				saveFilePath = "saves/all_fives.json";
				break;
			default:throw new IllegalStateException(String.format("Not in correct game state. Current state is %s", (GameScreen2.getInstance().mode.toString())));
		}
		return saveFilePath;
	}

	/**
	 * Only queues the loads; the textures exist once the manager's update or finishLoading has
	 * run. The set of paths must match the one loadThemeTextures fetches.
	 */
	public static void preloadThemeTextures(AssetManager manager) {
		Pip[] pipSet = Pip.values();
		FileHandle themesDirectory = Gdx.files.internal("themes/");
		FileHandle[] themeDirectories = themesDirectory.list();
		if (themeDirectories.length == 0) {
			throw new IllegalStateException("Game should have at least 1 theme!");
		}
		for(FileHandle themeDirectory : themeDirectories) {
			String themeName = themeDirectory.name();
			for (int i = 0; i < pipSet.length ;i++) {
				for (int j = i; j < pipSet.length ;j++) {
					String dominoTexturePath = dominoTexturePath(pipSet[i], pipSet[j], themeName);
					manager.load(dominoTexturePath, Texture.class);
				}
			}
			String backside = themeDirectory(themeName) + "back.png";
			manager.load(backside, Texture.class);
			String backgroundTexturePath = themeDirectory(themeName) + "backgrounds/background.png";
			manager.load(backgroundTexturePath, Texture.class);
			String deckBackgroundTexturePath = themeDirectory(themeName) + "backgrounds/deck_background.png";
			manager.load(deckBackgroundTexturePath, Texture.class);
			String optionsBackgroundTexturePath = themeDirectory(themeName) + "backgrounds/options_background.png";
			manager.load(optionsBackgroundTexturePath, Texture.class);
			String previewBackgroundTexturePath = themeDirectory(themeName) + "theme_preview_domino.png";
			manager.load(previewBackgroundTexturePath, Texture.class);
		}
	}

	/**
	 * Uses the mode from the GameScreen2 singleton.
	 */
	public static int currentTurnCount() {
		GameMode mode = GameScreen2.getInstance().mode;
		int turns = turnsFor(mode);
		return turns;
	}	

	/**
	 * isPlayer picks the player's score field, otherwise the enemy's.
	 */
	public static int getScore(GameMode mode, boolean isPlayer) {
		int score;
		switch(mode) {
			case DRAW_DOMINOES:
				score = isPlayer ? Settings.drawPlayerScore : Settings.drawEnemyScore;
				break;
			case BLOCK_DOMINOES:
				score = isPlayer ? Settings.blockPlayerScore : Settings.blockEnemyScore;
				break;
			case ALL_FIVES_DOMINOES:
				score = isPlayer ? Settings.allFivesPlayerScore : Settings.allFivesEnemyScore;
				break;
			default:throw new IllegalStateException(String.format("Not in correct game state. Current state is %s", (GameScreen2.getInstance().mode.toString())));
		}
		return score;
	}
	
	/**
	 * This switch has no default, so in a mode without a case the call has no effect and does not
	 * throw.
	 */
	public static void setScore(boolean isPlayer, int score) {
		switch(GameScreen2.getInstance().mode) {
			case DRAW_DOMINOES:
				if(isPlayer) {
					Settings.drawPlayerScore = score;
				} else {
					Settings.drawEnemyScore = score;
				}
				break;
			case BLOCK_DOMINOES:
				if(isPlayer) {
					Settings.blockPlayerScore = score;
				} else {
					Settings.blockEnemyScore = score;
				}
				break;
			case ALL_FIVES_DOMINOES:
				if(isPlayer) {
					Settings.allFivesPlayerScore = score;
				} else {
					Settings.allFivesEnemyScore = score;
				}
				break;

		}
	}

	public static int getCurrentScore(boolean isPlayer) {
		return DominoUtils.getScore(GameScreen2.getInstance().mode, isPlayer);
	}

	/**
	 * E.g. theme "classic" with pip values 2 and 5 gives "themes/classic/dominoes/2_5.png".
	 */
	public static String dominoTexturePath(Pip lowerEnd, Pip higherEnd, String themeName) {	
		return themeDirectory(themeName) + "dominoes/" + lowerEnd.value + "_" + higherEnd.value + ".png";
	}
	
	/**
	 * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		float xDiff = (x1 - x2);
		float yDiff = (y1 - y2);
		float distance = (float)Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
		return distance;
	}	
	
	/**
	 * Returns radians from the positive x axis toward the target, e.g. (0,0) to (0,1) gives about
	 * PI/2; MathUtils.atan2 is an approximation.
	 */
	public static float angleBetween(float sourceX, float sourceY, float targetX, float targetY) {
		float dX = (targetX - sourceX);
		float dY = (targetY - sourceY);
		float angle = MathUtils.atan2(dY, dX);
		return angle;
	}
	
	/**
	 * Shared by textWidth and textHeight, each of which overwrites its previous layout.
	 */
	public static final GlyphLayout glyphLayout = new GlyphLayout();
	public static float textWidth(BitmapFont font, String text) {
		glyphLayout.setText(font, text);
		float width = glyphLayout.width;
		return width;
	}
	
	/**
	 * Measures the single letter "A", so the result is the font's one-line height for that glyph,
	 * whatever text is later drawn.
	 */
	public static float textHeight(BitmapFont font) {
		glyphLayout.setText(font, "A");
		float height = glyphLayout.height;
		return height;
	}
	
	/**
	 * The generator is disposed right after use, but the returned font is the caller's to dispose.
	 * The border uses integer division: size 24 gives width 2, and any size under 10 gives 0,
	 * which means no border.
	 */
	public static BitmapFont createFont(int size, boolean bordered) {
		String defaultFontPath = currentThemeDirectory() + "fonts/default_font.ttf";
		FileHandle fontAsset = Gdx.files.internal(defaultFontPath);
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontAsset);
		FreeTypeFontGenerator.FreeTypeFontParameter parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameters.size = size;
		if (bordered) {
			parameters.borderWidth = size / 10;
		}
		BitmapFont font = generator.generateFont(parameters);
		generator.dispose();
		return font;
	}
	
	public static String themeDirectory(String themeName) {	
		return "themes/" + themeName + "/";
	}
	
	/**
	 * Scales the sprite to the screen height with its aspect ratio kept, e.g. 400x200 on a
	 * 1920x1080 screen becomes 2160x1080, placed at x = -|1920-2160|/2 = -120 and y = 0, so the
	 * overflow is split evenly on both sides.
	 */
	public static void fitSprite(Sprite target) {
		float rescaleFactor = Layout.screenHeight;
		float aspectRatio = target.getWidth() / target.getHeight();
		target.setSize(aspectRatio * rescaleFactor, Layout.screenHeight);
		float x = -Math.abs(Layout.screenWidth - target.getWidth()) * 0.5f;
		float y = -Math.abs(Layout.screenHeight - target.getHeight()) * 0.5f;
		target.setPosition(x, y);
	}
	
	/**
	 * write(false) replaces any existing file. An IOException is only printed, so the caller is
	 * not told the save failed, and the finally block still closes the stream.
	 */
	public static void saveJson(String filePath, JSONObject jsonObject) {
		OutputStream file = Gdx.files.local(filePath).write(false);
		try {
			file.write(jsonObject.toString().getBytes());
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
