package com.dorrinex.spacedogrugby;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
