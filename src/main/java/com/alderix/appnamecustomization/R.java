package com.alderix.appnamecustomization;

public final class R {
    private R() {
    }
}
