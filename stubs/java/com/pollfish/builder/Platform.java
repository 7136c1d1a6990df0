// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here).
package com.pollfish.builder;

public enum Platform {
    UNITY
}
