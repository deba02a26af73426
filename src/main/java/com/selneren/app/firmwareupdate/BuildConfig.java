package com.selneren.app.firmwareupdate;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
