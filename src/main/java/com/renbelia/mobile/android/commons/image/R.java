package com.renbelia.mobile.android.commons.image;

public final class R {

    private R() {
        // No instances
    }

}
