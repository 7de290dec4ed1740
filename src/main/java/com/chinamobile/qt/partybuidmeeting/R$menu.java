/*
 * Holds int resource ids for eleven menus. They count up by one, from 0x7f0d0000
 * (ast_cancel_keypoint_edit_menu) to 0x7f0d000a (vw_menu_image_pick), in character order of the
 * names.
 */
package com.chinamobile.qt.partybuidmeeting;

public final class R$menu {
  public static final int ast_cancel_keypoint_edit_menu = 0x7f0d0000;

  public static final int ast_edit = 0x7f0d0001;

  /**
   * ast_mark_keypoint_edit_menu sorts before ast_markfocus_cancel_menu because '_' compares lower
   * than 'f'.
   */
  public static final int ast_mark_keypoint_edit_menu = 0x7f0d0002;

  public static final int ast_markfocus_cancel_menu = 0x7f0d0003;

  public static final int ast_markfocus_menu = 0x7f0d0004;

  public static final int ast_menu = 0x7f0d0005;

  public static final int browse_menu = 0x7f0d0006;

  public static final int media_menu = 0x7f0d0007;

  public static final int menu_main_toolbar = 0x7f0d0008;

  public static final int vw_menu_audio_pick = 0x7f0d0009;

  public static final int vw_menu_image_pick = 0x7f0d000a;

  private R$menu() {}
}
