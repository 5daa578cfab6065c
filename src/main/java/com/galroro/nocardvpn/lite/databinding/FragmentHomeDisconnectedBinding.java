package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

import org.libpag.PAGView;

/**
 * Holds the views of fragment_home_disconnected. Every public field is non-null, because bind
 * throws before construction if any of them is absent.
 */
public final class FragmentHomeDisconnectedBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * MainActivity also finds this button by its id to connect from the notification. Its fixed width
   * is what the connecting progress is measured against.
   */
  @NonNull
  public final AppCompatButton btnConnect;

  @NonNull
  public final TextView btnConnectTitle;

  @NonNull
  public final FrameLayout progressConnecting;

  /**
   * Typed as a plain View, so any view type with this id is accepted.
   */
  @NonNull
  public final View progressCover;

  @NonNull
  public final PAGView tapAnim;

  private FragmentHomeDisconnectedBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnConnect, @NonNull TextView btnConnectTitle,
      @NonNull FrameLayout progressConnecting, @NonNull View progressCover,
      @NonNull PAGView tapAnim) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnConnectTitle = btnConnectTitle;
    this.progressConnecting = progressConnecting;
    this.progressCover = progressCover;
    this.tapAnim = tapAnim;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeDisconnectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeDisconnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the root is added afterwards, and only when asked.
    // Passing attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_home_disconnected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeDisconnectedBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block. id still holds the value set just before that
    // lookup, so the message below names the first missing view.
    missingId: {
      id = R.id.btnConnect;
      AppCompatButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnConnectTitle;
      TextView btnConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectTitle == null) {
        break missingId;
      }

      id = R.id.progressConnecting;
      FrameLayout progressConnecting = ViewBindings.findChildViewById(rootView, id);
      if (progressConnecting == null) {
        break missingId;
      }

      id = R.id.progressCover;
      View progressCover = ViewBindings.findChildViewById(rootView, id);
      if (progressCover == null) {
        break missingId;
      }

      id = R.id.tapAnim;
      PAGView tapAnim = ViewBindings.findChildViewById(rootView, id);
      if (tapAnim == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout.
      return new FragmentHomeDisconnectedBinding((LinearLayout) rootView, btnConnect,
          btnConnectTitle, progressConnecting, progressCover, tapAnim);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
