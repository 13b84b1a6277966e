package com.kathline.socket;

public final class R {
    private R()
    {
    }
}
