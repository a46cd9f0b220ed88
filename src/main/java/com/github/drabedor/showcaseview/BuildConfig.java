package com.github.drabedor.showcaseview;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
