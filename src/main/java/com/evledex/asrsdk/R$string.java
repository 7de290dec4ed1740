/*
 * Holds integer constants that name this package's string resources, one public static final int
 * per key. Code passes a key's number to an Android resource lookup instead of carrying literal
 * text. The class keeps no state and has no behaviour, so callers only read the values. Going down
 * the list, names run in alphabetical order and values strictly rise, so no two fields share a
 * number. Each field is a constant expression, which Java copies into every class that reads it,
 * so a changed value reaches those classes only once they are rebuilt.
 */
package com.evledex.asrsdk;

/**
 * Marked final so it cannot be subclassed; it only groups the static fields below and is never
 * meant to carry instance data.
 */
public final class R$string {
    /**
     * Within an unbroken run the values step by one: 2131755008 here, 2131755009 on the next line,
     * and so on to 2131755139 at audio_upload_fail, which makes 132 keys in a row.
     */
    public static final int abc_action_bar_home_description = 2131755008;
    public static final int abc_action_bar_up_description = 2131755009;
    public static final int abc_action_menu_overflow_description = 2131755010;
    public static final int abc_action_mode_done = 2131755011;
    public static final int abc_activity_chooser_view_see_all = 2131755012;
    public static final int abc_activitychooserview_choose_application = 2131755013;
    public static final int abc_capital_off = 2131755014;
    public static final int abc_capital_on = 2131755015;
    public static final int abc_font_family_body_1_material = 2131755016;
    public static final int abc_font_family_body_2_material = 2131755017;
    public static final int abc_font_family_button_material = 2131755018;
    public static final int abc_font_family_caption_material = 2131755019;
    public static final int abc_font_family_display_1_material = 2131755020;
    public static final int abc_font_family_display_2_material = 2131755021;
    public static final int abc_font_family_display_3_material = 2131755022;
    public static final int abc_font_family_display_4_material = 2131755023;
    public static final int abc_font_family_headline_material = 2131755024;
    public static final int abc_font_family_menu_material = 2131755025;
    public static final int abc_font_family_subhead_material = 2131755026;
    public static final int abc_font_family_title_material = 2131755027;
    /**
     * Every field is a compile-time constant, so any of them can be a case label in a switch over
     * an identifier, and because all values differ, such a switch cannot get a duplicate-label
     * error from these fields.
     */
    public static final int abc_menu_alt_shortcut_label = 2131755028;
    public static final int abc_menu_ctrl_shortcut_label = 2131755029;
    public static final int abc_menu_delete_shortcut_label = 2131755030;
    public static final int abc_menu_enter_shortcut_label = 2131755031;
    public static final int abc_menu_function_shortcut_label = 2131755032;
    public static final int abc_menu_meta_shortcut_label = 2131755033;
    public static final int abc_menu_shift_shortcut_label = 2131755034;
    public static final int abc_menu_space_shortcut_label = 2131755035;
    public static final int abc_menu_sym_shortcut_label = 2131755036;
    public static final int abc_prepend_shortcut_label = 2131755037;
    /**
     * abc_search_hint, search_content and search_menu_title are separate keys with distinct
     * numbers (2131755038, 2131755423, 2131755424), so using one in place of another selects a
     * different entry.
     */
    public static final int abc_search_hint = 2131755038;
    public static final int abc_searchview_description_clear = 2131755039;
    public static final int abc_searchview_description_query = 2131755040;
    public static final int abc_searchview_description_search = 2131755041;
    public static final int abc_searchview_description_submit = 2131755042;
    public static final int abc_searchview_description_voice = 2131755043;
    public static final int abc_shareactionprovider_share_with = 2131755044;
    public static final int abc_shareactionprovider_share_with_application = 2131755045;
    public static final int abc_toolbar_collapse_description = 2131755046;
    /**
     * app_name (2131755047) and brvah_app_name (2131755146) are different keys, and asking for one
     * never yields the other.
     */
    public static final int app_name = 2131755047;
    public static final int appbar_scrolling_view_behavior = 2131755048;
    /**
     * The ast_ai_ keys run without a gap from 2131755049 to 2131755062, so the fourteen of them
     * fill every number in that span.
     */
    public static final int ast_ai_note_failed_title = 2131755049;
    public static final int ast_ai_note_guide_desc = 2131755050;
    public static final int ast_ai_note_guide_title = 2131755051;
    public static final int ast_ai_note_guide_warn_text = 2131755052;
    public static final int ast_ai_note_incoming_desc = 2131755053;
    public static final int ast_ai_note_tips = 2131755054;
    public static final int ast_ai_order_failed_title = 2131755055;
    public static final int ast_ai_order_incoming_desc = 2131755056;
    public static final int ast_ai_order_progress_desc = 2131755057;
    public static final int ast_ai_order_progress_text = 2131755058;
    public static final int ast_ai_order_tips = 2131755059;
    public static final int ast_ai_process_failed_desc = 2131755060;
    public static final int ast_ai_regenerate_note_tip = 2131755061;
    public static final int ast_ai_reorder_tip = 2131755062;
    public static final int ast_audio_reporting_tip_desc = 2131755063;
    public static final int ast_audio_reporting_tip_title = 2131755064;
    public static final int ast_audio_upload_text = 2131755065;
    public static final int ast_batch_delete_data_empty = 2131755066;
    /**
     * The 2131755067 in this field is an identifier, not a number of selected items, so any count
     * shown to a user has to come from somewhere else.
     */
    public static final int ast_batch_selected_count = 2131755067;
    public static final int ast_close_text = 2131755068;
    public static final int ast_confirm_upload = 2131755069;
    public static final int ast_delete_audio = 2131755070;
    public static final int ast_delete_record = 2131755071;
    public static final int ast_delete_unfinished_tip = 2131755072;
    public static final int ast_dispatch_title = 2131755073;
    public static final int ast_edit_have_not_started = 2131755074;
    public static final int ast_edit_save = 2131755075;
    public static final int ast_edit_save_success = 2131755076;
    /**
     * ast_edit_share and the eight keys that extend its name take the nine consecutive values
     * 2131755077 to 2131755085.
     */
    public static final int ast_edit_share = 2131755077;
    public static final int ast_edit_share_access_code = 2131755078;
    public static final int ast_edit_share_cancel = 2131755079;
    public static final int ast_edit_share_copy = 2131755080;
    public static final int ast_edit_share_copy_right = 2131755081;
    public static final int ast_edit_share_desc = 2131755082;
    public static final int ast_edit_share_often = 2131755083;
    public static final int ast_edit_share_text = 2131755084;
    public static final int ast_edit_share_valid_time = 2131755085;
    public static final int ast_edit_text = 2131755086;
    public static final int ast_edit_time = 2131755087;
    public static final int ast_edit_time_paused = 2131755088;
    public static final int ast_indent_character = 2131755089;
    public static final int ast_intelligence_notes_progress_desc = 2131755090;
    public static final int ast_intelligence_notes_progress_remaining_time = 2131755091;
    public static final int ast_intelligence_notes_progress_text = 2131755092;
    public static final int ast_invalid_params = 2131755093;
    public static final int ast_key_word = 2131755094;
    public static final int ast_live_ai_note_desc = 2131755095;
    public static final int ast_live_ai_order_desc = 2131755096;
    public static final int ast_live_dispatch_desc = 2131755097;
    public static final int ast_live_save_success_desc = 2131755098;
    /**
     * The five ast_mark_ keys, 2131755099 to 2131755103, follow name order, so ast_mark_text comes
     * last even though its name is the shortest.
     */
    public static final int ast_mark_cancel_text = 2131755099;
    public static final int ast_mark_close_text = 2131755100;
    public static final int ast_mark_focus = 2131755101;
    public static final int ast_mark_open_text = 2131755102;
    public static final int ast_mark_text = 2131755103;
    public static final int ast_mood_filter_text = 2131755104;
    public static final int ast_network_not_available = 2131755105;
    public static final int ast_normalized_text = 2131755106;
    /**
     * A name that extends another by a suffix comes right after it, as ast_not_need at 2131755107
     * is followed by ast_not_need_sec at 2131755108.
     */
    public static final int ast_not_need = 2131755107;
    public static final int ast_not_need_sec = 2131755108;
    public static final int ast_notes_template = 2131755109;
    public static final int ast_ok = 2131755110;
    public static final int ast_origin_text = 2131755111;
    public static final int ast_permission_copy_text_desc = 2131755112;
    public static final int ast_permission_copy_text_title = 2131755113;
    public static final int ast_permission_rationale = 2131755114;
    /**
     * Despite the seconds in its name, this field stores the identifier 2131755115 and not a
     * duration, so adding it to a time gives a meaningless figure.
     */
    public static final int ast_read_tip_remaining_time_seconds = 2131755115;
    public static final int ast_read_tip_text = 2131755116;
    public static final int ast_recording_interrupt_tips_pause = 2131755117;
    public static final int ast_recording_interrupt_tips_resume = 2131755118;
    public static final int ast_regenerate = 2131755119;
    public static final int ast_result_note = 2131755120;
    public static final int ast_result_note_text = 2131755121;
    public static final int ast_result_order = 2131755122;
    public static final int ast_result_order_text = 2131755123;
    public static final int ast_result_original_text = 2131755124;
    public static final int ast_reupload = 2131755125;
    public static final int ast_scanner_output = 2131755126;
    public static final int ast_speaker_text = 2131755127;
    public static final int ast_summary_text = 2131755128;
    public static final int ast_tips_text = 2131755129;
    public static final int ast_transcribe_the_promotion_plan = 2131755130;
    public static final int ast_transcribe_the_promotion_plan_desc = 2131755131;
    public static final int ast_transcribe_the_promotion_plan_warn = 2131755132;
    public static final int ast_view_the_original_or_written_version = 2131755133;
    public static final int ast_view_the_original_or_written_version_sec = 2131755134;
    public static final int ast_voice_list_loading_text = 2131755135;
    public static final int ast_voice_list_no_data = 2131755136;
    /**
     * The ast_ block ends at 2131755136 with ast_voice_list_no_data, and the audio_ keys carry on
     * from 2131755137 with no gap.
     */
    public static final int audio_file_not_exist = 2131755137;
    public static final int audio_invalid = 2131755138;
    public static final int audio_upload_fail = 2131755139;
    /**
     * Here the numbers skip: audio_upload_fail holds 2131755139 and bottom_sheet_behavior holds
     * 2131755145, so the five values 2131755140 to 2131755144 belong to no field in this class.
     */
    public static final int bottom_sheet_behavior = 2131755145;
    public static final int brvah_app_name = 2131755146;
    public static final int brvah_load_end = 2131755147;
    public static final int brvah_load_failed = 2131755148;
    public static final int brvah_loading = 2131755149;
    public static final int camera = 2131755150;
    public static final int cancel = 2131755153;
    public static final int character_counter_content_description = 2131755156;
    public static final int character_counter_pattern = 2131755157;
    public static final int choose_picture = 2131755158;
    /**
     * choose_picture holds 2131755158 and confirm holds 2131755270, leaving 111 values with no
     * field here, so code must not assume that two keys next to each other in name order differ by
     * one.
     */
    public static final int confirm = 2131755270;
    public static final int copy = 2131755272;
    public static final int copy_number = 2131755273;
    public static final int default_filedownloader_notification_content = 2131755275;
    public static final int default_filedownloader_notification_title = 2131755276;
    public static final int delete_confirm_text = 2131755277;
    public static final int delete_failed = 2131755278;
    public static final int delete_success = 2131755279;
    public static final int export_text = 2131755286;
    public static final int fab_transformation_scrim_behavior = 2131755287;
    public static final int fab_transformation_sheet_behavior = 2131755288;
    public static final int guide_mobile = 2131755297;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755299;
    public static final int loading = 2131755318;
    public static final int meeting_record = 2131755319;
    public static final int mtrl_chip_close_icon_content_description = 2131755323;
    /**
     * no_network_error (2131755331) and ast_network_not_available (2131755105) are distinct keys,
     * and swapping one for the other changes which entry is looked up.
     */
    public static final int no_network_error = 2131755331;
    public static final int password_toggle_content_description = 2131755336;
    public static final int path_password_eye = 2131755337;
    public static final int path_password_eye_mask_strike_through = 2131755338;
    public static final int path_password_eye_mask_visible = 2131755339;
    public static final int path_password_strike_through = 2131755340;
    /**
     * The per_ keys come in _desc and _title pairs, and because _desc sorts first, each
     * description sits one below its title, as with 2131755341 and 2131755342 for the microphone
     * pair here.
     */
    public static final int per_ast_microphone_desc = 2131755341;
    public static final int per_ast_microphone_title = 2131755342;
    public static final int per_ast_sdcard_desc = 2131755343;
    public static final int per_ast_sdcard_title = 2131755344;
    public static final int per_quick_voice_microphone_desc = 2131755345;
    public static final int per_quick_voice_microphone_title = 2131755346;
    public static final int per_record_microphone_desc = 2131755347;
    public static final int per_record_microphone_title = 2131755348;
    public static final int per_record_sdcard_desc = 2131755349;
    public static final int per_record_sdcard_title = 2131755350;
    public static final int permission_ast_record = 2131755351;
    public static final int permission_call_phone = 2131755352;
    public static final int permission_home_camera = 2131755353;
    /**
     * Ten values, 2131755354 to 2131755363, lie between permission_home_camera and this key with
     * no field, and 2131755366 is skipped between the question and read sdcard keys.
     */
    public static final int permission_person_sdcard = 2131755364;
    public static final int permission_question_sdcard = 2131755365;
    public static final int permission_read_sdcard = 2131755367;
    public static final int permission_record_audio = 2131755368;
    public static final int permission_request_audio = 2131755369;
    public static final int permission_request_camera = 2131755370;
    public static final int permission_request_record = 2131755371;
    public static final int permission_request_sdcard = 2131755372;
    public static final int permission_request_state = 2131755373;
    public static final int permission_request_state_for_tts = 2131755374;
    public static final int permission_transcript_state_for_tts = 2131755375;
    public static final int permission_voice_quick = 2131755376;
    /**
     * The 24 in this name is only part of the key; nothing in this class checks or limits the
     * length of any input.
     */
    public static final int please_input_a_file_name_not_more_than_24_char = 2131755387;
    public static final int please_input_a_new_file_name = 2131755388;
    public static final int please_input_a_new_speaker_name = 2131755389;
    public static final int rationale_ask = 2131755393;
    public static final int rationale_ask_again = 2131755394;
    /**
     * re_save and re_upload come before read_phone_state because the underscore sorts ahead of
     * lowercase letters in this name order.
     */
    public static final int re_save = 2131755395;
    public static final int re_upload = 2131755396;
    public static final int read_phone_state = 2131755397;
    public static final int record_audio = 2131755398;
    public static final int record_audio_sdcard = 2131755399;
    public static final int record_has_not_audio = 2131755400;
    public static final int record_has_not_text = 2131755401;
    public static final int record_sdcard = 2131755402;
    public static final int sdcard = 2131755421;
    public static final int search = 2131755422;
    public static final int search_content = 2131755423;
    public static final int search_menu_title = 2131755424;
    public static final int search_result = 2131755425;
    public static final int section_space = 2131755426;
    /**
     * section_space holds 2131755426 and socket_connect_fail holds 2131755443, so the sixteen
     * values 2131755427 to 2131755442 have no field here.
     */
    public static final int socket_connect_fail = 2131755443;
    public static final int status_bar_notification_info_overflow = 2131755461;
    public static final int title_settings_dialog = 2131755469;
    public static final int translate_fail = 2131755470;
    public static final int translate_ing = 2131755471;
    public static final int translate_word = 2131755472;
    /**
     * tts_section_space (2131755474) and section_space (2131755426) are separate keys despite the
     * shared ending.
     */
    public static final int tts_section_space = 2131755474;
    /**
     * The last keys skip 2131755473 and 2131755475, and upload_ing at 2131755477 holds the highest
     * value in the class.
     */
    public static final int unknown_error = 2131755476;
    public static final int upload_ing = 2131755477;

    /**
     * Private so that no other class can create an instance, which would hold nothing since every
     * field is static.
     */
    private R$string() {
    }
}
