/*
 * Wraps the fragment_notification_access layout in an object with typed references to nine child
 * views and its ConstraintLayout root. The inflate overloads build the tree and give its root to
 * bind. bind resolves each child by id in field order and throws NullPointerException naming the
 * first one it cannot find. Only when all nine lookups succeed does it cast the root and construct
 * an instance, so no field is ever null.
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

public final class FragmentNotificationAccessBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind fills it by casting the given view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout animationContainer;

  @NonNull
  public final MaterialButton buttonGrantAccess;

  @NonNull
  public final ImageView imageViewFilter;

  /**
   * One of three image views looked up separately by their own ids; each must be present for
   * binding to succeed.
   */
  @NonNull
  public final ImageView imageViewNotification1;

  @NonNull
  public final ImageView imageViewNotification2;

  @NonNull
  public final ImageView imageViewNotification3;

  @NonNull
  public final ImageView imageViewSuccess;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so instances come only from bind after every lookup has returned a view.
   */
  private FragmentNotificationAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout animationContainer, @NonNull MaterialButton buttonGrantAccess,
      @NonNull ImageView imageViewFilter, @NonNull ImageView imageViewNotification1,
      @NonNull ImageView imageViewNotification2, @NonNull ImageView imageViewNotification3,
      @NonNull ImageView imageViewSuccess, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.animationContainer = animationContainer;
    this.buttonGrantAccess = buttonGrantAccess;
    this.imageViewFilter = imageViewFilter;
    this.imageViewNotification1 = imageViewNotification1;
    this.imageViewNotification2 = imageViewNotification2;
    this.imageViewNotification3 = imageViewNotification3;
    this.imageViewSuccess = imageViewSuccess;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationAccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the layout root instead of parent, which bind expects. A
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_notification_access, parent, false);
    // This manual add requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationAccessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // Each step stores its id before searching, so a break leaves id on the failed view. For
    // example, if imageViewNotification2 is missing, the block stops there, and the third
    // notification image, imageViewSuccess and the text views are never looked up.
    missingId: {
      id = R.id.animationContainer;
      FrameLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
      if (animationContainer == null) {
        break missingId;
      }

      id = R.id.buttonGrantAccess;
      MaterialButton buttonGrantAccess = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantAccess == null) {
        break missingId;
      }

      id = R.id.imageViewFilter;
      ImageView imageViewFilter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFilter == null) {
        break missingId;
      }

      id = R.id.imageViewNotification1;
      ImageView imageViewNotification1 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotification1 == null) {
        break missingId;
      }

      id = R.id.imageViewNotification2;
      ImageView imageViewNotification2 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotification2 == null) {
        break missingId;
      }

      id = R.id.imageViewNotification3;
      ImageView imageViewNotification3 = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotification3 == null) {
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

      // Reached only after all nine lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentNotificationAccessBinding((ConstraintLayout) rootView, animationContainer,
          buttonGrantAccess, imageViewFilter, imageViewNotification1, imageViewNotification2,
          imageViewNotification3, imageViewSuccess, textViewDescription, textViewTitle);
    }
    // Gives a name such as "com.melrinex.notifiltration:id/imageViewSuccess" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, so fixing one id can expose the next missing one on
    // the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
