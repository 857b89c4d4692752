/*
 * Listener that receives a ColorEnvelope and whether a user touch caused the change.
 */
package com.skydoves.colorpickerview.p;

public interface a extends com.skydoves.colorpickerview.listeners.ColorPickerViewListener {

  void a(com.skydoves.colorpickerview.ColorEnvelope color, boolean fromUser);
}
