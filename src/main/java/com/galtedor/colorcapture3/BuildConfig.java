package com.galtedor.colorcapture3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
