/*
 * Holds typed references to the views of the item_notification layout: a CardView root, a category
 * card, three image views, a message container and five text views. Callers either inflate the
 * layout through one of the two inflate methods, which both end in bind, or pass an already
 * inflated view straight to bind. bind looks up each child by id in a fixed order. It either
 * returns a fully populated binding or throws, naming the first id it could not find, so every
 * public field is set exactly once and is never null afterwards.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrinex.notifiltration.R;

/**
 * Fields are final and assigned only by the private constructor, which only bind calls, so a
 * binding cannot change once it is returned.
 */
public final class ItemNotificationBinding implements ViewBinding {

  /**
   * Kept private and exposed through getRoot, which narrows the View return type of ViewBinding to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvCategoryContainer;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivLargeIcon;

  @NonNull
  public final ImageView ivNotificationImage;

  @NonNull
  public final LinearLayout layoutMessages;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvNotificationCategory;

  @NonNull
  public final TextView tvNotificationText;

  @NonNull
  public final TextView tvNotificationTime;

  @NonNull
  public final TextView tvNotificationTitle;

  private ItemNotificationBinding(@NonNull CardView rootView, @NonNull CardView cvCategoryContainer,
      @NonNull ImageView ivAppIcon, @NonNull ImageView ivLargeIcon,
      @NonNull ImageView ivNotificationImage, @NonNull LinearLayout layoutMessages,
      @NonNull TextView tvAppName, @NonNull TextView tvNotificationCategory,
      @NonNull TextView tvNotificationText, @NonNull TextView tvNotificationTime,
      @NonNull TextView tvNotificationTitle) {
    this.rootView = rootView;
    this.cvCategoryContainer = cvCategoryContainer;
    this.ivAppIcon = ivAppIcon;
    this.ivLargeIcon = ivLargeIcon;
    this.ivNotificationImage = ivNotificationImage;
    this.layoutMessages = layoutMessages;
    this.tvAppName = tvAppName;
    this.tvNotificationCategory = tvNotificationCategory;
    this.tvNotificationText = tvNotificationText;
    this.tvNotificationTime = tvNotificationTime;
    this.tvNotificationTitle = tvNotificationTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root receives no layout
   * params from a parent.
   */
  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater would otherwise return the parent
    // rather than the inflated view, and bind needs the layout's own root; a non-null parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      // Attachment is done here, after inflation, only when the caller asked for it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // Labelled block: any break skips the constructor call and falls through to the exception,
    // with id still holding the lookup that failed. Example: if iv_large_icon is absent, the first
    // two lookups succeed, id becomes R.id.iv_large_icon, and the break reports that name; the
    // later views are never searched.
    missingId: {
      id = R.id.cv_category_container;
      CardView cvCategoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvCategoryContainer == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_large_icon;
      ImageView ivLargeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLargeIcon == null) {
        break missingId;
      }

      id = R.id.iv_notification_image;
      ImageView ivNotificationImage = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationImage == null) {
        break missingId;
      }

      id = R.id.layout_messages;
      LinearLayout layoutMessages = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessages == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_notification_category;
      TextView tvNotificationCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationCategory == null) {
        break missingId;
      }

      id = R.id.tv_notification_text;
      TextView tvNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationText == null) {
        break missingId;
      }

      id = R.id.tv_notification_time;
      TextView tvNotificationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTime == null) {
        break missingId;
      }

      id = R.id.tv_notification_title;
      TextView tvNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CardView, for example when bind is
      // handed the root of a different layout.
      return new ItemNotificationBinding((CardView) rootView, cvCategoryContainer, ivAppIcon,
          ivLargeIcon, ivNotificationImage, layoutMessages, tvAppName, tvNotificationCategory,
          tvNotificationText, tvNotificationTime, tvNotificationTitle);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message identifies
    // which child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
