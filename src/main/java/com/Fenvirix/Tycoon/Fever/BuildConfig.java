package com.Fenvirix.Tycoon.Fever;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
