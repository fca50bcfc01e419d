/*
 * Binds item_dynamic_textview, whose root is itself a TextView with no child views, so the binding
 * holds only that root and bind does no id lookups.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melrinex.notifiltration.R;

public final class ItemDynamicTextviewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemDynamicTextviewBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDynamicTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDynamicTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dynamic_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDynamicTextviewBinding bind(@NonNull View rootView) {
    // With no children to search there is no missing-id path; the only check is that rootView is
    // not null, and the exception message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is anything but a TextView, which is
    // also the type getRoot returns.
    return new ItemDynamicTextviewBinding((TextView) rootView);
  }
}
