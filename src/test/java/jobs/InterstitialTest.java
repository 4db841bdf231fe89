package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.domino.Domino;
import app.game.model.GameState;
import app.game.util.DominoUtils;

import c.d.b.a.a.e0.a_2;
import c.d.b.a.h.a.lw;

import org.junit.Test;

/**
 * An interstitial shows at the end of every second round (round counter - 1 even), is
 * dismissed, and the next one is loaded; the round end in between shows none.
 */
public class InterstitialTest extends PhoneJob {

    @Test
    public void adAtEverySecondRoundEnd() {
        start();
        assertTrue("the phone is online", phone.launcher.isInterstitialReady());
        assertNotNull("an ad was loaded at launch", phone.launcher.interstitialAd);

        startDrawGame();
        winRound();
        assertEquals(2, DominoUtils.currentTurnCount()); // (2 - 1) is odd: no ad
        int shows = lw.shows, loads = a_2.loads;
        phone.waitSeconds(3);
        assertEquals("no ad after round 1", shows, lw.shows);

        press("nextRoundButton", game().nextRoundButton);
        until(GameState.PLAYER_TURN, 20);
        winRound();
        assertEquals(3, DominoUtils.currentTurnCount()); // (3 - 1) is even: an ad
        a_2 spent = phone.launcher.interstitialAd;
        phone.waitSeconds(0.25f);
        assertEquals("not before the panel is up", shows, lw.shows);
        phone.waitSeconds(2);
        assertEquals("one ad shown", shows + 1, lw.shows);
        assertEquals("the next ad loaded after the dismissal", loads + 1, a_2.loads);
        assertNotNull(phone.launcher.interstitialAd);
        assertNotSame("a fresh ad", spent, phone.launcher.interstitialAd);
        phone.waitSeconds(2);
        assertEquals("only one ad per round end", shows + 1, lw.shows);
    }

    /** Leaves the player one fitting tile, which the player then plays: the round ends. */
    private void winRound() {
        Domino last = playable();
        board().upperDominoes.clear();
        board().upperDominoes.add(last);
        phone.frames(2);
        phone.playTile(last);
        until(GameState.GAME_END, 5);
    }
}
