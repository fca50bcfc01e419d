/*
 * Binds the item_app_selection layout, a row whose LinearLayout root holds a checkbox, an icon
 * image and a name text view. The inflate overloads create the row and call bind, which looks up
 * the three children and returns a binding only when all of them exist.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrinex.notifiltration.R;

public final class ItemAppSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxApp;

  @NonNull
  public final ImageView imageViewAppIcon;

  @NonNull
  public final TextView textViewAppName;

  private ItemAppSelectionBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkboxApp,
      @NonNull ImageView imageViewAppIcon, @NonNull TextView textViewAppName) {
    this.rootView = rootView;
    this.checkboxApp = checkboxApp;
    this.imageViewAppIcon = imageViewAppIcon;
    this.textViewAppName = textViewAppName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the row layout params for that parent, while
   * attaching it stays with the caller.
   */
  @NonNull
  public static ItemAppSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_app_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // The layout ids are snake_case while the fields are camelCase; for example, R.id.checkbox_app
    // feeds checkboxApp. An id renamed in the layout must be renamed here too, or the R constant
    // no longer exists.
    missingId: {
      id = R.id.checkbox_app;
      CheckBox checkboxApp = ViewBindings.findChildViewById(rootView, id);
      if (checkboxApp == null) {
        break missingId;
      }

      id = R.id.image_view_app_icon;
      ImageView imageViewAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAppIcon == null) {
        break missingId;
      }

      id = R.id.text_view_app_name;
      TextView textViewAppName = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppName == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, the type getRoot returns.
      return new ItemAppSelectionBinding((LinearLayout) rootView, checkboxApp, imageViewAppIcon,
          textViewAppName);
    }
    // If the icon is the first view missing, for instance, the message carries a name ending in
    // id/image_view_app_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
