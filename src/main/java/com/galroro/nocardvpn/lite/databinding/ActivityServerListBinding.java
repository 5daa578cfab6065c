/*
 * Wraps an inflated activity_server_list layout: a back button, the server list and a refresh
 * button. inflate creates the view tree and hands it to bind. bind looks the three children up by
 * id one after another and builds the object only when every lookup succeeds. The first missing id
 * ends the lookups and is named in the thrown exception.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

/**
 * Holds the views of activity_server_list. Every public field is non-null, because bind throws
 * before construction if any of them is absent.
 */
public final class ActivityServerListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView serverListRv;

  @NonNull
  public final ImageView serversRefreshBtn;

  private ActivityServerListBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull RecyclerView serverListRv, @NonNull ImageView serversRefreshBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.serverListRv = serverListRv;
    this.serversRefreshBtn = serversRefreshBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent's
    // type. The explicit addView below attaches it only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_server_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backBtn;
      // The result is cast to the field's type, so a view with this id but of another class throws
      // ClassCastException instead of reaching the constructor.
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.serverListRv;
      RecyclerView serverListRv = ViewBindings.findChildViewById(rootView, id);
      if (serverListRv == null) {
        break missingId;
      }

      id = R.id.serversRefreshBtn;
      ImageView serversRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (serversRefreshBtn == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new ActivityServerListBinding((LinearLayout) rootView, backBtn, serverListRv,
          serversRefreshBtn);
    }
    // id still holds the lookup that failed. If backBtn and serverListRv are found but
    // serversRefreshBtn is not, the message names serversRefreshBtn in the package:type/entry form
    // that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
