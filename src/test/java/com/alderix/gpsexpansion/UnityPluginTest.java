/*
 * Checks how loaded leaderboard scores reach Unity: as one GPGManager.loadScoresSucceeded message
 * whose argument is a JSON array of score objects. Each test signs ME in first, fills a board with
 * submit, then calls a load. scoresSentToUnity reads the result and fails unless exactly one
 * message with that prefix was sent.
 */
package com.alderix.gpsexpansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.prime31.PlayGameServicesPlugin;
import com.unity3d.player.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private static final Player ME = new Player("me", "Me");

    @Before
    public void signIn() {
        PlayGameServicesPlugin.instance().helper.signIn(ME);
    }

    /** Players p1..pN submit 1000, 2000, ... 1000 * N. */
    private static void submit(String leaderboardId, int players) {
        for (int i = 1; i <= players; i++) {
            Games.Leaderboards.submitScore(new GoogleApiClient(new Player("p" + i, "Player " + i)), leaderboardId, 1000L * i);
        }
    }

    private static JSONArray scoresSentToUnity() throws Exception {
        List<String> messages = Host.unityMessages();
        assertEquals(1, messages.size());
        String prefix = "GPGManager.loadScoresSucceeded(";
        assertTrue(messages.get(0).startsWith(prefix));
        // Strips the prefix and the closing parenthesis, leaving only the JSON array between them.
        return new JSONArray(messages.get(0).substring(prefix.length(), messages.get(0).length() - 1));
    }

    @Test
    public void topScoresReachUnityAsJson() throws Exception {
        submit("top", 3);
        // The scores 3000, 2000, 1500 and 1000 rank p3, p2, ME and p1 in that order, so p3 is rank
        // 1 and ME is at index 2.
        Games.Leaderboards.submitScore(new GoogleApiClient(ME), "top", 1500);

        UnityPlugin.loadTopScores("top", 0);

        JSONArray scores = scoresSentToUnity();
        assertEquals(4, scores.length());
        JSONObject best = scores.getJSONObject(0);
        assertEquals("top", best.getString("leaderboardId"));
        assertEquals(3000, best.getLong("value"));
        assertEquals("3000", best.getString("formattedScore"));
        assertEquals("1", best.getString("formattedRank"));
        assertEquals(1, best.getLong("rank"));
        assertEquals("p3", best.getString("playerId"));
        assertEquals("Player 3", best.getString("displayName"));
        assertTrue(best.getLong("writeTimestamp") > 0);
        assertEquals("me", scores.getJSONObject(2).getString("playerId"));
    }

    @Test
    public void withPagesTheLastRequestedPageIsSent() throws Exception {
        // Sixty players fill more than two pages of 25; the test expects the second page, which
        // holds ranks 26 to 50.
        submit("paged", 60);

        UnityPlugin.loadTopScores("paged", 2);

        JSONArray scores = scoresSentToUnity();
        assertEquals(25, scores.length());
        assertEquals(26, scores.getJSONObject(0).getLong("rank"));
    }

    @Test
    public void playerCenteredScoresAreThePageAroundThePlayer() throws Exception {
        submit("centred", 60);
        // 20500 sits below the 40 scores from 21000 to 60000, so ME ranks 41. A page that starts
        // at rank 29 then puts ME at index 12 (41 − 29).
        Games.Leaderboards.submitScore(new GoogleApiClient(ME), "centred", 20500);

        UnityPlugin.loadPlayerCenteredScores("centred", 0);

        JSONArray scores = scoresSentToUnity();
        assertEquals(29, scores.getJSONObject(0).getLong("rank"));
        assertEquals("me", scores.getJSONObject(12).getString("playerId"));
    }

    @Test
    public void anEmptyPageOrAFailedLoadSendsNothing() {
        // The "short" board has only 10 scores, which the test expects to leave the requested page
        // empty, and the "unknown" board fails to load; neither case may send a message.
        submit("short", 10);

        UnityPlugin.loadTopScores("short", 1);
        UnityPlugin.loadTopScores("unknown", 0);

        assertEquals(Collections.emptyList(), Host.unityMessages());
    }
}
