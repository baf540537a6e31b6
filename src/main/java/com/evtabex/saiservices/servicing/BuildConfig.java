package com.evtabex.saiservices.servicing;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
