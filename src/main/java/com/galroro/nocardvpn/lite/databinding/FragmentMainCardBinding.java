/*
 * Gives typed access to the views of the fragment_main_card layout, so callers can use fields
 * instead of looking each view up by id. A caller either inflates the layout through one of the
 * two inflate overloads, both of which end in bind, or passes an already inflated root straight to
 * bind. bind looks up every required child by id in a fixed order. It then either builds the
 * holder from all of them or throws a NullPointerException naming the first id it could not find.
 * The root must be a ConstraintLayout, because bind casts it, and every field is final and set
 * once in the private constructor.
 */
package com.galroro.nocardvpn.lite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.galroro.nocardvpn.lite.R;

/**
 * Final and without a public constructor, so the only instances are the ones bind returns after
 * all of its lookups have succeeded.
 */
public final class FragmentMainCardBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and the next use the plain ImageView and TextView types rather than the AppCompat
   * types used elsewhere. bind assigns whatever view has the matching id through a generic lookup,
   * so if the layout's view class does not match the declared type, bind fails with a
   * ClassCastException instead of returning null.
   */
  @NonNull
  public final ImageView btnDisconnect;

  @NonNull
  public final TextView connErrorTip;

  @NonNull
  public final AppCompatTextView hour;

  @NonNull
  public final AppCompatTextView hourMinuteSpit;

  @NonNull
  public final AppCompatImageView mainCardBagConnectedBackground;

  @NonNull
  public final ConstraintLayout mainCardConnected;

  @NonNull
  public final ConstraintLayout mainCardConnectedBag;

  @NonNull
  public final AppCompatImageView mainCardConnectedContent;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to each view it
   * references in the layout. That makes it different from the ConstraintLayout containers held in
   * the other fields.
   */
  @NonNull
  public final Group mainCardConnectedGroup;

  @NonNull
  public final AppCompatImageView mainCardConnectedInduction;

  @NonNull
  public final AppCompatImageView mainCardConnectedLogo;

  @NonNull
  public final AppCompatTextView mainCardConnectedState;

  @NonNull
  public final ConstraintLayout mainCardConnectedTimeGroup;

  @NonNull
  public final ConstraintLayout mainCardConnectedTotal;

  @NonNull
  public final ConstraintLayout mainCardDisconnect;

  @NonNull
  public final AppCompatImageView mainCardDisconnectContent;

  @NonNull
  public final Group mainCardDisconnectGroup;

  @NonNull
  public final AppCompatImageView mainCardDisconnectInduction;

  @NonNull
  public final AppCompatImageView mainCardDisconnectLogo;

  @NonNull
  public final AppCompatTextView mainCardDisconnectState;

  @NonNull
  public final AppCompatImageView mainCardDisconnectToEnd;

  @NonNull
  public final ConstraintLayout mainCardRateParent;

  @NonNull
  public final AppCompatTextView minute;

  @NonNull
  public final AppCompatTextView minuteSecondSpit;

  @NonNull
  public final AppCompatImageView rateDownIcon;

  @NonNull
  public final AppCompatImageView rateUploadIcon;

  @NonNull
  public final AppCompatTextView second;

  @NonNull
  public final AppCompatTextView tvRateDownload;

  @NonNull
  public final AppCompatTextView tvRateUpload;

  @NonNull
  public final AppCompatTextView tvUnitDownload;

  @NonNull
  public final AppCompatTextView tvUnitUpload;

  /**
   * Private, so bind is the only path that builds an instance; it receives views that have already
   * been checked for null and stores them without further checks.
   */
  private FragmentMainCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDisconnect, @NonNull TextView connErrorTip,
      @NonNull AppCompatTextView hour, @NonNull AppCompatTextView hourMinuteSpit,
      @NonNull AppCompatImageView mainCardBagConnectedBackground,
      @NonNull ConstraintLayout mainCardConnected, @NonNull ConstraintLayout mainCardConnectedBag,
      @NonNull AppCompatImageView mainCardConnectedContent, @NonNull Group mainCardConnectedGroup,
      @NonNull AppCompatImageView mainCardConnectedInduction,
      @NonNull AppCompatImageView mainCardConnectedLogo,
      @NonNull AppCompatTextView mainCardConnectedState,
      @NonNull ConstraintLayout mainCardConnectedTimeGroup,
      @NonNull ConstraintLayout mainCardConnectedTotal,
      @NonNull ConstraintLayout mainCardDisconnect,
      @NonNull AppCompatImageView mainCardDisconnectContent,
      @NonNull Group mainCardDisconnectGroup,
      @NonNull AppCompatImageView mainCardDisconnectInduction,
      @NonNull AppCompatImageView mainCardDisconnectLogo,
      @NonNull AppCompatTextView mainCardDisconnectState,
      @NonNull AppCompatImageView mainCardDisconnectToEnd,
      @NonNull ConstraintLayout mainCardRateParent, @NonNull AppCompatTextView minute,
      @NonNull AppCompatTextView minuteSecondSpit, @NonNull AppCompatImageView rateDownIcon,
      @NonNull AppCompatImageView rateUploadIcon, @NonNull AppCompatTextView second,
      @NonNull AppCompatTextView tvRateDownload, @NonNull AppCompatTextView tvRateUpload,
      @NonNull AppCompatTextView tvUnitDownload, @NonNull AppCompatTextView tvUnitUpload) {
    this.rootView = rootView;
    this.btnDisconnect = btnDisconnect;
    this.connErrorTip = connErrorTip;
    this.hour = hour;
    this.hourMinuteSpit = hourMinuteSpit;
    this.mainCardBagConnectedBackground = mainCardBagConnectedBackground;
    this.mainCardConnected = mainCardConnected;
    this.mainCardConnectedBag = mainCardConnectedBag;
    this.mainCardConnectedContent = mainCardConnectedContent;
    this.mainCardConnectedGroup = mainCardConnectedGroup;
    this.mainCardConnectedInduction = mainCardConnectedInduction;
    this.mainCardConnectedLogo = mainCardConnectedLogo;
    this.mainCardConnectedState = mainCardConnectedState;
    this.mainCardConnectedTimeGroup = mainCardConnectedTimeGroup;
    this.mainCardConnectedTotal = mainCardConnectedTotal;
    this.mainCardDisconnect = mainCardDisconnect;
    this.mainCardDisconnectContent = mainCardDisconnectContent;
    this.mainCardDisconnectGroup = mainCardDisconnectGroup;
    this.mainCardDisconnectInduction = mainCardDisconnectInduction;
    this.mainCardDisconnectLogo = mainCardDisconnectLogo;
    this.mainCardDisconnectState = mainCardDisconnectState;
    this.mainCardDisconnectToEnd = mainCardDisconnectToEnd;
    this.mainCardRateParent = mainCardRateParent;
    this.minute = minute;
    this.minuteSecondSpit = minuteSecondSpit;
    this.rateDownIcon = rateDownIcon;
    this.rateUploadIcon = rateUploadIcon;
    this.second = second;
    this.tvRateDownload = tvRateDownload;
    this.tvRateUpload = tvRateUpload;
    this.tvUnitDownload = tvUnitDownload;
    this.tvUnitUpload = tvUnitUpload;
  }

  /**
   * Returns the top view of the layout, which is the same object bind received, so a caller that
   * inflated through this class reaches the whole tree here.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater cannot build
   * layout params for the root, so the layout_ attributes on the root element are not applied
   * until the view is added to a parent.
   */
  @NonNull
  public static FragmentMainCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so LayoutInflater returns the layout's own root
   * rather than the parent, and then adds the root by hand only when asked. The parent is still
   * passed so that the root gets layout params built from its XML attributes.
   */
  @NonNull
  public static FragmentMainCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_card, parent, false);
    // Passing attachToParent as true requires a non-null parent; otherwise addView is called on
    // null and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child under rootView in field order and returns a binding only when
   * every one is found. It does no inflating itself, so it also accepts a tree inflated elsewhere
   * from this layout, as long as the root is a ConstraintLayout and all the ids are present.
   */
  @NonNull
  public static FragmentMainCardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed, which the error message below needs.
    int id;
    // The labeled block serves as a jump target: each failed lookup breaks out to the throw below
    // it, and only the path on which every view is found reaches the return inside.
    missingId: {
      id = R.id.btn_disconnect;
      // findChildViewById returns null when no descendant has the id. Its generic return type
      // means a view of the wrong class surfaces as a ClassCastException at this assignment rather
      // than as null.
      ImageView btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.conn_error_tip;
      TextView connErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (connErrorTip == null) {
        break missingId;
      }

      id = R.id.hour;
      AppCompatTextView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.hour_minute_spit;
      AppCompatTextView hourMinuteSpit = ViewBindings.findChildViewById(rootView, id);
      if (hourMinuteSpit == null) {
        break missingId;
      }

      id = R.id.main_card_bag_connected_background;
      // Example: if the layout lacked this background view, id would already equal
      // R.id.main_card_bag_connected_background. The break would then skip every later lookup, and
      // the message would name only this id, even if later views were missing too.
      AppCompatImageView mainCardBagConnectedBackground = ViewBindings.findChildViewById(rootView, id);
      if (mainCardBagConnectedBackground == null) {
        break missingId;
      }

      id = R.id.main_card_connected;
      ConstraintLayout mainCardConnected = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnected == null) {
        break missingId;
      }

      id = R.id.main_card_connected_bag;
      ConstraintLayout mainCardConnectedBag = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedBag == null) {
        break missingId;
      }

      id = R.id.main_card_connected_content;
      AppCompatImageView mainCardConnectedContent = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedContent == null) {
        break missingId;
      }

      id = R.id.main_card_connected_group;
      // Groups are looked up by id like ordinary views, so a Group missing from the layout fails
      // the same way any other view does.
      Group mainCardConnectedGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedGroup == null) {
        break missingId;
      }

      id = R.id.main_card_connected_induction;
      AppCompatImageView mainCardConnectedInduction = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedInduction == null) {
        break missingId;
      }

      id = R.id.main_card_connected_logo;
      AppCompatImageView mainCardConnectedLogo = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedLogo == null) {
        break missingId;
      }

      id = R.id.main_card_connected_state;
      AppCompatTextView mainCardConnectedState = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedState == null) {
        break missingId;
      }

      id = R.id.main_card_connected_time_group;
      ConstraintLayout mainCardConnectedTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedTimeGroup == null) {
        break missingId;
      }

      id = R.id.main_card_connected_total;
      ConstraintLayout mainCardConnectedTotal = ViewBindings.findChildViewById(rootView, id);
      if (mainCardConnectedTotal == null) {
        break missingId;
      }

      id = R.id.main_card_disconnect;
      ConstraintLayout mainCardDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (mainCardDisconnect == null) {
        break missingId;
      }

      id = R.id.main_card_disconnect_content;
      AppCompatImageView mainCardDisconnectContent = ViewBindings.findChildViewById(rootView, id);
      if (mainCardDisconnectContent == null) {
        break missingId;
      }

      id = R.id.main_card_disconnect_group;
      Group mainCardDisconnectGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainCardDisconnectGroup == null) {
        break missingId;
      }

      id = R.id.main_card_disconnect_induction;
      AppCompatImageView mainCardDisconnectInduction = ViewBindings.findChildViewById(rootView, id);
      if (mainCardDisconnectInduction == null) {
        break missingId;
      }

      id = R.id.main_card_disconnect_logo;
      AppCompatImageView mainCardDisconnectLogo = ViewBindings.findChildViewById(rootView, id);
      if (mainCardDisconnectLogo == null) {
        break missingId;
      }

      id = R.id.main_card_disconnect_state;
      AppCompatTextView mainCardDisconnectState = ViewBindings.findChildViewById(rootView, id);
      if (mainCardDisconnectState == null) {
        break missingId;
      }

      id = R.id.main_card_disconnect_to_end;
      AppCompatImageView mainCardDisconnectToEnd = ViewBindings.findChildViewById(rootView, id);
      if (mainCardDisconnectToEnd == null) {
        break missingId;
      }

      id = R.id.main_card_rate_parent;
      ConstraintLayout mainCardRateParent = ViewBindings.findChildViewById(rootView, id);
      if (mainCardRateParent == null) {
        break missingId;
      }

      id = R.id.minute;
      AppCompatTextView minute = ViewBindings.findChildViewById(rootView, id);
      if (minute == null) {
        break missingId;
      }

      id = R.id.minute_second_spit;
      AppCompatTextView minuteSecondSpit = ViewBindings.findChildViewById(rootView, id);
      if (minuteSecondSpit == null) {
        break missingId;
      }

      id = R.id.rate_down_icon;
      AppCompatImageView rateDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (rateDownIcon == null) {
        break missingId;
      }

      id = R.id.rate_upload_icon;
      AppCompatImageView rateUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (rateUploadIcon == null) {
        break missingId;
      }

      id = R.id.second;
      AppCompatTextView second = ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      id = R.id.tv_rate_download;
      AppCompatTextView tvRateDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvRateDownload == null) {
        break missingId;
      }

      id = R.id.tv_rate_upload;
      AppCompatTextView tvRateUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvRateUpload == null) {
        break missingId;
      }

      id = R.id.tv_unit_download;
      AppCompatTextView tvUnitDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitDownload == null) {
        break missingId;
      }

      id = R.id.tv_unit_upload;
      AppCompatTextView tvUnitUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitUpload == null) {
        break missingId;
      }

      // Casts the root without checking it; a root of any other type throws a ClassCastException
      // here, after all of the child lookups have already succeeded.
      return new FragmentMainCardBinding((ConstraintLayout) rootView, btnDisconnect, connErrorTip,
          hour, hourMinuteSpit, mainCardBagConnectedBackground, mainCardConnected,
          mainCardConnectedBag, mainCardConnectedContent, mainCardConnectedGroup,
          mainCardConnectedInduction, mainCardConnectedLogo, mainCardConnectedState,
          mainCardConnectedTimeGroup, mainCardConnectedTotal, mainCardDisconnect,
          mainCardDisconnectContent, mainCardDisconnectGroup, mainCardDisconnectInduction,
          mainCardDisconnectLogo, mainCardDisconnectState, mainCardDisconnectToEnd,
          mainCardRateParent, minute, minuteSecondSpit, rateDownIcon, rateUploadIcon, second,
          tvRateDownload, tvRateUpload, tvUnitDownload, tvUnitUpload);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message reads like "Missing required view with ID: com.galroro.nocardvpn.lite:id/minute".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with the resource name appended. If the
    // id were unknown to the resources, getResourceName would throw Resources.NotFoundException
    // before this line is reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
