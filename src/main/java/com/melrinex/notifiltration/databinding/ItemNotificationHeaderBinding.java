/*
 * Binds the item_notification_header layout, a ConstraintLayout root holding one image view and
 * two text views, to typed fields. The inflate overloads inflate the layout and delegate to bind.
 * bind finds the three children in order and either builds the binding or throws for the first one
 * that is absent.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrinex.notifiltration.R;

public final class ItemNotificationHeaderBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHeaderImage;

  @NonNull
  public final TextView tvCongratsMessage;

  @NonNull
  public final TextView tvHeaderText;

  private ItemNotificationHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHeaderImage, @NonNull TextView tvCongratsMessage,
      @NonNull TextView tvHeaderText) {
    this.rootView = rootView;
    this.ivHeaderImage = ivHeaderImage;
    this.tvCongratsMessage = tvCongratsMessage;
    this.tvHeaderText = tvHeaderText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the header's own root instead of the parent; attachment is
    // then done by hand just below.
    View root = inflater.inflate(R.layout.item_notification_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // Same early-exit scheme as the item binding: a break leaves id at the failed lookup, so a
    // missing tv_congrats_message stops the search before tv_header_text is ever tried.
    missingId: {
      id = R.id.iv_header_image;
      ImageView ivHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderImage == null) {
        break missingId;
      }

      id = R.id.tv_congrats_message;
      TextView tvCongratsMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCongratsMessage == null) {
        break missingId;
      }

      id = R.id.tv_header_text;
      TextView tvHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderText == null) {
        break missingId;
      }

      // Casting fails with ClassCastException when the supplied root is not a ConstraintLayout.
      return new ItemNotificationHeaderBinding((ConstraintLayout) rootView, ivHeaderImage,
          tvCongratsMessage, tvHeaderText);
    }
    // Resolved only on failure, turning the int id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
