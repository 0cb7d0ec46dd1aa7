package com.renbelia.mobile.android.commons.util

/**
 * Thrown by [failFast].
 */
class FailFastException(message: String? = null, error: Throwable? = null) :
    RuntimeException(message, error)
