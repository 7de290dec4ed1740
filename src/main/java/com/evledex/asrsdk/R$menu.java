/*
 * Holds the integer resource identifiers for menu resources: six constants sharing the 0x7f0d
 * prefix, with entry indexes 0 through 5, in a class that cannot be instantiated.
 */
package com.evledex.asrsdk;

public final class R$menu {
    public static final int ast_cancel_keypoint_edit_menu = 0x7f0d0000;
    public static final int ast_edit = 0x7f0d0001;
    public static final int ast_mark_keypoint_edit_menu = 0x7f0d0002;
    public static final int ast_markfocus_cancel_menu = 0x7f0d0003;
    public static final int ast_markfocus_menu = 0x7f0d0004;
    public static final int ast_menu = 0x7f0d0005;

    private R$menu() {
    }
}
