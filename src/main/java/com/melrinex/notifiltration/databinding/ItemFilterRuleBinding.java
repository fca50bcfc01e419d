/*
 * Binds the item_filter_rule layout: a ConstraintLayout holding a delete image button and seven
 * text views. inflate creates the tree and passes its root to bind. bind resolves the eight
 * children in alphabetical id order and builds the binding only when every one is found; any gap
 * raises an exception naming the first missing id.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrinex.notifiltration.R;

/**
 * The eight public fields are final and set once by the private constructor, so code holding a
 * binding can read them without null checks.
 */
public final class ItemFilterRuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonDeleteFilterRule;

  @NonNull
  public final TextView textViewApplicationNames;

  @NonNull
  public final TextView textViewApplicationsLabel;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewContentLabel;

  @NonNull
  public final TextView textViewRuleName;

  @NonNull
  public final TextView textViewRuleType;

  @NonNull
  public final TextView textViewRuleTypeLabel;

  private ItemFilterRuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonDeleteFilterRule, @NonNull TextView textViewApplicationNames,
      @NonNull TextView textViewApplicationsLabel, @NonNull TextView textViewContent,
      @NonNull TextView textViewContentLabel, @NonNull TextView textViewRuleName,
      @NonNull TextView textViewRuleType, @NonNull TextView textViewRuleTypeLabel) {
    this.rootView = rootView;
    this.buttonDeleteFilterRule = buttonDeleteFilterRule;
    this.textViewApplicationNames = textViewApplicationNames;
    this.textViewApplicationsLabel = textViewApplicationsLabel;
    this.textViewContent = textViewContent;
    this.textViewContentLabel = textViewContentLabel;
    this.textViewRuleName = textViewRuleName;
    this.textViewRuleType = textViewRuleType;
    this.textViewRuleTypeLabel = textViewRuleTypeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching through the inflater, so bind always receives this layout's own
   * root. When attachToParent is true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static ItemFilterRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a fully populated binding or throws. A NullPointerException here signals a layout
   * missing one of the ids; a ClassCastException signals a root or child of the wrong class.
   */
  @NonNull
  public static ItemFilterRuleBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // id is reassigned before every lookup so that, after any break, it names the view just tried.
    // If text_view_content is absent, the first three lookups succeed, id ends as
    // R.id.text_view_content, and the four text views after it are not searched.
    missingId: {
      id = R.id.button_delete_filter_rule;
      // The view comes back typed by the local variable, so a view with this id that is not an
      // ImageButton fails with ClassCastException at this assignment instead of yielding null.
      ImageButton buttonDeleteFilterRule = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteFilterRule == null) {
        break missingId;
      }

      id = R.id.text_view_application_names;
      TextView textViewApplicationNames = ViewBindings.findChildViewById(rootView, id);
      if (textViewApplicationNames == null) {
        break missingId;
      }

      id = R.id.text_view_applications_label;
      TextView textViewApplicationsLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewApplicationsLabel == null) {
        break missingId;
      }

      id = R.id.text_view_content;
      TextView textViewContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewContent == null) {
        break missingId;
      }

      id = R.id.text_view_content_label;
      TextView textViewContentLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewContentLabel == null) {
        break missingId;
      }

      id = R.id.text_view_rule_name;
      TextView textViewRuleName = ViewBindings.findChildViewById(rootView, id);
      if (textViewRuleName == null) {
        break missingId;
      }

      id = R.id.text_view_rule_type;
      TextView textViewRuleType = ViewBindings.findChildViewById(rootView, id);
      if (textViewRuleType == null) {
        break missingId;
      }

      id = R.id.text_view_rule_type_label;
      TextView textViewRuleTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewRuleTypeLabel == null) {
        break missingId;
      }

      // Only the root cast remains, and it needs a ConstraintLayout.
      return new ItemFilterRuleBinding((ConstraintLayout) rootView, buttonDeleteFilterRule,
          textViewApplicationNames, textViewApplicationsLabel, textViewContent, textViewContentLabel,
          textViewRuleName, textViewRuleType, textViewRuleTypeLabel);
    }
    // Reached only through a break, so id always holds one of the eight ids above; getResourceName
    // turns it into readable text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
