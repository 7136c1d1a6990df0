// Stand-in for the sign-in helper of Prime31's Play Game Services Unity plug-in (a commercial Unity
// package that no registry serves): it holds the signed-in player's client.
package com.prime31;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;

public class GameHelper {
    private GoogleApiClient apiClient;

    public void signIn(Player player) {
        apiClient = new GoogleApiClient(player);
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}
