package com.selsalia.santadude;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
