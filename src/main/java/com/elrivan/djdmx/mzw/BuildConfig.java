package com.elrivan.djdmx.mzw;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
