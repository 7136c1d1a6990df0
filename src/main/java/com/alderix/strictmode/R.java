package com.alderix.strictmode;

public final class R {
    private R() {
    }
}
