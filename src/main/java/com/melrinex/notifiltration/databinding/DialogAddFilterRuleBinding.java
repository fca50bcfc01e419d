/*
 * Wraps the dialog_add_filter_rule layout in an object that holds typed references to fifteen
 * child views plus the ScrollView root. The inflate overloads build the tree and hand its root to
 * bind. bind looks up each child by id in a fixed order and stops at the first one it cannot find,
 * reporting that id in a NullPointerException. Only when every lookup succeeds does it cast the
 * root and call the private constructor, so an instance always has every field set.
 */
package com.melrinex.notifiltration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.melrinex.notifiltration.R;

public final class DialogAddFilterRuleBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind casts the given root to ScrollView before
   * storing it here.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonAddDialog;

  @NonNull
  public final Button buttonAddKeyword;

  @NonNull
  public final Button buttonCancelDialog;

  @NonNull
  public final Button buttonSelectApps;

  @NonNull
  public final CheckBox checkboxFilterAllApplications;

  @NonNull
  public final CheckBox checkboxPromotionCategory;

  @NonNull
  public final CheckBox checkboxSpamCategory;

  @NonNull
  public final TextInputEditText editTextKeyword;

  @NonNull
  public final TextInputEditText editTextRuleName;

  @NonNull
  public final LinearLayout layoutAiCategoriesSection;

  @NonNull
  public final LinearLayout layoutKeywordsSection;

  @NonNull
  public final RadioButton radioAiRule;

  @NonNull
  public final RadioGroup radioGroupRuleType;

  @NonNull
  public final RadioButton radioKeywordRule;

  @NonNull
  public final RecyclerView recyclerViewKeywords;

  /**
   * Private, so instances come only from bind, and only after every lookup has returned a view; no
   * field can be left null.
   */
  private DialogAddFilterRuleBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonAddDialog, @NonNull Button buttonAddKeyword,
      @NonNull Button buttonCancelDialog, @NonNull Button buttonSelectApps,
      @NonNull CheckBox checkboxFilterAllApplications, @NonNull CheckBox checkboxPromotionCategory,
      @NonNull CheckBox checkboxSpamCategory, @NonNull TextInputEditText editTextKeyword,
      @NonNull TextInputEditText editTextRuleName, @NonNull LinearLayout layoutAiCategoriesSection,
      @NonNull LinearLayout layoutKeywordsSection, @NonNull RadioButton radioAiRule,
      @NonNull RadioGroup radioGroupRuleType, @NonNull RadioButton radioKeywordRule,
      @NonNull RecyclerView recyclerViewKeywords) {
    this.rootView = rootView;
    this.buttonAddDialog = buttonAddDialog;
    this.buttonAddKeyword = buttonAddKeyword;
    this.buttonCancelDialog = buttonCancelDialog;
    this.buttonSelectApps = buttonSelectApps;
    this.checkboxFilterAllApplications = checkboxFilterAllApplications;
    this.checkboxPromotionCategory = checkboxPromotionCategory;
    this.checkboxSpamCategory = checkboxSpamCategory;
    this.editTextKeyword = editTextKeyword;
    this.editTextRuleName = editTextRuleName;
    this.layoutAiCategoriesSection = layoutAiCategoriesSection;
    this.layoutKeywordsSection = layoutKeywordsSection;
    this.radioAiRule = radioAiRule;
    this.radioGroupRuleType = radioGroupRuleType;
    this.radioKeywordRule = radioKeywordRule;
    this.recyclerViewKeywords = recyclerViewKeywords;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFilterRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFilterRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the layout's root rather than parent, which is the view
    // bind expects. A non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_add_filter_rule, parent, false);
    // Attaching is done here by hand, so passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the same order as the fields. Each one overwrites id before searching, so a
   * break always leaves id holding the view that was not found.
   */
  @NonNull
  public static DialogAddFilterRuleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.button_add_dialog;
      Button buttonAddDialog = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddDialog == null) {
        break missingId;
      }

      id = R.id.button_add_keyword;
      Button buttonAddKeyword = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddKeyword == null) {
        break missingId;
      }

      // Order decides which id is reported. For example, with button_cancel_dialog and
      // radio_ai_rule both absent, the block breaks here and never reaches radio_ai_rule.
      id = R.id.button_cancel_dialog;
      Button buttonCancelDialog = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelDialog == null) {
        break missingId;
      }

      id = R.id.button_select_apps;
      Button buttonSelectApps = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectApps == null) {
        break missingId;
      }

      id = R.id.checkbox_filter_all_applications;
      CheckBox checkboxFilterAllApplications = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFilterAllApplications == null) {
        break missingId;
      }

      id = R.id.checkbox_promotion_category;
      CheckBox checkboxPromotionCategory = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPromotionCategory == null) {
        break missingId;
      }

      id = R.id.checkbox_spam_category;
      CheckBox checkboxSpamCategory = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSpamCategory == null) {
        break missingId;
      }

      id = R.id.edit_text_keyword;
      TextInputEditText editTextKeyword = ViewBindings.findChildViewById(rootView, id);
      if (editTextKeyword == null) {
        break missingId;
      }

      id = R.id.edit_text_rule_name;
      TextInputEditText editTextRuleName = ViewBindings.findChildViewById(rootView, id);
      if (editTextRuleName == null) {
        break missingId;
      }

      id = R.id.layout_ai_categories_section;
      LinearLayout layoutAiCategoriesSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiCategoriesSection == null) {
        break missingId;
      }

      id = R.id.layout_keywords_section;
      LinearLayout layoutKeywordsSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeywordsSection == null) {
        break missingId;
      }

      id = R.id.radio_ai_rule;
      RadioButton radioAiRule = ViewBindings.findChildViewById(rootView, id);
      if (radioAiRule == null) {
        break missingId;
      }

      // The group and its two buttons are fetched separately by id, so each must be present on its
      // own for binding to succeed.
      id = R.id.radio_group_rule_type;
      RadioGroup radioGroupRuleType = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupRuleType == null) {
        break missingId;
      }

      id = R.id.radio_keyword_rule;
      RadioButton radioKeywordRule = ViewBindings.findChildViewById(rootView, id);
      if (radioKeywordRule == null) {
        break missingId;
      }

      id = R.id.recycler_view_keywords;
      RecyclerView recyclerViewKeywords = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewKeywords == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all fifteen lookups succeed. A root of another type
      // throws ClassCastException here, even when every child exists.
      return new DialogAddFilterRuleBinding((ScrollView) rootView, buttonAddDialog, buttonAddKeyword,
          buttonCancelDialog, buttonSelectApps, checkboxFilterAllApplications,
          checkboxPromotionCategory, checkboxSpamCategory, editTextKeyword, editTextRuleName,
          layoutAiCategoriesSection, layoutKeywordsSection, radioAiRule, radioGroupRuleType,
          radioKeywordRule, recyclerViewKeywords);
    }
    // Only the first missing id reaches here; its full name, e.g.
    // "com.melrinex.notifiltration:id/edit_text_keyword", goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException rather than a checked exception, so callers
    // get no compile-time prompt to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
