package com.renbelia.mobile.android.commons.markers;

public final class R {

    private R() {
        // No instances
    }

}
