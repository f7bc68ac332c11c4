package com.welvavio.common;

public final class R {
    private R() {
    }

}
