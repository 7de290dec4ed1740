/*
 * Holds int resource ids for fifteen XML resources. They count up by one from 0x7f130000 for
 * android9_net_config to 0x7f13000e, so no two entries share a value.
 */
package com.chinamobile.qt.partybuidmeeting;

public final class R$xml {
  public static final int android9_net_config = 0x7f130000;

  public static final int cls_android9_net_config = 0x7f130001;

  public static final int cls_file_paths = 0x7f130002;

  public static final int cls_image_selector_file_paths = 0x7f130003;

  public static final int file_paths = 0x7f130004;

  /**
   * The six keyboard_ ids run from 0x7f130005 to 0x7f13000a. keyboard_letter precedes
   * keyboard_letter_num, a name before its longer form.
   */
  public static final int keyboard_id_card_zn = 0x7f130005;

  public static final int keyboard_letter = 0x7f130006;

  public static final int keyboard_letter_num = 0x7f130007;

  public static final int keyboard_num_only = 0x7f130008;

  public static final int keyboard_num_symbol = 0x7f130009;

  public static final int keyboard_symbol = 0x7f13000a;

  public static final int network_security_config = 0x7f13000b;

  public static final int permission_file_paths = 0x7f13000c;

  public static final int provider_paths = 0x7f13000d;

  public static final int versionchecklib_file_paths = 0x7f13000e;

  private R$xml() {}
}
