/*
 * Resolves data-binding objects for this module's layouts on behalf of the androidx data binding
 * runtime. A layout resource id is first mapped through layoutIdIndex to a small local index, and
 * getDataBinder switches on that index. The root view's tag must then equal the exact
 * "layout/<name>_0" string for that layout before the matching binding class is built; otherwise
 * it throws. InnerLayoutIdLookup holds the same 41 tags in reverse so getLayoutId can turn a tag
 * back into a resource id, and InnerBrLookup turns binding variable ids into names for
 * convertBrIdToString. All three tables are filled once in static initializers and are only read
 * afterward by the code here.
 */
package com.norlabex.mars;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

import app.databinding.ActivityDeeplinkBinding;
import app.databinding.BottomLoginBinding;
import app.databinding.ClearMetadataBindingImpl;
import app.databinding.ColumnControlHeatBinding2;
import app.databinding.ColumnControlTimeHorizontalBinding;
import app.databinding.CopyrightBindingImpl;
import app.databinding.CrackNoticeBinding;
import app.databinding.CrackResultBinding;
import app.databinding.DeleteAccountBinding;
import app.databinding.DialogControlSettingBinding;
import app.databinding.DrawerHomeBinding;
import app.databinding.DrumControlBinding;
import app.databinding.FanSettingDataBindingImpl;
import app.databinding.FragUserAccountBinding;
import app.databinding.HistoryListDataBindingImpl;
import app.databinding.KeyValueBindingImpl;
import app.databinding.LoginBindingImpl;
import app.databinding.LoginDialogBinding;
import app.databinding.MainActivityBinding;
import app.databinding.MainTabDataBindingImpl;
import app.databinding.MemberBenefitsTabsBinding;
import app.databinding.NavHeaderBinding;
import app.databinding.PreheatCrackBindingImpl;
import app.databinding.PreheatTabsBinding;
import app.databinding.PreheatTempBinding;
import app.databinding.ProfileBindingImpl;
import app.databinding.ProfileResultBinding;
import app.databinding.ProfilesBinding;
import app.databinding.ProgressDialogBindingImpl;
import app.databinding.ResultDetailBinding;
import app.databinding.RoleListBinding;
import app.databinding.RoleListBindingImpl;
import app.databinding.SearchRecordBinding;
import app.databinding.ShareDialogBinding;
import app.databinding.SpinnerBindingImpl;
import app.databinding.SwipeListBinding;
import app.databinding.TimeSeekBinding;
import app.databinding.TitleBindingImpl;
import app.databinding.TitleCancelBinding;
import app.databinding.TitleCancelBindingImpl;
import app.databinding.ToolbarBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields: every method reads the static tables, so separate instances behave the
 * same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices run from 1 to 41 with no gaps, and none is 0. SparseIntArray.get returns 0 for a
   * resource id it does not hold, and getDataBinder reads 0 as "not a layout of this mapper".
   * Adding a layout needs four matching edits: a constant here, a put in the static block, a case
   * in the switch and a key in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYDEEPLINK = 1;
  private static final int LAYOUT_ACTIVITYHOME = 2;
  private static final int LAYOUT_ACTIVITYOFFICIAL3 = 3;
  private static final int LAYOUT_ACTIVITYSPLASH = 4;
  private static final int LAYOUT_COLUMNBEANREGIONHORIZONTAL2 = 5;
  private static final int LAYOUT_COLUMNCONTROLDRUM = 6;
  private static final int LAYOUT_COLUMNCONTROLFAN = 7;
  private static final int LAYOUT_COLUMNCONTROLHEAT = 8;
  private static final int LAYOUT_COLUMNCONTROLPREHEAT = 9;
  private static final int LAYOUT_COLUMNCONTROLTIME = 10;
  private static final int LAYOUT_COLUMNCONTROLTIMEHORIZONTAL = 11;
  private static final int LAYOUT_COLUMNHISTORYDETAILINFO = 12;
  private static final int LAYOUT_COLUMNTESTMETADATAFWDETAIL = 13;
  private static final int LAYOUT_DIALOGCHANGEPWD = 14;
  private static final int LAYOUT_DIALOGCONTROLSETTING = 15;
  private static final int LAYOUT_DIALOGDELETEACCOUNT = 16;
  private static final int LAYOUT_DIALOGSHAREPROFILE = 17;
  private static final int LAYOUT_FRAGDELETEPROFILE = 18;
  private static final int LAYOUT_FRAGDISTRIBUTORSTYPE = 19;
  private static final int LAYOUT_FRAGHISTORYDETAIL = 20;
  private static final int LAYOUT_FRAGHISTORYLISTSELECTED = 21;
  private static final int LAYOUT_FRAGHOME = 22;
  private static final int LAYOUT_FRAGMEMBERBENEFITS = 23;
  private static final int LAYOUT_FRAGMEMBERBENEFITSFIRSTTIME2 = 24;
  private static final int LAYOUT_FRAGNEWPROFILECOPYFROM = 25;
  private static final int LAYOUT_FRAGNEWPROFILEFIRSTCRACK = 26;
  private static final int LAYOUT_FRAGOFFICIALPROFILETYPE = 27;
  private static final int LAYOUT_FRAGPROFILELISTORGINAL = 28;
  private static final int LAYOUT_FRAGSHAREINBOXLIST = 29;
  private static final int LAYOUT_FRAGSHARERESULTDETAIL = 30;
  private static final int LAYOUT_FRAGSHOWHISTORYRESULT = 31;
  private static final int LAYOUT_FRAGUSERACCOUNT = 32;
  private static final int LAYOUT_FRAGUSERSIGNIN = 33;
  private static final int LAYOUT_ITEMDIALOGHEADER = 34;
  private static final int LAYOUT_ITEMDIALOGREPORTHEADER = 35;
  private static final int LAYOUT_ITEMDIALOGSUBSCRIPTIONHEADER = 36;
  private static final int LAYOUT_ITEMLISTSEARCHHISTORY = 37;
  private static final int LAYOUT_ITEMPREHEATCRACK12TABLAYOUT = 38;
  private static final int LAYOUT_NAVHEADER = 39;
  private static final int LAYOUT_TOOLBAR = 40;
  private static final int LAYOUT_TOOLBARROAST = 41;

  /**
   * Maps each R.layout id to its local index. It is sized for the 41 entries, so the static fill
   * needs no growth. The field is public and mutable, but the code here only reads it after the
   * static block has run.
   */
  public static final SparseIntArray layoutIdIndex = new SparseIntArray(41);

  static {
    // The order of the puts does not affect lookups. Each resource id must appear once, because a
    // second put for the same id would overwrite the first index.
    layoutIdIndex.put(R.layout.activity_deeplink, LAYOUT_ACTIVITYDEEPLINK);
    layoutIdIndex.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    layoutIdIndex.put(R.layout.activity_official3, LAYOUT_ACTIVITYOFFICIAL3);
    layoutIdIndex.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    layoutIdIndex.put(R.layout.column_bean_region_horizontal2, LAYOUT_COLUMNBEANREGIONHORIZONTAL2);
    layoutIdIndex.put(R.layout.column_control_drum, LAYOUT_COLUMNCONTROLDRUM);
    layoutIdIndex.put(R.layout.column_control_fan, LAYOUT_COLUMNCONTROLFAN);
    layoutIdIndex.put(R.layout.column_control_heat, LAYOUT_COLUMNCONTROLHEAT);
    layoutIdIndex.put(R.layout.column_control_preheat, LAYOUT_COLUMNCONTROLPREHEAT);
    layoutIdIndex.put(R.layout.column_control_time, LAYOUT_COLUMNCONTROLTIME);
    layoutIdIndex.put(R.layout.column_control_time_horizontal, LAYOUT_COLUMNCONTROLTIMEHORIZONTAL);
    layoutIdIndex.put(R.layout.column_history_detail_info, LAYOUT_COLUMNHISTORYDETAILINFO);
    layoutIdIndex.put(R.layout.column_test_meta_data_fw_detail, LAYOUT_COLUMNTESTMETADATAFWDETAIL);
    layoutIdIndex.put(R.layout.dialog_change_pwd, LAYOUT_DIALOGCHANGEPWD);
    layoutIdIndex.put(R.layout.dialog_control_setting, LAYOUT_DIALOGCONTROLSETTING);
    layoutIdIndex.put(R.layout.dialog_delete_account, LAYOUT_DIALOGDELETEACCOUNT);
    layoutIdIndex.put(R.layout.dialog_share_profile, LAYOUT_DIALOGSHAREPROFILE);
    layoutIdIndex.put(R.layout.frag_delete_profile, LAYOUT_FRAGDELETEPROFILE);
    layoutIdIndex.put(R.layout.frag_distributors_type, LAYOUT_FRAGDISTRIBUTORSTYPE);
    layoutIdIndex.put(R.layout.frag_history_detail, LAYOUT_FRAGHISTORYDETAIL);
    layoutIdIndex.put(R.layout.frag_history_list_selected, LAYOUT_FRAGHISTORYLISTSELECTED);
    layoutIdIndex.put(R.layout.frag_home, LAYOUT_FRAGHOME);
    layoutIdIndex.put(R.layout.frag_member_benefits, LAYOUT_FRAGMEMBERBENEFITS);
    layoutIdIndex.put(R.layout.frag_member_benefits_firsttime2, LAYOUT_FRAGMEMBERBENEFITSFIRSTTIME2);
    layoutIdIndex.put(R.layout.frag_new_profile_copy_from, LAYOUT_FRAGNEWPROFILECOPYFROM);
    layoutIdIndex.put(R.layout.frag_new_profile_first_crack, LAYOUT_FRAGNEWPROFILEFIRSTCRACK);
    layoutIdIndex.put(R.layout.frag_official_profile_type, LAYOUT_FRAGOFFICIALPROFILETYPE);
    layoutIdIndex.put(R.layout.frag_profile_list_orginal, LAYOUT_FRAGPROFILELISTORGINAL);
    layoutIdIndex.put(R.layout.frag_share_inbox_list, LAYOUT_FRAGSHAREINBOXLIST);
    layoutIdIndex.put(R.layout.frag_share_result_detail, LAYOUT_FRAGSHARERESULTDETAIL);
    layoutIdIndex.put(R.layout.frag_show_history_result, LAYOUT_FRAGSHOWHISTORYRESULT);
    layoutIdIndex.put(R.layout.frag_user_account, LAYOUT_FRAGUSERACCOUNT);
    layoutIdIndex.put(R.layout.frag_usersignin, LAYOUT_FRAGUSERSIGNIN);
    layoutIdIndex.put(R.layout.item_dialog_header, LAYOUT_ITEMDIALOGHEADER);
    layoutIdIndex.put(R.layout.item_dialog_report_header, LAYOUT_ITEMDIALOGREPORTHEADER);
    layoutIdIndex.put(R.layout.item_dialog_subscription_header, LAYOUT_ITEMDIALOGSUBSCRIPTIONHEADER);
    layoutIdIndex.put(R.layout.item_list_search_history, LAYOUT_ITEMLISTSEARCHHISTORY);
    layoutIdIndex.put(R.layout.item_preheat_crack1_2_tablayout, LAYOUT_ITEMPREHEATCRACK12TABLAYOUT);
    layoutIdIndex.put(R.layout.nav_header, LAYOUT_NAVHEADER);
    layoutIdIndex.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    layoutIdIndex.put(R.layout.toolbar_roast, LAYOUT_TOOLBARROAST);
  }

  /**
   * Returns a new one-element list on every call, holding the base-adapters mapper from the
   * androidx data binding library. This lets the runtime consult that mapper's tables alongside
   * this one.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout with a single root view. For a layoutId missing from
   * layoutIdIndex it returns null without touching the view. For a known id it requires a non-null
   * root tag and the exact tag string for that layout, and it throws otherwise. Example: a view
   * inflated from R.layout.toolbar with the tag "layout/toolbar_0" gives index 40
   * (LAYOUT_TOOLBAR), the string matches, and a new ToolbarBinding is returned.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means the id is unknown to this mapper. A positive result is one of the
    // LAYOUT_ constants.
    int localizedLayoutId = layoutIdIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be one of this mapper's layouts, so a view
      // from any other layout never needs a tag here.
      final Object tag = view.getTag();
      // For a known layout, a missing tag throws instead of returning null. This keeps the failure
      // distinct from the null that means "unknown layout".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 41 indices has its own case, and every case either returns or throws. So the
      // final return null is reached only when the index is 0.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDEEPLINK: {
          // The equality test is called on the literal, so a tag that is not a String simply fails
          // the match and reaches the throw. The exception message includes the tag that was
          // actually received.
          if ("layout/activity_deeplink_0".equals(tag)) {
            return new ActivityDeeplinkBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_deeplink is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            // The binding class need not share its layout's name; here activity_home builds a
            // DrawerHomeBinding. Each case names its class explicitly, so changing which class a
            // layout gets is done only in its case.
            return new DrawerHomeBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOFFICIAL3: {
          if ("layout/activity_official3_0".equals(tag)) {
            return new ProfileBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_official3 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new CopyrightBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNBEANREGIONHORIZONTAL2: {
          if ("layout/column_bean_region_horizontal2_0".equals(tag)) {
            return new SpinnerBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for column_bean_region_horizontal2 is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNCONTROLDRUM: {
          if ("layout/column_control_drum_0".equals(tag)) {
            return new DrumControlBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for column_control_drum is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNCONTROLFAN: {
          if ("layout/column_control_fan_0".equals(tag)) {
            return new FanSettingDataBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for column_control_fan is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNCONTROLHEAT: {
          if ("layout/column_control_heat_0".equals(tag)) {
            return new ColumnControlHeatBinding2(view, component);
          }
          throw new IllegalArgumentException("The tag for column_control_heat is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNCONTROLPREHEAT: {
          if ("layout/column_control_preheat_0".equals(tag)) {
            return new PreheatTempBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for column_control_preheat is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNCONTROLTIME: {
          if ("layout/column_control_time_0".equals(tag)) {
            return new TimeSeekBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for column_control_time is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNCONTROLTIMEHORIZONTAL: {
          if ("layout/column_control_time_horizontal_0".equals(tag)) {
            return new ColumnControlTimeHorizontalBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for column_control_time_horizontal is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNHISTORYDETAILINFO: {
          if ("layout/column_history_detail_info_0".equals(tag)) {
            return new KeyValueBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for column_history_detail_info is invalid. Received: " + tag);
        }
        case  LAYOUT_COLUMNTESTMETADATAFWDETAIL: {
          if ("layout/column_test_meta_data_fw_detail_0".equals(tag)) {
            return new ClearMetadataBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for column_test_meta_data_fw_detail is invalid. Received: " + tag);
        }
        // The match is exact. A tag such as "layout/dialog_change_pwd" without the "_0" suffix, or
        // one with a different suffix, fails it and throws IllegalArgumentException rather than
        // building a LoginDialogBinding.
        case  LAYOUT_DIALOGCHANGEPWD: {
          if ("layout/dialog_change_pwd_0".equals(tag)) {
            return new LoginDialogBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_change_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONTROLSETTING: {
          if ("layout/dialog_control_setting_0".equals(tag)) {
            return new DialogControlSettingBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_control_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETEACCOUNT: {
          if ("layout/dialog_delete_account_0".equals(tag)) {
            return new DeleteAccountBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_account is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHAREPROFILE: {
          if ("layout/dialog_share_profile_0".equals(tag)) {
            return new ShareDialogBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_share_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGDELETEPROFILE: {
          if ("layout/frag_delete_profile_0".equals(tag)) {
            return new ProgressDialogBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_delete_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGDISTRIBUTORSTYPE: {
          if ("layout/frag_distributors_type_0".equals(tag)) {
            // The similarly named RoleListBinding (used here) and RoleListBindingImpl (used for
            // frag_official_profile_type) belong to different layouts. Keep each pairing exactly
            // as written when editing either case.
            return new RoleListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_distributors_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHISTORYDETAIL: {
          if ("layout/frag_history_detail_0".equals(tag)) {
            return new ResultDetailBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_history_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHISTORYLISTSELECTED: {
          if ("layout/frag_history_list_selected_0".equals(tag)) {
            return new HistoryListDataBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_history_list_selected is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHOME: {
          if ("layout/frag_home_0".equals(tag)) {
            return new MainActivityBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMEMBERBENEFITS: {
          if ("layout/frag_member_benefits_0".equals(tag)) {
            return new MemberBenefitsTabsBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_member_benefits is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMEMBERBENEFITSFIRSTTIME2: {
          if ("layout/frag_member_benefits_firsttime2_0".equals(tag)) {
            return new BottomLoginBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_member_benefits_firsttime2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGNEWPROFILECOPYFROM: {
          if ("layout/frag_new_profile_copy_from_0".equals(tag)) {
            return new ProfilesBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_new_profile_copy_from is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGNEWPROFILEFIRSTCRACK: {
          if ("layout/frag_new_profile_first_crack_0".equals(tag)) {
            return new PreheatCrackBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_new_profile_first_crack is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGOFFICIALPROFILETYPE: {
          if ("layout/frag_official_profile_type_0".equals(tag)) {
            return new RoleListBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_official_profile_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGPROFILELISTORGINAL: {
          if ("layout/frag_profile_list_orginal_0".equals(tag)) {
            return new SwipeListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_profile_list_orginal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSHAREINBOXLIST: {
          if ("layout/frag_share_inbox_list_0".equals(tag)) {
            return new MainTabDataBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_share_inbox_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSHARERESULTDETAIL: {
          if ("layout/frag_share_result_detail_0".equals(tag)) {
            return new ProfileResultBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_share_result_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSHOWHISTORYRESULT: {
          if ("layout/frag_show_history_result_0".equals(tag)) {
            return new CrackResultBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_show_history_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGUSERACCOUNT: {
          if ("layout/frag_user_account_0".equals(tag)) {
            return new FragUserAccountBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_user_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGUSERSIGNIN: {
          if ("layout/frag_usersignin_0".equals(tag)) {
            return new LoginBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for frag_usersignin is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIALOGHEADER: {
          if ("layout/item_dialog_header_0".equals(tag)) {
            // item_dialog_header constructs TitleCancelBindingImpl, while
            // item_dialog_report_header below constructs TitleCancelBinding. The two headers get
            // differently named classes, so they must not be swapped.
            return new TitleCancelBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_dialog_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIALOGREPORTHEADER: {
          if ("layout/item_dialog_report_header_0".equals(tag)) {
            return new TitleCancelBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_dialog_report_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIALOGSUBSCRIPTIONHEADER: {
          if ("layout/item_dialog_subscription_header_0".equals(tag)) {
            return new TitleBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_dialog_subscription_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTSEARCHHISTORY: {
          if ("layout/item_list_search_history_0".equals(tag)) {
            return new SearchRecordBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_list_search_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPREHEATCRACK12TABLAYOUT: {
          if ("layout/item_preheat_crack1_2_tablayout_0".equals(tag)) {
            return new PreheatTabsBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for item_preheat_crack1_2_tablayout is invalid. Received: " + tag);
        }
        case  LAYOUT_NAVHEADER: {
          if ("layout/nav_header_0".equals(tag)) {
            return new NavHeaderBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for nav_header is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR: {
          if ("layout/toolbar_0".equals(tag)) {
            return new ToolbarBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARROAST: {
          if ("layout/toolbar_roast_0".equals(tag)) {
            // toolbar_roast, the last index (41), builds a CrackNoticeBinding, while plain toolbar
            // (40) builds a ToolbarBinding.
            return new CrackNoticeBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for toolbar_roast is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are missing from layoutIdIndex.
    return null;
  }

  /**
   * The variant for layouts with several root views. It returns null for a null or empty array and
   * for unknown ids. For a known id it only checks that the first view has a tag, throwing if not,
   * and then still returns null: no layout here is built from an array of roots.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the other roots in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The reverse of the tag check in getDataBinder. It turns a tag such as "layout/frag_home_0"
   * into R.layout.frag_home through InnerLayoutIdLookup. It returns 0 for a null tag or any
   * unknown tag, the same "not found" value that layoutIdIndex yields.
   */
  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check above is needed before this lookup, because HashMap accepts a null key and
    // would simply return null for it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null test, so a tag absent from the map gives 0 instead of a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding variable id in InnerBrLookup. For example, 15 gives "viewModel".
   * SparseArray.get yields null for any id outside 0 to 15, and that null is returned unchanged.
   */
  @Override
  public final String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Binding variable ids run densely from 0 to 15, so a capacity of 16 holds every entry without
   * growth.
   */
  @SuppressWarnings("unchecked")
  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(16);

    static {
      // Id 0 is "_all". Names are case-sensitive and lookups go by id only, so "ProfileViewModel"
      // (6), "mViewModel" (13) and "viewModel" (15) are separate entries.
      sKeys.put(0, "_all");
      sKeys.put(1, "AccountViewModel");
      sKeys.put(2, "DeepLinkViewModel");
      sKeys.put(3, "HistoryDetailViewModel");
      sKeys.put(4, "HistoryViewModel");
      sKeys.put(5, "NewProfileViewModel");
      sKeys.put(6, "ProfileViewModel");
      sKeys.put(7, "ShareResultDetailViewModel");
      sKeys.put(8, "SplashViewModel");
      sKeys.put(9, "UserViewModel");
      sKeys.put(10, "btnEnable");
      sKeys.put(11, "isLoading");
      sKeys.put(12, "isShowAdd");
      sKeys.put(13, "mViewModel");
      sKeys.put(14, "plannedHeats");
      sKeys.put(15, "viewModel");
    }
  }

  /**
   * Keys are the exact root-view tags that getDataBinder compares against, and each maps to its
   * resource id. A tag changed in one place must be changed in the other, or getLayoutId and
   * getDataBinder will disagree about that layout.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * A requested capacity of 41 gives a table of 64 buckets, with a resize threshold of 48 under
     * the default 0.75 load factor. So the 41 puts below never trigger a resize.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(41);

    static {
      sKeys.put("layout/activity_deeplink_0", R.layout.activity_deeplink);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_official3_0", R.layout.activity_official3);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/column_bean_region_horizontal2_0", R.layout.column_bean_region_horizontal2);
      sKeys.put("layout/column_control_drum_0", R.layout.column_control_drum);
      sKeys.put("layout/column_control_fan_0", R.layout.column_control_fan);
      sKeys.put("layout/column_control_heat_0", R.layout.column_control_heat);
      sKeys.put("layout/column_control_preheat_0", R.layout.column_control_preheat);
      sKeys.put("layout/column_control_time_0", R.layout.column_control_time);
      sKeys.put("layout/column_control_time_horizontal_0", R.layout.column_control_time_horizontal);
      sKeys.put("layout/column_history_detail_info_0", R.layout.column_history_detail_info);
      sKeys.put("layout/column_test_meta_data_fw_detail_0", R.layout.column_test_meta_data_fw_detail);
      sKeys.put("layout/dialog_change_pwd_0", R.layout.dialog_change_pwd);
      sKeys.put("layout/dialog_control_setting_0", R.layout.dialog_control_setting);
      sKeys.put("layout/dialog_delete_account_0", R.layout.dialog_delete_account);
      sKeys.put("layout/dialog_share_profile_0", R.layout.dialog_share_profile);
      sKeys.put("layout/frag_delete_profile_0", R.layout.frag_delete_profile);
      sKeys.put("layout/frag_distributors_type_0", R.layout.frag_distributors_type);
      sKeys.put("layout/frag_history_detail_0", R.layout.frag_history_detail);
      sKeys.put("layout/frag_history_list_selected_0", R.layout.frag_history_list_selected);
      sKeys.put("layout/frag_home_0", R.layout.frag_home);
      sKeys.put("layout/frag_member_benefits_0", R.layout.frag_member_benefits);
      sKeys.put("layout/frag_member_benefits_firsttime2_0", R.layout.frag_member_benefits_firsttime2);
      sKeys.put("layout/frag_new_profile_copy_from_0", R.layout.frag_new_profile_copy_from);
      sKeys.put("layout/frag_new_profile_first_crack_0", R.layout.frag_new_profile_first_crack);
      sKeys.put("layout/frag_official_profile_type_0", R.layout.frag_official_profile_type);
      sKeys.put("layout/frag_profile_list_orginal_0", R.layout.frag_profile_list_orginal);
      sKeys.put("layout/frag_share_inbox_list_0", R.layout.frag_share_inbox_list);
      sKeys.put("layout/frag_share_result_detail_0", R.layout.frag_share_result_detail);
      sKeys.put("layout/frag_show_history_result_0", R.layout.frag_show_history_result);
      sKeys.put("layout/frag_user_account_0", R.layout.frag_user_account);
      sKeys.put("layout/frag_usersignin_0", R.layout.frag_usersignin);
      sKeys.put("layout/item_dialog_header_0", R.layout.item_dialog_header);
      sKeys.put("layout/item_dialog_report_header_0", R.layout.item_dialog_report_header);
      sKeys.put("layout/item_dialog_subscription_header_0", R.layout.item_dialog_subscription_header);
      sKeys.put("layout/item_list_search_history_0", R.layout.item_list_search_history);
      sKeys.put("layout/item_preheat_crack1_2_tablayout_0", R.layout.item_preheat_crack1_2_tablayout);
      sKeys.put("layout/nav_header_0", R.layout.nav_header);
      sKeys.put("layout/toolbar_0", R.layout.toolbar);
      sKeys.put("layout/toolbar_roast_0", R.layout.toolbar_roast);
    }
  }
}
