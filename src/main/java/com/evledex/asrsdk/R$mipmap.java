/*
 * Holds the integer handles for the mipmap images listed here, one public static final int per
 * image, which callers pass to Android resource lookups in place of file paths. The class has no
 * behaviour and no mutable state. Each field is a compile-time constant, so javac copies its
 * number into any class that reads it, and a changed value only reaches callers when they are
 * recompiled. Names run in alphabetical order and the numbers climb with them, but not always one
 * step at a time, so neither position nor spacing can stand in for naming the field.
 */
package com.evledex.asrsdk;

/**
 * Being final with only a private constructor, the class serves purely as a namespace for the
 * constants below: it cannot be subclassed or instantiated.
 */
public final class R$mipmap {
    public static final int ast_ai_note_failed_icon = 2131623937;
    public static final int ast_ai_note_guide_icon = 2131623938;
    public static final int ast_ai_order_failed = 2131623939;
    public static final int ast_ai_order_failed_icon = 2131623940;
    public static final int ast_ai_order_success = 2131623941;
    public static final int ast_arrow_up = 2131623942;
    public static final int ast_audio_reporting_failed = 2131623943;
    public static final int ast_audio_reporting_guide = 2131623944;
    public static final int ast_audio_reporting_success_icon = 2131623945;
    public static final int ast_batch_selection_cion = 2131623946;
    /**
     * The normal and selected variants are separate ids, 2131623947 and 2131623948. No id encodes
     * a state, so showing the other state means passing the other constant.
     */
    public static final int ast_batch_selection_normal = 2131623947;
    public static final int ast_batch_selection_selected = 2131623948;
    public static final int ast_dialog_close = 2131623949;
    public static final int ast_dispatch_failed = 2131623950;
    public static final int ast_dispatch_msg_enable = 2131623951;
    public static final int ast_dispatch_msg_normal = 2131623952;
    public static final int ast_dispatch_success = 2131623953;
    public static final int ast_dispatch_user_added = 2131623954;
    public static final int ast_down = 2131623955;
    public static final int ast_edit_blue = 2131623956;
    public static final int ast_email_error = 2131623957;
    public static final int ast_email_ok = 2131623958;
    public static final int ast_email_refresh = 2131623959;
    public static final int ast_filter_keep_icon = 2131623960;
    public static final int ast_filter_off_icon = 2131623961;
    public static final int ast_icon_ai_order_tip = 2131623962;
    public static final int ast_keypoint_cancel = 2131623963;
    public static final int ast_keypoint_confirm = 2131623964;
    public static final int ast_keypoint_copy = 2131623965;
    public static final int ast_list_header_ai_note_img = 2131623966;
    public static final int ast_list_header_ai_order_img = 2131623967;
    public static final int ast_list_header_dispatch_img = 2131623968;
    public static final int ast_list_operation_ai_note_icon = 2131623969;
    public static final int ast_list_operation_ai_order_icon = 2131623970;
    public static final int ast_live_ai_note_icon = 2131623971;
    public static final int ast_live_ai_note_menu_icon = 2131623972;
    public static final int ast_live_ai_order_icon = 2131623973;
    public static final int ast_live_ai_order_menu_icon = 2131623974;
    public static final int ast_live_audio_reporting_menu_icon = 2131623975;
    /**
     * Normal and pressed are again two independent ids, 2131623976 and 2131623977. The pairing
     * exists only in the names.
     */
    public static final int ast_live_check_normal_icon = 2131623976;
    public static final int ast_live_check_pressed_icon = 2131623977;
    public static final int ast_live_dispatch_icon = 2131623978;
    public static final int ast_live_dispatch_menu_icon = 2131623979;
    public static final int ast_live_dispatch_normal_icon = 2131623980;
    public static final int ast_live_dispatch_pressed_icon = 2131623981;
    public static final int ast_live_save_ai_note_right_icon = 2131623982;
    public static final int ast_live_save_ai_order_right_icon = 2131623983;
    public static final int ast_live_save_dispatch_right_icon = 2131623984;
    public static final int ast_live_save_success = 2131623985;
    public static final int ast_live_save_success_guide = 2131623986;
    public static final int ast_main_page_ai_note_bg = 2131623987;
    public static final int ast_main_page_ai_order_bg = 2131623988;
    public static final int ast_main_page_dispatch_bg = 2131623989;
    public static final int ast_markf_focus_ing = 2131623990;
    public static final int ast_markf_focus_normal = 2131623991;
    public static final int ast_markfocus_close = 2131623992;
    public static final int ast_markfocus_open = 2131623993;
    public static final int ast_notes_common = 2131623994;
    public static final int ast_notes_common_selected = 2131623995;
    public static final int ast_notes_official_document = 2131623996;
    public static final int ast_notes_official_document_selected = 2131623997;
    public static final int ast_notes_outline = 2131623998;
    public static final int ast_notes_outline_selected = 2131623999;
    public static final int ast_read_tip_bg_icon = 2131624000;
    public static final int ast_read_tip_icon = 2131624001;
    public static final int ast_record_navigation_finished_icon = 2131624002;
    public static final int ast_record_navigation_ing_icon = 2131624003;
    public static final int ast_result_ai_regenerate = 2131624004;
    public static final int ast_section_edit = 2131624005;
    public static final int ast_section_time = 2131624006;
    public static final int ast_selected_edit = 2131624007;
    public static final int ast_speaker_gone = 2131624008;
    public static final int ast_speaker_visible = 2131624009;
    /**
     * Each switch image has its own id, false at 2131624010 and true at 2131624011. These are
     * distinct from the switch_false and switch_true ids further down, 2131624296 and 2131624297.
     */
    public static final int ast_switch_green_false = 2131624010;
    public static final int ast_switch_green_true = 2131624011;
    public static final int ast_text_edit_icon = 2131624012;
    public static final int ast_text_operation_next = 2131624013;
    public static final int ast_text_operation_pre = 2131624014;
    public static final int ast_text_search_icon = 2131624015;
    public static final int ast_translate_suspend = 2131624016;
    public static final int ast_vip_card = 2131624017;
    public static final int ast_vip_group = 2131624018;
    public static final int ast_vip_member = 2131624019;
    public static final int ast_voice_history_list_type_screening_bg = 2131624020;
    /**
     * The numbering jumps here from 2131624020 on the previous line to 2131624026, a step of six
     * rather than one. That is why the ids in this class do not form a dense range that can be
     * indexed or looped over by arithmetic.
     */
    public static final int checked_false = 2131624026;
    public static final int checked_true = 2131624027;
    public static final int clear = 2131624028;
    /**
     * Another jump, from 2131624028 on clear to 2131624179, a step of 151. The alphabetical order
     * of names still matches the rising order of ids across the gap.
     */
    public static final int dispatch_user_delete = 2131624179;
    public static final int dispatcher_guide_icon = 2131624180;
    public static final int editor_together_copy = 2131624183;
    public static final int editor_together_share = 2131624184;
    /**
     * The ic_ and icon_ names run without gaps from 2131624197 here to 2131624237 on
     * icon_head_screening_selected_black, which is 41 names over 41 numbers. All ic_ names come
     * first because underscore sorts before the letter o in character order.
     */
    public static final int ic_arrow_guide7 = 2131624197;
    public static final int ic_ast_down = 2131624198;
    public static final int ic_ast_list_more = 2131624199;
    public static final int ic_ast_speed = 2131624200;
    public static final int ic_ast_up = 2131624201;
    public static final int ic_chinese = 2131624202;
    public static final int ic_close_white = 2131624203;
    public static final int ic_down_white = 2131624204;
    public static final int ic_empty_ast = 2131624205;
    public static final int ic_english = 2131624206;
    public static final int ic_error = 2131624207;
    public static final int ic_line_more_blue = 2131624208;
    public static final int ic_line_more_white = 2131624209;
    public static final int ic_list = 2131624210;
    public static final int ic_mask_next = 2131624211;
    public static final int ic_record_can_not_play = 2131624212;
    public static final int ic_record_close = 2131624213;
    public static final int ic_record_pause = 2131624214;
    public static final int ic_record_play = 2131624215;
    public static final int ic_record_start = 2131624216;
    public static final int ic_rename = 2131624217;
    public static final int ic_rename_white = 2131624218;
    public static final int ic_retranslate = 2131624219;
    public static final int ic_search_ast = 2131624220;
    public static final int ic_search_ast_white = 2131624221;
    public static final int ic_select_corp_close = 2131624222;
    public static final int ic_share_blue = 2131624223;
    public static final int ic_share_white = 2131624224;
    public static final int ic_submit = 2131624225;
    public static final int ic_tag_cn = 2131624226;
    public static final int ic_tag_en = 2131624227;
    public static final int ic_tip = 2131624228;
    public static final int icon_asr_voice_quick = 2131624229;
    public static final int icon_ast_clear = 2131624230;
    public static final int icon_ast_search = 2131624231;
    public static final int icon_ast_search_close = 2131624232;
    public static final int icon_checked_green = 2131624233;
    public static final int icon_close_btn_bg = 2131624234;
    public static final int icon_close_x = 2131624235;
    public static final int icon_head_screening_selected = 2131624236;
    public static final int icon_head_screening_selected_black = 2131624237;
    /**
     * The step from the previous id, 2131624237, to 2131624253 is sixteen. The run then continues
     * by one up to 2131624271 on img_tag.
     */
    public static final int icon_more = 2131624253;
    public static final int icon_more_white = 2131624254;
    public static final int icon_newline = 2131624255;
    public static final int icon_not_translate = 2131624256;
    public static final int icon_pause_black = 2131624257;
    public static final int icon_play_black = 2131624258;
    public static final int icon_player_next = 2131624259;
    public static final int icon_player_prev = 2131624260;
    public static final int icon_screening_selected = 2131624261;
    public static final int icon_share_native = 2131624262;
    public static final int icon_share_qq = 2131624263;
    public static final int icon_share_weixin = 2131624264;
    public static final int icon_upload_cloud = 2131624265;
    public static final int icon_upload_network_error = 2131624266;
    public static final int icon_upload_prepare_btn_bg = 2131624267;
    public static final int icon_upload_prepare_btn_gray_bg = 2131624268;
    public static final int icon_upload_tip_bg = 2131624269;
    public static final int icon_voice_error = 2131624270;
    public static final int img_tag = 2131624271;
    /**
     * The ids jump again, from 2131624271 to 2131624286, a step of fifteen, before the black and
     * white back images take two adjacent numbers.
     */
    public static final int nav_back_black = 2131624286;
    public static final int nav_back_white = 2131624287;
    /**
     * The step from 2131624287 to 2131624293 is six, and the next step, to switch_false at
     * 2131624296, is three.
     */
    public static final int recording_interrupt_tips_icon = 2131624293;
    public static final int switch_false = 2131624296;
    public static final int switch_true = 2131624297;
    public static final int test_dialog = 2131624298;
    public static final int toast_success2 = 2131624299;
    public static final int tts_icon_shut_down = 2131624300;
    /**
     * Default and pressed variants take adjacent ids, 2131624301 and 2131624302, following the
     * same convention as the other state pairs in this table.
     */
    public static final int tts_icon_standard_girl_default = 2131624301;
    public static final int tts_icon_standard_girl_pressed = 2131624302;
    public static final int tts_icon_warning = 2131624303;
    public static final int voice_air_bx = 2131624304;
    public static final int voice_quick_switch_normal = 2131624305;
    /**
     * Last and highest id in the table, 2131624306, one above its normal counterpart at
     * 2131624305.
     */
    public static final int voice_quick_switch_pressed = 2131624306;

    /**
     * This is the only constructor, and it is private, so no code outside the class can create an
     * instance; none is needed, since every member is static.
     */
    private R$mipmap() {
    }
}
