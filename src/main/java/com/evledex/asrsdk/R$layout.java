/*
 * Holds the integer resource identifiers for layout resources, one public static final int per
 * layout, which is the form in which Android's resource and inflation APIs take a layout
 * reference. Every value shares the 0x7f0c high half, and the low 16 bits rise strictly from top
 * to bottom in step with the alphabetical order of the names. No method runs here: the class is a
 * constant table that cannot be instantiated. Because each field is a compile-time constant, the
 * compiler copies its value into any class that reads it rather than loading it from here at run
 * time.
 */
package com.evledex.asrsdk;

/**
 * The '$' is part of the class name itself, so source in this package names the type R$layout.
 * Being final, the class cannot be subclassed to add or shadow entries.
 */
public final class R$layout {
    /**
     * Each ID follows the Android resource format 0xPPTTEEEE: 0x7f0c000c splits into package byte
     * 0x7f, type byte 0x0c and entry index 0x000c, that is 12, and only the entry index changes
     * from line to line below. As a static final int with a constant initializer, this value is
     * inlined by javac into every reader, so a change here reaches callers only once they are
     * recompiled.
     */
    public static final int abc_action_bar_title_item = 0x7f0c000c;
    public static final int abc_action_bar_up_container = 0x7f0c000d;
    public static final int abc_action_menu_item_layout = 0x7f0c000e;
    public static final int abc_action_menu_layout = 0x7f0c000f;
    public static final int abc_action_mode_bar = 0x7f0c0010;
    public static final int abc_action_mode_close_item_material = 0x7f0c0011;
    public static final int abc_activity_chooser_view = 0x7f0c0012;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0013;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0014;
    public static final int abc_alert_dialog_material = 0x7f0c0015;
    public static final int abc_alert_dialog_title_material = 0x7f0c0016;
    public static final int abc_cascading_menu_item_layout = 0x7f0c0017;
    public static final int abc_dialog_title_material = 0x7f0c0018;
    public static final int abc_expanded_menu_layout = 0x7f0c0019;
    public static final int abc_list_menu_item_checkbox = 0x7f0c001a;
    public static final int abc_list_menu_item_icon = 0x7f0c001b;
    public static final int abc_list_menu_item_layout = 0x7f0c001c;
    public static final int abc_list_menu_item_radio = 0x7f0c001d;
    public static final int abc_popup_menu_header_item_layout = 0x7f0c001e;
    public static final int abc_popup_menu_item_layout = 0x7f0c001f;
    public static final int abc_screen_content_include = 0x7f0c0020;
    public static final int abc_screen_simple = 0x7f0c0021;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0c0022;
    public static final int abc_screen_toolbar = 0x7f0c0023;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0c0024;
    public static final int abc_search_view = 0x7f0c0025;
    public static final int abc_select_dialog_material = 0x7f0c0026;
    public static final int abc_tooltip = 0x7f0c0027;
    /**
     * The entry index jumps from 0x0027 on the line above to 0x0029 here, so indexes are not
     * contiguous. Code must look a layout up by its field and never derive one ID from another by
     * adding an offset.
     */
    public static final int activity_ast_search = 0x7f0c0029;
    public static final int activity_ast_suggest = 0x7f0c002a;
    public static final int activity_ast_voice_list = 0x7f0c002b;
    public static final int activity_dispatcher_guide = 0x7f0c002c;
    /**
     * The index steps from 0x002c to 0x0035 here, a gap of 9. From this line down to 0x00a5 it
     * then rises by exactly one per line, an unbroken run of 113 fields, which also shows that no
     * two of them share an ID.
     */
    public static final int asr_activity_ai_order = 0x7f0c0035;
    public static final int asr_activity_ast_detail = 0x7f0c0036;
    public static final int asr_activity_ast_main_merge = 0x7f0c0037;
    public static final int asr_activity_ast_result2 = 0x7f0c0038;
    public static final int asr_activity_ast_result_editor = 0x7f0c0039;
    public static final int asr_activity_audio_translate_detail = 0x7f0c003a;
    public static final int asr_activity_common_ui = 0x7f0c003b;
    public static final int asr_activity_feedback_center_webview = 0x7f0c003c;
    public static final int asr_activity_import_audio_detail = 0x7f0c003d;
    public static final int asr_activity_import_audio_form_other_app_guide = 0x7f0c003e;
    public static final int asr_activity_local_audio_browser = 0x7f0c003f;
    public static final int asr_activity_local_audio_file_picker = 0x7f0c0040;
    public static final int asr_activity_local_audio_file_picker_import_guide = 0x7f0c0041;
    public static final int asr_activity_record_preview = 0x7f0c0042;
    public static final int asr_activity_voice_quick_input = 0x7f0c0043;
    public static final int asr_brvah_quick_view_load_more = 0x7f0c0044;
    public static final int asr_dept_navigation_item = 0x7f0c0045;
    public static final int asr_dialog_ai_tip_ast = 0x7f0c0046;
    public static final int asr_dialog_audio_import = 0x7f0c0047;
    public static final int asr_dialog_circular_select = 0x7f0c0048;
    public static final int asr_dialog_content_two_button = 0x7f0c0049;
    public static final int asr_dialog_hint = 0x7f0c004a;
    public static final int asr_dialog_permission_apply = 0x7f0c004b;
    public static final int asr_dialog_pop_bottom_delete_record = 0x7f0c004c;
    public static final int asr_dialog_pop_bottom_export_file = 0x7f0c004d;
    public static final int asr_dialog_pop_bottom_share_file = 0x7f0c004e;
    public static final int asr_dialog_rect_select = 0x7f0c004f;
    public static final int asr_dialog_scale_audio_picker_tip = 0x7f0c0050;
    public static final int asr_dialog_star_rating = 0x7f0c0051;
    public static final int asr_dialog_tip = 0x7f0c0052;
    public static final int asr_dialog_tip_ast = 0x7f0c0053;
    public static final int asr_dialog_topinput = 0x7f0c0054;
    public static final int asr_dialog_warn = 0x7f0c0055;
    public static final int asr_dialog_warn_delete = 0x7f0c0056;
    public static final int asr_dispatch_date_picker = 0x7f0c0057;
    public static final int asr_dispatch_date_picker_landscape = 0x7f0c0058;
    public static final int asr_email_search_footer_asr = 0x7f0c0059;
    public static final int asr_footer_local_audio_list = 0x7f0c005a;
    public static final int asr_fragment_live = 0x7f0c005b;
    public static final int asr_fragment_live_tingjian = 0x7f0c005c;
    public static final int asr_fragment_record_audio = 0x7f0c005d;
    public static final int asr_include_audio_picker_title_bar = 0x7f0c005e;
    public static final int asr_item_bottom_select = 0x7f0c005f;
    public static final int asr_item_date_pick_year = 0x7f0c0060;
    public static final int asr_item_dispatch_contact_dept = 0x7f0c0061;
    public static final int asr_item_dispatch_contact_user = 0x7f0c0062;
    public static final int asr_item_intelligence_notes_keyword = 0x7f0c0063;
    public static final int asr_item_intelligence_notes_template = 0x7f0c0064;
    public static final int asr_item_local_audio_browser_file = 0x7f0c0065;
    public static final int asr_item_local_audio_browser_folder = 0x7f0c0066;
    public static final int asr_item_local_audio_browser_history = 0x7f0c0067;
    public static final int asr_item_local_audio_file = 0x7f0c0068;
    public static final int asr_item_speaker_name = 0x7f0c0069;
    public static final int asr_layout_activity_ai_content_edit = 0x7f0c006a;
    public static final int asr_layout_activity_result = 0x7f0c006b;
    public static final int asr_layout_ai_note_process_failed = 0x7f0c006c;
    public static final int asr_layout_ai_order_process_failed = 0x7f0c006d;
    public static final int asr_layout_ai_order_progress = 0x7f0c006e;
    public static final int asr_layout_appraise_details = 0x7f0c006f;
    public static final int asr_layout_appraise_item = 0x7f0c0070;
    public static final int asr_layout_appraise_result = 0x7f0c0071;
    public static final int asr_layout_ast_result_title = 0x7f0c0072;
    public static final int asr_layout_ast_title = 0x7f0c0073;
    public static final int asr_layout_ast_title2 = 0x7f0c0074;
    public static final int asr_layout_audio_file_intelligent_correction_status = 0x7f0c0075;
    /**
     * The field name is used exactly as spelled, since any reference must match it character for
     * character. Its value 0x7f0c0076 sits between its neighbours 0x0075 and 0x0077 in the running
     * sequence.
     */
    public static final int asr_layout_autdio_file_upload_status = 0x7f0c0076;
    public static final int asr_layout_dialog_ai_note_guide = 0x7f0c0077;
    public static final int asr_layout_dialog_ai_order = 0x7f0c0078;
    public static final int asr_layout_dialog_ast_delete_confirm = 0x7f0c0079;
    public static final int asr_layout_dialog_audio_reporting_failed = 0x7f0c007a;
    public static final int asr_layout_dialog_audio_reporting_guide = 0x7f0c007b;
    public static final int asr_layout_dialog_audio_reporting_success = 0x7f0c007c;
    public static final int asr_layout_dialog_editor_together = 0x7f0c007d;
    public static final int asr_layout_dialog_rename_record = 0x7f0c007e;
    public static final int asr_layout_dialog_rename_speaker = 0x7f0c007f;
    public static final int asr_layout_dialog_time_not_enough = 0x7f0c0080;
    public static final int asr_layout_dialog_vip_time = 0x7f0c0081;
    public static final int asr_layout_dialog_voice_reocrd = 0x7f0c0082;
    public static final int asr_layout_dispatch_contact = 0x7f0c0083;
    public static final int asr_layout_dispatch_member_confirm = 0x7f0c0084;
    public static final int asr_layout_dispatch_sticky_layout = 0x7f0c0085;
    public static final int asr_layout_import_audio_original_text = 0x7f0c0086;
    public static final int asr_layout_intelligence_notes = 0x7f0c0087;
    public static final int asr_layout_intelligent_correction_confirm = 0x7f0c0088;
    public static final int asr_layout_live_save_success_menu = 0x7f0c0089;
    public static final int asr_layout_loadsir_empty = 0x7f0c008a;
    public static final int asr_layout_loadsir_error = 0x7f0c008b;
    public static final int asr_layout_loadsir_loading = 0x7f0c008c;
    public static final int asr_layout_notes_empty = 0x7f0c008d;
    public static final int asr_layout_pop_bottom_confirm_cancel = 0x7f0c008e;
    public static final int asr_layout_pop_bottom_export_file = 0x7f0c008f;
    public static final int asr_layout_pop_bottom_save_record = 0x7f0c0090;
    public static final int asr_layout_pop_bottom_share_file = 0x7f0c0091;
    public static final int asr_layout_pop_bottom_take_photo = 0x7f0c0092;
    public static final int asr_layout_recent_empty = 0x7f0c0093;
    public static final int asr_layout_record_list_empty = 0x7f0c0094;
    public static final int asr_layout_result_ai_order = 0x7f0c0095;
    public static final int asr_layout_result_original_text = 0x7f0c0096;
    public static final int asr_layout_result_tab = 0x7f0c0097;
    public static final int asr_layout_sent_email_dialog = 0x7f0c0098;
    public static final int asr_layout_title_middle_back_more_right = 0x7f0c0099;
    public static final int asr_layout_toast_audio_already_upload = 0x7f0c009a;
    public static final int asr_layout_toast_quick_voice = 0x7f0c009b;
    public static final int asr_layout_voice_quick_input = 0x7f0c009c;
    public static final int asr_pop_record_detail_more_operation = 0x7f0c009d;
    public static final int asr_section_local_audio_file_date = 0x7f0c009e;
    public static final int asr_test_act_result_difference = 0x7f0c009f;
    public static final int asr_widget_slider_lock_view = 0x7f0c00a0;
    public static final int asr_window_guide = 0x7f0c00a1;
    public static final int asr_window_guide_7 = 0x7f0c00a2;
    public static final int asr_window_stay_toast = 0x7f0c00a3;
    public static final int asr_window_title_show = 0x7f0c00a4;
    public static final int ast_item_test_difference = 0x7f0c00a5;
    /**
     * The largest gap in the table falls here: the index goes from 0x00a5, which is 165, to
     * 0x0156, which is 342, a step of 177. Name order still holds across the gap, since the 'ast_'
     * entries precede the 'design_' ones.
     */
    public static final int design_bottom_navigation_item = 0x7f0c0156;
    public static final int design_bottom_sheet_dialog = 0x7f0c0157;
    public static final int design_layout_snackbar = 0x7f0c0158;
    public static final int design_layout_snackbar_include = 0x7f0c0159;
    public static final int design_layout_tab_icon = 0x7f0c015a;
    public static final int design_layout_tab_text = 0x7f0c015b;
    public static final int design_menu_item_action_area = 0x7f0c015c;
    public static final int design_navigation_item = 0x7f0c015d;
    public static final int design_navigation_item_header = 0x7f0c015e;
    public static final int design_navigation_item_separator = 0x7f0c015f;
    public static final int design_navigation_item_subheader = 0x7f0c0160;
    public static final int design_navigation_menu = 0x7f0c0161;
    public static final int design_navigation_menu_item = 0x7f0c0162;
    public static final int design_text_input_password_icon = 0x7f0c0163;
    /**
     * Values climb by one through this block, 0x0164 to 0x0167 over the first four names, matching
     * the alphabetical order of the 'dialog_ast_' names.
     */
    public static final int dialog_ast_intelligent_correction_result_tip = 0x7f0c0164;
    public static final int dialog_ast_intelligent_correction_rollback_tip = 0x7f0c0165;
    public static final int dialog_ast_intelligent_correction_tip = 0x7f0c0166;
    public static final int dialog_ast_language = 0x7f0c0167;
    public static final int dialog_ast_permission = 0x7f0c0168;
    public static final int dialog_ast_recording_interrupt_tips = 0x7f0c0169;
    public static final int dialog_ast_switch = 0x7f0c016a;
    public static final int dialog_ast_task_dispatch_combination = 0x7f0c016b;
    public static final int dialog_combination_detail = 0x7f0c016c;
    /**
     * Index 0x016e follows 0x016c and skips 0x016d. Any constant inserted here must keep every
     * field distinct, both from the others in this table and from the menu IDs in the sibling
     * table, whose type byte is 0x0d rather than 0x0c.
     */
    public static final int dialog_word_export_disposition = 0x7f0c016e;
    public static final int empty_combination_member_tip = 0x7f0c016f;
    /**
     * As with every field here, the name stands as written. Renaming it changes only the Java
     * identifier that callers compile against; the int value 0x7f0c0173 is what reaches the
     * runtime.
     */
    public static final int footer_craete_combination = 0x7f0c0173;
    public static final int fragment_ast = 0x7f0c0175;
    public static final int fragment_ast_list = 0x7f0c0176;
    public static final int header_ast_task_dispatch_combination_corporate_directory = 0x7f0c017a;
    public static final int item_ast = 0x7f0c017c;
    public static final int item_ast_dispatch_history = 0x7f0c017d;
    public static final int item_ast_dispatch_search = 0x7f0c017e;
    public static final int item_ast_dispatch_section = 0x7f0c017f;
    public static final int item_ast_dispatch_show_user = 0x7f0c0180;
    public static final int item_ast_popup_navigation = 0x7f0c0181;
    public static final int item_ast_record = 0x7f0c0182;
    public static final int item_ast_record_operation = 0x7f0c0183;
    public static final int item_ast_section = 0x7f0c0184;
    public static final int item_ast_section_expand_first = 0x7f0c0185;
    public static final int item_ast_section_user_split = 0x7f0c0186;
    public static final int item_ast_suggest = 0x7f0c0187;
    public static final int item_ast_task_dispatch_added = 0x7f0c0188;
    public static final int item_ast_task_dispatch_combination = 0x7f0c0189;
    public static final int item_ast_task_dispatch_combination_member_flow = 0x7f0c018a;
    public static final int item_email_added_asr = 0x7f0c018c;
    public static final int item_email_search_asr = 0x7f0c018d;
    public static final int item_last_ast_task_dispatch_combination = 0x7f0c018f;
    public static final int item_split_speakers = 0x7f0c0192;
    public static final int layout_activity_ast_dispatch_list = 0x7f0c0193;
    public static final int layout_activity_record = 0x7f0c0194;
    public static final int layout_ast_audio_upload_window = 0x7f0c0195;
    public static final int layout_ast_contact_show_user_dialog = 0x7f0c0196;
    public static final int layout_ast_converting_edit_dialog = 0x7f0c0197;
    public static final int layout_ast_dispatch = 0x7f0c0198;
    public static final int layout_ast_dispatch_loading = 0x7f0c0199;
    public static final int layout_ast_edit = 0x7f0c019a;
    public static final int layout_ast_hotword_add_btn = 0x7f0c019b;
    public static final int layout_ast_hotword_guide = 0x7f0c019c;
    public static final int layout_ast_input = 0x7f0c019d;
    public static final int layout_ast_list_footer = 0x7f0c019e;
    public static final int layout_ast_main_head = 0x7f0c019f;
    public static final int layout_ast_search = 0x7f0c01a0;
    public static final int layout_ast_search_index = 0x7f0c01a1;
    public static final int layout_ast_selection_footer = 0x7f0c01a2;
    public static final int layout_ast_selection_header = 0x7f0c01a3;
    public static final int layout_ast_split_section_for_user = 0x7f0c01a4;
    public static final int layout_ast_task_dispatch_add = 0x7f0c01a5;
    public static final int layout_ast_task_dispatch_history = 0x7f0c01a6;
    public static final int layout_ast_task_dispatch_search = 0x7f0c01a7;
    public static final int layout_ast_voice_list_menu = 0x7f0c01a8;
    public static final int layout_ast_voice_result_popupwindow = 0x7f0c01a9;
    public static final int layout_ast_window = 0x7f0c01aa;
    public static final int layout_dialog_ast_check_success = 0x7f0c01ad;
    public static final int layout_dialog_ast_record_save_success = 0x7f0c01ae;
    public static final int layout_operate_windows = 0x7f0c01af;
    public static final int layout_operate_windows2 = 0x7f0c01b0;
    public static final int layout_read_tip = 0x7f0c01b2;
    public static final int layout_tab = 0x7f0c01b3;
    public static final int layout_tab_bottom = 0x7f0c01b4;
    public static final int layout_tab_left = 0x7f0c01b5;
    public static final int layout_tab_right = 0x7f0c01b6;
    public static final int layout_tab_segment = 0x7f0c01b7;
    public static final int layout_tab_top = 0x7f0c01b8;
    /**
     * The prefix stays 0x7f0c, and the index jumps by 5 from 0x01b8 on the line above.
     */
    public static final int mtrl_layout_snackbar = 0x7f0c01bd;
    public static final int mtrl_layout_snackbar_include = 0x7f0c01be;
    /**
     * The notification_ block runs with no gaps from 0x01bf to 0x01cd, fifteen consecutive indexes
     * for fifteen fields.
     */
    public static final int notification_action = 0x7f0c01bf;
    public static final int notification_action_tombstone = 0x7f0c01c0;
    public static final int notification_media_action = 0x7f0c01c1;
    public static final int notification_media_cancel_action = 0x7f0c01c2;
    public static final int notification_template_big_media = 0x7f0c01c3;
    public static final int notification_template_big_media_custom = 0x7f0c01c4;
    public static final int notification_template_big_media_narrow = 0x7f0c01c5;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c01c6;
    public static final int notification_template_custom_big = 0x7f0c01c7;
    public static final int notification_template_icon_group = 0x7f0c01c8;
    public static final int notification_template_lines_media = 0x7f0c01c9;
    public static final int notification_template_media = 0x7f0c01ca;
    public static final int notification_template_media_custom = 0x7f0c01cb;
    public static final int notification_template_part_chronometer = 0x7f0c01cc;
    public static final int notification_template_part_time = 0x7f0c01cd;
    /**
     * Indexes 0x01d1 to 0x01d3 cover the three popup_ fields, and the step from 0x01cd above is 4.
     */
    public static final int popup_ast_main = 0x7f0c01d1;
    public static final int popup_ast_task_dispatch = 0x7f0c01d2;
    public static final int popup_ast_voice_history_list_type_screening = 0x7f0c01d3;
    public static final int select_dialog_item_material = 0x7f0c01d6;
    public static final int select_dialog_multichoice_material = 0x7f0c01d7;
    public static final int select_dialog_singlechoice_material = 0x7f0c01d8;
    /**
     * 0x01dc follows 0x01d8, a step of 4, and the next field steps again, by 7 to 0x01e3.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0c01dc;
    public static final int tts_dialog_custom_transparent_theme_tip = 0x7f0c01e3;
    /**
     * This is the last and largest value in the table: entry index 0x01f2, or 498. Every layout ID
     * shown therefore lies between 0x7f0c000c and 0x7f0c01f2 inclusive.
     */
    public static final int widget_ast_delay_loading = 0x7f0c01f2;

    /**
     * The constructor is private so that no instance can be created, since the class exists only
     * to hold its static constants. Java still needs this explicit constructor; without one the
     * compiler would supply a public default constructor.
     */
    private R$layout() {
    }
}
