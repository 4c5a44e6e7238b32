/*
 * Turns inflated layouts into their data-binding classes for the app's twelve bound layouts. Each
 * layout resource id maps to a small local index, and getDataBinder checks the root view's tag
 * against the expected "layout/<name>_0" string before building the matching binding class;
 * layouts it does not know yield null. getLayoutId does the reverse step from tag to resource id,
 * and convertBrIdToString turns binding property ids back into names. collectDependencies adds the
 * base adapters library's mapper for layouts this one does not handle. The constants, both lookup
 * tables and the switch must agree, so a new layout needs a constant, a lookup entry, a case and a
 * tag entry.
 */
package com.selrito.photomontage;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrito.photomontage.databinding.AdapterEmoticonsBindingImpl;
import com.selrito.photomontage.databinding.AdapterFilterBindingImpl;
import com.selrito.photomontage.databinding.AdapterProjectsBindingImpl;
import com.selrito.photomontage.databinding.AdapterWebSearchImagesBindingImpl;
import com.selrito.photomontage.databinding.CropAdapterRatiosBindingImpl;
import com.selrito.photomontage.databinding.CropFragmentMainBindingImpl;
import com.selrito.photomontage.databinding.FragmentEmoticonsBindingImpl;
import com.selrito.photomontage.databinding.FragmentEmoticonsSearchBindingImpl;
import com.selrito.photomontage.databinding.FragmentFiltersBindingImpl;
import com.selrito.photomontage.databinding.FragmentWebSearchBindingImpl;
import com.selrito.photomontage.databinding.FragmentWizardBitmapBindingImpl;
import com.selrito.photomontage.databinding.ShareFragmentShareBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks a
   * layout this mapper does not handle.
   */
  private static final int LAYOUT_ADAPTEREMOTICONS = 1;

  private static final int LAYOUT_ADAPTERFILTER = 2;

  private static final int LAYOUT_ADAPTERPROJECTS = 3;

  private static final int LAYOUT_ADAPTERWEBSEARCHIMAGES = 4;

  private static final int LAYOUT_CROPADAPTERRATIOS = 5;

  private static final int LAYOUT_CROPFRAGMENTMAIN = 6;

  private static final int LAYOUT_FRAGMENTEMOTICONS = 7;

  private static final int LAYOUT_FRAGMENTEMOTICONSSEARCH = 8;

  private static final int LAYOUT_FRAGMENTFILTERS = 9;

  private static final int LAYOUT_FRAGMENTWEBSEARCH = 10;

  private static final int LAYOUT_FRAGMENTWIZARDBITMAP = 11;

  private static final int LAYOUT_SHAREFRAGMENTSHARE = 12;

  /**
   * Maps a layout resource id to its local index and is sized for the twelve entries filled below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Each entry pairs a layout with the constant used as its case in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.adapter_emoticons, LAYOUT_ADAPTEREMOTICONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.adapter_filter, LAYOUT_ADAPTERFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.adapter_projects, LAYOUT_ADAPTERPROJECTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.adapter_web_search_images, LAYOUT_ADAPTERWEBSEARCHIMAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.crop_adapter_ratios, LAYOUT_CROPADAPTERRATIOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.crop_fragment_main, LAYOUT_CROPFRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.fragment_emoticons, LAYOUT_FRAGMENTEMOTICONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.fragment_emoticons_search, LAYOUT_FRAGMENTEMOTICONSSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.fragment_filters, LAYOUT_FRAGMENTFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.fragment_web_search, LAYOUT_FRAGMENTWEBSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.fragment_wizard_bitmap, LAYOUT_FRAGMENTWIZARDBITMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selrito.photomontage.R.layout.share_fragment_share, LAYOUT_SHAREFRAGMENTSHARE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.adapter_filter maps to 2, while any layout not in the table maps to 0 and
    // falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every handled layout must carry a tag on the view; a missing tag throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADAPTEREMOTICONS: {
          // The tag must equal the layout name with the "_0" suffix, and any other tag throws
          // IllegalArgumentException that shows the received value. Every case below follows the
          // same pattern.
          if ("layout/adapter_emoticons_0".equals(tag)) {
            return new AdapterEmoticonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_emoticons is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERFILTER: {
          if ("layout/adapter_filter_0".equals(tag)) {
            return new AdapterFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERPROJECTS: {
          if ("layout/adapter_projects_0".equals(tag)) {
            return new AdapterProjectsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_projects is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERWEBSEARCHIMAGES: {
          if ("layout/adapter_web_search_images_0".equals(tag)) {
            return new AdapterWebSearchImagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_web_search_images is invalid. Received: " + tag);
        }
        case  LAYOUT_CROPADAPTERRATIOS: {
          if ("layout/crop_adapter_ratios_0".equals(tag)) {
            return new CropAdapterRatiosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for crop_adapter_ratios is invalid. Received: " + tag);
        }
        case  LAYOUT_CROPFRAGMENTMAIN: {
          if ("layout/crop_fragment_main_0".equals(tag)) {
            return new CropFragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for crop_fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMOTICONS: {
          if ("layout/fragment_emoticons_0".equals(tag)) {
            return new FragmentEmoticonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_emoticons is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMOTICONSSEARCH: {
          if ("layout/fragment_emoticons_search_0".equals(tag)) {
            return new FragmentEmoticonsSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_emoticons_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFILTERS: {
          if ("layout/fragment_filters_0".equals(tag)) {
            return new FragmentFiltersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filters is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBSEARCH: {
          if ("layout/fragment_web_search_0".equals(tag)) {
            return new FragmentWebSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWIZARDBITMAP: {
          if ("layout/fragment_wizard_bitmap_0".equals(tag)) {
            return new FragmentWizardBitmapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wizard_bitmap is invalid. Received: " + tag);
        }
        case  LAYOUT_SHAREFRAGMENTSHARE: {
          if ("layout/share_fragment_share_0".equals(tag)) {
            return new ShareFragmentShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for share_fragment_share is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for being present.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout is handled by this multi-view form, so a known layout with a tagged first view
      // still ends in null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds the single mapper from the base adapters library, so bindings that library knows
    // resolve through the same entry point.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Looks up the index in the table built below: 0 gives "_all" and 1 gives "adapter", and an id
    // outside 0 to 54 gives null from SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the same value that means "no layout" in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the found resource id; for example, "layout/fragment_filters_0" gives
    // R.layout.fragment_filters.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names for binding property ids. Because a nested class initialises on first access, the table
   * is built the first time convertBrIdToString is called.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(55);

    static {
      // In BR order: the index of each name is its BR id.
      String[] names = {
        "_all", "adapter", "allChecked", "applyingFilter", "backEnabled", "cloning", "copyrightVisible",
        "cropping", "croppingError", "currentImage", "currentStepIndex", "emoticon", "emoticonsCategories",
        "emoticonsCategoriesEmpty", "error", "errorOnLoading", "filterTypeSelected", "filteredBitmap",
        "height", "imageViewModel", "layoutManager", "lineDrawingChecked", "loading", "loadingError",
        "loadingImage", "maxSteps", "name", "newHeight", "newWidth", "nextEnabled", "nextVisible",
        "noResults", "originalBitmap", "originalHeight", "originalWidth", "photomontageProject", "presenter",
        "previewAlpha", "query", "ratioText", "sampledBitmap", "savingTempFile", "searching", "selected",
        "suggestionsVisible", "trasparentBackgroundChecked", "unfilteredBitmap", "viewModel",
        "webSearchImage", "webSearchImageVM", "webSearchImageVisible", "webSearchPresenter",
        "webSearchViewModel", "width", "wizardStepContainer"};
      // Fills ids 0 through 54 from the 55 names, which matches the capacity given to the
      // SparseArray.
      for (int i = 0; i < names.length; i++) {
        sKeys.put(i, names[i]);
      }
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder: each expected tag string maps to its layout
   * resource id, so the keys must match those tags exactly.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized for the twelve tags, one per bound layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/adapter_emoticons_0", com.selrito.photomontage.R.layout.adapter_emoticons);
      sKeys.put("layout/adapter_filter_0", com.selrito.photomontage.R.layout.adapter_filter);
      sKeys.put("layout/adapter_projects_0", com.selrito.photomontage.R.layout.adapter_projects);
      sKeys.put("layout/adapter_web_search_images_0", com.selrito.photomontage.R.layout.adapter_web_search_images);
      sKeys.put("layout/crop_adapter_ratios_0", com.selrito.photomontage.R.layout.crop_adapter_ratios);
      sKeys.put("layout/crop_fragment_main_0", com.selrito.photomontage.R.layout.crop_fragment_main);
      sKeys.put("layout/fragment_emoticons_0", com.selrito.photomontage.R.layout.fragment_emoticons);
      sKeys.put("layout/fragment_emoticons_search_0", com.selrito.photomontage.R.layout.fragment_emoticons_search);
      sKeys.put("layout/fragment_filters_0", com.selrito.photomontage.R.layout.fragment_filters);
      sKeys.put("layout/fragment_web_search_0", com.selrito.photomontage.R.layout.fragment_web_search);
      sKeys.put("layout/fragment_wizard_bitmap_0", com.selrito.photomontage.R.layout.fragment_wizard_bitmap);
      sKeys.put("layout/share_fragment_share_0", com.selrito.photomontage.R.layout.share_fragment_share);
    }
  }
}
