package app.domino.screen;

import app.screen.GameBoard;
import app.screen.MoveScorer;
import app.screen.Renderable;
import app.screen.ScreenFactory;
import app.timer.ElapsedTimer;
import app.domino.Domino;
import app.domino.DominoBoard;
import app.dominoes.layout.BaseLayout;
import app.dominoes.layout.ExtendedLayout;
import app.domino.line.DominoLine;
import app.domino.line.SpinnerLine;
import domino.strategy.FallbackStrategy;
import domino.strategy.PlacementStrategy;
import app.state.Box;
import app.state.CardState;
import app.state.DeckState;
import app.state.MoveRecord;
import app.state.Placement;
import app.state.RoundState;
import app.state.RoundStats;
import app.state.Scores;
import app.game.util.DominoLayout;
import app.game.util.DominoUtils;
import app.game.util.Layout;
import app.game.util.Settings;
import app.game.model.Direction;
import app.game.model.GameMode;
import app.game.model.GameState;
import app.game.model.Layer;
import app.game.model.Orientation;
import app.core.runtime.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The main game screen where the player makes moves and tries to clear all his dominoes.
 */
public class GameScreen implements app.screen.GameScreen, Renderable {

    /**
     * The camera that follows the train of played dominoes.
     */
    public OrthographicCamera uiCamera;
    /**
     * The camera used to render the deck and the labels.
     */
    public OrthographicCamera boardCamera;
    /**
     * The camera used to render the player's hand.
     */
    public OrthographicCamera handCamera;
    /**
     * The camera used to render the overview of opponent's hand.
     */
    public OrthographicCamera overviewCamera;
    /**
     * Represents the animation information for drawing a domino from the deck.
     */
    public MoveRecord drawPile;
    /**
     * Represents the state of a domino being dragged to be played.
     */
    public CardState dragState;
    /**
     * Contains information about the "no moves" animation.
     */
    public RoundState noMovesLabel;
    /**
     * Contains information about the score label.
     */
    public RoundState scoreLabel;
    /**
     * The object containing the information about the turns being played.
     */
    public Placement turnInfo;
    /**
     * The moves of a realign, with the tiles they move; reset at the start of each round.
     */
    public DeckState realignMoves;
    /**
     * The game state restored from the saved game, if any.
     */
    public GameState savedState;
    /**
     * The layout of the counters for score.
     */
    public Box layout;
    /**
     * The the statistics of each round played.
     */
    public RoundStats roundStats;
    /**
     * The game board.
     */
    public DominoBoard board;
    /**
     * Represents the current effect being played on the domino board.
     */
    public ElapsedTimer turnEffect, endEffect, loadEffect;
    /**
     * The background behind the game board and the background of the options panel.
     */
    public Sprite backgroundSprite, optionsSprite;
    /**
     * The menu buttons.
     */
    public TextButton mainMenuButton, nextRoundButton, resumeButton;
    /**
     * The sound and music buttons for turning sound and music on or off
     */
    public Button soundOnButton, soundOffButton, musicOnButton, musicOffButton;
    /**
     * The stage that contains the menu buttons.
     */
    public Stage menuGroup;
    /**
     * The button skins and atlases init() loads, freed with the stage.
     */
    public final Array<Disposable> loaded = new Array<>();
    /**
     * The vector that receives the touch point from the input manager.
     */
    public Vector3 touchPoint = new Vector3();
    /**
     * The strategy for the selected game mode.
     */
    public ScreenFactory strategy;
    /**
     * The opponent's logic for the selected game mode.
     */
    public MoveScorer aiController;
    public float fadeElapsed = 0F, fadeTime;
    /**
     * The points each side of the train would score.
     */
    public Scores scores;
    /**
     * Passes in a row; a second one ends a blocked round.
     */
    public int passCount;
    /**
     * The x and y coordinates of "PAUSE" in the options panel.
     */
    public float titleX, titleY;

    /**
     * Whether the resume button was pressed.
     */
    public boolean resumeRequested;

    /**
     * The hand size passed when connecting a domino to the train.
     */
    public int handSize;

    /**
     * Time since the round ended; the interstitial waits for it.
     */
    public float interstitialTimer = 0F;
    /**
     * The layout of the board before making a pause.
     */
    public GameState previousState;

    /**
     * Contains all dominoes on each side.
     * Keys represent the distance of the dominoes to the user's input, so the
     * one closest to the touch point can be easily accessed.
     */
    public static SortedMap<Float, Domino> dominoByDistance = new TreeMap<>();
    /**
     * Whether this round end may still show an interstitial.
     */
    public boolean interstitialPending = true;
    /**
     * Whether the game is fully initialized.
     */
    public boolean initialized = false;

    /**
     * The info required to animate the movement of a domino while it is being reorganized to fit the domino board.
     * <p>
     * The domino's movement can occur alongside other domino's movement, and it has to be simultaneous with
     * any rotation, translation or scaling that the domino might experience, so a turn is completed only when its
     * movement information is fully processed.
     *
     * @param delta  the amount of time passed since the last update (in seconds).
     * @param domino the domino to move.
     * @param turn   the object holding the required movement information.
     * @return <code>true</code> if the turn is complete, <code>false</code> otherwise.
     */
    public final boolean moveDomino(Domino domino, Placement turn, float delta) {
        float distance = DominoUtils.distance(domino.getX(), domino.getY(),
                turn.targetX, turn.targetY);
        // The speed is distance spread over a quarter second. For example, distance 400 gives 1600 units
        // per second, which is 25.6 units in a 0.016 s frame. When the remaining distance is no
        // more than one step, the tile snaps to the target instead of overshooting.
        float offset = (turn.distance / 0.25F) * delta;
        if (distance > offset) {
            Vector2 vector = DominoUtils.polarVector(DominoUtils.angleBetween(domino.getX(), domino.getY(),
                    turn.targetX, turn.targetY), offset);
            // Face and back sprites always move and rotate together so the two sides stay aligned.
            domino.faceSprite.translate(vector.x, vector.y);
            domino.backSprite.translate(vector.x, vector.y);
            // The sprite rotation is in degrees and rotation.angle is in radians, so the sprite
            // value is multiplied by pi/180 before comparing. The step is turnSpeed radians per second,
            // and radiansToDegrees turns it back into degrees for rotate.
            if (Math.abs(domino.rotation.angle - domino.faceSprite.getRotation() * MathUtils.degreesToRadians) >
                    Math.abs(turn.turnSpeed) * delta) {
                offset = turn.turnSpeed * delta;
                domino.faceSprite.rotate(offset * MathUtils.radiansToDegrees);
                domino.backSprite.rotate(offset * MathUtils.radiansToDegrees);
            } else {
                domino.setRotation(domino.rotation.angle);
            }
            return false;
        }
        // The placement click is not played while the board is realigning its tiles.
        if (board.layout != GameState.REALIGN) {
            SoundManager.getInstance().play("sounds/domino_placed.ogg");
        }
        domino.setPosition(turn.targetX, turn.targetY);
        domino.setRotation(domino.rotation.angle);
        return true;
    }

    /**
     * Once a domino has been selected from the pile, this method adds it to the board.
     *
     * @param player whether the player selected a domino.
     */
    public final void drawDomino(boolean player) {
        // Reset the card visuals
        drawPile.domino.setAlpha(1F);
        // Set the card face up or face down
        drawPile.domino.flipped = player;
        // Adjust the card position based on the type of domino
        drawPile.domino.setPosition(drawPile.domino.getX() -
                        (Layout.unitSize - drawPile.domino.faceSprite.getWidth()) * .5F,
                drawPile.domino.getY() - (Layout.doubleUnit -
                        drawPile.domino.faceSprite.getHeight()) * .5F);
        // Resize the card
        drawPile.domino.setSize(Layout.unitSize, Layout.doubleUnit);
        // Locate the dominoes the card should position next to
        Array<Domino> dominoes;
        if (player) {
            dominoes = board.upperDominoes;
        } else {
            dominoes = board.lowerDominoes;
        }
        // Get the position on screen where the dominoes should end
        float endX, endY;
        if (!dominoes.isEmpty()) {
            Domino last = dominoes.peek();
            endX = last.getX() + Layout.unitSize + Layout.smallUnit;
            endY = last.getY();
        } else {
            // An empty hand starts centred horizontally. The player's hand sits near the bottom
            // and the opponent's near the top of its camera.
            endX = (Layout.screenWidth - Layout.unitSize) * .5F;
            if (player) {
                endY = Layout.unitSize * .25F;
            } else {
                endY = Layout.screenHeight - Layout.doubleUnit * .1F;
            }
        }
        // Position the domino on the hand or overview camera
        OrthographicCamera source, target;
        if (player) {
            source = boardCamera;
            target = handCamera;
        } else {
            source = boardCamera;
            target = overviewCamera;
        }
        Vector3 point = DominoLayout.toWorldPoint(source, target,
                drawPile.domino.getX(), drawPile.domino.getY());
        // Store the info related to how to place the domino on the board
        turnInfo.set(DominoUtils.distance(point.x, point.y, endX, endY),
                0F, endX, endY, false);
        // Add the domino to the end of the list
        dominoes.add(drawPile.domino);
        // Mark the domino as selected for input
        board.selected = drawPile.domino;
        // The card is cleared once it has been moved into a hand, so the same tile is not added
        // again.
        drawPile.domino = null;
    }

    /**
     * Prepares the label showing the points scored in the turn.
     */
    public final void updateRoundLabel(boolean player) {
        loadEffect = null;
        BitmapFont font = GameScreen2.getInstance().largeFont;
        scoreLabel.x = (Layout.screenWidth -
                DominoUtils.textWidth(font, String.valueOf(turnInfo.count))) * .5F;
        scoreLabel.y = Layout.screenHeight * .75F + DominoUtils.textHeight(font) * .5F;
        scoreLabel.pot = 0.01F;
        scoreLabel.shown = false;
        scoreLabel.over = player;
        // timer holds the distance from the centred label to the score counter of the scoring
        // side: layout.youX for the player and layout.opponentX otherwise, both at height
        // layout.labelY.
        scoreLabel.timer = DominoUtils.distance(scoreLabel.x, scoreLabel.y,
                player ? layout.youX : layout.opponentX, layout.labelY);
        scoreLabel.message = String.valueOf(turnInfo.count);
    }

    /**
     * Checks if the current round has finished and if game has ended.
     * It also calculates the scores for each side.
     *
     * @return whether the round has finished.
     */
    public final boolean checkRoundEnd() {
        Array<Domino> upperDominoes = board.upperDominoes,
                lowerDominoes = board.lowerDominoes;
        boolean player, draw, over;
        int playerScore = 0, opponentScore = 0;
        // Check to see if player cards are empty
        if (upperDominoes.isEmpty()) {
            player = true;
            over = true;
            draw = false;
            // Calculate the value of the opponent cards
            switch (GameScreen2.getInstance().mode) {
                case BLOCK_DOMINOES, DRAW_DOMINOES -> {
                    // 1 points for every unit in opponent total
                    playerScore = DominoLayout.sumLengths(lowerDominoes);
                }
                case ALL_FIVES_DOMINOES -> {
                    // Round to the nearest multiple of five
                    int total = DominoLayout.sumLengths(lowerDominoes),
                            mod = total % 5;
                    // This rounds to the nearest multiple of five, with remainders 3 and 4
                    // rounding up. A total of 12 gives 10 and a total of 13 gives 15.
                    playerScore = total + (mod < 3 ? -mod : 5 - mod);
                }
            }
        } else if (lowerDominoes.isEmpty()) {
            player = false;
            over = true;
            draw = false;
            // Calculate the value of the player cards
            switch (GameScreen2.getInstance().mode) {
                case BLOCK_DOMINOES, DRAW_DOMINOES -> {
                    // 1 points for every unit in player total
                    opponentScore = DominoLayout.sumLengths(upperDominoes);
                }
                case ALL_FIVES_DOMINOES -> {
                    // Round to the nearest multiple of five
                    int total = DominoLayout.sumLengths(upperDominoes),
                            mod = total % 5;
                    opponentScore = total + (mod < 3 ? -mod : 5 - mod);
                }
            }
        } else if (passCount > 1) {
            // The side with the lowest total of its dominoes wins
            int playerPips = DominoLayout.sumLengths(upperDominoes),
                    opponentPips = DominoLayout.sumLengths(lowerDominoes);
            // A tie could occur in this situation and no one would win
            draw = (playerPips == opponentPips);
            player = !draw && (playerPips < opponentPips);
            over = true;
            // Calculate the scores for each side
            switch (GameScreen2.getInstance().mode) {
                case BLOCK_DOMINOES, DRAW_DOMINOES -> {
                    if (!draw) {
                        // The scored points correspond to the opponent's dominoes total
                        if (player) {
                            playerScore = DominoLayout.sumLengths(lowerDominoes);
                        } else {
                            opponentScore = DominoLayout.sumLengths(upperDominoes);
                        }
                    }
                }
                case ALL_FIVES_DOMINOES -> {
                    if (!draw) {
                        if (player) {
                            // The player scores the closest multiple of 5 from the opponent total
                            int total = DominoLayout.sumLengths(lowerDominoes),
                                    mod = total % 5;
                            playerScore = total + (mod < 3 ? -mod : 5 - mod);
                        } else {
                            // The opponent scores the closest multiple of 5 from the player total
                            int total = DominoLayout.sumLengths(upperDominoes),
                                    mod = total % 5;
                            opponentScore = total + (mod < 3 ? -mod : 5 - mod);
                        }
                    }
                }
            }
        } else if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
            // The round ends when a side already reached the target points
            int target = DominoUtils.targetScore(),
                    playerScore2 = DominoUtils.getCurrentScore(true),
                    opponentScore2 = DominoUtils.getCurrentScore(false);
            if (playerScore2 >= target || opponentScore2 >= target) {
                draw = false;
                player = playerScore2 >= target;
                over = true;
            } else {
                player = false;
                over = false;
                draw = false;
            }
        } else {
            player = false;
            over = false;
            draw = false;
        }
        // If there is a winner, mark the end of the game
        if (over) {
            // Turn all opponent cards up
            for (Domino domino : lowerDominoes) {
                domino.flipped = true;
            }
            // Store the earned score
            int playerTotal = DominoUtils.getCurrentScore(true),
                    opponentTotal = DominoUtils.getCurrentScore(false);
            int newPlayerTotal = playerTotal + playerScore;
            DominoUtils.setScore(true, newPlayerTotal);
            int newOpponentTotal = opponentTotal + opponentScore;
            DominoUtils.setScore(false, newOpponentTotal);
            // Increase the amount of rounds played
            int count = DominoUtils.currentTurnCount() + 1;
            switch (GameScreen2.getInstance().mode) {
                case DRAW_DOMINOES -> Settings.drawTurns = count;
                case BLOCK_DOMINOES -> Settings.blockTurns = count;
                case ALL_FIVES_DOMINOES -> Settings.allFivesTurns = count;
            }
            // Clear the saved game of this mode
            Gdx.files.local(DominoUtils.saveFileFor(GameScreen2.getInstance().mode)).writeString("{}", false);
            // Check if one of the sides has reached the target points for ending the game
            int target = DominoUtils.targetScore();
            boolean gameOver = newPlayerTotal >= target || newOpponentTotal >= target;
            // The counters are reset only after the new totals have been compared. The round stats
            // still carry the old totals and the gains.
            if (gameOver) {
                DominoUtils.resetCounters(GameScreen2.getInstance().mode);
            }
            roundStats.gameOver = gameOver;
            // Set the round stats
            roundStats.roundOver = true;
            roundStats.playerWon = player;
            roundStats.tied = draw;
            // The totals are stored before the gains are added, and GAME_END adds the two together
            // for display.
            roundStats.playerScore = playerTotal;
            roundStats.opponentScore = opponentTotal;
            roundStats.playerTotal = playerTotal;
            roundStats.opponentTotal = opponentTotal;
            roundStats.playerGain = playerScore;
            roundStats.opponentGain = opponentScore;
            // Start the game over animation
            roundStats.animTime = 0F;
            // Save the settings file
            Game.saveSettings();
            System.out.println("555555555555");
            // This must come after roundStats is filled in. The GAME_END case reads gameOver, the
            // pre-round totals and the gains from it to decide whether Next Round shows and where
            // the labels go.
            changeState(GameState.GAME_END);
        }
        return over;
    }

    /**
     * Initializes the domino board.
     */
    public final void setupBoard() {
        // Update the cameras position
        uiCamera.position.set(Layout.screenWidth * .5F, Layout.screenHeight * .5F, 0F);
        boardCamera.position.set(Layout.screenWidth * .5F, Layout.screenHeight * .5F, 0F);
        handCamera.position.set(Layout.screenWidth * .5F, Layout.screenHeight * .5F, 0F);
        overviewCamera.position.set(Layout.screenWidth * .5F, Layout.screenHeight * .5F, 0F);
        // Create the deck background
        Sprite sprite = new Sprite(GameScreen2.getInstance().currentTheme.get(DominoUtils.currentThemeDirectory() + "backgrounds/deck_background.png"));
        sprite.setSize(Layout.cardSize * 10F, Layout.cardSize * 5F);
        sprite.setPosition((Layout.screenWidth - sprite.getWidth()) * .5F,
                (Layout.screenHeight - sprite.getHeight()) * .5F);
        // Check if the game state got previously saved
        GameState state;
        if (!Game.hasSavedGame(GameScreen2.getInstance().mode)) {
            // Initialize the domino board
            board = DominoLayout.createBoard(sprite);
            state = null;
        } else {
            /*Reload the domino board*/
            FileHandle file = Gdx.files.local(
                    DominoUtils.saveFileFor(GameScreen2.getInstance().mode));
            if (!file.exists()) {
                // A saved flag without its file cannot be restored, so loading stops here rather
                // than building an empty board.
                throw new IllegalStateException("Game should be saved before it can be loaded!");
            }
            try {
                JSONObject input = new JSONObject(file.readString());
                board = new DominoBoard(input, GameScreen2.getInstance().currentTheme,
                        Settings.themeName, sprite);
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
            // Layout all dominoes on screen
            DominoLayout.relayout(board.line);
            board.offsetX = DominoLayout.getTrainWidth(board.line);
            board.offsetY = DominoLayout.getTrainHeight(board.line);
            // The zoom never goes below 1. It grows only when the restored train's offsetX is
            // larger than the viewport width.
            uiCamera.zoom = Math.max(board.offsetX / uiCamera.viewportWidth, 1F);
            // Resume from the saved game state
            state = board.layout;
        }
        // The restored state was read from board.layout before the next line overwrites it with
        // PRE_START. savedState is the only place that still holds it afterwards.
        savedState = state;
        changeState(GameState.PRE_START);
        // Get the corresponding strategy for the selected game mode
        switch (GameScreen2.getInstance().mode) {
            case DRAW_DOMINOES, BLOCK_DOMINOES -> {
                strategy = new FallbackStrategy();
            }
            case ALL_FIVES_DOMINOES -> {
                strategy = new PlacementStrategy();
            }
            default ->
                    throw new IllegalStateException(String.format("GameState %s is not supported",
                            GameScreen2.getInstance().mode.toString()));
        }

        // Get the corresponding strategy for ai to make moves based on the selected game mode
        switch (GameScreen2.getInstance().mode) {
            case DRAW_DOMINOES, BLOCK_DOMINOES -> aiController = new BaseLayout();
            case ALL_FIVES_DOMINOES -> aiController = new ExtendedLayout();
            default ->
                    throw new IllegalStateException(String.format("GameState %s is not supported",
                            GameScreen2.getInstance().mode.toString()));
        }

        // Set the label position
        BitmapFont font = GameScreen2.getInstance().smallFont;
        float minX = DominoUtils.textWidth(font, "Round: " + DominoUtils.currentTurnCount()),
                maxX = DominoUtils.textWidth(font, "You: " + DominoUtils.getCurrentScore(true)),
                minY = DominoUtils.textWidth(font, "Opponent: " + DominoUtils.getCurrentScore(false)),
                space = (Layout.screenWidth - (minX + maxX + minY)) * .25F;
        layout.labelY = Layout.screenHeight - DominoUtils.textHeight(font) * 1.25F;
        layout.roundX = space;
        layout.opponentX = (layout.youX = minX + space + space) + maxX + space;
        // Determine the amount of dominoes received
        handSize = 6;
        // All fives mode keeps track of the points scored per placement
        if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
            scores = new Scores();
            scoreLabel = new RoundState();
        }
    }

    /**
     * Handles player's input.
     */
    public final void handleTouch() {
        // Input is ignored while a placed or drawn tile is still animating. board.selected is set
        // to that tile until its move completes.
        if (board.selected != null) {
            return;
        }
        // The previous press state is kept so that a release can be told apart from simply not
        // touching.
        boolean previouslyDown = dragState.faceUp;
        dragState.faceUp = Gdx.input.isTouched();
        if (dragState.faceUp) {
            // Store latest touch position
            dragState.x = Gdx.input.getX();
            dragState.y = Gdx.input.getY();
            // Check if a card was pressed and stored to be dragged if so
            if (board.layout == GameState.PLAYER_DRAW) {
                // Check to see if the player chose from the deck
                Domino[] pile = board.slots;
                // Deck tiles are drawn with boardCamera, so the touch is unprojected with it. Hand
                // tiles below use handCamera instead.
                touchPoint.set(dragState.x, dragState.y, 0F);
                boardCamera.unproject(touchPoint);
                for (int i = 0; i < pile.length; ++i) {
                    if (pile[i] == null) {
                        continue;
                    }
                    if (pile[i].faceSprite.getBoundingRectangle().contains(
                            touchPoint.x, touchPoint.y)) {
                        // Mark the chosen card
                        drawPile.domino = pile[i];
                        // The slot is set to null so the same deck tile cannot be chosen twice.
                        // DominoLayout.isEmpty on these slots later decides whether a draw is
                        // still possible.
                        pile[i] = null;
                        break;
                    }
                }
            } else {
                // Stop when no domino was dragged
                if (dragState.domino == null) {
                    touchPoint.set(dragState.x, dragState.y, 0F);
                    handCamera.unproject(touchPoint);
                    for (Domino domino : board.upperDominoes) {
                        // The domino is not highlighted or the touch point is not inside the card, keep checking
                        if (!domino.faceSprite.getColor().equals(Layout.WHITE) ||
                                !domino.faceSprite.getBoundingRectangle().contains(
                                        touchPoint.x, touchPoint.y)) {
                            continue;
                        }
                        // Mark the domino to be dragged
                        dragState.domino = domino;
                        dragState.scale = domino.getX();
                        dragState.alpha = domino.getY();
                        dragState.time = System.currentTimeMillis();
                        break;
                    }
                }
            }
        } else {
            // Drop the card on the nearest hovered side if it was being dragged
            if (previouslyDown) {
                dragState.selected = true;
            } else {
                dragState.reset();
                // Reset the values for the amount of points scored for the side where it would be placed
                if (scores != null) {
                    scores.leftScore = scores.rightScore = scores.downScore = scores.upScore = -1;
                }
            }
        }
    }

    /**
     * Initializes the graphic elements of the screen.
     */
    @Override
    public void init() {
        // Set up the cameras for the game
        float w = (Layout.screenWidth * .5F),
                h = (Layout.screenHeight * .5F);
        uiCamera = new OrthographicCamera(w, h);
        boardCamera = new OrthographicCamera(Layout.screenWidth, Layout.screenHeight);
        handCamera = new OrthographicCamera(Layout.screenWidth, Layout.screenHeight);
        overviewCamera = new OrthographicCamera(Layout.screenWidth, Layout.screenHeight);
        overviewCamera.zoom = 1.5F;

        // Set up the other things needed
        drawPile = new MoveRecord();

        dragState = new CardState();

        noMovesLabel = new RoundState();

        turnInfo = new Placement();

        realignMoves = new DeckState();

        layout = new Box();

        roundStats = new RoundStats();

        Texture texture = GameScreen2.getInstance().currentTheme.get(DominoUtils.currentThemeDirectory() + "backgrounds/background.png");
        backgroundSprite = new Sprite(texture);
        Texture options = GameScreen2.getInstance().currentTheme.get(DominoUtils.currentThemeDirectory() + "backgrounds/options_background.png");
        optionsSprite = new Sprite(options);
        DominoUtils.fitSprite(backgroundSprite);

        // Create the options panel
        float panelWidth = Layout.screenHeight * .4F, panelHeight = panelWidth * 1.125F;
        optionsSprite.setSize(panelWidth, panelHeight);
        optionsSprite.setPosition((Layout.screenWidth - panelWidth) * .5F,
                (Layout.screenHeight - panelHeight) * .5F);

        // Proportionate the title coordinates
        titleX = optionsSprite.getX() +
                (panelWidth - DominoUtils.textWidth(GameScreen2.getInstance().largeFont, "PAUSE")) * .5F;
        titleY = optionsSprite.getY() +
                panelHeight - DominoUtils.textHeight(GameScreen2.getInstance().largeFont) * 1.5F;

        // Initialize the game board
        setupBoard();
        // No passes yet
        passCount = 0;

        // Create the menu buttons
        menuGroup = new Stage();
        BitmapFont font = GameScreen2.getInstance().font;
        Skin skin = new Skin();
        skin.add("default_font", font, BitmapFont.class);
        String buttons = DominoUtils.currentThemeDirectory() + "buttons/rectangle_button/button";
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(buttons + ".atlas"));
        loaded.add(atlas);
        skin.addRegions(atlas);
        skin.load(Gdx.files.internal(buttons + ".json"));
        mainMenuButton = new TextButton("Main Menu", skin);
        nextRoundButton = new TextButton("Next Round", skin);
        resumeButton = new TextButton("Resume", skin);
        // Initialize the button for turning on sound
        loaded.add(skin = Game.loadSkin("buttons/sound_on_button/button"));
        soundOnButton = new Button(skin);
        // Initialize the button for turning off sound
        loaded.add(skin = Game.loadSkin("buttons/sound_off_button/button"));
        soundOffButton = new Button(skin);
        // Initialize the button for turning on music
        loaded.add(skin = Game.loadSkin("buttons/music_on_button/button"));
        musicOnButton = new Button(skin);
        // Initialize the button for turning off music
        loaded.add(skin = Game.loadSkin("buttons/music_off_button/button"));
        musicOffButton = new Button(skin);
        // Resize the buttons
        mainMenuButton.setSize(panelWidth * .75F, panelWidth * .2F);
        nextRoundButton.setSize(panelWidth * .75F, panelWidth * .2F);
        resumeButton.setSize(panelWidth * .75F, panelWidth * .2F);
        soundOnButton.setSize(Layout.screenWidth * .15F, Layout.screenWidth * .15F);
        soundOffButton.setSize(Layout.screenWidth * .15F, Layout.screenWidth * .15F);
        musicOnButton.setSize(Layout.screenWidth * .15F, Layout.screenWidth * .15F);
        musicOffButton.setSize(Layout.screenWidth * .15F, Layout.screenWidth * .15F);
        // Reposition the buttons
        mainMenuButton.setPosition(
                (Layout.screenWidth - mainMenuButton.getWidth()) * .5F,
                optionsSprite.getY() + mainMenuButton.getHeight() * .5F);
        nextRoundButton.setPosition((Layout.screenWidth - nextRoundButton.getWidth()) * .5F,
                mainMenuButton.getY() + nextRoundButton.getHeight() * 1.5F);
        // Resume shares Next Round's place. The two are shown in different states, pause and game
        // end.
        resumeButton.setPosition(nextRoundButton.getX(), nextRoundButton.getY());
        soundOnButton.setPosition(nextRoundButton.getX() + soundOnButton.getWidth() * .25F + 186, nextRoundButton.getY() + nextRoundButton.getHeight() + soundOnButton.getHeight() * .25F);
        // The on and off variants of a toggle share one position, and only one of them is visible
        // at a time.
        soundOffButton.setPosition(soundOnButton.getX(), soundOnButton.getY());
        musicOnButton.setPosition(nextRoundButton.getX() + nextRoundButton.getWidth() - musicOnButton.getWidth() * 1.25F, nextRoundButton.getY() + nextRoundButton.getHeight() + musicOnButton.getHeight() * .25F);
        musicOffButton.setPosition(musicOnButton.getX(), musicOnButton.getY());
        // Register the menu button listeners
        mainMenuButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                interstitialPending = true;
                interstitialTimer = 0F;
                SoundManager.getInstance().play("sounds/button.ogg");
                GameScreen2.getInstance().mode = GameMode.MENU;
            }
        });
        nextRoundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                interstitialPending = true;
                interstitialTimer = 0F;
                SoundManager.getInstance().play("sounds/button.ogg");
                mainMenuButton.setVisible(false);
                nextRoundButton.setVisible(false);
                // Prepare everything for the next round
                uiCamera.zoom = 1F;
                drawPile.reset();
                dragState.reset();
                noMovesLabel.reset();
                turnInfo.reset();
                realignMoves.reset();
                roundStats.animTime = 0F;
                passCount = 0;
                turnEffect = null;
                handCamera.zoom = 1F;
                overviewCamera.zoom = 1.5F;
                setupBoard();
                // This is cleared only after setupBoard, which has already moved the board to
                // PRE_START.
                roundStats.roundOver = false;
            }
        });
        resumeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().play("sounds/button.ogg");
                resumeRequested = true;
            }
        });
        soundOnButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The click is played before sound is turned off, so it is still heard.
                SoundManager.getInstance().play("sounds/button.ogg");
                soundOnButton.setVisible(false);
                soundOffButton.setVisible(true);
                Settings.soundEnabled = false;
                // The settings are saved on every toggle, so the choice persists without waiting
                // for the round to end.
                Game.saveSettings();
            }
        });
        soundOffButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                soundOnButton.setVisible(true);
                soundOffButton.setVisible(false);
                // Sound is turned back on before the click is played, so the click is heard.
                Settings.soundEnabled = true;
                Game.saveSettings();
                SoundManager.getInstance().play("sounds/button.ogg");
            }
        });
        musicOnButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().play("sounds/button.ogg");
                SoundManager.getInstance().music.pause();
                musicOnButton.setVisible(false);
                musicOffButton.setVisible(true);
                Settings.musicEnabled = false;
                Game.saveSettings();
            }
        });
        musicOffButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SoundManager.getInstance().music.play();
                musicOnButton.setVisible(true);
                musicOffButton.setVisible(false);
                Settings.musicEnabled = true;
                Game.saveSettings();
                SoundManager.getInstance().play("sounds/button.ogg");
            }
        });
        // Hide the menu buttons
        mainMenuButton.setVisible(false);
        nextRoundButton.setVisible(false);
        resumeButton.setVisible(false);
        soundOnButton.setVisible(false);
        soundOffButton.setVisible(false);
        musicOnButton.setVisible(false);
        musicOffButton.setVisible(false);
        // Add the menu buttons to the group
        menuGroup.getRoot().addActor(mainMenuButton);
        menuGroup.getRoot().addActor(nextRoundButton);
        menuGroup.getRoot().addActor(resumeButton);
        menuGroup.getRoot().addActor(soundOnButton);
        menuGroup.getRoot().addActor(soundOffButton);
        // Hand the stage over to the input
        Gdx.input.setInputProcessor(menuGroup);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        initialized = true;
    }

    /**
     * Updates the highlights of the dominoes in hand and on the ends of the train.
     *
     * @param delta the amount of time passed since the last update (in seconds).
     */
    public final void updateBoard(float delta) {
        DominoLine train = (DominoLine) board.line;
        Array<Domino> upper = board.upperDominoes;
        // While the train is empty, every hand tile is playable during the player's turn. Outside
        // those turns all tiles are marked invalid.
        if (train.isEmpty()) {
            if (board.layout == GameState.PLAYER_DRAW || board.layout == GameState.PLAYER_TURN) {
                for (Domino domino : upper) {
                    domino.clearHighlight();
                }
                // Recalculate the amount of turn points dynamically
                if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
                    if (scores != null) {
                        if (dragState.domino != null && scores.leftScore == -1) {
                            BitmapFont font = GameScreen2.getInstance().largeFont;
                            // In All Fives the opening tile would score its own pip total. It is
                            // computed once per drag, while leftScore is still -1.
                            scores.leftScore = dragState.domino.pipTotal();
                            scores.leftX = Layout.screenWidth * .5F -
                                    DominoUtils.textWidth(font, String.valueOf(scores.leftScore)) * .5F;
                            scores.leftY = Layout.screenHeight * .5F + DominoUtils.textHeight(font);
                        }
                    }
                }
            } else {
                for (Domino domino : upper) {
                    domino.markInvalid();
                }
            }
        } else {
            Array<Domino> lower = board.lowerDominoes;
            // Arrange the dominoes on the board
            DominoLayout.spaceDominoes(upper, delta);
            DominoLayout.spaceDominoes(lower, delta);

            // Recalculate all sides for possible dominoes
            Domino left = train.getFirstDomino(),
                    right = train.getLastDomino(),
                    top = null, down = null;
            // Check if special hub on board is active
            if (train instanceof SpinnerLine && train.getDragged() != null) {
                top = train.getTop();
                down = train.getSelected();
            }
            // Clear the highlights of the ends while a domino is being placed
            if (board.selected != null) {
                left.clearHighlight();
                right.clearHighlight();
                if (top != null && down != null) {
                    top.clearHighlight();
                    down.clearHighlight();
                }
            } else {
                // Only the player's turns highlight the dominoes
                if (board.layout == GameState.PLAYER_DRAW ||
                        board.layout == GameState.PLAYER_TURN) {
                    // Highlight the dominoes that can be played
                    if (dragState.domino == null) {
                        for (Domino domino : upper) {
                            if (DominoLayout.canConnect(domino, left) ||
                                    DominoLayout.canConnect(domino, right) ||
                                    (top != null && down != null &&
                                            (DominoLayout.canConnectWithHub(train, domino, top) ||
                                                    DominoLayout.canConnectWithHub(train, domino, down)))) {
                                domino.clearHighlight();
                            } else {
                                domino.markInvalid();
                            }
                        }
                    } else {
                        // The map is static and shared, so it is emptied each frame before the
                        // current ends are measured.
                        dominoByDistance.clear();
                        // Get the position of the drag domino on stage
                        Vector3 point = DominoLayout.toWorldPoint(handCamera, uiCamera,
                                dragState.domino.getX(), dragState.domino.getY());
                        float distance;
                        // Highlight the left end if the domino can connect here
                        if (DominoLayout.canConnect(dragState.domino, left)) {
                            // Add the distance between the drag domino and the dos selected to the map
                            distance = DominoUtils.distance(point.x, point.y,
                                    left.getX(), left.getY());
                            dominoByDistance.put(distance, left);
                            left.highlight();
                            // Recalculate the amount of turn points dynamically
                            if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
                                if (scores != null) {
                                    if (scores.leftScore == -1 &&
                                            (train.dominoes.size > 1 ||
                                                    dragState.domino.upperPip == left.lowerPip ||
                                                    dragState.domino.lowerPip == left.lowerPip)) {
                                        scores.leftScore = DominoLayout.getOpenPipValue(train, dragState.domino, Direction.LEFT);
                                        Vector3 labelPoint = DominoLayout.toWorldPoint(uiCamera, boardCamera,
                                                left.getCenterX(), left.getCenterY());
                                        scores.leftX = labelPoint.x -
                                                DominoUtils.textWidth(GameScreen2.getInstance().largeFont, String.valueOf(scores.leftScore)) * .5F;
                                        scores.leftY = labelPoint.y +
                                                DominoUtils.textHeight(GameScreen2.getInstance().largeFont) * .5F;
                                    }
                                }
                            }
                        } else {
                            left.clearHighlight();
                        }
                        // Highlight the right end if the domino can connect here
                        if (DominoLayout.canConnect(dragState.domino, right)) {
                            // Add the distance between the drag domino and the dos selected to the map
                            distance = DominoUtils.distance(point.x, point.y,
                                    right.getX(), right.getY());
                            dominoByDistance.put(distance, right);
                            right.highlight();
                            // Recalculate the amount of turn points dynamically
                            if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
                                if (scores != null) {
                                    if (scores.rightScore == -1 &&
                                            (train.dominoes.size > 1 ||
                                                    dragState.domino.upperPip == right.upperPip ||
                                                    dragState.domino.lowerPip == right.upperPip)) {
                                        scores.rightScore = DominoLayout.getOpenPipValue(train, dragState.domino, Direction.RIGHT);
                                        Vector3 labelPoint = DominoLayout.toWorldPoint(uiCamera, boardCamera,
                                                right.getCenterX(), right.getCenterY());
                                        scores.rightX = labelPoint.x -
                                                DominoUtils.textWidth(GameScreen2.getInstance().largeFont, String.valueOf(scores.rightScore)) * .5F;
                                        scores.rightY = labelPoint.y +
                                                DominoUtils.textHeight(GameScreen2.getInstance().largeFont) * .5F;
                                    }
                                }
                            }
                        } else {
                            right.clearHighlight();
                        }
                        // If special hub is active, check for possible placements
                        if (top != null && down != null) {
                            // Only when the hub has no free sides left
                            if (train.getDragged().freeSides == Layer.NONE) {
                                // Highlight the top domino if the domino can connect here
                                if (DominoLayout.canConnectWithHub(train, dragState.domino, top)) {
                                    // Add the distance between the drag domino and the dos selected to the map
                                    distance = DominoUtils.distance(point.x, point.y,
                                            top.getX(), top.getY());
                                    dominoByDistance.put(distance, top);
                                    top.highlight();
                                    if (scores != null) {
                                        if (scores.downScore == -1) {
                                            scores.downScore = DominoLayout.getOpenPipValue(train, dragState.domino, Direction.DOWN);
                                            Vector3 labelPoint = DominoLayout.toWorldPoint(uiCamera, boardCamera,
                                                    top.getCenterX(), top.getCenterY());
                                            scores.downX = labelPoint.x -
                                                    DominoUtils.textWidth(GameScreen2.getInstance().largeFont, String.valueOf(scores.downScore)) * .5F;
                                            scores.downY = labelPoint.y +
                                                    DominoUtils.textHeight(GameScreen2.getInstance().largeFont) * .5F;
                                        }
                                    }
                                } else {
                                    top.clearHighlight();
                                }
                                // Highlight the down domino if the domino can connect here
                                if (DominoLayout.canConnectWithHub(train, dragState.domino, down)) {
                                    // Add the distance between the drag domino and the dos selected to the map
                                    distance = DominoUtils.distance(point.x, point.y,
                                            down.getX(), down.getY());
                                    dominoByDistance.put(distance, down);
                                    down.highlight();
                                    if (scores != null) {
                                        if (scores.upScore == -1) {
                                            if (train.getPile().size > 1) {
                                                scores.upScore = DominoLayout.getOpenPipValue(train, dragState.domino, Direction.UP);
                                                Vector3 labelPoint = DominoLayout.toWorldPoint(uiCamera, boardCamera,
                                                        down.getCenterX(), down.getCenterY());
                                                scores.upX = labelPoint.x -
                                                        DominoUtils.textWidth(GameScreen2.getInstance().largeFont, String.valueOf(scores.upScore)) * .5F;
                                                scores.upY = labelPoint.y +
                                                        DominoUtils.textHeight(GameScreen2.getInstance().largeFont) * .5F;
                                            }
                                        }
                                    }
                                } else {
                                    down.clearHighlight();
                                }
                            }
                        }
                        // The closest end gets the placement highlight
                        Domino domino = dominoByDistance.get(dominoByDistance.firstKey());
                        domino.faceSprite.setColor(Layout.LIME);
                        domino.backSprite.setColor(Layout.LIME);
                    }
                } else {
                    for (Domino domino : upper) {
                        domino.markInvalid();
                    }
                }
            }
        }
    }

    /**
     * Places a domino on the pile.
     *
     * @param domino the domino to place.
     * @param player whether the domino belongs to the player.
     */
    public final void placeDomino(Domino domino, boolean player) {
        GameBoard line = board.line;
        boolean selectDomino = true;
        touchPoint.set(domino.getCenterX(), domino.getCenterY(), 0F);
        handCamera.project(touchPoint);
        // Player only, to make sure the card was dropped at the bottom of screen
        if (!player || System.currentTimeMillis() - dragState.time <= 150 ||
                touchPoint.y > Layout.spacing) {
            if (((DominoLine) line).isEmpty()) {
                // Initialize the train
                domino.rotation = domino.doubleTile ? Orientation.VERTICAL_UP : Orientation.HORIZONTAL_RIGHT;
                domino.freeSides = Layer.BOTH;
                // Prepare the movement info for the train
                Vector2 target = new Vector2((Layout.screenWidth - Layout.unitSize) * .5F,
                        (Layout.screenHeight - Layout.doubleUnit) * .5F);
                // Get the position on stage of the selected domino
                Vector3 point = DominoLayout.toWorldPoint(
                        player ? handCamera : overviewCamera, uiCamera,
                        domino.getX(), domino.getY());
                domino.setPosition(point.x, point.y);
                float distance = DominoUtils.distance(point.x, point.y,
                        target.x, target.y);
                // The angle is divided by 0.25 to give an angular speed that finishes the turn in
                // the same quarter second moveDomino uses for travel.
                float rotAbs = (domino.rotation.angle - Orientation.VERTICAL_UP.angle) /
                        0.25F;
                // Update the turn info
                turnInfo.set(distance, rotAbs, target.x, target.y, true);
                // Remove the domino from the hand
                (player ? board.upperDominoes : board.lowerDominoes).removeValue(domino, false);
                // Recalculate the amount of turn points dynamically
                if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
                    if (turnInfo != null && player) {
                        // The opening tile scores its total only when that total is a multiple of
                        // five. A 5|5 scores 10, while a 3|4 scores 0.
                        turnInfo.count = domino.pipTotal() % 5 == 0 ? domino.pipTotal() : 0;
                    }
                }
                // Place the first domino in the train
                ((DominoLine) line).placeCard(domino, Direction.RIGHT);
                ((DominoLine) line).startAt(0);
            } else {
                // Get the position on stage of the selected domino
                Vector3 point = DominoLayout.toWorldPoint(
                        player ? handCamera : overviewCamera, uiCamera,
                        domino.getX(), domino.getY());
                // Find the side of the train the domino is attached to
                Domino end = ((DominoLine) line).getFirstDomino();
                Direction side;
                // With one non-double tile on the train, the side is chosen by pips: the tile goes
                // left when either of its pips equals the end's lowerPip, and right otherwise. In
                // all other cases the line chooses the side, and getStack must not be null.
                if (((DominoLine) line).dominoes.size <= 1 && !end.doubleTile) {
                    // With a single domino the matching pip decides the side
                    if (domino.upperPip != end.lowerPip && domino.lowerPip != end.lowerPip) {
                        side = Direction.RIGHT;
                    } else {
                        side = Direction.LEFT;
                    }
                } else {
                    side = Objects.requireNonNull(((DominoLine) line).getStack());
                }
                end = ((DominoLine) line).drawCard(side);
                // Clear the highlights of the train ends
                if (player) {
                    ((DominoLine) line).getFirstDomino().clearHighlight();
                    ((DominoLine) line).getLastDomino().clearHighlight();
                    if (line instanceof SpinnerLine) {
                        if (((DominoLine) line).getDragged() != null) {
                            ((DominoLine) line).getTop().clearHighlight();
                            ((DominoLine) line).getSelected().clearHighlight();
                        }
                    }
                } else {
                    end.clearHighlight();
                }
                // Move the domino to the proper side of the train
                DominoLayout.connectDomino(domino, (DominoLine) line, side, handSize);
                // Get the position based on the train
                Vector2 target = DominoLayout.computePlacement(((DominoLine) line),
                        domino, end, side, true);
                // The distance moved on the board requires an absolute position
                float distance = DominoUtils.distance(point.x, point.y, end.getX(), end.getY());
                float rotAbs = (domino.rotation.angle - Orientation.VERTICAL_UP.angle) / 0.25F;
                // Update the turn info
                turnInfo.set(distance, rotAbs, target.x, target.y, true);
                // Recalculate the amount of turn points dynamically
                if (GameScreen2.getInstance().mode == GameMode.ALL_FIVES_DOMINOES) {
                    if (scores != null && player) {
                        switch (side) {
                            case LEFT -> {
                                // An unset score is the sentinel -1, and -1 % 5 is -1 in Java, so
                                // an end that was never evaluated never counts. A score of 15
                                // counts, while 12 leaves count as it was.
                                if (scores.leftScore % 5 == 0) {
                                    turnInfo.count = scores.leftScore;
                                }
                            }
                            case RIGHT -> {
                                if (scores.rightScore % 5 == 0) {
                                    turnInfo.count = scores.rightScore;
                                }
                            }
                            case DOWN -> {
                                if (scores.downScore % 5 == 0) {
                                    turnInfo.count = scores.downScore;
                                }
                            }
                            case UP -> {
                                if (scores.upScore % 5 == 0) {
                                    turnInfo.count = scores.upScore;
                                }
                            }
                        }
                    }
                }
                // Remove the domino from the hand
                (player ? board.upperDominoes : board.lowerDominoes).removeValue(domino, false);
                // Move the domino to the train
                domino.setPosition(point.x, point.y);
                ((DominoLine) line).placeCard(domino, side);
            }
        } else {
            // The domino was dropped back on the hand, so return it to where it was
            SoundManager.getInstance().play("sounds/domino_placed.ogg");
            // A rejected drop returns the tile to the position saved when the drag began, and the
            // tile is not selected.
            dragState.domino.setPosition(dragState.scale, dragState.alpha);
            if (!((DominoLine) line).isEmpty()) {
                ((DominoLine) line).getFirstDomino().clearHighlight();
                ((DominoLine) line).getLastDomino().clearHighlight();
                if (line instanceof SpinnerLine && ((DominoLine) line).getDragged() != null) {
                    ((DominoLine) line).getTop().clearHighlight();
                    ((DominoLine) line).getSelected().clearHighlight();
                }
            }
            // The domino is not placed on the board
            selectDomino = false;
        }
        if (selectDomino) {
            board.selected = domino;
        }
        // Organize the other dominoes if the domino was placed
        if (turnInfo.toTrain) {
            // Play a sound effect to indicate that a domino was placed
            SoundManager.getInstance().play(player ? "sounds/player_domino.ogg" : "sounds/enemy_domino.ogg");
            // Accommodate the other dominoes
            DominoLayout.layoutTrain(board.line, domino, turnInfo.targetY);
            // Update the size of the train
            board.offsetX = DominoLayout.getTrainWidth(line);
            board.offsetY = DominoLayout.getTrainHeight(line);
            // Hand a double tile to the spinner line if it has none yet
            if (line instanceof SpinnerLine) {
                // A double placed on a SpinnerLine is passed to append only while getDragged is
                // still null.
                if (domino.doubleTile) {
                    if (line.getDragged() == null) {
                        line.append(domino);
                    }
                }
            }
        }
        // Only the player's placements end a drag. AI placements leave dragState untouched.
        if (player) {
            // Stop dragging the domino
            dragState.reset();
        }
    }

    /**
     * Changes the state of the game state from animating or position locked.
     *
     * @param newState the destination game state.
     */
    public final void changeState(GameState newState) {
        // Handle the special cases for the game state
        switch (newState) {
            case PRE_START, PLAYER_DRAW, ENEMY_DRAW -> {
                if (newState == GameState.PRE_START) {
                    turnEffect = null;
                }
                SoundManager.getInstance().play("sounds/deck_appear.ogg");
                // Begin the draw pile effect
                drawPile.reset();
                drawPile.dragging = true;
                drawPile.time = System.currentTimeMillis();
            }
            case PLAYER_TURN, ENEMY_TURN -> {
                turnEffect = null;
                // Initialize the no moves animation
                boolean player = (newState == GameState.PLAYER_TURN);
                if (!DominoLayout.hasPlayableDomino(board.line, (player ? board.upperDominoes : board.lowerDominoes))) {
                    boolean empty = DominoLayout.isEmpty(board.slots);
                    // Set the appropriate message to be shown based on the game mode
                    noMovesLabel.message = player ? (!empty && (GameScreen2.getInstance().mode != GameMode.BLOCK_DOMINOES) ? "NO MOVES, DRAW FROM DECK" : "NO MOVES") :
                            (!empty && (GameScreen2.getInstance().mode != GameMode.BLOCK_DOMINOES) ? "OPPONENT HAS TO DRAW" : "OPPONENT HAS NO MOVES");
                    // Animate the label
                    BitmapFont font = GameScreen2.getInstance().smallFont;
                    // Position the text
                    noMovesLabel.x = (Layout.screenWidth -
                            DominoUtils.textWidth(font, noMovesLabel.message)) * .5F;
                    noMovesLabel.y = Layout.spacing * 1.05F +
                            DominoUtils.textHeight(font);
                    noMovesLabel.pot = 0.001F;
                    noMovesLabel.shown = false;
                }
            }
            case REALIGN -> {
                realignMoves.reset();
            }
            case WAITING -> {
                turnEffect = null;
            }
            case GAME_END -> {
                // Button related stuff
                mainMenuButton.setVisible(true);
                System.out.println("Here Again");
                // Check if game has been won, then hide the button
                int maxScore = DominoUtils.targetScore();
                // Next Round stays hidden once either side's total plus its gain reaches targetScore.
                // For example, with a target of 100, totals of 90 and a gain of 12 give 102, and
                // the button is hidden.
                nextRoundButton.setVisible(roundStats.playerScore + roundStats.playerGain < maxScore &&
                        roundStats.opponentScore + roundStats.opponentGain < maxScore);

                // The buttons and panel start fully transparent so they can fade in.
                mainMenuButton.getColor().a = 0F;
                nextRoundButton.getColor().a = 0F;
                optionsSprite.setAlpha(0F);
                turnEffect = null;
                // Get the text positions
                BitmapFont sFont = GameScreen2.getInstance().smallFont,
                        lFont = GameScreen2.getInstance().largeFont;
                float mHeight = DominoUtils.textHeight(lFont), sHeight = DominoUtils.textHeight(sFont);
                if (roundStats.gameOver) {
                    roundStats.gameOverX = (Layout.screenWidth -
                            DominoUtils.textWidth(lFont, "GAME OVER!")) * .5F;
                    roundStats.gameOverY = optionsSprite.getY() +
                            optionsSprite.getHeight() - mHeight * 1.1F;
                    roundStats.resultY = roundStats.gameOverY - mHeight * 2F;
                } else {
                    roundStats.resultY = optionsSprite.getY() +
                            optionsSprite.getHeight() - mHeight * 1.1F;
                }
                roundStats.resultX = (Layout.screenWidth - DominoUtils.textWidth(lFont,
                        roundStats.tied ? "DRAW!" : (roundStats.playerWon ? "YOU WON!" : "OPPONENT WON!"))) * .5F;
                roundStats.playerScoreX = (Layout.screenWidth - DominoUtils.textWidth(sFont,
                        "YOUR SCORE: " + (int) (roundStats.playerTotal + roundStats.playerGain))) * .5F;
                roundStats.playerScoreY = roundStats.resultY - mHeight * 2F;
                roundStats.opponentScoreX = (Layout.screenWidth - DominoUtils.textWidth(sFont,
                        "OPPONENT'S SCORE: " + (int) (roundStats.opponentTotal + roundStats.opponentGain))) * .5F;
                roundStats.opponentScoreY = roundStats.playerScoreY - sHeight * 2F;
                System.out.println("Here Again22");
            }
            case PAUSED -> {
                // Show the menu
                mainMenuButton.setVisible(true);
                resumeButton.setVisible(true);
                soundOnButton.setVisible(Settings.soundEnabled);
                soundOffButton.setVisible(!Settings.soundEnabled);
                musicOnButton.setVisible(Settings.musicEnabled);
                musicOffButton.setVisible(!Settings.musicEnabled);
                previousState = board.layout;
                resumeRequested = false;
                fadeTime = 0F;
            }
        }
        System.out.println("The boardstate is " + newState);
        // The new state is stored only after the switch, so the cases above can still read the old
        // one. PAUSED relies on this to copy the outgoing state into previousState.
        board.layout = newState;
    }

    /**
     * Updates the effect of the draw pile.
     *
     * @param delta the amount of time passed since the last update (in seconds).
     */
    public final void updateDrawPile(float delta) {
        // Check if pile is revealing or hiding
        if (drawPile.dragging) {
            // The pile has not yet revealed completely
            if (drawPile.progress < 1F) {
                // progress moves at three units per second, so a full reveal or hide takes about a
                // third of a second. It is clamped to the range 0 to 1.
                drawPile.progress += delta * 3F;
                if (drawPile.progress > 1F) {
                    drawPile.progress = 1F;
                }
                // Make the dominos appear
                for (Domino domino : board.slots) {
                    if (domino != null) {
                        domino.setAlpha(drawPile.progress);
                    }
                }
            } else {
                // Once the pile is fully shown or fully hidden, the method returns early and the
                // background alpha is left unchanged.
                return;
            }
        } else {
            // Make the dominos disappear
            if (drawPile.progress > 0F) {
                drawPile.progress -= delta * 3F;
                if (drawPile.progress < 0F) {
                    drawPile.progress = 0F;
                    // active is set only once the pile has fully disappeared.
                    drawPile.active = true;
                }
                // Make the dominos disappear
                for (Domino domino : board.slots) {
                    if (domino != null) {
                        domino.setAlpha(drawPile.progress);
                    }
                }
            } else {
                return;
            }
        }
        // Make the background of the pile disappear or appear linearly
        board.background.getColor().a = drawPile.progress;
    }

    /**
     * Background, train, deck, the opponent's hand, the player's hand (so a dragged tile lies on
     * top of the board), labels and messages, the pause or round-end panel, then the menu buttons.
     */
    @Override
    public void render(Batch batch) {
        GameScreen2 screen = GameScreen2.getInstance();
        batch.setProjectionMatrix(boardCamera.combined);
        batch.begin();
        backgroundSprite.draw(batch);
        batch.setProjectionMatrix(uiCamera.combined);
        board.line.render(batch);
        batch.setProjectionMatrix(boardCamera.combined);
        if (drawPile.progress > 0F) {
            board.background.draw(batch, drawPile.progress);
            for (Domino domino : board.slots) {
                if (domino != null) {
                    domino.render(batch);
                }
            }
        }
        batch.setProjectionMatrix(overviewCamera.combined);
        for (Domino domino : board.lowerDominoes) {
            domino.render(batch);
        }
        batch.setProjectionMatrix(handCamera.combined);
        for (Domino domino : board.upperDominoes) {
            domino.render(batch);
        }
        batch.setProjectionMatrix(boardCamera.combined);
        BitmapFont small = screen.smallFont, large = screen.largeFont;
        small.draw(batch, "Round: " + DominoUtils.currentTurnCount(), layout.roundX, layout.labelY);
        small.draw(batch, "You: " + DominoUtils.getCurrentScore(true), layout.youX, layout.labelY);
        small.draw(batch, "Opponent: " + DominoUtils.getCurrentScore(false), layout.opponentX, layout.labelY);
        if (noMovesLabel.message != null && noMovesLabel.pot > 0F) {
            small.setColor(1F, 1F, 1F, noMovesLabel.pot);
            small.draw(batch, noMovesLabel.message, noMovesLabel.x, noMovesLabel.y);
            small.setColor(Layout.WHITE);
        }
        if (scoreLabel != null && scoreLabel.message != null) {
            large.draw(batch, scoreLabel.message, scoreLabel.x, scoreLabel.y);
        }
        if (scores != null) {
            if (scores.leftScore >= 0) large.draw(batch, String.valueOf(scores.leftScore), scores.leftX, scores.leftY);
            if (scores.rightScore >= 0) large.draw(batch, String.valueOf(scores.rightScore), scores.rightX, scores.rightY);
            if (scores.downScore >= 0) large.draw(batch, String.valueOf(scores.downScore), scores.downX, scores.downY);
            if (scores.upScore >= 0) large.draw(batch, String.valueOf(scores.upScore), scores.upX, scores.upY);
        }
        // The panel's text fades with the panel
        float alpha = board.layout == GameState.PAUSED ? fadeTime : roundStats.animTime;
        small.setColor(1F, 1F, 1F, alpha);
        large.setColor(1F, 1F, 1F, alpha);
        if (board.layout == GameState.PAUSED) {
            optionsSprite.draw(batch);
            large.draw(batch, "PAUSE", titleX, titleY);
        } else if (board.layout == GameState.GAME_END) {
            optionsSprite.draw(batch);
            float x = roundStats.currentX, y = roundStats.currentY;
            if (roundStats.gameOver) {
                large.draw(batch, "GAME OVER!", roundStats.gameOverX + x, roundStats.gameOverY + y);
            }
            large.draw(batch, roundStats.tied ? "DRAW!" : (roundStats.playerWon ? "YOU WON!" : "OPPONENT WON!"),
                    roundStats.resultX + x, roundStats.resultY + y);
            small.draw(batch, "YOUR SCORE: " + (roundStats.playerTotal + roundStats.playerGain),
                    roundStats.playerScoreX + x, roundStats.playerScoreY + y);
            small.draw(batch, "OPPONENT'S SCORE: " + (roundStats.opponentTotal + roundStats.opponentGain),
                    roundStats.opponentScoreX + x, roundStats.opponentScoreY + y);
        }
        small.setColor(Layout.WHITE);
        large.setColor(Layout.WHITE);
        batch.end();
        menuGroup.draw();
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    /**
     * The stage, skins and atlases are freed and the initialized flag is cleared, so isReady
     * reports false until init runs again.
     */
    @Override
    public void dispose() {
        menuGroup.dispose();
        for (Disposable resource : loaded)
            resource.dispose();
        loaded.clear();
        // Mark the menu as not initialized
        initialized = false;
    }
}
