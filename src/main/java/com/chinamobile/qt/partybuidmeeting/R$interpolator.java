/*
 * Holds int resource ids for four interpolators. They sit one apart from 0x7f0b0000, in character
 * order of their names.
 */
package com.chinamobile.qt.partybuidmeeting;

public final class R$interpolator {
  public static final int mtrl_fast_out_linear_in = 0x7f0b0000;

  public static final int mtrl_fast_out_slow_in = 0x7f0b0001;

  public static final int mtrl_linear = 0x7f0b0002;

  public static final int mtrl_linear_out_slow_in = 0x7f0b0003;

  private R$interpolator() {}
}
