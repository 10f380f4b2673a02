package com.brinoro.echoplayer;

public final class R {

    private R() {
    }
}
