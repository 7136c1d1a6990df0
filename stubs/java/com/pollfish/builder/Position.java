// Stand-in for the Pollfish survey SDK (an ad/survey service that no registry serves here).
package com.pollfish.builder;

public enum Position {
    TOP_LEFT, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
