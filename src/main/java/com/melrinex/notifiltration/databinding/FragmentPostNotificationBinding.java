/*
 * Binds the fragment_post_notification layout, giving typed access to its eight child views: a
 * frame container, two material buttons, three image views and two text views. inflate builds the
 * tree without attaching it through the inflater, then defers to bind. bind resolves the children
 * in field order and constructs the binding only when all eight are present.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.melrinex.notifiltration.R;

/**
 * Holds view references only and keeps no other state, so a second binding over the same root has
 * fields pointing at the same view objects.
 */
public final class FragmentPostNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout animationContainer;

  @NonNull
  public final MaterialButton buttonGrantPermission;

  @NonNull
  public final MaterialButton buttonSkip;

  @NonNull
  public final ImageView imageViewNotificationBubble;

  @NonNull
  public final ImageView imageViewPhone;

  @NonNull
  public final ImageView imageViewSuccess;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  private FragmentPostNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout animationContainer,
      @NonNull MaterialButton buttonGrantPermission, @NonNull MaterialButton buttonSkip,
      @NonNull ImageView imageViewNotificationBubble, @NonNull ImageView imageViewPhone,
      @NonNull ImageView imageViewSuccess, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.animationContainer = animationContainer;
    this.buttonGrantPermission = buttonGrantPermission;
    this.buttonSkip = buttonSkip;
    this.imageViewNotificationBubble = imageViewNotificationBubble;
    this.imageViewPhone = imageViewPhone;
    this.imageViewSuccess = imageViewSuccess;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root stays detached, and its layout_ attributes
   * have no parent to be resolved against.
   */
  @NonNull
  public static FragmentPostNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that the result is this layout's root, not
    // parent; attachment, if requested, happens afterwards through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_post_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a binding whose eight fields are all non-null or throws; it never returns null.
   */
  @NonNull
  public static FragmentPostNotificationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // Every failed lookup leaves this block with id set to the missing view, so the code after it
    // only has to translate one int. If animationContainer and buttonGrantPermission are found but
    // buttonSkip is not, id is R.id.buttonSkip and the remaining five ids are never searched.
    missingId: {
      id = R.id.animationContainer;
      // The generic result is typed by the local variable, so a view with this id but a different
      // class fails with ClassCastException at this assignment rather than returning null.
      FrameLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
      if (animationContainer == null) {
        break missingId;
      }

      id = R.id.buttonGrantPermission;
      MaterialButton buttonGrantPermission = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantPermission == null) {
        break missingId;
      }

      id = R.id.buttonSkip;
      MaterialButton buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.imageViewNotificationBubble;
      ImageView imageViewNotificationBubble = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotificationBubble == null) {
        break missingId;
      }

      id = R.id.imageViewPhone;
      ImageView imageViewPhone = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhone == null) {
        break missingId;
      }

      id = R.id.imageViewSuccess;
      ImageView imageViewSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSuccess == null) {
        break missingId;
      }

      id = R.id.textViewDescription;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout matches the getRoot return type; a root of any other class
      // raises ClassCastException.
      return new FragmentPostNotificationBinding((ConstraintLayout) rootView, animationContainer,
          buttonGrantPermission, buttonSkip, imageViewNotificationBubble, imageViewPhone,
          imageViewSuccess, textViewDescription, textViewTitle);
    }
    // The message carries the package-qualified name of the missing id, for example one ending in
    // id/buttonSkip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
