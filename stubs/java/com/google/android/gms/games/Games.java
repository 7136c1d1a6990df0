// Stand-in for Play Games Services' Games entry point (a game server, not served by any registry here).
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }
}
