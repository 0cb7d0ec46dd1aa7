@file:JvmName("FailFast")

package com.renbelia.mobile.android.commons.util

/**
 * Fails fast with a [FailFastException].
 *
 * @param message Message with the issue description.
 * @param error Cause of the failure.
 */
@Suppress("NOTHING_TO_INLINE")
@JvmOverloads
inline fun failFast(
    message: String? = null,
    error: Throwable? = null
): Nothing {
    // Always throws, so the Nothing return type lets callers use it as an expression, e.g. value
    // ?: failFast("missing").
    throw FailFastException(message, error)
}

/**
 * Fails fast with a [FailFastException].
 *
 * @param error Cause of the failure.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun failFast(error: Throwable): Nothing = throw FailFastException(error = error)
