// Stand-in for Play Games Services' LeaderboardScore (a game server, not served by any registry here):
// the stand-in has no score tags, so getScoreTag is null.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player holder;
    private final long rawScore;
    private final long timestampMillis;
    private final long rank;

    LeaderboardScore(Player holder, long rawScore, long timestampMillis, long rank) {
        this.holder = holder;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
        this.rank = rank;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
