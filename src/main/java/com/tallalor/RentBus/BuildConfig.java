package com.tallalor.RentBus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
