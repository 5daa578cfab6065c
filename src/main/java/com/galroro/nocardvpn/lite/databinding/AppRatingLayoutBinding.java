/*
 * Wraps an inflated app_rating_layout: a close button, five star images and an animated PAG view.
 * inflate builds the view tree and passes it to bind. bind checks the seven children by id in the
 * order close, star1 to star5, starHand, and constructs the binding only when all are present. Any
 * gap stops the checks and raises an exception naming that id.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

import org.libpag.PAGView;

/**
 * Holds the views of app_rating_layout. Every public field is non-null, because bind throws before
 * construction if any of them is absent.
 */
public final class AppRatingLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  /**
   * The animated hand over star5; it, not star5, takes the five-star tap.
   */
  @NonNull
  public final PAGView starHand;

  private AppRatingLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull ImageView star1, @NonNull ImageView star2, @NonNull ImageView star3,
      @NonNull ImageView star4, @NonNull ImageView star5, @NonNull PAGView starHand) {
    this.rootView = rootView;
    this.close = close;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.starHand = starHand;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppRatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppRatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to derive the root's layout params. Attaching happens through
    // addView below, which throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.app_rating_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppRatingLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the exception after the block can name it.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.starHand;
      // The PAGView lookup goes through the same generic call, so a plain ImageView under starHand
      // would fail here with ClassCastException rather than with the missing-id exception.
      PAGView starHand = ViewBindings.findChildViewById(rootView, id);
      if (starHand == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new AppRatingLayoutBinding((LinearLayout) rootView, close, star1, star2, star3, star4,
          star5, starHand);
    }
    // Reached only by a break. If star3 is absent, id is R.id.star3, the lookups of star4, star5
    // and starHand never run, and the message carries the name getResourceName returns for that
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
