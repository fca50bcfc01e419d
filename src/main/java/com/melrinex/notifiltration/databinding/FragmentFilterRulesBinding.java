/*
 * Wraps the fragment_filter_rules layout in an object that holds typed references to eleven child
 * views and its ConstraintLayout root. The inflate overloads build the tree and pass the root to
 * bind. bind resolves each child by id in the order the fields are declared, and throws on the
 * first id it cannot find. Only after all eleven are found does it cast the root and construct the
 * instance, so every field is non-null. The instance holds view references only and keeps no other
 * state.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melrinex.notifiltration.R;

public final class FragmentFilterRulesBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind casts the given view to ConstraintLayout for it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardExampleRule1;

  @NonNull
  public final MaterialCardView cardExampleRule2;

  @NonNull
  public final MaterialCardView cardExampleRule3;

  @NonNull
  public final LinearLayout exampleRulesContainer;

  @NonNull
  public final FloatingActionButton fabAddFilterRule;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final ImageView imageViewFilter;

  /**
   * A ConstraintLayout found by id beneath the root, and a separate object from rootView even
   * though both share that type.
   */
  @NonNull
  public final ConstraintLayout layoutEmptyStateGuide;

  @NonNull
  public final RecyclerView recyclerViewFilterRules;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so the only way to get an instance is bind, which calls this only after every lookup
   * has succeeded.
   */
  private FragmentFilterRulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardExampleRule1, @NonNull MaterialCardView cardExampleRule2,
      @NonNull MaterialCardView cardExampleRule3, @NonNull LinearLayout exampleRulesContainer,
      @NonNull FloatingActionButton fabAddFilterRule, @NonNull ImageView imageViewArrow,
      @NonNull ImageView imageViewFilter, @NonNull ConstraintLayout layoutEmptyStateGuide,
      @NonNull RecyclerView recyclerViewFilterRules, @NonNull TextView textViewDescription,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.cardExampleRule1 = cardExampleRule1;
    this.cardExampleRule2 = cardExampleRule2;
    this.cardExampleRule3 = cardExampleRule3;
    this.exampleRulesContainer = exampleRulesContainer;
    this.fabAddFilterRule = fabAddFilterRule;
    this.imageViewArrow = imageViewArrow;
    this.imageViewFilter = imageViewFilter;
    this.layoutEmptyStateGuide = layoutEmptyStateGuide;
    this.recyclerViewFilterRules = recyclerViewFilterRules;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the layout's root rather than parent, and bind needs that
    // root. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_filter_rules, parent, false);
    // Attaching happens by hand, which requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterRulesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    // Ids are tried in field order, each assigned to id before its lookup, so a break leaves id
    // naming the one that failed.
    missingId: {
      // The three card lookups are independent. If only cardExampleRule2 is absent,
      // cardExampleRule1 is found, the block breaks at the second check, and cardExampleRule3 is
      // never looked up.
      id = R.id.cardExampleRule1;
      MaterialCardView cardExampleRule1 = ViewBindings.findChildViewById(rootView, id);
      if (cardExampleRule1 == null) {
        break missingId;
      }

      id = R.id.cardExampleRule2;
      MaterialCardView cardExampleRule2 = ViewBindings.findChildViewById(rootView, id);
      if (cardExampleRule2 == null) {
        break missingId;
      }

      id = R.id.cardExampleRule3;
      MaterialCardView cardExampleRule3 = ViewBindings.findChildViewById(rootView, id);
      if (cardExampleRule3 == null) {
        break missingId;
      }

      id = R.id.exampleRulesContainer;
      LinearLayout exampleRulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (exampleRulesContainer == null) {
        break missingId;
      }

      id = R.id.fab_add_filter_rule;
      FloatingActionButton fabAddFilterRule = ViewBindings.findChildViewById(rootView, id);
      if (fabAddFilterRule == null) {
        break missingId;
      }

      id = R.id.imageViewArrow;
      ImageView imageViewArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewArrow == null) {
        break missingId;
      }

      id = R.id.imageViewFilter;
      ImageView imageViewFilter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFilter == null) {
        break missingId;
      }

      // A missing layout_empty_state_guide stops binding here, before recycler_view_filter_rules
      // and the two text views are checked.
      id = R.id.layout_empty_state_guide;
      ConstraintLayout layoutEmptyStateGuide = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyStateGuide == null) {
        break missingId;
      }

      id = R.id.recycler_view_filter_rules;
      RecyclerView recyclerViewFilterRules = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewFilterRules == null) {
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

      // Reached only when all eleven lookups returned views. A root that is not a ConstraintLayout
      // fails the cast here with ClassCastException.
      return new FragmentFilterRulesBinding((ConstraintLayout) rootView, cardExampleRule1,
          cardExampleRule2, cardExampleRule3, exampleRulesContainer, fabAddFilterRule,
          imageViewArrow, imageViewFilter, layoutEmptyStateGuide, recyclerViewFilterRules,
          textViewDescription, textViewTitle);
    }
    // Resolves the first missing id to a name such as
    // "com.melrinex.notifiltration:id/fab_add_filter_rule".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
