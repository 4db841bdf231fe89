/*
 * Builds and runs an options menu: buttons for the three game modes, sound and music toggles, a
 * themes button, and a panel that slides up from below the screen. The panel either offers
 * continue or start-new for a chosen mode, or previews and applies a theme. init() builds
 * everything from the current theme and can run again to rebuild after a theme change, keeping
 * where the panel was. layoutPanel sets the panel's start and target, animatePanel moves it by
 * delta and then locks or frees the mode buttons, and render draws the background, the stage and
 * the open panel. The shared field mode is MENU when no panel shows; otherwise it names the panel,
 * and it stays set while that panel slides out.
 */
package app.domino.screen;

import app.core.runtime.Game;
import app.screen.GameScreen;
import app.screen.Renderable;
import app.domino.Pair;
import app.state.DragState;
import app.state.Geometry;
import app.game.util.DominoUtils;
import app.game.util.Layout;
import app.game.util.Settings;
import app.game.model.GameMode;
import app.game.model.GameMode2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Map;

public class OptionsScreen implements GameScreen, Renderable
{
    /**
     * True between a finished init() and dispose(); init() reads it to tell a first build from a
     * rebuild.
     */
    public boolean initialized = false;
    public Stage stage;
    public Sprite background;
    public Sprite panel;
    /**
     * One preview sprite per theme, keyed by theme name, in the order the themes map gives them;
     * themeIndex selects among them.
     */
    public Array<Pair<String, Sprite>> themeEntries;
    public DragState panelMotion;
    public DragState closeMotion;
    /**
     * Holds three text anchors relative to the panel, filled by layoutPanel and read by render,
     * not a size.
     */
    public Geometry scoreLayout;
    public DragState titleMotion;
    public DragState subtitleMotion;
    public TextButton startNewButton;
    public TextButton continueButton;
    public DragState applyMotion;
    public DragState leftMotion;
    public DragState rightMotion;
    public DragState themesMotion;
    public TextButton closeButton;
    public TextButton drawButton;
    public TextButton blockButton;
    public TextButton allFivesButton;
    public Button soundOnButton;
    public Button soundOffButton;
    public Button musicOnButton;
    public Button musicOffButton;
    public Button themesButton;
    public TextButton applyButton;
    public Button leftButton;
    public Button rightButton;
    /**
     * MENU while no panel shows, THEMES for the theme picker, or DRAW, BLOCK or ALL_FIVES for the
     * continue/start-new panel of that mode.
     */
    public GameMode2 mode;
    /**
     * The button skins and atlases init() loads, freed with the stage.
     */
    public final Array<Disposable> loaded = new Array<>();
    /**
     * Index into themeEntries of the theme being previewed; left and right wrap it, close resets
     * it to the saved theme.
     */
    public int themeIndex;

    @Override
    public void init()
    {
        // The music is paused at once when settings say it is off, so entering the screen does not
        // leave it playing.
        if (!Settings.musicEnabled)
            SoundManager.getInstance().music.pause();

        // A rebuild frees the stage, skins and atlases of the run before, and stays a rebuild.
        if (initialized)
        {
            dispose();
            // dispose() clears the flag, so it is set back here; without that, the theme loop
            // would reset themeIndex and the end of init() would take the first-build path,
            // dropping the panel's position.
            initialized = true;
        }

        // The previous actors are kept only to copy their positions onto the new ones at the end;
        // on a first build they may be null, but they are read only on a rebuild.
        Sprite oldPanel = panel;
        TextButton oldApplyButton = applyButton;

        Button oldLeftButton = leftButton;
        Button oldRightButton = rightButton;
        TextButton oldCloseButton = closeButton;
        panelMotion = new DragState();
        closeMotion = new DragState();
        titleMotion = new DragState();
        subtitleMotion = new DragState();
        applyMotion = new DragState();
        leftMotion = new DragState();
        rightMotion = new DragState();
        themesMotion = new DragState();
        scoreLayout = new Geometry();

        // Asset keys are the theme directory plus a relative path, so each lookup below needs this
        // prefix.
        String themePath = DominoUtils.themeDirectory(GameScreen2.getInstance().themeName);

        Map<String, Texture> assets = GameScreen2.getInstance().currentTheme;
        Texture texture = assets.get(themePath + "backgrounds/background.png");

        background = new Sprite(texture);

        texture = assets.get(themePath + "backgrounds/options_background.png");

        panel = new Sprite(texture);

        DominoUtils.fitSprite(background);
        // The panel's size follows screen width only: for a 480-wide screen it is 360 by 555.
        panel.setSize(0.75f * Layout.screenWidth, Layout.screenWidth + 75);
        // Starting at -1.1 times its height puts its top 10% of its height below the screen, e.g.
        // y = -610.5 for height 555.
        panel.setPosition(0.0f, -panel.getHeight() * 1.1f);

        Array<Pair<String, Sprite>> old = themeEntries;
        themeEntries = new Array<>();

        // Preview size scales with panel height: height 555 gives 166.5 by 333, parked below the
        // screen like the panel.
        float panelEntryWidth = 0.3f * panel.getHeight();
        float panelEntryHeight = 0.6f * panel.getHeight();

        float yPos = -panelEntryHeight * 1.1f;

        for (Map.Entry<String, Map<String, Texture>> entry : GameScreen2.getInstance().themes.entrySet())
        {
            String theme = entry.getKey();

            // Only a first build looks up the saved theme's index; a rebuild keeps the index the
            // player has moved to. If no theme name matches, themeIndex keeps its earlier value.
            if (theme.equals(Settings.themeName) && !initialized)
                themeIndex = themeEntries.size;

            String themeDir = DominoUtils.themeDirectory(theme);

            // Each preview comes from that theme's own texture map, not the current theme's.
            texture = entry.getValue().get(themeDir + "theme_preview_domino.png");

            Sprite sprite = new Sprite(texture);
            sprite.setSize(panelEntryWidth, panelEntryHeight);
            sprite.setPosition(0.0f, yPos);
            themeEntries.add(new Pair<>(theme, sprite));
        }

        stage = new Stage();

        BitmapFont font = GameScreen2.getInstance().font;

        // This skin, sharing GameScreen2's font as default_font, styles every text button below.
        Skin skin = new Skin();
        skin.add("default_font", font, BitmapFont.class);

        String path = themePath + "buttons/rectangle_button/button";

        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(path + ".atlas"));
        // The atlas goes into loaded so dispose() frees it with the stage.
        loaded.add(atlas);
        skin.addRegions(atlas);
        skin.load(Gdx.files.internal(path + ".json"));

        drawButton = new TextButton("Draw Dominoes", skin);
        blockButton = new TextButton("Block Dominoes", skin);
        allFivesButton = new TextButton("All Fives", skin);

        path = "buttons/sound_on_button/button";

        // Each image button gets its own skin from Game.loadSkin, loaded from the current theme
        // and added to loaded for dispose().
        Skin buttonSkin = Game.loadSkin(path, themePath);
        loaded.add(buttonSkin);
        soundOnButton = new Button(buttonSkin);

        path = "buttons/sound_off_button/button";

        loaded.add(buttonSkin = Game.loadSkin(path, themePath));
        soundOffButton = new Button(buttonSkin);

        path = "buttons/music_on_button/button";

        loaded.add(buttonSkin = Game.loadSkin(path, themePath));
        musicOnButton = new Button(buttonSkin);

        path = "buttons/music_off_button/button";

        loaded.add(buttonSkin = Game.loadSkin(path, themePath));
        musicOffButton = new Button(buttonSkin);


        path = "buttons/themes_button/button";

        loaded.add(buttonSkin = Game.loadSkin(path, themePath));
        themesButton = new Button(buttonSkin);

        applyButton = new TextButton("Apply", skin);

        path = "buttons/left_button/button";

        loaded.add(buttonSkin = Game.loadSkin(path, themePath));
        leftButton = new Button(buttonSkin);

        path = "buttons/right_button/button";

        loaded.add(buttonSkin = Game.loadSkin(path, themePath));
        rightButton = new Button(buttonSkin);

        continueButton = new TextButton("Continue", skin);
        startNewButton = new TextButton("Start New", skin);
        closeButton = new TextButton("X", skin);

        // The three mode buttons share one size, 0.7 by 0.2 of screen width, e.g. 336 by 96 for
        // width 480.
        drawButton.setSize(0.7f * Layout.screenWidth, 0.2f * Layout.screenWidth);
        blockButton.setSize(0.7f * Layout.screenWidth, 0.2f * Layout.screenWidth);
        allFivesButton.setSize(0.7f * Layout.screenWidth, 0.2f * Layout.screenWidth);

        soundOnButton.setSize(0.15f * Layout.screenWidth, 0.15f * Layout.screenWidth);
        soundOffButton.setSize(0.15f * Layout.screenWidth, 0.15f * Layout.screenWidth);
        musicOnButton.setSize(0.15f * Layout.screenWidth, 0.15f * Layout.screenWidth);
        musicOffButton.setSize(0.15f * Layout.screenWidth, 0.15f * Layout.screenWidth);
        themesButton.setSize(0.15f * Layout.screenWidth, 0.15f * Layout.screenWidth);

        applyButton.setSize(0.5f * Layout.screenWidth, 0.15f * Layout.screenWidth);
        leftButton.setSize(0.1f * Layout.screenWidth, 0.1f * Layout.screenWidth);
        rightButton.setSize(0.1f * Layout.screenWidth, 0.1f * Layout.screenWidth);
        continueButton.setSize(0.5f * Layout.screenWidth, 0.15f * Layout.screenWidth);
        startNewButton.setSize(0.5f * Layout.screenWidth, 0.15f * Layout.screenWidth);
        closeButton.setSize(0.075f * Layout.screenWidth, 0.075f * Layout.screenWidth);

        // Block is centred using allFivesButton's size, which equals its own. For a 480 by 800
        // screen it sits at (72, 352), draw at y 496 and all fives at y 208, 1.5 button heights
        // apart.
        blockButton.setPosition(0.5f * (Layout.screenWidth - allFivesButton.getWidth()), 0.5f * (Layout.screenHeight - allFivesButton.getHeight()));
        drawButton.setPosition(blockButton.getX(), blockButton.getY() + 1.5f * blockButton.getHeight());
        allFivesButton.setPosition(blockButton.getX(), blockButton.getY() - 1.5f * drawButton.getHeight());
        // The sound toggle sits half its width in from the lower-left corner, e.g. (36, 36); the
        // on and off buttons share one spot and only one is visible.
        soundOnButton.setPosition(soundOnButton.getWidth() * 0.5f, soundOnButton.getWidth() * 0.5f);
        soundOffButton.setPosition(soundOnButton.getX(), soundOnButton.getY());
        // The music toggles mirror this at the lower right, e.g. x = 480 - 108 = 372.
        musicOnButton.setPosition(Layout.screenWidth - musicOnButton.getWidth() * 1.5f, musicOnButton.getWidth() * 0.5f);
        musicOffButton.setPosition(musicOnButton.getX(), musicOnButton.getY());
        themesButton.setPosition(Layout.screenWidth - musicOnButton.getWidth() - 50, themesButton.getWidth() * 0.5f);
        // The panel's buttons are parked below the screen until layoutPanel places them on the
        // panel.
        startNewButton.setPosition(0.0f, -startNewButton.getHeight() * 1.1f);
        continueButton.setPosition(0.0f, -continueButton.getHeight() * 1.1f);
        closeButton.setPosition(0.0f, -closeButton.getHeight() * 1.1f);
        applyButton.setPosition(0.0f, -applyButton.getHeight() * 1.1f);
        leftButton.setPosition(0.0f, -leftButton.getHeight() * 1.1f);
        rightButton.setPosition(0.0f, -leftButton.getHeight() * 1.1f);

        drawButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");
                onModeSelected(OptionsScreen.this, GameMode2.DRAW);
            }
        });


        blockButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");
                onModeSelected(OptionsScreen.this, GameMode2.BLOCK);
            }
        });

        allFivesButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");
                onModeSelected(OptionsScreen.this, GameMode2.ALL_FIVES);
            }
        });

        // The click is played before soundEnabled is cleared; the off button's handler plays it
        // after the flag is set again.
        soundOnButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");
                soundOnButton.setVisible(false);
                soundOffButton.setVisible(true);
                Settings.soundEnabled = false;

                Game.saveSettings();
            }
        });

        soundOffButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                soundOnButton.setVisible(true);
                soundOffButton.setVisible(false);
                Settings.soundEnabled = true;

                Game.saveSettings();

                SoundManager.getInstance().play("sounds/button.ogg");
            }
        });

        // As with sound, the music-on handler clicks first, and the music-off handler clicks only
        // after the music and flag are back on.
        musicOnButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");

                // turn off music
                SoundManager.getInstance().music.pause();

                musicOnButton.setVisible(false);
                musicOffButton.setVisible(true);
                Settings.musicEnabled = false;

                Game.saveSettings();
            }
        });

        musicOffButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // turn on music
                SoundManager.getInstance().music.play();

                musicOnButton.setVisible(true);
                musicOffButton.setVisible(false);
                Settings.musicEnabled = true;

                Game.saveSettings();

                SoundManager.getInstance().play("sounds/button.ogg");
            }
        });

        themesButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                // From MENU this slides the theme picker in; from THEMES it slides it out, and
                // mode stays THEMES until animatePanel finishes and sets MENU. Any other mode
                // throws, since onModeSelected makes the button untouchable while a mode panel is
                // open.
                switch (mode)
                {
                    case MENU:
                        layoutPanel(false, false);
                        mode = GameMode2.THEMES;
                        break;
                    case THEMES:
                        layoutPanel(true, false);
                        break;
                    default:
                        throw new IllegalStateException(
                            String.format("This button shouldn't be available in %s state", mode)
                        );
                }

                SoundManager.getInstance().play("sounds/button.ogg");
            }
        });

        applyButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");

                // Applying saves the previewed theme only when it differs from the saved one, then
                // rebuilds with the new assets.
                String theme = themeEntries.get(themeIndex).first;

                if (!Settings.themeName.equals(theme))
                {
                    // apply change
                    GameScreen2.getInstance().setTheme(theme);
                    Settings.themeName = theme;

                    Game.saveSettings();

                    init();
                }
            }
        });

        leftButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");

                // The index wraps: with three themes, left from 0 goes to 2 and right from 2 goes
                // to 0. The theme is set on GameScreen2 for preview only; Settings is left
                // unchanged until Apply.
                themeIndex--;

                if (themeIndex < 0)
                    themeIndex = themeEntries.size - 1;

                GameScreen2.getInstance().setTheme(themeEntries.get(themeIndex).first);
                init();
            }
        });

        rightButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");

                themeIndex++;

                if (themeIndex == themeEntries.size)
                    themeIndex = 0;

                GameScreen2.getInstance().setTheme(themeEntries.get(themeIndex).first);
                init();
            }
        });

        continueButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");
                // Continue hands control to the game screen in this mode without touching the
                // saved game.
                GameScreen2.getInstance().mode = mode.toGameMode();
            }
        });

        startNewButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");

                GameMode gameMode = mode.toGameMode();
                // Start New overwrites that mode's local save file with an empty JSON object,
                // resets its counters and saves settings before switching modes.
                Gdx.files.local(DominoUtils.saveFileFor(gameMode)).writeString("{}", false);
                DominoUtils.resetCounters(mode.toGameMode());
                Game.saveSettings();

                GameScreen2.getInstance().mode = mode.toGameMode();
            }
        });

        closeButton.addListener(new ChangeListener()
        {
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                SoundManager.getInstance().play("sounds/button.ogg");

                // The mode buttons are freed here, but a rebuild below makes new disabled buttons;
                // animatePanel frees those when the slide-out ends.
                drawButton.setDisabled(false);
                blockButton.setDisabled(false);
                allFivesButton.setDisabled(false);

                String theme = themeEntries.get(themeIndex).first;

                // An unapplied preview is undone by finding the saved theme's index, restoring
                // that theme and rebuilding, so the panel never closes on a theme that was not
                // applied.
                if (!Settings.themeName.equals(theme))
                {
                    for (int i = 0, n = themeEntries.size; i < n; i++)
                    {
                        if (themeEntries.get(i).first.equals(Settings.themeName))
                        {
                            themeIndex = i;
                            break;
                        }
                    }

                    GameScreen2.getInstance().setTheme(Settings.themeName);
                    init();
                }

                // The slide-out uses the layout of the panel that is open: the continue/start-new
                // layout for a game mode, the picker for THEMES. MENU throws, since no panel is
                // open then.
                switch (mode)
                {
                    case DRAW:
                    case BLOCK:
                    case ALL_FIVES:
                        layoutPanel(true, true);
                        break;
                    case THEMES:
                        layoutPanel(true, false);
                        break;
                    default:
                        throw new IllegalStateException(
                            String.format("Close shouldn't be available in %s state", mode.toString())
                        );
                }
            }
        });

        // Each toggle pair shows only the button for the current setting.
        soundOnButton.setVisible(Settings.soundEnabled);
        soundOffButton.setVisible(!Settings.soundEnabled);
        musicOnButton.setVisible(Settings.musicEnabled);
        musicOffButton.setVisible(!Settings.musicEnabled);

        // Actors are added in this order, so later ones draw over earlier ones.
        stage.getRoot().addActor(drawButton);
        stage.getRoot().addActor(blockButton);
        stage.getRoot().addActor(allFivesButton);
        stage.getRoot().addActor(soundOnButton);
        stage.getRoot().addActor(soundOffButton);
        stage.getRoot().addActor(themesButton);
        stage.getRoot().addActor(applyButton);
        stage.getRoot().addActor(leftButton);
        stage.getRoot().addActor(rightButton);
        stage.getRoot().addActor(continueButton);
        stage.getRoot().addActor(startNewButton);
        stage.getRoot().addActor(closeButton);

        // The stage now receives all input, and setCatchKey with false leaves the back key to the
        // system.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, false);

        // A first build starts with no panel; a rebuild keeps mode, so the open panel stays open.
        if (!initialized)
            mode = GameMode2.MENU;
        else
        {
            // rebuilt after a theme change: keep everything where it was
            panel.setPosition(oldPanel.getX(), oldPanel.getY());

            applyButton.setPosition(oldApplyButton.getX(), oldApplyButton.getY());
            leftButton.setPosition(oldLeftButton.getX(), oldLeftButton.getY());
            rightButton.setPosition(oldRightButton.getX(), oldRightButton.getY());
            closeButton.setPosition(oldCloseButton.getX(), oldCloseButton.getY());

            // Entries are paired by index with the previous build, so this needs the themes map to
            // yield the same themes in the same order.
            for (int i = 0, n = themeEntries.size; i < n; i++)
            {
                Sprite sprite = old.get(i).second;
                themeEntries.get(i).second.setPosition(sprite.getX(), sprite.getY());
            }

            // Rebuilds come from handlers on the open panel, so the mode buttons are locked as
            // they are whenever a panel is open.
            setButtonsDisabled(true);
        }

        initialized = true;
    }

    /**
     * The mode switches at once only when the mode has no saved game and turnsFor returns 1.
     * Because of short-circuiting, turnsFor runs only when there is no saved game. Otherwise
     * the continue/start-new panel slides in, and the themes button is locked until it closes.
     */
    public static void onModeSelected(OptionsScreen screen, GameMode2 mode)
    {
        GameMode gameMode = mode.toGameMode();

        if (!Game.hasSavedGame(gameMode) && DominoUtils.turnsFor(gameMode) == 1)
        {
            GameScreen2.getInstance().mode = mode.toGameMode();
        }
        else
        {
            // offer to continue or start a new game
            screen.mode = mode;
            // The themes button is locked so it cannot switch panels while this one is open;
            // animatePanel unlocks it when this panel has slid out.
            screen.themesButton.setTouchable(Touchable.disabled);
            screen.layoutPanel(false, true);
        }
    }

    /**
     * When closing is true, the panel is placed centred and targeted below the screen, so it
     * slides out. When false, it starts below the screen and targets the centre, so it slides in.
     * start chooses the continue/start-new layout over the theme picker.
     */
    public final void layoutPanel(boolean closing, boolean start)
    {
        float offsetX;
        float offsetY;

        if (closing)
        {
            // Worked case for a 480 by 800 screen and a 360 by 555 panel: centred is (60, 122.5),
            // below the screen is y -610.5, and distance is 733 either way.
            panel.setPosition(0.5f * (Layout.screenWidth - panel.getWidth()),
                0.5f * (Layout.screenHeight - panel.getHeight()));

            offsetX = panel.getX();
            offsetY = -panel.getHeight() * 1.1f;
        }
        else
        {
            panel.setPosition(0.5f * (Layout.screenWidth - panel.getWidth()), -panel.getHeight() * 1.1f);

            offsetX = panel.getX();
            offsetY = 0.5f * (Layout.screenHeight - panel.getHeight());
        }

        float distance = Math.abs(offsetY - panel.getY());
        // The panel's start is its position just set; panelMotion holds the target y and the
        // distance animatePanel uses to step.
        panelMotion.set(0.0f, 0.0f, offsetX, offsetY, distance);

        if (start)
        {
            // Start New sits a quarter button height above the panel's bottom and Continue 1.5
            // heights up, both centred across the panel width.
            titleMotion.set((panel.getWidth() - startNewButton.getWidth()) * 0.5f,
                startNewButton.getHeight() * 0.25f,
                offsetX, offsetY, distance);

            subtitleMotion.set((panel.getWidth() - startNewButton.getWidth()) * 0.5f,
                startNewButton.getHeight() * 1.5f,
                offsetX, offsetY, distance);

            startNewButton.setPosition(panel.getX() + titleMotion.left,
                panel.getY() + titleMotion.top);

            continueButton.setPosition(panel.getX() + subtitleMotion.left,
                panel.getY() + subtitleMotion.top);

            BitmapFont font = GameScreen2.getInstance().font;
            float height = DominoUtils.textHeight(font);

            // The value from turnsFor is shown as the round. The three text lines are
            // each centred in the panel and set 2.5 text heights apart. For example, panel width
            // 360 and text width 100 give x = 130. The Geometry fields hold these pairs: origin
            // for the round line, width/height for the player score, and offset for the opponent
            // score.
            String roundText = "Round: " + DominoUtils.turnsFor(mode.toGameMode());
            scoreLayout.originX = 0.5f * (panel.getWidth() - DominoUtils.textWidth(font, roundText));
            scoreLayout.originY = panel.getHeight() - 2.5f * height;

            String yourScoreText = "Your Score: " + DominoUtils.getScore(mode.toGameMode(), true);
            scoreLayout.width = 0.5f * (panel.getWidth() - DominoUtils.textWidth(font, yourScoreText));
            scoreLayout.height = scoreLayout.originY - 2.5f * height;

            String foeScoreText = "Opponent Score: " + DominoUtils.getScore(mode.toGameMode(), false);
            scoreLayout.offsetX = 0.5f * (panel.getWidth() - DominoUtils.textWidth(font, foeScoreText));
            scoreLayout.offsetY = scoreLayout.height - 2.5f * height;
        }
        else
        {
            applyMotion.set((panel.getWidth() - applyButton.getWidth()) * 0.5f,
                applyButton.getHeight() * 0.125f,
                offsetX, offsetY, distance);

            // The arrows are centred vertically at the panel's left and right edges, nudged 15
            // inward when placed, with the preview centred between them.
            leftMotion.set(leftButton.getWidth() * 0.25f,
                (panel.getHeight() - leftButton.getHeight()) * 0.5f,
                offsetX, offsetY, distance);

            rightMotion.set(panel.getWidth() - rightButton.getWidth() * 1.25f,
                (panel.getHeight() - leftButton.getHeight()) * 0.5f,
                offsetX, offsetY, distance);

            // Every preview gets the same spot, since only the selected one is drawn; this reads
            // entry 0, so it needs at least one theme.
            themesMotion.set((panel.getWidth() - themeEntries.get(0).second.getWidth()) * 0.5f,
                (panel.getHeight() - themeEntries.get(0).second.getHeight()) * 0.5f,
                offsetX, offsetY, distance);

            applyButton.setPosition(panel.getX() + applyMotion.left,
                panel.getY() + applyMotion.top);

            leftButton.setPosition(panel.getX() + leftMotion.left + 15,
                panel.getY() + leftMotion.top);

            rightButton.setPosition(panel.getX() + rightMotion.left - 15,
                panel.getY() + rightMotion.top);

            for (Pair<String, Sprite> pair : themeEntries)
            {
                pair.second.setPosition(panel.getX() + themesMotion.left,
                    panel.getY() + themesMotion.top);
            }
        }

        // The close button is held in the panel's top-right corner, shifted 35 left when placed.
        closeMotion.set(panel.getWidth() - closeButton.getWidth() * 1.25f,
            panel.getHeight() - closeButton.getWidth() * 1.25f,
            offsetX, offsetY, distance);

        closeButton.setPosition(panel.getX() + closeMotion.left - 35,
            panel.getY() + closeMotion.top);
    }

    public final void animatePanel(float delta, boolean startMenu)
    {
        // Nothing moves until layoutPanel has armed panelMotion, and nothing moves again once the
        // slide has ended.
        if (!panelMotion.valid)
            return;

        // Each step is three times the whole distance per second, so any slide takes about a third
        // of a second: distance 733 at delta 1/60 moves 36.65.
        float distance = Math.abs(panelMotion.right - panel.getY());
        float offsetY = panelMotion.bottom * delta * 3.0f;

        if (distance > offsetY)
        {
            // Direction comes from the target's sign: a target below zero is a slide out, so the
            // step is negated. A slide in therefore needs a target of zero or more.
            if (panelMotion.right < 0.0f)
                offsetY *= -1.0f;

            // Every actor on the panel moves by the same step, so they keep their places on it;
            // startMenu picks which set moves.
            panel.translateY(offsetY);
            closeButton.setY(closeButton.getY() + offsetY);

            if (startMenu)
            {
                startNewButton.setY(startNewButton.getY() + offsetY);
                continueButton.setY(continueButton.getY() + offsetY);
            }
            else
            {
                applyButton.setY(applyButton.getY() + offsetY);
                leftButton.setY(leftButton.getY() + offsetY);
                rightButton.setY(rightButton.getY() + offsetY);

                for (Pair<String, Sprite> pair : themeEntries)
                {
                    pair.second.translateY(offsetY);
                }
            }
        }
        else
        {
            // Within one step of the target, everything snaps to its final y, the panel's target
            // plus each actor's offset, so rounding cannot leave a gap.
            panel.setY(panelMotion.right);
            closeButton.setY(closeMotion.right + closeMotion.top - 25.0f);

            if (startMenu)
            {
                startNewButton.setY(titleMotion.right + titleMotion.top + 25.0f);
                continueButton.setY(subtitleMotion.right + subtitleMotion.top + 25.0f);
            }
            else
            {
                applyButton.setY(applyMotion.right + applyMotion.top + 15.0f);
                leftButton.setY(leftMotion.right + leftMotion.top);
                rightButton.setY(rightMotion.right + rightMotion.top);

                for (Pair<String, Sprite> pair : themeEntries)
                {
                    pair.second.setY(themesMotion.right + themesMotion.top);
                }
            }

            // Clearing valid stops further steps until layoutPanel arms a new slide.
            panelMotion.valid = false;

            // After a slide out, the mode buttons are freed and mode returns to MENU. The themes
            // button is unlocked only for game modes, since only they lock it. After a slide in,
            // the mode buttons stay locked while the panel is open.
            if (panelMotion.right < 0.0f)
            {
                setButtonsDisabled(false);

                switch (mode)
                {
                    case DRAW:
                    case BLOCK:
                    case ALL_FIVES:
                        themesButton.setTouchable(Touchable.enabled);
                        break;
                }

                mode = GameMode2.MENU;
            }
            else
            {
                setButtonsDisabled(true);
            }
        }
    }

    /**
     * Background, the stage's buttons, then an open panel with its preview or score lines and its
     * own buttons on top.
     */
    @Override
    public void render(Batch batch)
    {
        // The batch uses the stage's camera so the sprites line up with the stage's actors.
        batch.setProjectionMatrix(stage.getCamera().combined);
        batch.begin();
        background.draw(batch);
        // The background batch is ended before stage.draw, which uses its own batch, so the
        // background lies under the buttons.
        batch.end();
        stage.draw();

        // The panel draws whenever mode is not MENU, including while it slides out, since mode
        // resets only when that slide ends.
        if (mode == GameMode2.MENU)
            return;

        batch.begin();
        panel.draw(batch);
        if (mode == GameMode2.THEMES)
        {
            // Only the selected preview is drawn, though all share one position.
            themeEntries.get(themeIndex).second.draw(batch);
            applyButton.draw(batch, 1f);
            leftButton.draw(batch, 1f);
            rightButton.draw(batch, 1f);
        }
        else
        {
            BitmapFont font = GameScreen2.getInstance().font;
            GameMode gameMode = mode.toGameMode();
            // The score lines are read fresh each frame and placed at scoreLayout's anchors plus
            // the panel's position, so they move with the panel.
            font.draw(batch, "Round: " + DominoUtils.turnsFor(gameMode), panel.getX() + scoreLayout.originX, panel.getY() + scoreLayout.originY);
            font.draw(batch, "Your Score: " + DominoUtils.getScore(gameMode, true), panel.getX() + scoreLayout.width, panel.getY() + scoreLayout.height);
            font.draw(batch, "Opponent Score: " + DominoUtils.getScore(gameMode, false), panel.getX() + scoreLayout.offsetX, panel.getY() + scoreLayout.offsetY);
            continueButton.draw(batch, 1f);
            startNewButton.draw(batch, 1f);
        }
        closeButton.draw(batch, 1f);
        batch.end();
    }

    /**
     * Only the three mode buttons are changed; toggles, themes and panel buttons are not.
     */
    public final void setButtonsDisabled(boolean disabled)
    {
        drawButton.setDisabled(disabled);
        blockButton.setDisabled(disabled);
        allFivesButton.setDisabled(disabled);
    }

    @Override
    public boolean isReady()
    {
        return initialized;
    }

    @Override
    public void dispose()
    {
        // Only the stage and the atlases and skins listed in loaded are freed here; the background
        // and panel textures come from the theme maps and are not disposed.
        stage.dispose();
        for (Disposable resource : loaded)
            resource.dispose();
        // Clearing loaded keeps a later dispose() from freeing the same resources again after a
        // rebuild.
        loaded.clear();

        background = null;

        // A rebuild inside init() sets this back to true at once, so isReady stays false only
        // after an outside call.
        initialized = false;
    }
}
