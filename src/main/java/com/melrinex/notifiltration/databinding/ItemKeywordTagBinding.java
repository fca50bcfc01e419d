/*
 * Binds the item_keyword_tag layout, whose MaterialCardView root holds a remove button and a
 * keyword text view. inflate builds the card and calls bind, which finds both children or throws,
 * naming the first one missing.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.melrinex.notifiltration.R;

public final class ItemKeywordTagBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton buttonRemoveKeyword;

  @NonNull
  public final TextView textViewKeyword;

  private ItemKeywordTagBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton buttonRemoveKeyword, @NonNull TextView textViewKeyword) {
    this.rootView = rootView;
    this.buttonRemoveKeyword = buttonRemoveKeyword;
    this.textViewKeyword = textViewKeyword;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKeywordTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the card; when attachToParent is true, parent must be non-null for
   * the addView call.
   */
  @NonNull
  public static ItemKeywordTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_keyword_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKeywordTagBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // The button is searched before the text view, so a layout lacking both reports only
    // id/button_remove_keyword.
    missingId: {
      id = R.id.button_remove_keyword;
      ImageButton buttonRemoveKeyword = ViewBindings.findChildViewById(rootView, id);
      if (buttonRemoveKeyword == null) {
        break missingId;
      }

      id = R.id.text_view_keyword;
      TextView textViewKeyword = ViewBindings.findChildViewById(rootView, id);
      if (textViewKeyword == null) {
        break missingId;
      }

      // The root cast requires a MaterialCardView, matching getRoot's return type; any other root
      // class throws ClassCastException.
      return new ItemKeywordTagBinding((MaterialCardView) rootView, buttonRemoveKeyword,
          textViewKeyword);
    }
    // getResourceName maps the int id back to its package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
