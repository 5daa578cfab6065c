/*
 * Binds the connected-report layout, a ConstraintLayout holding buttons, IP, region and traffic
 * readouts, a suggestion panel and an ad container. inflate builds the tree without attaching and
 * passes it to bind, which resolves twenty-six children by id in a fixed order and stores them in
 * final fields. The first lookup that finds nothing stops the whole bind with a
 * NullPointerException naming that id, so callers get either a full binding or an exception, never
 * a partly filled one.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.galroro.nocardvpn.lite.R;

public final class ActivityConnectedReportBinding {
   public final AppCompatButton btnAddOneHour;
   public final AppCompatButton btnAddRandomly;
   public final ImageView btnBack;
   public final AppCompatButton btnSetProxy;
   public final AppBarLayout containerToolbar;
   public final AppCompatTextView downloadCount;
   public final AppCompatImageView downloadIcon;
   public final AppCompatTextView ipAddress;
   /**
    * Typed as plain View, so the lookup accepts any view class for ip_bg; the same holds for
    * regionBg and trafficBg.
    */
   public final View ipBg;
   public final AppCompatTextView ipTitle;
   public final AppCompatImageView mainIcon;
   public final ConstraintLayout mainLayout;
   /**
    * Only the FrameLayout itself is bound; its contents are not looked up.
    */
   public final FrameLayout nativeAdContainer;
   public final View regionBg;
   public final AppCompatImageView regionIcon;
   public final AppCompatTextView regionName;
   /**
    * The layout root passed to bind, cast to ConstraintLayout; returned by getRoot and not looked
    * up by id.
    */
   private final ConstraintLayout rootView;
   public final ConstraintLayout suggestionProxy;
   public final AppCompatTextView suggestionProxyTitle;
   public final TextView title;
   public final AppCompatTextView title1;
   public final AppCompatTextView title2;
   public final Toolbar toolbar;
   public final View trafficBg;
   public final AppCompatTextView trafficTitle;
   public final AppCompatTextView uploadCount;
   public final AppCompatImageView uploadIcon;

   /**
    * Parameters follow the field order after rootView; bind passes its locals in this same order,
    * and since many share a type a swap would compile but wire the wrong view.
    */
   private ActivityConnectedReportBinding(ConstraintLayout rootView, AppCompatButton btnAddOneHour, AppCompatButton btnAddRandomly, ImageView btnBack, AppCompatButton btnSetProxy, AppBarLayout containerToolbar, AppCompatTextView downloadCount, AppCompatImageView downloadIcon, AppCompatTextView ipAddress, View ipBg, AppCompatTextView ipTitle, AppCompatImageView mainIcon, ConstraintLayout mainLayout, FrameLayout nativeAdContainer, View regionBg, AppCompatImageView regionIcon, AppCompatTextView regionName, ConstraintLayout suggestionProxy, AppCompatTextView suggestionProxyTitle, TextView title, AppCompatTextView title1, AppCompatTextView title2, Toolbar toolbar, View trafficBg, AppCompatTextView trafficTitle, AppCompatTextView uploadCount, AppCompatImageView uploadIcon) {
      this.rootView = rootView;
      this.btnAddOneHour = btnAddOneHour;
      this.btnAddRandomly = btnAddRandomly;
      this.btnBack = btnBack;
      this.btnSetProxy = btnSetProxy;
      this.containerToolbar = containerToolbar;
      this.downloadCount = downloadCount;
      this.downloadIcon = downloadIcon;
      this.ipAddress = ipAddress;
      this.ipBg = ipBg;
      this.ipTitle = ipTitle;
      this.mainIcon = mainIcon;
      this.mainLayout = mainLayout;
      this.nativeAdContainer = nativeAdContainer;
      this.regionBg = regionBg;
      this.regionIcon = regionIcon;
      this.regionName = regionName;
      this.suggestionProxy = suggestionProxy;
      this.suggestionProxyTitle = suggestionProxyTitle;
      this.title = title;
      this.title1 = title1;
      this.title2 = title2;
      this.toolbar = toolbar;
      this.trafficBg = trafficBg;
      this.trafficTitle = trafficTitle;
      this.uploadCount = uploadCount;
      this.uploadIcon = uploadIcon;
   }

   /**
    * Each step sets id before calling ViewBindings.findChildViewById, which searches the
    * descendants of view; the result is assigned to a local typed like the field through the
    * generic return type, so a view of another class under that id fails with ClassCastException
    * here.
    */
   public static ActivityConnectedReportBinding bind(View view) {
      int id;
      // Breaking out of this labeled block skips the return and leaves id holding the id that was
      // just missed.
      missingId: {
         // Buttons are checked first; if btn_add_one_hour is absent the bind stops here and no
         // later id is tried.
         id = R.id.btn_add_one_hour;
         AppCompatButton btnAddOneHour = ViewBindings.findChildViewById(view, id);
         if (btnAddOneHour == null) {
            break missingId;
         }
         id = R.id.btn_add_randomly;
         AppCompatButton btnAddRandomly = ViewBindings.findChildViewById(view, id);
         if (btnAddRandomly == null) {
            break missingId;
         }
         id = R.id.btn_back;
         ImageView btnBack = ViewBindings.findChildViewById(view, id);
         if (btnBack == null) {
            break missingId;
         }
         id = R.id.btn_set_proxy;
         AppCompatButton btnSetProxy = ViewBindings.findChildViewById(view, id);
         if (btnSetProxy == null) {
            break missingId;
         }
         id = R.id.container_toolbar;
         AppBarLayout containerToolbar = ViewBindings.findChildViewById(view, id);
         if (containerToolbar == null) {
            break missingId;
         }
         // download_count and download_icon come before the ip_* ids; the order only decides which
         // missing id is reported first.
         id = R.id.download_count;
         AppCompatTextView downloadCount = ViewBindings.findChildViewById(view, id);
         if (downloadCount == null) {
            break missingId;
         }
         id = R.id.download_icon;
         AppCompatImageView downloadIcon = ViewBindings.findChildViewById(view, id);
         if (downloadIcon == null) {
            break missingId;
         }
         id = R.id.ip_address;
         AppCompatTextView ipAddress = ViewBindings.findChildViewById(view, id);
         if (ipAddress == null) {
            break missingId;
         }
         id = R.id.ip_bg;
         // ipBg is a plain View, so any view with this id passes; only absence fails.
         View ipBg = ViewBindings.findChildViewById(view, id);
         if (ipBg == null) {
            break missingId;
         }
         id = R.id.ip_title;
         AppCompatTextView ipTitle = ViewBindings.findChildViewById(view, id);
         if (ipTitle == null) {
            break missingId;
         }
         id = R.id.main_icon;
         AppCompatImageView mainIcon = ViewBindings.findChildViewById(view, id);
         if (mainIcon == null) {
            break missingId;
         }
         id = R.id.main_layout;
         ConstraintLayout mainLayout = ViewBindings.findChildViewById(view, id);
         if (mainLayout == null) {
            break missingId;
         }
         id = R.id.native_ad_container;
         // A layout without native_ad_container makes bind throw here.
         FrameLayout nativeAdContainer = ViewBindings.findChildViewById(view, id);
         if (nativeAdContainer == null) {
            break missingId;
         }
         id = R.id.region_bg;
         View regionBg = ViewBindings.findChildViewById(view, id);
         if (regionBg == null) {
            break missingId;
         }
         id = R.id.region_icon;
         AppCompatImageView regionIcon = ViewBindings.findChildViewById(view, id);
         if (regionIcon == null) {
            break missingId;
         }
         id = R.id.region_name;
         AppCompatTextView regionName = ViewBindings.findChildViewById(view, id);
         if (regionName == null) {
            break missingId;
         }
         id = R.id.suggestion_proxy;
         ConstraintLayout suggestionProxy = ViewBindings.findChildViewById(view, id);
         if (suggestionProxy == null) {
            break missingId;
         }
         id = R.id.suggestion_proxy_title;
         AppCompatTextView suggestionProxyTitle = ViewBindings.findChildViewById(view, id);
         if (suggestionProxyTitle == null) {
            break missingId;
         }
         // title is a TextView while title1 and title2 are AppCompatTextView; AppCompatTextView
         // extends TextView, so the looser type also accepts it.
         id = R.id.title;
         TextView title = ViewBindings.findChildViewById(view, id);
         if (title == null) {
            break missingId;
         }
         id = R.id.title1;
         AppCompatTextView title1 = ViewBindings.findChildViewById(view, id);
         if (title1 == null) {
            break missingId;
         }
         id = R.id.title2;
         AppCompatTextView title2 = ViewBindings.findChildViewById(view, id);
         if (title2 == null) {
            break missingId;
         }
         // container_toolbar and toolbar are separate ids, both required.
         id = R.id.toolbar;
         Toolbar toolbar = ViewBindings.findChildViewById(view, id);
         if (toolbar == null) {
            break missingId;
         }
         id = R.id.traffic_bg;
         View trafficBg = ViewBindings.findChildViewById(view, id);
         if (trafficBg == null) {
            break missingId;
         }
         id = R.id.traffic_title;
         AppCompatTextView trafficTitle = ViewBindings.findChildViewById(view, id);
         if (trafficTitle == null) {
            break missingId;
         }
         id = R.id.upload_count;
         AppCompatTextView uploadCount = ViewBindings.findChildViewById(view, id);
         if (uploadCount == null) {
            break missingId;
         }
         // Last lookup: reaching past it means all twenty-six children were found.
         id = R.id.upload_icon;
         AppCompatImageView uploadIcon = ViewBindings.findChildViewById(view, id);
         if (uploadIcon == null) {
            break missingId;
         }
         // The root is cast, not looked up, so a root other than ConstraintLayout throws
         // ClassCastException after all lookups succeeded.
         return new ActivityConnectedReportBinding((ConstraintLayout)view, btnAddOneHour, btnAddRandomly, btnBack, btnSetProxy, containerToolbar, downloadCount, downloadIcon, ipAddress, ipBg, ipTitle, mainIcon, mainLayout, nativeAdContainer, regionBg, regionIcon, regionName, suggestionProxy, suggestionProxyTitle, title, title1, title2, toolbar, trafficBg, trafficTitle, uploadCount, uploadIcon);
      }

      // Reached only through break; getResourceName turns the int id into its resource name, e.g.
      // a missing upload_icon yields a message ending in id/upload_icon.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Creates a detached tree, same as passing a null parent and false.
    */
   public static ActivityConnectedReportBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityConnectedReportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToParent is given as false here so inflate returns this layout's root instead of
      // parent; parent still supplies layout parameters.
      View view = inflater.inflate(R.layout.activity_connected_report, parent, false);
      // Attaching by hand afterwards; with a null parent and true this throws
      // NullPointerException.
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   /**
    * Returns the root view bind received as its argument.
    */
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
