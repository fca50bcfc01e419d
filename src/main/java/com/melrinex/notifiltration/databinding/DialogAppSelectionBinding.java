/*
 * Wraps the dialog_app_selection layout in an object with typed references to its two buttons,
 * search field and list. bind checks the four ids in order and throws on the first one it cannot
 * find. Only after all four are found is the root cast to LinearLayout and the instance built.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.melrinex.notifiltration.R;

public final class DialogAppSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final TextInputEditText editTextSearch;

  @NonNull
  public final RecyclerView recyclerViewApps;

  /**
   * Private, so every instance comes from bind with all four views already found.
   */
  private DialogAppSelectionBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonOk, @NonNull TextInputEditText editTextSearch,
      @NonNull RecyclerView recyclerViewApps) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.editTextSearch = editTextSearch;
    this.recyclerViewApps = recyclerViewApps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root, not parent. attachToParent true then
    // adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_app_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // The block is left either by returning a finished binding or by a break, so the code after it
    // runs only when a view is missing.
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.edit_text_search;
      TextInputEditText editTextSearch = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      // The last lookup: if buttons and search field are found but recycler_view_apps is not, id
      // holds recycler_view_apps when the block is left.
      id = R.id.recycler_view_apps;
      RecyclerView recyclerViewApps = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewApps == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all lookups have
      // passed.
      return new DialogAppSelectionBinding((LinearLayout) rootView, buttonCancel, buttonOk,
          editTextSearch, recyclerViewApps);
    }
    // id always holds an R.id constant, assigned just before the failed lookup, so the name lookup
    // has a real resource to resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
