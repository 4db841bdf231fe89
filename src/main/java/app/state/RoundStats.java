package app.state;

/**
 * The result of the last round and where the round-end panel shows it.
 */
public class RoundStats {

    public boolean gameOver;
    public boolean roundOver;
    public boolean playerWon;
    public boolean tied;
    public int playerScore;
    public int opponentScore;
    public int playerTotal;
    public int opponentTotal;
    public int playerGain;
    public int opponentGain;
    public float animTime;
    public float gameOverX, gameOverY;
    public float resultX, resultY;
    public float playerScoreX, playerScoreY;
    public float opponentScoreX, opponentScoreY;
    public float currentX, currentY;
    public float startX, startY;
    public float slideX, slideY;
}
