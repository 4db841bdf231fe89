/*
 * A single shared screen object runs a domino app. It loads theme textures a few steps per frame,
 * then sends each frame to either the options menu or the in-game screen depending on mode. In a
 * game mode, update moves the board through a state machine held in board.layout: start of round,
 * player and enemy turns, draws from the boneyard, realigning the line, timed waits, the pause
 * overlay and the end of round. Labels and cameras are also animated on each frame that is not
 * paused. init must run before update or render, because it creates assets, fonts, both
 * sub-screens and the settings that later steps read. setTheme and dispose free and rebuild those
 * resources. Most per-frame progress lives in fields of the game screen (timers, savedState,
 * drawPile, passCount), so each state picks up where the previous frame left off.
 */
package app.domino.screen;

import app.ads.AdsController;
import app.core.runtime.Game;
import app.domino.Domino;
import app.domino.DominoBoard;
import app.domino.Pair;
import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import app.game.model.GameMode;
import app.game.model.GameState;
import app.game.util.DominoLayout;
import app.game.util.DominoUtils;
import app.game.util.Layout;
import app.game.util.Settings;
import app.screen.GameBoard;
import app.screen.Renderable;
import app.screen.ScreenFactory;
import app.state.CardState;
import app.state.DeckState;
import app.state.MoveRecord;
import app.state.Placement;
import app.state.RoundState;
import app.state.RoundStats;
import app.timer.ElapsedTimer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import domino.strategy.PlacementStrategy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Implements the app.screen.GameScreen interface by its full name. The unqualified GameScreen used
 * for the game field resolves to the type of that name in this package, which is a different type.
 */
public class GameScreen2 implements app.screen.GameScreen, Renderable {

    /**
     * Created on first use by getInstance. Code inside update reaches fonts, mode and ads through
     * getInstance rather than this.
     */
    public static GameScreen2 instance;
    public GameMode mode;
    /**
     * Maps each theme name to its textures by key. It stays null until update sees the asset
     * manager finish, so readers must wait for that point.
     */
    public Map<String, Map<String, Texture>> themes;
    /**
     * The entry of themes for themeName. update sets it once loading ends, and setTheme replaces
     * it.
     */
    public Map<String, Texture> currentTheme;
    public String themeName;
    /**
     * The in-game screen, driven by the game-mode branch of update.
     */
    public GameScreen game;
    public OptionsScreen menu;
    public Sprite background;
    public Batch batch;
    public GlyphLayout layout;
    public BitmapFont smallFont;
    public BitmapFont font;
    public BitmapFont largeFont;
    /**
     * Created in init, where theme textures are queued on it. update pumps it until it reports
     * finished.
     */
    public AssetManager assets;
    /**
     * Read only at the end of a round, to show an interstitial when one is ready.
     */
    public AdsController ads;

    @Override
    public boolean isReady() {
        return ready;
    }

    public boolean ready = false;

    /**
     * Advances the whole app by one frame, with delta as the time since the last frame in seconds.
     * Until loading finishes, each call returns after pumping the asset manager. After that it
     * runs one branch for the menu or the game. Inside the game branch, the cameras and labels are
     * animated first, and the current GameState then decides the turn logic.
     */
    public void update(float delta) {
        // This block runs only while assets.isFinished() is false. Once it returns true, the themes are
        // built and currentTheme is resolved from the name that init() stored.
        if (!assets.isFinished()) {
            // At most five calls to assets.update() per frame. The loop stops early on the first true.
            for (int i = 0; i < 5; i++)
                if (assets.update())
                    break;
            // Nothing else updates until assets.isFinished() is true, so themes is never read before it is
            // built.
            if (!assets.isFinished()) return;
            // Runs only once. On every later frame assets.isFinished() is already true, so this
            // block is skipped.
            themes = DominoUtils.loadThemeTextures(assets);
            // Uses the name that init copied from Settings.themeName.
            currentTheme = themes.get(themeName);
        }

        // Declared without a value. The PRE_START and ENEMY_TURN branches assign it before they
        // read it, and no other branch uses it.
        int score;

        switch (mode) {

            case MENU: {

                // Runs on every MENU frame. The game-mode branch calls the same pair with the
                // roles swapped, so changing mode changes which sub-screen gets released and which
                // gets set up.
                DominoUtils.releaseResource(game);
                DominoUtils.initResource(menu);
                // A local copy that hides the field for the rest of this case.
                OptionsScreen menu = this.menu;
                // Page ordinals 1 to 3 call animatePanel with true and ordinal 4 calls it with false.
                // Any other page gets no update this frame.
                int page = menu.mode.ordinal();
                if (page == 1 || page == 2 || page == 3)
                    menu.animatePanel(delta, true);
                else if (page == 4)
                    menu.animatePanel(delta, false);
                break;
            }
            // The three game modes share all of this logic. They differ only where mode is checked
            // below: ALL_FIVES_DOMINOES scores multiples of five, and BLOCK_DOMINOES passes
            // instead of drawing.
            case DRAW_DOMINOES:
            case BLOCK_DOMINOES:
            case ALL_FIVES_DOMINOES: {

                DominoUtils.releaseResource(menu);
                DominoUtils.initResource(game);

                GameScreen game = this.game;

                // Toggle pause
                if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
                    // board.layout holds the current GameState even though its name suggests a
                    // layout.
                    GameState state = game.board.layout;
                    // The back key is ignored once the round has ended.
                    if (state != GameState.GAME_END) {
                        // A second toggle does not leave PAUSED directly. It sets resumeRequested,
                        // which the overlay fade-out handles before restoring previousState.
                        if (state == GameState.PAUSED)
                            game.resumeRequested = true;
                        else game.changeState(GameState.PAUSED);
                    }
                }

                // While paused, the board, camera and label animations freeze. The state switch
                // further down still runs, so the PAUSED case can animate its overlay.
                if (game.board.layout != GameState.PAUSED) {

                    // The board is updated before the four cameras recompute their matrices, so
                    // the following camera work sees this frame's positions.
                    game.updateBoard(delta);
                    game.uiCamera.update();
                    game.boardCamera.update();
                    game.handCamera.update();
                    game.overviewCamera.update();

                    // Camera systems
                    DominoBoard board = game.board;
                    // By the comments further down, upperDominoes is the player's hand and
                    // lowerDominoes is the opponent's hand. Each hand steers its own camera.
                    Array<Domino> upperDominoes = board.upperDominoes;
                    Array<Domino> lowerDominoes = board.lowerDominoes;

                    if (!upperDominoes.isEmpty()) {

                        // The hand width is the domino widths plus one small gap between each
                        // pair. For example, four dominoes with unitSize 10 and smallUnit 2 give 4
                        // × 10 + 3 × 2 = 46. All dominoes in a hand share the y of the first one.
                        float cameraWidth = Layout.unitSize * upperDominoes.size;
                        float playableWidth = cameraWidth +
                            Layout.smallUnit * (upperDominoes.size - 1);
                        float y = upperDominoes.get(0).getY();
                        OrthographicCamera camera = game.handCamera;
                        // The hand camera fits the hand with factor 1.0. The overview camera below
                        // uses 1.5 for the opponent's hand.
                        DominoLayout.zoomToFit(camera, playableWidth, y, delta, 1.f);
                        DominoLayout.followDominoes(game.handCamera, upperDominoes, board.selected, delta);
                    }

                    if (!lowerDominoes.isEmpty()) {

                        float cameraWidth = Layout.unitSize * lowerDominoes.size;
                        float playableWidth = cameraWidth +
                            Layout.smallUnit * (lowerDominoes.size - 1);
                        float y = lowerDominoes.get(0).getY();
                        OrthographicCamera camera = game.overviewCamera;
                        DominoLayout.zoomToFit(camera, playableWidth, y, delta, 1.5f);
                        DominoLayout.followDominoes(game.overviewCamera, lowerDominoes, game.board.selected, delta);
                    }

                    GameBoard line = game.board.line;
                    DominoLine dominoLine = (DominoLine) line;

                    if (!dominoLine.isEmpty()) {

                        Domino selected = game.board.selected;
                        // The centre takes the selected domino and the turn's target position into
                        // account, so the camera leads toward where a play is going.
                        Vector2 trainCenter = DominoLayout.getTrainCenter(dominoLine,
                            selected, game.turnInfo.targetX, game.turnInfo.targetY);

                        // Distance between the camera & the center of the dominoes
                        Vector3 position = game.uiCamera.position;
                        float distance = DominoUtils.distance(position.x, position.y,
                            trainCenter.x, trainCenter.y);
                        // The speed is proportional to the distance, covering it at four times per
                        // second, but never below twice doubleUnit per second. For example, a
                        // distance of 100 at delta 0.016 moves max(400, 2·doubleUnit) × 0.016,
                        // which is 6.4 when 2·doubleUnit is below 400.
                        float range = 0.25f;
                        float cameraSpeed = Math.max(distance / range, Layout.doubleUnit * 2f)
                            * delta;

                        // Once the camera is within one step of the centre it stops instead of
                        // stepping past it.
                        if (distance > cameraSpeed) {

                            Vector2 cameraDirection = DominoUtils.polarVector(DominoUtils.angleBetween(
                                    position.x, position.y,
                                    trainCenter.x, trainCenter.y), cameraSpeed);
                            game.uiCamera.translate(cameraDirection.x, cameraDirection.y);
                        }
                        OrthographicCamera camera = game.uiCamera;

                        // Zoom out while the train doesn't fit on the screen
                        float width = camera.viewportWidth * camera.zoom;
                        // The visible width is compared with the train's extent plus one domino,
                        // with a 2.5% margin. The zoom only ever grows here, by 1.5 per second,
                        // and nothing in this branch zooms back in.
                        if (game.board.offsetX + Layout.unitSize > width * 0.975f)
                            camera.zoom += 1.5f * delta;
                        else
                        {
                            // The height check removes the spacingRatio margin from the top and
                            // the bottom. For example, a spacingRatio of 0.1 leaves 80% of the
                            // view height, and the train must fit within 95% of that.
                            float screenHeight = camera.viewportHeight * camera.zoom;
                            screenHeight *= 1.f - (Layout.spacingRatio * 2f);

                            if (game.board.offsetY + (Layout.unitSize * 2f) > screenHeight * 0.95f)
                                camera.zoom += 1.5f * delta;
                        }
                    }

                    // pot works as this label's fade level from 0 to 1, where 0 means idle. The
                    // label fades in at 2 per second (0.5 s), holds for 1 s, then fades out at the
                    // same rate.
                    RoundState noMovesLabel = game.noMovesLabel;

                    // A value of 0 means the label is idle. The PRE_START case starts it by
                    // setting pot to 0.001.
                    if (noMovesLabel.pot != 0f) {

                        if (!noMovesLabel.shown) {

                            if (noMovesLabel.pot < 1f) {
                                noMovesLabel.pot += 2f * delta;
                                if (noMovesLabel.pot > 1f)
                                    noMovesLabel.pot = 1f;
                            } else if (noMovesLabel.pot >= 1f) {

                                // shown is set on the frame after pot reaches 1, and only then
                                // does the 1 s hold timer start.
                                noMovesLabel.pot = 1f;
                                noMovesLabel.shown = true;
                                game.endEffect = new ElapsedTimer(1f);
                            }
                        } else {

                            // Keep the label shown for 1 second before fading it out
                            ElapsedTimer endEffect = game.endEffect;
                            // When the timer reports that it has elapsed, it is cleared, and the
                            // fade-out starts on the next frame.
                            if (endEffect != null) {

                                if (endEffect.advance(delta))
                                    game.endEffect = null;
                            } else if (noMovesLabel.pot > 0f) {

                                // WAITING and GAME_END both wait for pot to return to 0 before
                                // they move on.
                                noMovesLabel.pot -= 2f * delta;
                                if (noMovesLabel.pot < 0f)
                                    noMovesLabel.pot = 0f;
                            }
                        }
                    }

                    // Slide the round score label towards the score of its side
                    RoundState scoreLabel = game.scoreLabel;

                    // The score label may be absent. A nonzero pot means it is active.
                    if (scoreLabel != null && scoreLabel.pot != 0f) {

                        // The label rises at 4 per second. The test stops one delta short of 1, so
                        // pot can stay just below 1. For example, with pot at 0.99 and delta at
                        // 0.016 the else branch runs and pot stays at 0.99.
                        if (scoreLabel.pot < 1f - delta) {
                            scoreLabel.pot += 4f * delta;
                            if (scoreLabel.pot >= 1f)
                                scoreLabel.pot = 1f;
                        } else {

                            ElapsedTimer loadEffect = game.loadEffect;
                            if (loadEffect == null) {

                                // A 0.75 s hold starts here. It is advanced once at creation, so
                                // this frame's time counts toward it.
                                game.loadEffect = loadEffect = new ElapsedTimer(0.75f);
                                loadEffect.advance(delta);
                            } else if (loadEffect.advance(delta)) {

                                float moveX;
                                // The over flag picks the player's side, otherwise the opponent's
                                // side. The target x is the centre of the "You:" or "Opponent:"
                                // text in the large font.
                                if (game.scoreLabel.over)
                                    moveX = game.layout.youX +
                                        0.5f * DominoUtils.textWidth(getInstance().largeFont, "You:");
                                else
                                    moveX = game.layout.opponentX +
                                        0.5f * DominoUtils.textWidth(getInstance().largeFont, "Opponent:");
                                float moveY = game.layout.labelY;

                                float distance = DominoUtils.distance(game.scoreLabel.x,
                                    game.scoreLabel.y, moveX, moveY);
                                RoundState label = game.scoreLabel;
                                // The label's timer sets its speed. For example, a timer of 0.5
                                // gives 2 units per second, times delta.
                                float step = (label.timer / 0.25f) * delta;

                                // The label moves along a straight line toward its target. Once it
                                // is within one step, it is reset and loadEffect is cleared, so
                                // the next score starts a fresh hold.
                                if (distance > step) {

                                    float rotation = DominoUtils.angleBetween(label.x, label.y,
                                        moveX, moveY);
                                    Vector2 move = DominoUtils.polarVector(rotation, step);
                                    game.scoreLabel.x += move.x;
                                    game.scoreLabel.y += move.y;
                                } else {
                                    game.loadEffect = null;
                                    label.reset();
                                }
                            }
                        }
                    }
                }

                // This second switch runs the turn logic for the current GameState, including
                // while paused.
                switch (game.board.layout) {
                    case PRE_START: {
                        // score starts at -1, so any domino value replaces it. An empty player hand
                        // leaves score at -1.
                        score = -1;
                        // A 1.5 s delay before the first turn. It is advanced on the frame it is
                        // created.
                        ElapsedTimer turnEffect = game.turnEffect;
                        if (turnEffect == null) {

                            game.turnEffect = turnEffect = new ElapsedTimer(1.5f);
                            turnEffect.advance(delta);
                        } else if (turnEffect.advance(delta)) {
                            game.turnEffect = null;

                            GameState state;
                            // A null savedState means a new round, and the starter is chosen from
                            // the two hands. Otherwise the saved turn is resumed.
                            if (game.savedState == null) {

                                // Highest value in the player's hand
                                for (Domino easyPick : game.board.upperDominoes) {
                                    // pipTotal gives the value compared between the two hands.
                                    int currentScore = easyPick.pipTotal();
                                    if (currentScore > score)
                                        score = currentScore;
                                }

                                // The scan stops at the first opponent domino whose value is higher
                                // than score, and then the enemy starts; an equal value lets
                                // MathUtils.random.nextBoolean() decide unless a higher one follows,
                                // and if none reaches score the player starts.
                                boolean playerStarts = true;
                                for (Domino riskPick : game.board.lowerDominoes) {

                                    // For example, if the player's best is 9 and the opponent
                                    // holds 7, 9 and 10, the 9 triggers a coin flip, then the 10
                                    // makes the enemy start. With only 7 and 9, the coin flip
                                    // decides.
                                    int currentScore = riskPick.pipTotal();
                                    if (currentScore > score) {
                                        playerStarts = false;
                                        break;
                                    } else if (currentScore == score) {
                                        playerStarts = MathUtils.random.nextBoolean();
                                    }
                                }
                                if (playerStarts) {
                                    game.noMovesLabel.message = "YOUR TURN";
                                    BitmapFont font = getInstance().smallFont;
                                    // Centres the message horizontally, at (screenWidth −
                                    // textWidth) / 2, just above the bottom spacing.
                                    game.noMovesLabel.x = 0.5f *
                                        (Layout.screenWidth - DominoUtils.textWidth(font,
                                            game.noMovesLabel.message));
                                    game.noMovesLabel.y = (Layout.spacing * 1.05f) +
                                        DominoUtils.textHeight(font);
                                    // A small nonzero pot starts the label's fade-in in the
                                    // animation code above on the next frame.
                                    game.noMovesLabel.pot = 0.001f;
                                    game.noMovesLabel.shown = false;
                                    state = GameState.PLAYER_TURN;
                                }
                                else state = GameState.ENEMY_TURN;
                            } else {

                                // Only a resumed player turn shows "YOUR TURN". A resumed enemy
                                // turn shows no label.
                                if (game.savedState == GameState.PLAYER_TURN) {
                                    game.noMovesLabel.message = "YOUR TURN";
                                    BitmapFont font = getInstance().smallFont;
                                    game.noMovesLabel.x = 0.5f *
                                        (Layout.screenWidth - DominoUtils.textWidth(font, game.noMovesLabel.message));
                                    game.noMovesLabel.y = (Layout.spacing * 1.05f) +
                                        DominoUtils.textHeight(font);
                                    game.noMovesLabel.pot = 0.001f;
                                    game.noMovesLabel.shown = false;
                                }
                                state = game.savedState;
                            }
                            game.changeState(state);
                        }
                        break;
                    }
                    case PLAYER_DRAW: {
                        Domino selected = game.board.selected;
                        // The draw pile animates every frame in this state, whether or not a
                        // domino is moving.
                        game.updateDrawPile(delta);

                        if (selected != null) {
                            // moveDomino returns true once the domino has reached its placement.
                            // The code below runs only on that frame.
                            boolean moved = game.moveDomino(selected,
                                game.turnInfo, delta);
                            if (moved) {
                                game.board.selected = null;
                                GameBoard board = game.board.line;

                                MoveRecord drawPile = game.drawPile;
                                DominoLine dragging = (DominoLine) board;
                                // Drawing continues only while the new domino fits neither end of
                                // the line and the boneyard in board.slots still holds dominoes.
                                drawPile.dragging =
                                    !DominoLayout.canConnect(selected, dragging.getFirstDomino()) &&
                                    !DominoLayout.canConnect(selected, dragging.getLastDomino()) &&
                                    !DominoLayout.isEmpty(game.board.slots);

                                // When the spinner line has a dragged domino, its top and selected
                                // hub ends are also tried. A match at any of them stops the
                                // drawing too.
                                if (board instanceof SpinnerLine) {
                                    SpinnerLine spinner = (SpinnerLine) board;
                                    if (spinner.getDragged() != null) {
                                        game.drawPile.dragging &=
                                        (!DominoLayout.canConnectWithHub(spinner, selected,
                                            spinner.getTop()))
                                        &&
                                        (!DominoLayout.canConnectWithHub(spinner, selected,
                                            spinner.getSelected()));
                                    }
                                }

                                // When drawing stops, a sound plays.
                                if (!game.drawPile.dragging) {
                                    game.board.layout = GameState.PLAYER_TURN;
                                    SoundManager.getInstance().play("sounds/deck_disappear.ogg");
                                }
                                Game.logTurn(game.board, getInstance().mode);
                                game.board.layout = GameState.PLAYER_DRAW;
                            }
                        } else if (game.drawPile.dragging) {
                            // While drawing continues, a touch may pick a boneyard domino into
                            // drawPile.domino. drawDomino(true) then moves it to the player.
                            game.handleTouch();
                            if (game.drawPile.domino != null)
                                game.drawDomino(true);
                        } else if (game.drawPile.active) {
                            game.changeState(GameState.PLAYER_TURN);
                            game.drawPile.reset();
                        }
                        break;
                    }
                    case ENEMY_DRAW: {

                        Domino selected = game.board.selected;
                        game.updateDrawPile(delta);

                        if (selected != null) {
                            boolean moved = game.moveDomino(selected,
                                game.turnInfo, delta);
                            if (moved) {
                                game.board.selected = null;
                                GameBoard board = game.board.line;

                                MoveRecord drawPile = game.drawPile;
                                // The same end checks as the player's draw, applied to the domino
                                // the enemy just drew.
                                DominoLine dragging = (DominoLine) board;
                                drawPile.dragging =
                                    !DominoLayout.canConnect(selected, dragging.getFirstDomino()) &&
                                    !DominoLayout.canConnect(selected, dragging.getLastDomino()) &&
                                    !DominoLayout.isEmpty(game.board.slots);

                                if (board instanceof SpinnerLine) {
                                    SpinnerLine spinner = (SpinnerLine) board;
                                    if (spinner.getDragged() != null) {
                                        game.drawPile.dragging &=
                                        (!DominoLayout.canConnectWithHub(spinner, selected,
                                            spinner.getTop()))
                                        &&
                                        (!DominoLayout.canConnectWithHub(spinner, selected,
                                            spinner.getSelected()));
                                    }
                                }

                                if (!game.drawPile.dragging) {
                                    game.board.layout = GameState.ENEMY_TURN;
                                    SoundManager.getInstance().play("sounds/deck_disappear.ogg");
                                }
                                Game.logTurn(game.board, getInstance().mode);
                                game.board.layout = GameState.ENEMY_DRAW;
                            }
                            // Ends the frame here, so no new enemy draw starts while a drawn
                            // domino is still moving.
                            break;
                        }

                        if (game.drawPile.dragging) {

                            long startTime = game.drawPile.time;
                            // Enemy draws are spaced at least 750 ms apart by wall-clock time, not
                            // by delta.
                            if ((System.currentTimeMillis() - startTime) > 750L) {

                                Domino[] dominoes = game.board.slots;
                                // Collects the index of every occupied boneyard slot.
                                Array<Integer> indexes = new Array<>();
                                for (int i = 0; i < dominoes.length; i++)
                                    if (dominoes[i] != null) indexes.add(i);
                                if (indexes.isEmpty())
                                    throw new IllegalStateException("Enemy draw state should be called with non empty deck");

                                // Take a random domino from the boneyard
                                int index = indexes.get(MathUtils.random(indexes.size - 1));
                                game.drawPile.domino = dominoes[index];
                                // Clearing the slot takes the domino out of the boneyard.
                                dominoes[index] = null;
                                game.drawDomino(false);

                                game.drawPile.time = System.currentTimeMillis();
                                break;
                            }
                        }
                        // When the draw pile is active, the enemy's draw ends with a timed wait,
                        // and the enemy then plays.
                        if (game.drawPile.active) {
                            game.changeState(GameState.WAITING);
                            game.savedState = GameState.ENEMY_TURN;
                            game.drawPile.reset();
                        }
                        break;
                    }
                    case PLAYER_TURN: {

                        // A touch may select a domino or start a drag before selected is read.
                        game.handleTouch();
                        Domino selected = game.board.selected;

                        if (selected != null) {
                            boolean connect = game.moveDomino(selected,
                                game.turnInfo, delta);

                            if (!connect)
                                break;

                            // The state is checked again because the touch handling above may have
                            // moved the board out of PLAYER_TURN.
                            if (game.board.layout == GameState.PLAYER_TURN) {

                                // Only a placement with turnInfo.toTrain ends the turn. Otherwise
                                // the domino is just deselected.
                                if (game.turnInfo.toTrain) {

                                    // A play breaks any run of consecutive passes that
                                    // checkRoundEnd may count.
                                    game.passCount = 0;
                                    if (getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {

                                        // In All Fives, a positive turnInfo.count is added to the
                                        // player's total, saved to settings, and shown on the
                                        // round label.
                                        if (game.turnInfo.count > 0) {

                                            DominoUtils.setScore(true, DominoUtils.getCurrentScore(true) + game.turnInfo.count);
                                            Game.saveSettings();
                                            game.updateRoundLabel(true);
                                        }
                                    }

                                    // checkRoundEnd is true when the round has ended. In that case
                                    // the turn is not handed over.
                                    if (!game.checkRoundEnd()) {

                                        // board.layout is set before logTurn, so the log sees
                                        // ENEMY_TURN.
                                        game.board.layout = GameState.ENEMY_TURN;
                                        Game.logTurn(game.board, getInstance().mode);
                                        // REALIGN runs first when needsRealign says the line must be
                                        // rearranged, and its end leads into WAITING.
                                        if (DominoLayout.needsRealign(game.board.line, game.handSize))
                                                game.changeState(GameState.REALIGN);
                                        else game.changeState(GameState.WAITING);
                                        // savedState is set after changeState. When WAITING ends,
                                        // it resumes the enemy's turn.
                                        game.savedState = GameState.ENEMY_TURN;
                                    }
                                }
                                // Cleared whether or not the placement ended the turn.
                                game.turnInfo.reset();
                                game.board.selected = null;
                            }
                            break;
                        }

                        // The player can play if any domino in the hand is highlighted
                        boolean disabled = true;
                        for (Domino domino : game.board.upperDominoes) {
                            // The face tint is compared against Layout.WHITE by equals.
                            if (domino.faceSprite.getColor().equals(Layout.WHITE)) {
                                disabled = false;
                                break;
                            }
                        }
                        if (disabled) {

                            // With an empty boneyard, or in Block mode where drawing is not
                            // allowed, the player passes. Otherwise the player draws.
                            if (DominoLayout.isEmpty(game.board.slots) ||
                                    getInstance().mode == GameMode.BLOCK_DOMINOES) {

                                // Consecutive passes are counted for checkRoundEnd. Any play
                                // resets the count.
                                game.passCount++;
                                if (!game.checkRoundEnd()) {

                                    game.board.layout = GameState.ENEMY_TURN;
                                    Game.logTurn(game.board, getInstance().mode);
                                    game.changeState(GameState.WAITING);
                                    game.savedState = GameState.ENEMY_TURN;
                                }
                                break;
                            }

                            // Player can draw
                            game.changeState(GameState.PLAYER_DRAW);
                            break;
                        }

                        CardState dragState = game.dragState;
                        Domino dragged = dragState.domino;
                        // A domino that is being dragged but not yet dropped follows the touch. A
                        // dropped one is placed.
                        if (dragged != null) {

                            if (!dragState.selected) {
                                // The touch point is converted from screen coordinates into
                                // hand-camera world coordinates. It is then offset by half the
                                // domino's width and height so the domino stays centred under the
                                // finger.
                                game.touchPoint.set(dragState.x,
                                    dragState.y, 0f);
                                game.handCamera.unproject(game.touchPoint);
                                game.dragState.domino.setPosition(
                                    game.touchPoint.x - (Layout.unitSize * 0.5f),
                                    game.touchPoint.y - (Layout.doubleUnit * 0.5f));
                            } else {
                                game.updateBoard(delta);
                                // true marks the placement as the player's.
                                game.placeDomino(game.dragState.domino, true);
                            }
                        }
                        break;
                    }
                    // The enemy's turn spans several frames. With nothing selected, it picks and
                    // places a domino. On later frames it animates that domino until it arrives.
                    case ENEMY_TURN: {
                        DominoBoard playBoard = game.board;
                        Array<Domino> riskPicks = playBoard.lowerDominoes;

                        Domino selected = playBoard.selected;
                        if (selected == null) {
                            Array<Domino> riskPlays = new Array<>();
                            GameBoard gboard = game.board.line;
                            DominoLine line = (DominoLine) gboard;

                            if (line.isEmpty())

                                // Any domino can start the line
                                riskPlays = riskPicks;
                            else {

                                Domino first = line.getFirstDomino();
                                Domino last = line.getLastDomino();
                                for (Domino play : riskPicks) {

                                    boolean handPick = DominoLayout.canConnect(play, first) ||
                                        DominoLayout.canConnect(play, last);

                                    // The spinner's hub ends are tried only when neither regular
                                    // end matched.
                                    if (!handPick && (line instanceof SpinnerLine)) {

                                        SpinnerLine spinnerLine = (SpinnerLine) line;
                                        if (spinnerLine.getDragged() != null) {

                                            handPick =
                                                DominoLayout.canConnectWithHub(spinnerLine, play, spinnerLine.getTop()) ||
                                                DominoLayout.canConnectWithHub(spinnerLine, play, spinnerLine.getSelected());
                                        }
                                    }

                                    if (handPick) {
                                        riskPlays.add(play);
                                    }
                                }
                            }

                            if (riskPlays.isEmpty()) {

                                // The same pass-or-draw rule as the player's, ending in a wait
                                // before the player's turn.
                                if (DominoLayout.isEmpty(game.board.slots) ||
                                        getInstance().mode == GameMode.BLOCK_DOMINOES) {

                                    game.passCount++;
                                    if (!game.checkRoundEnd()) {

                                        game.board.layout = GameState.PLAYER_TURN;
                                        Game.logTurn(game.board, getInstance().mode);
                                        game.changeState(GameState.WAITING);
                                        game.savedState = GameState.PLAYER_TURN;
                                    }
                                    break;
                                }

                                // Enemy can draw
                                game.changeState(GameState.ENEMY_DRAW);
                                break;
                            }

                            // The strategy picks from riskPlays. On a non-empty line, the returned
                            // end chosen by getStack() is tinted LIME on both faces.
                            selected = game.strategy.chooseDomino(riskPicks, riskPlays, line);
                            if (!line.isEmpty()) {

                                Domino end = line.drawCard(
                                    game.strategy.getStack());
                                end.faceSprite.setColor(Layout.LIME);
                                end.backSprite.setColor(Layout.LIME);
                            }
                            // flipped shows the face of the chosen domino, and false in
                            // placeDomino marks the move as the enemy's.
                            selected.flipped = true;
                            game.placeDomino(selected, false);

                            ScreenFactory factory = game.strategy;
                            // The strategy's lastScore is taken once and reset to −1. Only
                            // positive multiples of five are kept: for example, 15 becomes the
                            // turn's count, while 12 or −1 do not.
                            if (factory instanceof PlacementStrategy) {

                                PlacementStrategy listener = (PlacementStrategy) factory;
                                score = listener.lastScore;
                                listener.lastScore = -1;
                                if (score > 0 && ((score % 5) == 0))
                                    game.turnInfo.count = score;
                            }
                        } else {
                            // Later frames move the chosen domino until it arrives.
                            boolean connect = game.moveDomino(selected,
                                game.turnInfo, delta);

                            if (!connect) break;

                            game.passCount = 0;

                            if (getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {

                                if (game.turnInfo.count > 0) {

                                    DominoUtils.setScore(false, DominoUtils.getCurrentScore(false) + game.turnInfo.count);
                                    Game.saveSettings();
                                    game.updateRoundLabel(false);
                                }
                            }

                            if (!game.checkRoundEnd()) {

                                game.board.layout = GameState.PLAYER_TURN;
                                Game.logTurn(game.board, getInstance().mode);
                                // needsRealign takes priority: REALIGN runs first, and the player's
                                // turn follows afterward.
                                if (DominoLayout.needsRealign(game.board.line, game.handSize)) {
                                    game.changeState(GameState.REALIGN);
                                    game.savedState = GameState.PLAYER_TURN;
                                } else if (getInstance().mode == GameMode.BLOCK_DOMINOES) {

                                    game.changeState(GameState.PLAYER_TURN);
                                } else {
                                    playBoard = game.board;
                                    if (DominoLayout.hasPlayableDomino(playBoard.line,
                                            playBoard.upperDominoes))

                                        game.changeState(GameState.PLAYER_TURN);
                                    else {
                                        game.changeState(GameState.WAITING);
                                        game.savedState = GameState.PLAYER_TURN;
                                    }
                                }
                            }

                            game.turnInfo.reset();
                            game.board.selected = null;
                        }
                        break;
                    }
                    case REALIGN: {

                        // Realigning computes its moves once, then moves every domino toward its
                        // new place over the following frames.
                        DeckState deckState = game.realignMoves;
                        // score runs once per realign. dirty blocks repeats until
                        // realignMoves.reset() clears it.
                        if (!deckState.dirty) {

                            GameBoard line = game.board.line;
                            int handSize = game.handSize;

                            // handSize accumulates whatever score returns, added to the previous
                            // total.
                            game.handSize = game.aiController.score(line,
                                deckState, handSize) + handSize;

                            // The train's new extent updates the offsets that the camera zoom
                            // checks above read.
                            game.board.offsetX = DominoLayout.getTrainWidth(line);
                            game.board.offsetY = DominoLayout.getTrainHeight(line);
                            game.realignMoves.dirty = true;
                        }

                        boolean complete = true;
                        // Every pair is moved on each frame, because the loop does not stop at the
                        // first domino that is still moving. The state ends only when all of them
                        // have arrived in the same frame.
                        for (Pair play : game.realignMoves.cards)
                            if (!game.moveDomino((Domino) play.first, (Placement) play.second, delta))
                                complete = false;
                        if (complete) {
                            // Clearing realignMoves also clears dirty, so the next realign
                            // computes fresh moves.
                            game.realignMoves.reset();
                            game.changeState(GameState.WAITING);
                        }
                        break;
                    }
                    case WAITING: {

                        // A 1 s pause between turns. It is not advanced on the frame it is
                        // created, and it also waits for the no-moves label to fade out.
                        ElapsedTimer turnEffect = game.turnEffect;
                        if (turnEffect == null)
                            game.turnEffect = new ElapsedTimer(1f);
                        else if (turnEffect.advance(delta) && game.noMovesLabel.pot == 0f) {

                            game.turnEffect = null;
                            // The wait ends in whatever turn savedState names.
                            game.changeState(game.savedState);
                        }
                        break;
                    }
                    case GAME_END: {

                        // A 0.75 s delay before the end-of-round panel. It also waits for both
                        // labels to finish.
                        if (game.turnEffect == null)
                            game.turnEffect = new ElapsedTimer(0.75f);
                        if (game.turnEffect.advance(delta) && game.noMovesLabel.pot == 0f) {

                            RoundState scoreLabel = game.scoreLabel;
                            if (scoreLabel == null || scoreLabel.pot == 0f) {

                                // Flip all of the opponent's dominoes
                                for (Domino domino : game.board.lowerDominoes)
                                    domino.flipped = true;

                                RoundStats roundStats = game.roundStats;
                                // The options sprite and the menu actors fade in together at 1.5
                                // per second, about 0.67 s.
                                if (roundStats.animTime < 1f) {

                                    roundStats.animTime += 1.5f * delta;
                                    if (roundStats.animTime > 1f)
                                        roundStats.animTime = 1f;

                                    game.optionsSprite.setAlpha(game.roundStats.animTime);

                                    for (Actor actor : game.menuGroup.getRoot().getChildren())
                                        actor.getColor().a = game.roundStats.animTime;
                                }

                                // Animate stats panel
                                roundStats = game.roundStats;
                                // The panel slides at 0.75 × slideY per second, so a positive
                                // slide takes about 1.33 s to reach startY + slideY, where it is
                                // clamped.
                                if (roundStats.currentY < (roundStats.startY + roundStats.slideY)) {

                                    roundStats.currentY = roundStats.slideY * delta * 0.75f + roundStats.currentY;
                                    if (roundStats.currentY > (roundStats.startY + roundStats.slideY))
                                        roundStats.currentY = roundStats.startY + roundStats.slideY;
                                }
                                roundStats = game.roundStats;
                                if (roundStats.currentX < (roundStats.startX + roundStats.slideX)) {

                                    roundStats.currentX = roundStats.slideX * delta * 0.75f + roundStats.currentX;
                                    if (roundStats.currentX > (roundStats.startX + roundStats.slideX))
                                        roundStats.currentX = roundStats.startX + roundStats.slideX;
                                }

                                // Show interstitial advert
                                game.interstitialTimer += delta;
                                if (game.interstitialPending && game.roundStats.roundOver) {

                                    // For example, a currentTurnCount of 3 gives 2 and shows an
                                    // advert, while 2 gives 1 and skips it.
                                    int rounds = (DominoUtils.currentTurnCount() - 1);

                                    // Only show every 2 rounds
                                    if ((rounds % 2) == 0) {

                                        // The advert waits 0.45 s after the panel appears.
                                        // pendingflag is cleared before the readiness check, so an
                                        // advert that is not ready is skipped rather than retried.
                                        if (game.interstitialTimer > 0.45f) {

                                            game.interstitialPending = false;
                                            AdsController ads = getInstance().ads;
                                            if (ads.isInterstitialReady())
                                                ads.showInterstitial();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case PAUSED: {

                        if (!game.resumeRequested) {
                            // The overlay fades in at 3 per second, about a third of a second.
                            if (game.fadeTime < 1f) {
                                game.fadeTime += 3.f * delta;
                                if (game.fadeTime > 1f)
                                    game.fadeTime = 1f;
                            }
                        } else if (game.fadeTime > 0f) {

                            // On resume the overlay fades out at the same rate. At 0 the buttons
                            // are hidden and previousState is restored.
                            game.fadeTime -= 3.f * delta;
                            if (game.fadeTime <= 0f) {

                                game.fadeTime = 0f;
                                game.mainMenuButton.setVisible(false);
                                game.resumeButton.setVisible(false);
                                game.soundOnButton.setVisible(false);
                                game.soundOffButton.setVisible(false);
                                game.musicOnButton.setVisible(false);
                                game.musicOffButton.setVisible(false);
                                game.changeState(game.previousState);
                                break;
                            }
                        }

                        // The fade level is applied to the overlay and all six buttons on every
                        // paused frame.
                        game.optionsSprite.setAlpha(game.fadeTime);
                        game.mainMenuButton.getColor().a = game.fadeTime;
                        game.resumeButton.getColor().a = game.fadeTime;
                        game.soundOnButton.getColor().a = game.fadeTime;
                        game.soundOffButton.getColor().a = game.fadeTime;
                        game.musicOnButton.getColor().a = game.fadeTime;
                        game.musicOffButton.getColor().a = game.fadeTime;
                        break;
                    }
                    case SHOW_ADS: {

                        // Counts the time spent in this state.
                        game.fadeElapsed += delta;
                        System.out.println(game.fadeElapsed);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the current screen; while the assets load, only the background shows.
     */
    @Override
    public void render(Batch batch) {
        // Draws whichever sub-screen mode selects once it reports ready. Otherwise it draws only
        // the background, which init loaded directly so it can be shown during loading.
        if (mode == GameMode.MENU ? menu.isReady() : game.isReady()) {
            (mode == GameMode.MENU ? menu : game).render(batch);
            return;
        }
        batch.begin();
        background.draw(batch);
        batch.end();
    }

    @Override
    public void init() {

        // Initialize settings
        FileHandle handle = Gdx.files.local("saves/settings.json");
        if (!handle.exists()) handle.writeString("{}", false);
        JSONObject json;
        try {
            // A malformed settings file stops startup with a RuntimeException.
            json = new JSONObject(handle.readString());
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }

        try {
            // Falls back to the "Green" theme when no theme is saved.
            Settings.themeName = json.optString("currentThemeName", "Green");
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new RuntimeException("Game should have at least 1 theme!");
        }

        // Sound and music default to on. Each of the three modes keeps its own round number,
        // starting at 1, and its own player and enemy scores, starting at 0.
        Settings.soundEnabled = json.optBoolean("sound", true);
        Settings.musicEnabled = json.optBoolean("music", true);
        Settings.drawTurns = json.optInt("drawRound", 1);
        Settings.drawPlayerScore = json.optInt("drawPlayerScore", 0);
        Settings.drawEnemyScore = json.optInt("drawEnemyScore", 0);
        Settings.blockTurns = json.optInt("blockRound", 1);
        Settings.blockPlayerScore = json.optInt("blockPlayerScore", 0);
        Settings.blockEnemyScore = json.optInt("blockEnemyScore", 0);
        Settings.allFivesTurns = json.optInt("allFivesRound", 1);
        Settings.allFivesPlayerScore = json.optInt("allFivesPlayerScore", 0);
        Settings.allFivesEnemyScore = json.optInt("allFivesEnemyScore", 0);

        SoundManager.getInstance().init();

        // Theme textures are only queued here. update loads them over several frames.
        assets = new AssetManager();
        DominoUtils.preloadThemeTextures(assets);
        // Loaded directly rather than through the asset manager, so it can be drawn while loading
        // runs. It is freed separately in dispose.
        background = new Sprite(new Texture(DominoUtils.currentThemeDirectory() + "backgrounds/background.png"));
        DominoUtils.fitSprite(background);
        batch = new SpriteBatch();
        layout = new GlyphLayout();
        // Copied so update can pick the starting theme once loading ends.
        themeName = Settings.themeName;

        game = new GameScreen();
        menu = new OptionsScreen();

        // The casts truncate. A textSize of 30 gives sizes 22, 30 and 37.
        smallFont = DominoUtils.createFont((int) (Layout.textSize * 0.75f), true);
        font = DominoUtils.createFont(Layout.textSize, true);
        largeFont = DominoUtils.createFont((int) (Layout.textSize * 1.25f), true);

        // The app opens on the menu. ready is set last, after every resource exists.
        mode = GameMode.MENU;
        ready = true;
    }

    /**
     * Creates the instance on first call and returns the same object afterwards.
     */
    public static GameScreen2 getInstance() { return (instance == null) ? instance = new GameScreen2() : instance; }

    /**
     * Must run only after update has built themes, since themes is null before that. The three
     * fonts are rebuilt at the same sizes as in init.
     */
    public void setTheme(String themeName) {

        Map<String, Texture> theme = this.currentTheme = this.themes.get(themeName);
        this.themeName = themeName;
        if (theme == null)
            throw new RuntimeException(String.format("No theme is present called %s", themeName));

        // The fonts of the theme before are freed as the new ones replace them.
        smallFont.dispose();
        font.dispose();
        largeFont.dispose();
        smallFont = DominoUtils.createFont((int) (Layout.textSize * 0.75f), true);
        font = DominoUtils.createFont(Layout.textSize, true);
        largeFont = DominoUtils.createFont((int) (Layout.textSize * 1.25f), true);
    }

    @Override
    public void dispose() {

        // Both sub-screens are released whichever one is active.
        DominoUtils.releaseResource(game);
        DominoUtils.releaseResource(menu);
        // Every theme's textures are disposed, not only those of the current theme; there are
        // none yet while the assets still load.
        if (themes != null)
            for (Map<String, Texture> theme : themes.values())
                for (Texture texture : theme.values()) texture.dispose();
        // This is the SpriteBatch created in init, not the batch passed to render.
        batch.dispose();
        background.getTexture().dispose();
        smallFont.dispose();
        font.dispose();
        largeFont.dispose();
        // Putting mode back to MENU and ready back to false lets a later init start from the same
        // state as a fresh instance.
        mode = GameMode.MENU;
        ready = false;
    }
}
