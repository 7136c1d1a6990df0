// Stand-in for Prime31's Play Game Services Unity plug-in (a commercial Unity package that no registry
// serves): the one instance and its sign-in helper.
package com.prime31;

public class PlayGameServicesPlugin {
    private static final PlayGameServicesPlugin INSTANCE = new PlayGameServicesPlugin();

    public final GameHelper helper = new GameHelper();

    public static PlayGameServicesPlugin instance() {
        return INSTANCE;
    }
}
