/*
 * Binds the face_capture layout to a typed holder for its camera PreviewView. inflate attaches the
 * layout to a required parent, then calls bind on that parent. bind returns the holder or throws
 * when the preview is absent.
 */
package com.renbelia.mobile.android.capture.face.databinding;

import com.renbelia.mobile.android.capture.face.R;

public final class FaceCaptureBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final android.view.View rootView;

  @androidx.annotation.NonNull
  public final androidx.camera.view.PreviewView cameraPreview;

  private FaceCaptureBinding(@androidx.annotation.NonNull android.view.View rootView,
      @androidx.annotation.NonNull androidx.camera.view.PreviewView cameraPreview) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @androidx.annotation.NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FaceCaptureBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.NonNull android.view.ViewGroup parent) {
    if (parent == null) {
      throw new java.lang.NullPointerException("parent");
    }
    // The inflated layout is added to parent, so bind searches from parent instead of from a
    // separately returned view.
    inflater.inflate(R.layout.face_capture, parent);
    return bind(parent);
  }

  @androidx.annotation.NonNull
  public static FaceCaptureBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // Breaking out of this block means the lookup failed, and id still holds the missing view's
    // resource for the error message.
    missingId: {
      id = R.id.cameraPreview;
      androidx.camera.view.PreviewView cameraPreview = rootView.findViewById(id);
      if (cameraPreview == null) {
        break missingId;
      }

      return new FaceCaptureBinding(rootView, cameraPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
