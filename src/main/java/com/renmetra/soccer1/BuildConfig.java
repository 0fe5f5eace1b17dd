package com.renmetra.soccer1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
