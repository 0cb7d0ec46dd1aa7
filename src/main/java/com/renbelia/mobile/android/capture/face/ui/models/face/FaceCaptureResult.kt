/*
 * Holds a single FaceCaptureState: either a crop or a rejection cause.
 */
package com.renbelia.mobile.android.capture.face.ui.models.face

data class FaceCaptureResult(val state: FaceCaptureState)
