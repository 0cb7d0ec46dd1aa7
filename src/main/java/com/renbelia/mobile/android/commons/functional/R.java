package com.renbelia.mobile.android.commons.functional;

public final class R {

    private R() {
        // No instances
    }

}
