/*
 * Binds the six required views of the layout_dialog_add_more_time layout to final fields,
 * including a FrameLayout under the id native_ad_container. The inflate overloads inflate that
 * layout and pass its root to bind. bind looks up each id in turn and throws a
 * NullPointerException naming the first one that is absent; the root itself must be a
 * ConstraintLayout.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

public final class LayoutDialogAddMoreTimeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout addTimeContent;

  @NonNull
  public final AppCompatButton btnConfirm;

  @NonNull
  public final AppCompatButton btnDouble;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final FrameLayout nativeAdContainer;

  @NonNull
  public final TextView title;

  private LayoutDialogAddMoreTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addTimeContent, @NonNull AppCompatButton btnConfirm,
      @NonNull AppCompatButton btnDouble, @NonNull AppCompatImageView close,
      @NonNull FrameLayout nativeAdContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.addTimeContent = addTimeContent;
    this.btnConfirm = btnConfirm;
    this.btnDouble = btnDouble;
    this.close = close;
    this.nativeAdContainer = nativeAdContainer;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogAddMoreTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogAddMoreTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, so the view returned here is
    // the layout root. The parent, when one is given, only supplies layout params until the
    // addView call below.
    View root = inflater.inflate(R.layout.layout_dialog_add_more_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogAddMoreTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves the failing id in place for the
    // message. For example, a layout without close stops at that lookup and reports close, without
    // ever checking native_ad_container or title.
    missingId: {
      id = R.id.add_time_content;
      ConstraintLayout addTimeContent = ViewBindings.findChildViewById(rootView, id);
      if (addTimeContent == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_double;
      AppCompatButton btnDouble = ViewBindings.findChildViewById(rootView, id);
      if (btnDouble == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast is unchecked, so bind needs a ConstraintLayout as the root it is given; a root of
      // any other type throws a ClassCastException here.
      return new LayoutDialogAddMoreTimeBinding((ConstraintLayout) rootView, addTimeContent,
          btnConfirm, btnDouble, close, nativeAdContainer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
