package com.zenbeza.uc.Activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
