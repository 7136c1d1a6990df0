// Stand-in for Google Play services' GoogleApiClient (a sign-in service, not served by any registry
// here): a client that is signed in as one player.
package com.google.android.gms.common.api;

import com.google.android.gms.games.Player;

public class GoogleApiClient {
    private final Player player;

    public GoogleApiClient(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
