/*
 * Listener that receives an int progress value and whether the user changed it.
 */
package com.skydoves.colorpickerview.p;

public interface b_2 extends com.skydoves.colorpickerview.listeners.ColorPickerViewListener {

  void b(int progress, boolean fromUser);
}
