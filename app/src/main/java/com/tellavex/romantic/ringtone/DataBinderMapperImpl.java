/*
 * Links the app's data-bound layouts to their binding classes for the data binding runtime, in
 * both directions. getDataBinder turns a layout resource id into a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the inflated root's tag and builds the matching binding.
 * getLayoutId turns such a tag back into a resource id through InnerLayoutIdLookup, and
 * convertBrIdToString turns BR ids into names through InnerBrLookup. Unknown layout ids and tags
 * give null or 0 rather than an error, and collectDependencies adds the library's base-adapters
 * mapper, so the merging mapper can go on to that one.
 */
package com.tellavex.romantic.ringtone;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellavex.romantic.ringtone.databinding.MainActivityBindingImpl;
import com.tellavex.romantic.ringtone.databinding.HomeListBindingImpl;
import com.tellavex.romantic.ringtone.databinding.FunnySoundRowBindingImpl;
import com.tellavex.romantic.ringtone.databinding.SplashBindingImpl;
import com.tellavex.romantic.ringtone.databinding.PolicyBindingImpl;
import com.tellavex.romantic.ringtone.databinding.ActivityBindingImpl;
import com.tellavex.romantic.ringtone.databinding.LayoutItemMenuBindingImpl;
import com.tellavex.romantic.ringtone.databinding.DialogBaseConfirmBindingImpl;
import com.tellavex.romantic.ringtone.databinding.DetailRingtoneBindingImpl;
import com.tellavex.romantic.ringtone.databinding.AdRowItemBindingImpl;
import com.tellavex.romantic.ringtone.databinding.RingtoneRowBindingImpl;
import com.tellavex.romantic.ringtone.databinding.RingtoneRowFavoriteBindingImpl;
import com.tellavex.romantic.ringtone.databinding.SeparatorRowBindingImpl;
import com.tellavex.romantic.ringtone.databinding.MoreappRowListRingtoneBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each bound layout to its hand-written binding. A layout's root must carry the tag
 * "layout/<name>_0", otherwise getDataBinder throws.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers run from 1 to 14 and serve only as switch labels in getDataBinder. They start
   * at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is kept to mean "not a
   * layout of this mapper".
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;
  private static final int LAYOUT_FRAGMENTHOMELIST = 2;
  private static final int LAYOUT_FUNNYSOUNDROW = 3;
  private static final int LAYOUT_ACTIVITYSPLASH = 4;
  private static final int LAYOUT_FRAGMENTPOLICY = 5;
  private static final int LAYOUT_LAYOUTADS = 6;
  private static final int LAYOUT_LAYOUTITEMMENU = 7;
  private static final int LAYOUT_DIALOGBASECONFIRM = 8;
  private static final int LAYOUT_FRAGMENTDETAILRINGTONE = 9;
  private static final int LAYOUT_ADROWITEM = 10;
  private static final int LAYOUT_RINGTONEROW = 11;
  private static final int LAYOUT_RINGTONEROWFAVORITE = 12;
  private static final int LAYOUT_SEPARATORROW = 13;
  private static final int LAYOUT_MOREAPPROWLISTRINGTONE = 14;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above; the initial
   * capacity of 14 matches the 14 puts in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Each bound layout needs both an entry here and a case in the switch below. An entry without
    // a case makes getDataBinder demand a tag and then return null; a case without an entry is
    // never reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.fragment_home_list, LAYOUT_FRAGMENTHOMELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.funny_sound_row, LAYOUT_FUNNYSOUNDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.fragment_policy, LAYOUT_FRAGMENTPOLICY);
    // The layout_ads resource is bound by ActivityBindingImpl (case 6 below), so the binding class
    // name does not follow the layout name here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.layout_ads, LAYOUT_LAYOUTADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.layout_item_menu, LAYOUT_LAYOUTITEMMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.dialog_base_confirm, LAYOUT_DIALOGBASECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.fragment_detail_ringtone, LAYOUT_FRAGMENTDETAILRINGTONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.ad_row_item, LAYOUT_ADROWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.ringtone_row, LAYOUT_RINGTONEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.ringtone_row_favorite, LAYOUT_RINGTONEROWFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.separator_row, LAYOUT_SEPARATORROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tellavex.romantic.ringtone.R.layout.moreapp_row_list_ringtone, LAYOUT_MOREAPPROWLISTRINGTONE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource id that was never put in the table, for example a layout from a library, this
    // yields 0 and the method goes straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be one of these 14, so a missing tag
      // throws even before the case is chosen.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with the literal first ("...".equals(tag)), so a tag that is not a
      // String just fails the test and ends in the IllegalArgumentException, which reports the tag
      // it got.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // For example, inflating activity_main gives a root tagged "layout/activity_main_0",
          // which passes and yields MainActivityBindingImpl; a root tagged with another layout's
          // string, or with anything else, throws instead.
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMELIST: {
          if ("layout/fragment_home_list_0".equals(tag)) {
            return new HomeListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FUNNYSOUNDROW: {
          if ("layout/funny_sound_row_0".equals(tag)) {
            return new FunnySoundRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for funny_sound_row is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new SplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOLICY: {
          if ("layout/fragment_policy_0".equals(tag)) {
            return new PolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTADS: {
          if ("layout/layout_ads_0".equals(tag)) {
            // layout_ads is the one case whose binding class name does not come from its layout
            // name.
            return new ActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_ads is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMMENU: {
          if ("layout/layout_item_menu_0".equals(tag)) {
            return new LayoutItemMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBASECONFIRM: {
          if ("layout/dialog_base_confirm_0".equals(tag)) {
            return new DialogBaseConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_base_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDETAILRINGTONE: {
          if ("layout/fragment_detail_ringtone_0".equals(tag)) {
            return new DetailRingtoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_detail_ringtone is invalid. Received: " + tag);
        }
        case  LAYOUT_ADROWITEM: {
          if ("layout/ad_row_item_0".equals(tag)) {
            return new AdRowItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_row_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RINGTONEROW: {
          if ("layout/ringtone_row_0".equals(tag)) {
            return new RingtoneRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ringtone_row is invalid. Received: " + tag);
        }
        case  LAYOUT_RINGTONEROWFAVORITE: {
          if ("layout/ringtone_row_favorite_0".equals(tag)) {
            return new RingtoneRowFavoriteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ringtone_row_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_SEPARATORROW: {
          if ("layout/separator_row_0".equals(tag)) {
            return new SeparatorRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for separator_row is invalid. Received: " + tag);
        }
        case  LAYOUT_MOREAPPROWLISTRINGTONE: {
          if ("layout/moreapp_row_list_ringtone_0".equals(tag)) {
            return new MoreappRowListRingtoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for moreapp_row_list_ringtone is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. null tells the caller
    // that this mapper has no binding for it, so other mappers can be tried.
    return null;
  }

  /**
   * Every call returns null, whatever views and layout id are passed.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root, so there is never more than one root view to bind.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0, which is not a valid resource id, rather than by looking it
    // up.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/ringtone_row_0" gives R.layout.ringtone_row. Any string not among the
    // 14 keys gives null from the map, which the next line turns into 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id with no entry. For example, BR.viewModel (9) gives "viewModel", and
    // id 6 gives "mainActivity".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1, because exactly one dependency mapper is added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base-adapters mapper from the data binding library is returned as this mapper's
    // dependency, so the merging mapper holds it as well as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class it is initialized by the JVM on first use, so the map is built only
   * when convertBrIdToString first runs, not when the outer mapper loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 8 matches the 8 puts below; the keys are BR ids and the values are their names.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.funnyRing, "funnyRing");
      sKeys.put(BR.listViewModel, "listViewModel");
      // Id 6 is shared by mainActivity and splashActivity; one name is kept.
      sKeys.put(BR.mainActivity, "mainActivity");
      sKeys.put(BR.ringtone, "ringtone");
      sKeys.put(BR.itemModel, "itemModel");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.view, "view");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Also a lazily initialized holder, filled on the first getLayoutId call. Its keys must be the
     * very strings that getDataBinder compares tags against, or a tag would resolve here but be
     * rejected there, or the other way round.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // Each tag follows the pattern "layout/<resource name>_0" and maps to the resource id of
      // that name, the reverse of the tag checks in getDataBinder.
      sKeys.put("layout/activity_main_0", com.tellavex.romantic.ringtone.R.layout.activity_main);
      sKeys.put("layout/fragment_home_list_0", com.tellavex.romantic.ringtone.R.layout.fragment_home_list);
      sKeys.put("layout/funny_sound_row_0", com.tellavex.romantic.ringtone.R.layout.funny_sound_row);
      sKeys.put("layout/activity_splash_0", com.tellavex.romantic.ringtone.R.layout.activity_splash);
      sKeys.put("layout/fragment_policy_0", com.tellavex.romantic.ringtone.R.layout.fragment_policy);
      sKeys.put("layout/layout_ads_0", com.tellavex.romantic.ringtone.R.layout.layout_ads);
      sKeys.put("layout/layout_item_menu_0", com.tellavex.romantic.ringtone.R.layout.layout_item_menu);
      sKeys.put("layout/dialog_base_confirm_0", com.tellavex.romantic.ringtone.R.layout.dialog_base_confirm);
      sKeys.put("layout/fragment_detail_ringtone_0", com.tellavex.romantic.ringtone.R.layout.fragment_detail_ringtone);
      sKeys.put("layout/ad_row_item_0", com.tellavex.romantic.ringtone.R.layout.ad_row_item);
      sKeys.put("layout/ringtone_row_0", com.tellavex.romantic.ringtone.R.layout.ringtone_row);
      sKeys.put("layout/ringtone_row_favorite_0", com.tellavex.romantic.ringtone.R.layout.ringtone_row_favorite);
      sKeys.put("layout/separator_row_0", com.tellavex.romantic.ringtone.R.layout.separator_row);
      sKeys.put("layout/moreapp_row_list_ringtone_0", com.tellavex.romantic.ringtone.R.layout.moreapp_row_list_ringtone);
    }
  }
}
