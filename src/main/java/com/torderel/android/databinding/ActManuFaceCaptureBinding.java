/*
 * Gives typed access to the eleven child views of the act_manu_face_capture layout, plus its
 * LinearLayout root. The inflate overloads build the tree and pass its root to bind. bind looks
 * each view up by id in a fixed order and either constructs the binding with all of them or
 * throws, naming the first one not found. The fields are final, so one instance is tied to the
 * tree it was bound from.
 */
package com.torderel.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torderel.android.R;

public final class ActManuFaceCaptureBinding implements ViewBinding {
  /**
   * Root view cast from bind's argument; it is returned unchanged by every getRoot call.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cameraFaceFrame;

  @NonNull
  public final LinearLayout cameraFaceFrameCt;

  @NonNull
  public final LinearLayout cameraPreviewAppbar;

  @NonNull
  public final ImageView cameraPreviewClose;

  @NonNull
  public final LinearLayout coverBottom;

  /**
   * Plain View, like coverEnd and coverStart, so only an absent id can make these lookups fail.
   */
  @NonNull
  public final View coverBottom2;

  @NonNull
  public final View coverEnd;

  @NonNull
  public final View coverStart;

  @NonNull
  public final LinearLayout coverTop;

  @NonNull
  public final ImageView takePicture;

  /**
   * Typed as a CameraX PreviewView; a view of another class under viewFinder makes bind throw
   * ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * Reached only from bind, once all eleven lookups have returned non-null views.
   */
  private ActManuFaceCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cameraFaceFrame, @NonNull LinearLayout cameraFaceFrameCt,
      @NonNull LinearLayout cameraPreviewAppbar, @NonNull ImageView cameraPreviewClose,
      @NonNull LinearLayout coverBottom, @NonNull View coverBottom2, @NonNull View coverEnd,
      @NonNull View coverStart, @NonNull LinearLayout coverTop, @NonNull ImageView takePicture,
      @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.cameraFaceFrame = cameraFaceFrame;
    this.cameraFaceFrameCt = cameraFaceFrameCt;
    this.cameraPreviewAppbar = cameraPreviewAppbar;
    this.cameraPreviewClose = cameraPreviewClose;
    this.coverBottom = coverBottom;
    this.coverBottom2 = coverBottom2;
    this.coverEnd = coverEnd;
    this.coverStart = coverStart;
    this.coverTop = coverTop;
    this.takePicture = takePicture;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActManuFaceCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActManuFaceCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching, if requested, happens on the next
    // line and needs a non-null parent, or it throws a NullPointerException.
    View root = inflater.inflate(R.layout.act_manu_face_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActManuFaceCaptureBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // For example, if take_picture is absent, the first nine lookups succeed, id is left at
    // R.id.take_picture, and viewFinder is never looked up.
    missingId: {
      id = R.id.camera_face_frame;
      ImageView cameraFaceFrame = ViewBindings.findChildViewById(rootView, id);
      if (cameraFaceFrame == null) {
        break missingId;
      }

      id = R.id.camera_face_frame_ct;
      LinearLayout cameraFaceFrameCt = ViewBindings.findChildViewById(rootView, id);
      if (cameraFaceFrameCt == null) {
        break missingId;
      }

      id = R.id.camera_preview_appbar;
      LinearLayout cameraPreviewAppbar = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewAppbar == null) {
        break missingId;
      }

      id = R.id.camera_preview_close;
      ImageView cameraPreviewClose = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewClose == null) {
        break missingId;
      }

      id = R.id.cover_bottom;
      LinearLayout coverBottom = ViewBindings.findChildViewById(rootView, id);
      if (coverBottom == null) {
        break missingId;
      }

      id = R.id.cover_bottom2;
      View coverBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (coverBottom2 == null) {
        break missingId;
      }

      id = R.id.cover_end;
      View coverEnd = ViewBindings.findChildViewById(rootView, id);
      if (coverEnd == null) {
        break missingId;
      }

      id = R.id.cover_start;
      View coverStart = ViewBindings.findChildViewById(rootView, id);
      if (coverStart == null) {
        break missingId;
      }

      id = R.id.cover_top;
      LinearLayout coverTop = ViewBindings.findChildViewById(rootView, id);
      if (coverTop == null) {
        break missingId;
      }

      id = R.id.take_picture;
      ImageView takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      id = R.id.viewFinder;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // This throws ClassCastException if the root passed in is not a LinearLayout.
      return new ActManuFaceCaptureBinding((LinearLayout) rootView, cameraFaceFrame,
          cameraFaceFrameCt, cameraPreviewAppbar, cameraPreviewClose, coverBottom, coverBottom2,
          coverEnd, coverStart, coverTop, takePicture, viewFinder);
    }
    // The full resource name, e.g. "com.torderel.android:id/viewFinder", is put in the message to
    // identify which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
