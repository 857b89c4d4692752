package com.skydoves.colorpickerview.p;

public interface a extends c_2 {

  /**
   * Color callback that extends c_2 and also receives a fromUser flag.
   */
  void a(com.skydoves.colorpickerview.b_2 color, boolean fromUser);
}
