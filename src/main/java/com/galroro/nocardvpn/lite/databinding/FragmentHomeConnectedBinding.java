package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

/**
 * Holds the views of fragment_home_connected. Every public field is non-null, because bind throws
 * before construction if any of them is absent.
 */
public final class FragmentHomeConnectedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnAddRandomly;

  /**
   * MainActivity also finds this button by its id to start the lucky spin from the notification.
   */
  @NonNull
  public final AppCompatButton btnAddTime;

  @NonNull
  public final LinearLayout fixNetworkLayout;

  @NonNull
  public final FrameLayout nativeAdContainer;

  private FragmentHomeConnectedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnAddRandomly, @NonNull AppCompatButton btnAddTime,
      @NonNull LinearLayout fixNetworkLayout, @NonNull FrameLayout nativeAdContainer) {
    this.rootView = rootView;
    this.btnAddRandomly = btnAddRandomly;
    this.btnAddTime = btnAddTime;
    this.fixNetworkLayout = fixNetworkLayout;
    this.nativeAdContainer = nativeAdContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is added afterwards, and only when asked.
    // Passing attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_home_connected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeConnectedBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block. id still holds the value set just before that
    // lookup, so the message below names the first missing view.
    missingId: {
      id = R.id.btn_add_randomly;
      AppCompatButton btnAddRandomly = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRandomly == null) {
        break missingId;
      }

      id = R.id.btn_add_time;
      AppCompatButton btnAddTime = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTime == null) {
        break missingId;
      }

      id = R.id.fix_network_layout;
      LinearLayout fixNetworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (fixNetworkLayout == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      FrameLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new FragmentHomeConnectedBinding((LinearLayout) rootView, btnAddRandomly, btnAddTime,
          fixNetworkLayout, nativeAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
