/*
 * Holds int resource ids for six raw resources. They are numbered one apart, from 0x7f0f0000 to
 * 0x7f0f0005, in character order of their names.
 */
package com.chinamobile.qt.partybuidmeeting;

public final class R$raw {
  public static final int chinamobile_encode_20220815 = 0x7f0f0000;

  public static final int chinamobile_encode_20230420 = 0x7f0f0001;

  public static final int chinamobile_encode_20230822 = 0x7f0f0002;

  public static final int cls_ai_analyse_loading = 0x7f0f0003;

  public static final int smart_female_voice = 0x7f0f0004;

  public static final int zxl_beep = 0x7f0f0005;

  private R$raw() {}
}
