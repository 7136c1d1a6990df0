// Stand-in for Play Games Services' Player (a game server, not served by any registry here): the
// stand-in has no avatars, so both image URLs are null.
package com.google.android.gms.games;

public class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getHiResImageUrl() {
        return null;
    }
}
