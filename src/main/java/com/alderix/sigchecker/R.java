package com.alderix.sigchecker;

public final class R {
    private R() {
    }
}
