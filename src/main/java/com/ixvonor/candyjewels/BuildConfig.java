package com.ixvonor.candyjewels;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
