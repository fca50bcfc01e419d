/*
 * Wraps the fragment_notifications layout so callers reach its eleven child views through typed
 * final fields instead of repeated id lookups. Either inflate overload builds the view tree and
 * hands its root to bind. bind can also be called directly on a tree inflated elsewhere; it
 * resolves every child once, in alphabetical order, and passes them all to the private
 * constructor. Construction happens only after every lookup succeeds, so a binding object never
 * exists with a child field unset.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melrinex.notifiltration.R;

/**
 * Instances come only from bind, since the constructor is private, and the fields are final, so a
 * binding keeps pointing at the same views for its whole life.
 */
public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout categoryLayout;

  @NonNull
  public final AutoCompleteTextView categorySpinner;

  @NonNull
  public final TextInputLayout notificationTypeLayout;

  @NonNull
  public final AutoCompleteTextView notificationTypeSpinner;

  @NonNull
  public final Button postButton;

  @NonNull
  public final TextInputLayout presetLayout;

  @NonNull
  public final AutoCompleteTextView presetSpinner;

  @NonNull
  public final TextInputEditText textEditText;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputEditText titleEditText;

  @NonNull
  public final TextInputLayout titleInputLayout;

  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout categoryLayout, @NonNull AutoCompleteTextView categorySpinner,
      @NonNull TextInputLayout notificationTypeLayout,
      @NonNull AutoCompleteTextView notificationTypeSpinner, @NonNull Button postButton,
      @NonNull TextInputLayout presetLayout, @NonNull AutoCompleteTextView presetSpinner,
      @NonNull TextInputEditText textEditText, @NonNull TextInputLayout textInputLayout,
      @NonNull TextInputEditText titleEditText, @NonNull TextInputLayout titleInputLayout) {
    this.rootView = rootView;
    this.categoryLayout = categoryLayout;
    this.categorySpinner = categorySpinner;
    this.notificationTypeLayout = notificationTypeLayout;
    this.notificationTypeSpinner = notificationTypeSpinner;
    this.postButton = postButton;
    this.presetLayout = presetLayout;
    this.presetSpinner = presetSpinner;
    this.textEditText = textEditText;
    this.textInputLayout = textInputLayout;
    this.titleEditText = titleEditText;
    this.titleInputLayout = titleInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to be resolved
   * against and the root is not attached anywhere; the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it; when it
   * is false, parent may be null or may be passed only so that layout params are computed for that
   * container.
   */
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately keeps the returned View the layout's own root;
    // when attaching, LayoutInflater would return the parent instead, and bind would then search
    // and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Succeeds only if every required id is found under rootView and rootView is a ConstraintLayout;
   * otherwise it throws, so callers get either a complete binding or an exception.
   */
  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // Each null check breaks out of this block with id still holding the id just tried, and only
    // the full success path reaches the return inside it. If categorySpinner is absent, id is
    // R.id.categorySpinner when control leaves, and postButton and the later views are never
    // looked up.
    missingId: {
      id = R.id.categoryLayout;
      TextInputLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.categorySpinner;
      AutoCompleteTextView categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.notificationTypeLayout;
      TextInputLayout notificationTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationTypeLayout == null) {
        break missingId;
      }

      id = R.id.notificationTypeSpinner;
      AutoCompleteTextView notificationTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (notificationTypeSpinner == null) {
        break missingId;
      }

      id = R.id.postButton;
      Button postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.presetLayout;
      TextInputLayout presetLayout = ViewBindings.findChildViewById(rootView, id);
      if (presetLayout == null) {
        break missingId;
      }

      id = R.id.presetSpinner;
      AutoCompleteTextView presetSpinner = ViewBindings.findChildViewById(rootView, id);
      if (presetSpinner == null) {
        break missingId;
      }

      id = R.id.textEditText;
      TextInputEditText textEditText = ViewBindings.findChildViewById(rootView, id);
      if (textEditText == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.titleEditText;
      TextInputEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      id = R.id.titleInputLayout;
      TextInputLayout titleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleInputLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // children were found.
      return new FragmentNotificationsBinding((ConstraintLayout) rootView, categoryLayout,
          categorySpinner, notificationTypeLayout, notificationTypeSpinner, postButton,
          presetLayout, presetSpinner, textEditText, textInputLayout, titleEditText,
          titleInputLayout);
    }
    // Reached only after a break; getResourceName turns the int id into its package-qualified
    // name, such as one ending in id/categorySpinner, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
