/*
 * Resolves data binding objects for three layouts. It maps each layout resource id to an internal
 * constant, then checks the root view's tag string before building the matching generated binding
 * class. getLayoutId does the reverse lookup from tag to layout id. collectDependencies hands any
 * other layout to the base adapters mapper.
 */
package com.lordato;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.operationsteam.manager.R;
import com.lordato.binding.HeaderBinding;
import com.lordato.binding.ItemAgentBinding;
import com.lordato.binding.ItemNameBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 means
   * the layout is not handled here.
   */
  private static final int LAYOUT_ITEMFLEETSELECTION = 1;

  private static final int LAYOUT_ITEMSINGLETEXTVIEW = 2;

  private static final int LAYOUT_LAYOUTHEADER = 3;

  /**
   * Maps R.layout ids to the internal constants that the switch in getDataBinder reads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_fleet_selection, LAYOUT_ITEMFLEETSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_single_textview, LAYOUT_ITEMSINGLETEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_header, LAYOUT_LAYOUTHEADER);
  }

  /**
   * Lists the base adapters mapper as a dependency, so bindings outside these three layouts can be
   * resolved there.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null for layouts not in the lookup. For a known layout the root view's tag must exist
   * and equal "layout/<name>_0". A missing tag throws RuntimeException, and any other tag throws
   * IllegalArgumentException naming the tag received. item_fleet_selection produces
   * ItemAgentBinding and item_single_textview produces ItemNameBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMFLEETSELECTION: {
          if("layout/item_fleet_selection_0".equals(tag)) {
            return new ItemAgentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_fleet_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSINGLETEXTVIEW: {
          if("layout/item_single_textview_0".equals(tag)) {
            return new ItemNameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_single_textview is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTHEADER: {
          if("layout/layout_header_0".equals(tag)) {
            return new HeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_header is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Returns null in every case, even for known layouts. For those layouts it only requires the
   * first view to carry a tag, and throws RuntimeException when that tag is missing. Null or empty
   * arrays return null at once.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a binding tag to its layout id. Null or unknown tags give 0; for example,
   * "layout/layout_header_0" gives R.layout.layout_header.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIdsByTag.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored for a BR id, or null for any id other than 0.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Names of the BR ids; these layouts declare no variables, so only "_all" (id 0) exists.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);
    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keeps the tag-to-layout map in a nested class, so the map is built only when getLayoutId first
   * reads it.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(3);
    static {
      layoutIdsByTag.put("layout/item_fleet_selection_0", R.layout.item_fleet_selection);
      layoutIdsByTag.put("layout/item_single_textview_0", R.layout.item_single_textview);
      layoutIdsByTag.put("layout/layout_header_0", R.layout.layout_header);
    }
  }
}
