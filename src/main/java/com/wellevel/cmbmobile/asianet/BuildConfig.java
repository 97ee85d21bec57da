package com.wellevel.cmbmobile.asianet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
