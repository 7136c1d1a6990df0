// Stand-in for Play Games Services' LeaderboardScoreBuffer (a game server, not served by any registry
// here): one page of a leaderboard, starting at rank start + 1.
package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {
    final String leaderboardId;
    final int start;
    final List<LeaderboardScore> scores;

    LeaderboardScoreBuffer(String leaderboardId, int start, List<LeaderboardScore> scores) {
        this.leaderboardId = leaderboardId;
        this.start = start;
        this.scores = scores;
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return scores.iterator();
    }

    /** Frees the page; it holds no scores after this. */
    public void release() {
        scores.clear();
    }
}
