// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here).
package com.pollfish.callback;

public interface PollfishOpenedListener {
    void onPollfishOpened();
}
