/*
 * Binds the main screen layout, whose FrameLayout root holds two fragment containers, a toolbar
 * and two image views. inflate passes the new tree to bind, which resolves five children by id and
 * uses the root itself for mainParent.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

public final class ActivityMainBinding {
   public final AppCompatImageView breadcrumbButton;
   public final FrameLayout containerCardFragment;
   public final FrameLayout containerHomeFragment;
   public final FrameLayout mainParent;
   /**
    * Holds the same object as mainParent.
    */
   private final FrameLayout rootView;
   public final Toolbar toolbar;
   public final AppCompatImageView vip;

   private ActivityMainBinding(FrameLayout rootView, AppCompatImageView breadcrumbButton, FrameLayout containerCardFragment, FrameLayout containerHomeFragment, FrameLayout mainParent, Toolbar toolbar, AppCompatImageView vip) {
      this.rootView = rootView;
      this.breadcrumbButton = breadcrumbButton;
      this.containerCardFragment = containerCardFragment;
      this.containerHomeFragment = containerHomeFragment;
      this.mainParent = mainParent;
      this.toolbar = toolbar;
      this.vip = vip;
   }

   /**
    * Stops at the first id whose lookup returns null and reports it through a
    * NullPointerException; no binding is created in that case.
    */
   public static ActivityMainBinding bind(View view) {
      int id;
      missingId: {
         id = R.id.breadcrumbButton;
         AppCompatImageView breadcrumbButton = ViewBindings.findChildViewById(view, id);
         if (breadcrumbButton == null) {
            break missingId;
         }
         id = R.id.container_card_fragment;
         FrameLayout containerCardFragment = ViewBindings.findChildViewById(view, id);
         if (containerCardFragment == null) {
            break missingId;
         }
         id = R.id.container_home_fragment;
         FrameLayout containerHomeFragment = ViewBindings.findChildViewById(view, id);
         if (containerHomeFragment == null) {
            break missingId;
         }
         // mainParent comes from casting the root, not from a lookup, so it cannot be missing but
         // throws ClassCastException if the root is not a FrameLayout.
         FrameLayout mainParent = (FrameLayout)view;
         id = R.id.toolbar;
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) {
            break missingId;
         }
         id = R.id.vip;
         AppCompatImageView vip = ViewBindings.findChildViewById(view, id);
         if (vip == null) {
            break missingId;
         }
         // mainParent is passed twice: once as rootView for getRoot and once as the public field.
         return new ActivityMainBinding(mainParent, breadcrumbButton, containerCardFragment, containerHomeFragment, mainParent, toolbar, vip);
      }

      // id still holds the failed id, e.g. R.id.vip when only vip is absent.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityMainBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Inflates detached, then adds to parent only when asked, so bind always receives the layout's
    * own root.
    */
   public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.activity_main, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public FrameLayout getRoot() {
      return this.rootView;
   }
}
