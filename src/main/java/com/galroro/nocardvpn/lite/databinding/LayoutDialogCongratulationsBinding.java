/*
 * Binds the seven required views of the layout_dialog_congratulations layout to final fields: two
 * buttons, two ConstraintLayout containers, a title image and two text views. Callers either
 * inflate the layout through the two inflate overloads, which both end in bind, or hand an
 * existing root to bind. bind checks the ids in field order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

public final class LayoutDialogCongratulationsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btn1;

  @NonNull
  public final AppCompatButton btn2;

  @NonNull
  public final ConstraintLayout congratulationContent;

  @NonNull
  public final ConstraintLayout dialogButtonParent;

  @NonNull
  public final AppCompatImageView ivBgTitle;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvTitle;

  private LayoutDialogCongratulationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btn1, @NonNull AppCompatButton btn2,
      @NonNull ConstraintLayout congratulationContent,
      @NonNull ConstraintLayout dialogButtonParent, @NonNull AppCompatImageView ivBgTitle,
      @NonNull AppCompatTextView tvMessage, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.congratulationContent = congratulationContent;
    this.dialogButtonParent = dialogButtonParent;
    this.ivBgTitle = ivBgTitle;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCongratulationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCongratulationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the layout root rather than
    // the parent; attaching happens only through the addView call below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_dialog_congratulations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCongratulationsBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each lookup so that a break leaves it naming the failed view. For
    // example, if dialog_button_parent is absent, the lookups for iv_bg_title, tv_message and
    // tvTitle are skipped, and only dialog_button_parent is reported.
    missingId: {
      id = R.id.btn1;
      AppCompatButton btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      AppCompatButton btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.congratulation_content;
      ConstraintLayout congratulationContent = ViewBindings.findChildViewById(rootView, id);
      if (congratulationContent == null) {
        break missingId;
      }

      id = R.id.dialog_button_parent;
      ConstraintLayout dialogButtonParent = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonParent == null) {
        break missingId;
      }

      id = R.id.iv_bg_title;
      AppCompatImageView ivBgTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivBgTitle == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // This resource id is spelled tvTitle in camel case, unlike the snake_case ids above, so the
      // layout's id must keep exactly this spelling or the lookup fails.
      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups have returned views; the root is cast without
      // checking, so a root that is not a ConstraintLayout throws a ClassCastException here.
      return new LayoutDialogCongratulationsBinding((ConstraintLayout) rootView, btn1, btn2,
          congratulationContent, dialogButtonParent, ivBgTitle, tvMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
