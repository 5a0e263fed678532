package com.evvonia.campus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
