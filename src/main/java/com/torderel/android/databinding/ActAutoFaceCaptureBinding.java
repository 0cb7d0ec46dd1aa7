/*
 * Holds typed references to the views of the act_auto_face_capture layout, so callers reach them
 * without their own id lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind resolves fourteen child views by id in a fixed order and only then calls the private
 * constructor, which is the only way an instance is made. Every field is final and points into
 * that one tree, so a binding stays tied to the tree it was bound from and does not follow views
 * replaced later.
 */
package com.torderel.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torderel.android.R;
import com.renbelia.mobile.android.capture.face.ui.FaceCapture;

public final class ActAutoFaceCaptureBinding implements ViewBinding {
  /**
   * Root passed to bind and cast to LinearLayout there; it is private and reached only through
   * getRoot.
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
  public final ImageView captureResult;

  @NonNull
  public final LinearLayout coverBottom;

  /**
   * Held as a plain View, as are coverEnd and coverStart, so any widget class under these ids
   * binds and only an absent id fails.
   */
  @NonNull
  public final View coverBottom2;

  @NonNull
  public final View coverEnd;

  @NonNull
  public final View coverStart;

  @NonNull
  public final LinearLayout coverTop;

  /**
   * Typed as FaceCapture, so if the view under face_capture_view has another class, bind fails
   * with a ClassCastException at the lookup rather than with the missing-view exception.
   */
  @NonNull
  public final FaceCapture faceCaptureView;

  @NonNull
  public final TextView havingProblems;

  @NonNull
  public final TextView screenTurnsGreenNote;

  @NonNull
  public final TextView userFeedback;

  /**
   * Private so that instances only come from bind, after each argument has already been checked
   * for null.
   */
  private ActAutoFaceCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cameraFaceFrame, @NonNull LinearLayout cameraFaceFrameCt,
      @NonNull LinearLayout cameraPreviewAppbar, @NonNull ImageView cameraPreviewClose,
      @NonNull ImageView captureResult, @NonNull LinearLayout coverBottom, @NonNull View coverBottom2,
      @NonNull View coverEnd, @NonNull View coverStart, @NonNull LinearLayout coverTop,
      @NonNull FaceCapture faceCaptureView, @NonNull TextView havingProblems,
      @NonNull TextView screenTurnsGreenNote, @NonNull TextView userFeedback) {
    this.rootView = rootView;
    this.cameraFaceFrame = cameraFaceFrame;
    this.cameraFaceFrameCt = cameraFaceFrameCt;
    this.cameraPreviewAppbar = cameraPreviewAppbar;
    this.cameraPreviewClose = cameraPreviewClose;
    this.captureResult = captureResult;
    this.coverBottom = coverBottom;
    this.coverBottom2 = coverBottom2;
    this.coverEnd = coverEnd;
    this.coverStart = coverStart;
    this.coverTop = coverTop;
    this.faceCaptureView = faceCaptureView;
    this.havingProblems = havingProblems;
    this.screenTurnsGreenNote = screenTurnsGreenNote;
    this.userFeedback = userFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActAutoFaceCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root gets no layout params from a
    // parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAutoFaceCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attachToRoot
    // is false and the view is added below instead, which keeps the returned view equal to the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.act_auto_face_capture, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAutoFaceCaptureBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Reaching the return at the end of this labeled block means all fourteen views were found.
    // For example, if cover_top is absent, the first nine lookups succeed, id holds
    // R.id.cover_top, and the remaining four lookups never run.
    missingId: {
      id = R.id.camera_face_frame;
      // findChildViewById searches the views beneath rootView, and the result is cast to the
      // declared field type.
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

      id = R.id.capture_result;
      ImageView captureResult = ViewBindings.findChildViewById(rootView, id);
      if (captureResult == null) {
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

      id = R.id.face_capture_view;
      FaceCapture faceCaptureView = ViewBindings.findChildViewById(rootView, id);
      if (faceCaptureView == null) {
        break missingId;
      }

      id = R.id.having_problems;
      TextView havingProblems = ViewBindings.findChildViewById(rootView, id);
      if (havingProblems == null) {
        break missingId;
      }

      id = R.id.screen_turns_green_note;
      TextView screenTurnsGreenNote = ViewBindings.findChildViewById(rootView, id);
      if (screenTurnsGreenNote == null) {
        break missingId;
      }

      id = R.id.user_feedback;
      TextView userFeedback = ViewBindings.findChildViewById(rootView, id);
      if (userFeedback == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout, and it is
      // checked only after every child has been found.
      return new ActAutoFaceCaptureBinding((LinearLayout) rootView, cameraFaceFrame,
          cameraFaceFrameCt, cameraPreviewAppbar, cameraPreviewClose, captureResult, coverBottom,
          coverBottom2, coverEnd, coverStart, coverTop, faceCaptureView, havingProblems,
          screenTurnsGreenNote, userFeedback);
    }
    // getResourceName gives the full "package:type/entry" form, so the message names the view,
    // e.g. "Missing required view with ID: com.torderel.android:id/user_feedback".
    String missingId = rootView.getResources().getResourceName(id);
    // When several views are missing, only the earliest in lookup order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
