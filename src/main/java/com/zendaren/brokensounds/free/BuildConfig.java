package com.zendaren.brokensounds.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
