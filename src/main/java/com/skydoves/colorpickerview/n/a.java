/*
 * Holds typed references to the views of the color picker dialog layout, whose root is a
 * ScrollView. c inflates that layout, optionally attaches it to a parent, then passes the root to
 * a. a finds each required view and builds the holder through the private constructor. b returns
 * the root.
 */
package com.skydoves.colorpickerview.n;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Space;

import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.R;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

public final class a {
  private final ScrollView rootView;

  public final AlphaSlideBar a;

  public final FrameLayout b;

  public final BrightnessSlideBar c;

  public final FrameLayout d;

  public final ColorPickerView e;

  public final FrameLayout f;

  public final Space g;

  private a(ScrollView rootView, AlphaSlideBar alphaSlideBar,
      FrameLayout alphaSlideBarFrame, BrightnessSlideBar brightnessSlideBar,
      FrameLayout brightnessSlideBarFrame, ColorPickerView colorPickerView,
      FrameLayout colorPickerViewFrame, Space spaceBottom) {
    this.rootView = rootView;
    this.a = alphaSlideBar;
    this.b = alphaSlideBarFrame;
    this.c = brightnessSlideBar;
    this.d = brightnessSlideBarFrame;
    this.e = colorPickerView;
    this.f = colorPickerViewFrame;
    this.g = spaceBottom;
  }

  public ScrollView b() {
    return rootView;
  }

  /**
   * Inflates with attachToParent set to false and adds the root itself when requested, so parent
   * must not be null in that case.
   */
  public static a c(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_colorpicker_colorpickerview_skydoves, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return a(root);
  }

  /**
   * Looks up seven views in a fixed order and stops at the first one that is missing, throwing
   * NullPointerException with that view's resource name. The root is cast to ScrollView, so a root
   * of another type throws ClassCastException.
   */
  public static a a(View rootView) {
    // Each lookup stores its id so that a missing view can be named in the exception.
    int id;
    // Breaking out of this labeled block skips the return and reaches the throw with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.alphaSlideBar;
      AlphaSlideBar alphaSlideBar = rootView.findViewById(id);
      if (alphaSlideBar == null) {
        break missingId;
      }

      id = R.id.alphaSlideBarFrame;
      FrameLayout alphaSlideBarFrame = rootView.findViewById(id);
      if (alphaSlideBarFrame == null) {
        break missingId;
      }

      id = R.id.brightnessSlideBar;
      BrightnessSlideBar brightnessSlideBar = rootView.findViewById(id);
      if (brightnessSlideBar == null) {
        break missingId;
      }

      id = R.id.brightnessSlideBarFrame;
      FrameLayout brightnessSlideBarFrame = rootView.findViewById(id);
      if (brightnessSlideBarFrame == null) {
        break missingId;
      }

      id = R.id.colorPickerView;
      ColorPickerView colorPickerView = rootView.findViewById(id);
      if (colorPickerView == null) {
        break missingId;
      }

      id = R.id.colorPickerViewFrame;
      FrameLayout colorPickerViewFrame = rootView.findViewById(id);
      if (colorPickerViewFrame == null) {
        break missingId;
      }

      id = R.id.space_bottom;
      Space spaceBottom = rootView.findViewById(id);
      if (spaceBottom == null) {
        break missingId;
      }

      return new a((ScrollView) rootView, alphaSlideBar, alphaSlideBarFrame,
          brightnessSlideBar, brightnessSlideBarFrame, colorPickerView, colorPickerViewFrame,
          spaceBottom);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
