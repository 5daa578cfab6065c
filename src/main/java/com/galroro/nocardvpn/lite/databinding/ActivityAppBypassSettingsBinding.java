/*
 * Binds the app-bypass settings layout: inflate creates the view tree and hands it to bind, which
 * looks up each required child by id and stores it in a final field. Lookups run in a fixed order
 * and the first missing one aborts with a NullPointerException naming that id, so a binding is
 * only built when every child is present.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.galroro.nocardvpn.lite.R;

public final class ActivityAppBypassSettingsBinding {
   public final RecyclerView appInfoRecyclerView;
   public final ImageView backBtn;
   public final ConstraintLayout blockingOverlay;
   public final AppBarLayout containerToolbar;
   public final TextView nameApp;
   /**
    * Same object as pageServer; kept private and exposed through getRoot.
    */
   private final FrameLayout rootView;
   public final FrameLayout pageServer;
   public final Toolbar toolbar;

   private ActivityAppBypassSettingsBinding(FrameLayout rootView, RecyclerView appInfoRecyclerView, ImageView backBtn, ConstraintLayout blockingOverlay, AppBarLayout containerToolbar, TextView nameApp, FrameLayout pageServer, Toolbar toolbar) {
      this.rootView = rootView;
      this.appInfoRecyclerView = appInfoRecyclerView;
      this.backBtn = backBtn;
      this.blockingOverlay = blockingOverlay;
      this.containerToolbar = containerToolbar;
      this.nameApp = nameApp;
      this.pageServer = pageServer;
      this.toolbar = toolbar;
   }

   public static ActivityAppBypassSettingsBinding bind(View view) {
      int id;
      // Each failed lookup breaks out of this block with id still holding the id that was not
      // found.
      missingId: {
         id = R.id.appInfoRecyclerView;
         RecyclerView appInfoRecyclerView = ViewBindings.findChildViewById(view, id);
         if (appInfoRecyclerView == null) {
            break missingId;
         }
         id = R.id.backBtn;
         ImageView backBtn = ViewBindings.findChildViewById(view, id);
         if (backBtn == null) {
            break missingId;
         }
         id = R.id.blockingOverlay;
         ConstraintLayout blockingOverlay = ViewBindings.findChildViewById(view, id);
         if (blockingOverlay == null) {
            break missingId;
         }
         id = R.id.containerToolbar;
         AppBarLayout containerToolbar = ViewBindings.findChildViewById(view, id);
         if (containerToolbar == null) {
            break missingId;
         }
         id = R.id.nameApp;
         TextView nameApp = ViewBindings.findChildViewById(view, id);
         if (nameApp == null) {
            break missingId;
         }
         // The root itself is the pageServer view; this cast throws ClassCastException if the
         // layout's root is not a FrameLayout.
         FrameLayout pageServer = (FrameLayout)view;
         id = R.id.toolbar;
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) {
            break missingId;
         }
         return new ActivityAppBypassSettingsBinding(pageServer, appInfoRecyclerView, backBtn, blockingOverlay, containerToolbar, nameApp, pageServer, toolbar);
      }

      // Reached only via break, so id names the missing view, e.g. R.id.backBtn when backBtn alone
      // is absent.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActivityAppBypassSettingsBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityAppBypassSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToParent false makes inflate return the layout's own root rather than
      // parent; it is then added by hand. Passing true with a null parent throws on addView.
      View view = inflater.inflate(R.layout.activity_app_bypass_settings, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   public FrameLayout getRoot() {
      return this.rootView;
   }
}
