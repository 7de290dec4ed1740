/*
 * Maps drawable resource names to the integer IDs that Android lookup calls such as getDrawable or
 * setImageResource accept, so other code can name an image, shape or selector by field. Every
 * member is a static final int, so javac copies each value into the classes that read it, and a
 * changed value only takes effect once those callers are recompiled. All values share the same
 * upper bits: 2131230720 is 0x7F080000 in hex, and every ID here is that base plus a small index.
 * The fields are listed by name, and IDs rise with that order, though not always by one.
 */
package com.evledex.asrsdk;

/**
 * The class is final and holds only constants, so it has no state and nothing to set up or call in
 * order; code reads the fields directly. Any field may be used in a switch case label, because
 * each one is a compile-time constant.
 */
public final class R$drawable {
    /**
     * The index below the shared 0x7F080000 base is the value minus 2131230720, so this entry's
     * index is 2131230729 − 2131230720 = 9. Indexes belong to the build that produced them. Code
     * should keep them only as opaque handles and never store them across builds, because another
     * build may number the same name differently.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230729;
    public static final int abc_action_bar_item_background_material = 2131230730;
    public static final int abc_btn_borderless_material = 2131230731;
    public static final int abc_btn_check_material = 2131230732;
    /**
     * The suffixes _000 and _015 sort so that the _000 entry comes first, and its ID is one lower:
     * 2131230733 against 2131230734. The order comes from the name's spelling, not from any
     * meaning in the digits.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * The suffixes _00001 and _00012 sort the same way as the shorter _000/_015 pairs above,
     * giving consecutive IDs 2131230740 and 2131230741.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    /**
     * All entries up to here share the abc_ prefix and run without a gap from index 9 (2131230729)
     * to index 92 (2131230812). That is 84 IDs for 84 fields.
     */
    public static final int abc_vector_test = 2131230812;
    /**
     * The prefix changes here, but the numbering does not restart. This field takes the next value
     * after the abc_ block, 2131230813, because ordering is by the full name across the whole
     * type.
     */
    public static final int appraise_btn_bg = 2131230813;
    public static final int appraise_high = 2131230814;
    public static final int appraise_just_so_so = 2131230815;
    public static final int appraise_not_exactly = 2131230816;
    public static final int appraise_very_high = 2131230817;
    /**
     * The asr_ names sort before ast_ because 'r' comes before 't'. That is why these three fields
     * sit between the appraise_ and ast_ groups.
     */
    public static final int asr_bg_result_tab_bottom = 2131230818;
    public static final int asr_notes_keyword_bg = 2131230819;
    public static final int asr_shape_bg_result_notes_text_prefix = 2131230820;
    /**
     * The ast_ block starts here at 2131230821 and runs to 2131230935, the last ast_ field before
     * avd_. That is 115 consecutive values for 115 fields.
     */
    public static final int ast_all_record = 2131230821;
    public static final int ast_arrow_up = 2131230822;
    public static final int ast_audio_transcription_icon = 2131230823;
    public static final int ast_audio_transcription_icon_new = 2131230824;
    public static final int ast_audio_translate_disable_icon = 2131230825;
    public static final int ast_audio_translate_icon = 2131230826;
    public static final int ast_bg_audio_reporting_success_bg = 2131230827;
    public static final int ast_bg_dispatch_all_confirm = 2131230828;
    public static final int ast_bg_dispatch_all_reject = 2131230829;
    public static final int ast_bg_dispatch_invalid = 2131230830;
    public static final int ast_bg_live_save_success_check = 2131230831;
    public static final int ast_bg_live_save_success_dispatch = 2131230832;
    public static final int ast_checkbox_selector = 2131230833;
    public static final int ast_circle_audio_translate = 2131230834;
    public static final int ast_circle_import = 2131230835;
    public static final int ast_circle_realtime = 2131230836;
    public static final int ast_circle_short = 2131230837;
    public static final int ast_dispatch_cancel = 2131230838;
    public static final int ast_dispatch_confirm = 2131230839;
    public static final int ast_dispatch_contact_enable = 2131230840;
    public static final int ast_dispatch_contact_normal = 2131230841;
    public static final int ast_dispatch_failed = 2131230842;
    public static final int ast_dispatch_msg_enable = 2131230843;
    public static final int ast_dispatch_msg_normal = 2131230844;
    public static final int ast_dispatch_success = 2131230845;
    public static final int ast_dispatch_user_added = 2131230846;
    public static final int ast_dispatch_user_delete = 2131230847;
    public static final int ast_dispatcher_btn_bg = 2131230848;
    public static final int ast_down = 2131230849;
    public static final int ast_edit_blue = 2131230850;
    public static final int ast_edit_btn_gray = 2131230851;
    public static final int ast_edit_cancel = 2131230852;
    public static final int ast_edit_confirm = 2131230853;
    public static final int ast_edit_confirm_red = 2131230854;
    public static final int ast_email_added_item_bg = 2131230855;
    public static final int ast_email_error = 2131230856;
    public static final int ast_email_ok = 2131230857;
    public static final int ast_email_refresh = 2131230858;
    public static final int ast_email_sent_btn_finished_bg = 2131230859;
    public static final int ast_email_sent_btn_sending_bg = 2131230860;
    public static final int ast_email_sent_dialog_bg = 2131230861;
    public static final int ast_hotword_add = 2131230862;
    public static final int ast_hotword_delete = 2131230863;
    public static final int ast_hotword_guide_arrow = 2131230864;
    /**
     * The entries run guide_icon2, 3 and 4 with no guide_icon1 under this exact prefix. The
     * ast_main_hotword_guide_icon1 field further down is a separate name with its own ID, so code
     * pairing them must use each field as it stands.
     */
    public static final int ast_hotword_guide_icon2 = 2131230865;
    public static final int ast_hotword_guide_icon3 = 2131230866;
    public static final int ast_hotword_guide_icon4 = 2131230867;
    public static final int ast_hotword_new = 2131230868;
    public static final int ast_hotword_submit_success = 2131230869;
    public static final int ast_ic_ast_ai_order_tip = 2131230870;
    public static final int ast_import_icon = 2131230871;
    public static final int ast_import_icon_new = 2131230872;
    public static final int ast_list_item_dispatch = 2131230873;
    public static final int ast_list_item_import = 2131230874;
    public static final int ast_list_item_rename = 2131230875;
    public static final int ast_main_head_shadow = 2131230876;
    public static final int ast_main_head_turn_off = 2131230877;
    public static final int ast_main_head_turn_on = 2131230878;
    public static final int ast_main_hotword_desc_icon = 2131230879;
    public static final int ast_main_hotword_guide_icon1 = 2131230880;
    public static final int ast_main_hotword_guide_icon2 = 2131230881;
    public static final int ast_main_page_ai_note_bg_new = 2131230882;
    public static final int ast_main_page_ai_order_bg_new = 2131230883;
    public static final int ast_main_page_dispatch_bg_new = 2131230884;
    public static final int ast_main_top_icon = 2131230885;
    public static final int ast_markfocus_oval_gray = 2131230886;
    public static final int ast_markfocus_oval_green = 2131230887;
    public static final int ast_notes_template_bg = 2131230888;
    public static final int ast_notes_template_enable_bg = 2131230889;
    public static final int ast_notes_template_normal_bg = 2131230890;
    public static final int ast_paragraph_state_circle = 2131230891;
    public static final int ast_quick_icon = 2131230892;
    public static final int ast_quick_icon_new = 2131230893;
    public static final int ast_realtime_transcription_icon = 2131230894;
    public static final int ast_realtime_transcription_icon_new = 2131230895;
    public static final int ast_record_detail_more_bg = 2131230896;
    public static final int ast_record_list_btn_bg = 2131230897;
    public static final int ast_record_list_new = 2131230898;
    public static final int ast_record_navigation_finished_icon = 2131230899;
    public static final int ast_record_navigation_icon = 2131230900;
    public static final int ast_record_navigation_read_icon = 2131230901;
    public static final int ast_record_play_new_icon = 2131230902;
    public static final int ast_result_detail_popup_bg = 2131230903;
    public static final int ast_section_edit = 2131230904;
    public static final int ast_section_time = 2131230905;
    public static final int ast_shape_bottom_circle_corner_5dp = 2131230906;
    public static final int ast_shape_checkbox_checked = 2131230907;
    public static final int ast_shape_checkbox_normal = 2131230908;
    public static final int ast_shape_circle_corner_477bff_33dp = 2131230909;
    public static final int ast_shape_dialog_white_shape = 2131230910;
    public static final int ast_shape_live_ai_note_frame_bg = 2131230911;
    public static final int ast_shape_live_ai_note_left_bg = 2131230912;
    public static final int ast_shape_live_ai_note_right_bg = 2131230913;
    public static final int ast_shape_live_ai_order_frame_bg = 2131230914;
    public static final int ast_shape_live_ai_order_left_bg = 2131230915;
    public static final int ast_shape_live_ai_order_right_bg = 2131230916;
    public static final int ast_shape_live_dispatch_frame_bg = 2131230917;
    public static final int ast_shape_live_dispatch_left_bg = 2131230918;
    public static final int ast_shape_live_dispatch_right_bg = 2131230919;
    public static final int ast_shape_white_circle_corner_20dp = 2131230920;
    public static final int ast_shape_white_circle_corner_5dp = 2131230921;
    /**
     * The eight speaker fields have consecutive IDs 2131230922 to 2131230929. Adding n − 1 to the
     * first one lands on the field for n only because the sort happens to match. Naming each field
     * directly keeps callers correct if one is renamed or removed.
     */
    public static final int ast_speaker_1 = 2131230922;
    public static final int ast_speaker_2 = 2131230923;
    public static final int ast_speaker_3 = 2131230924;
    public static final int ast_speaker_4 = 2131230925;
    public static final int ast_speaker_5 = 2131230926;
    public static final int ast_speaker_6 = 2131230927;
    public static final int ast_speaker_7 = 2131230928;
    public static final int ast_speaker_8 = 2131230929;
    public static final int ast_speaker_content_bg = 2131230930;
    public static final int ast_speaker_rename_checked = 2131230931;
    public static final int ast_triangle_bg = 2131230932;
    public static final int ast_voice_list_search_icon = 2131230933;
    public static final int ast_voice_quice_new_line_text_color_bg = 2131230934;
    public static final int ast_voice_quick_divider_bg = 2131230935;
    /**
     * From here on, neighbouring IDs can differ by more than one. This field is 2131230936 and the
     * bg_ entry two lines down is 2131230941, a step of 5. Code must not assume that field
     * positions and ID steps line up.
     */
    public static final int avd_hide_password = 2131230936;
    public static final int avd_show_password = 2131230937;
    /**
     * The bg_ast_ names sort ahead of bg_audio_ and bg_btn_ because 'a' then 's' comes before 'a'
     * then 'u' and before 'b'. Renaming any of these can therefore shift the IDs of their
     * neighbours in the next build.
     */
    public static final int bg_ast_dispatch_contact_username = 2131230941;
    public static final int bg_ast_dispatch_date_picker = 2131230942;
    public static final int bg_ast_dispatch_date_picker_center = 2131230943;
    public static final int bg_ast_dispatch_switch = 2131230944;
    public static final int bg_ast_history_search = 2131230945;
    public static final int bg_ast_hotword_btn = 2131230946;
    public static final int bg_ast_hotword_edit = 2131230947;
    public static final int bg_ast_hotword_guide_more_bg = 2131230948;
    public static final int bg_ast_hotword_num = 2131230949;
    public static final int bg_ast_list_header_text = 2131230950;
    public static final int bg_ast_main_menu = 2131230951;
    public static final int bg_ast_popup_window = 2131230952;
    public static final int bg_ast_read_tip = 2131230953;
    public static final int bg_ast_read_tip_circle = 2131230954;
    public static final int bg_ast_record_real_time = 2131230955;
    public static final int bg_ast_selection_delete_audio = 2131230956;
    public static final int bg_ast_selection_delete_record = 2131230957;
    public static final int bg_ast_switch = 2131230958;
    public static final int bg_ast_switch_dispatch_thumb = 2131230959;
    public static final int bg_ast_switch_off = 2131230960;
    public static final int bg_ast_switch_on = 2131230961;
    public static final int bg_ast_window = 2131230962;
    public static final int bg_ast_window_gray = 2131230963;
    public static final int bg_ast_window_left = 2131230964;
    public static final int bg_ast_window_right = 2131230965;
    public static final int bg_audio_translate_uploade = 2131230966;
    /**
     * The step from the previous field is 2, from 2131230966 to 2131230968. Callers reach both
     * entries only through these names, so the size of a step has no meaning to them.
     */
    public static final int bg_btn_voice_input = 2131230968;
    public static final int bg_btn_voice_input_ast = 2131230969;
    public static final int bg_btn_voice_input_ast_plz_wait = 2131230970;
    public static final int bg_btn_voice_input_pressed = 2131230971;
    public static final int bg_btn_voice_input_pressed_ast = 2131230972;
    public static final int bg_loosen_the_end = 2131230973;
    public static final int bg_operate_window = 2131230974;
    public static final int bg_shape_gray_ee = 2131230975;
    public static final int bg_shape_gray_f2f2_5 = 2131230976;
    public static final int bg_shape_pop_bottom_white_12 = 2131230977;
    public static final int bg_slider_lock_item = 2131230978;
    public static final int bg_speaker = 2131230979;
    /**
     * The ID is 2131230983, four above bg_speaker at 2131230979. This is another place where the
     * numbering does not follow field positions.
     */
    public static final int bt_ast_record_pause = 2131230983;
    public static final int bt_ast_record_play = 2131230984;
    public static final int bt_ast_record_play_new = 2131230985;
    public static final int bt_ast_switch_green = 2131230986;
    public static final int bt_switch = 2131230987;
    public static final int button_blue_square = 2131230989;
    public static final int checkbox = 2131230990;
    /**
     * The circular_ entries mix colour-like tokens and sizes in their names, for example _4d and
     * _10d. They are still ordered by plain character comparison, so circular_white_10d
     * (2131231002) comes before circular_white_8d (2131231005).
     */
    public static final int circular_ast_real_time = 2131230991;
    public static final int circular_black_4d = 2131230992;
    public static final int circular_eeeff3_4d = 2131230993;
    public static final int circular_eff4ff_2d = 2131230994;
    public static final int circular_f5f5f5_5d = 2131230995;
    public static final int circular_faf9f9_4d = 2131230996;
    public static final int circular_half_white_12d = 2131230997;
    public static final int circular_shadow_4d5a75_4dp = 2131230998;
    public static final int circular_stroke_d7dbe3_5d = 2131230999;
    public static final int circular_stroke_f4f5f9_5d = 2131231000;
    public static final int circular_stroke_white_8d = 2131231001;
    public static final int circular_white_10d = 2131231002;
    public static final int circular_white_12d = 2131231003;
    public static final int circular_white_20d = 2131231004;
    public static final int circular_white_8d = 2131231005;
    public static final int circular_white_top_10d = 2131231006;
    /**
     * Here the IDs jump from 2131231006 to 2131231392, a difference of 386. The index below the
     * base goes from 286 to 672, yet the shared upper bits 0x7F08 stay the same, so every field is
     * still the same resource type.
     */
    public static final int design_bottom_navigation_item_background = 2131231392;
    public static final int design_fab_background = 2131231393;
    public static final int design_ic_visibility = 2131231394;
    public static final int design_ic_visibility_off = 2131231395;
    public static final int design_password_eye = 2131231396;
    public static final int design_snackbar_background = 2131231397;
    public static final int dialog_bg_circle = 2131231398;
    /**
     * The step from dialog_bg_circle is 4 (2131231398 to 2131231402). The same kind of step shows
     * up again near gray_loading (2131231411 to 2131231417) and the ic_ entries below.
     */
    public static final int divider_recyclerview_default = 2131231402;
    public static final int editor_close_icon = 2131231404;
    public static final int editor_share_btn_corner_selector = 2131231405;
    public static final int editor_share_btn_normal = 2131231406;
    public static final int editor_share_btn_pressed = 2131231407;
    public static final int editor_share_btn_selector = 2131231408;
    public static final int editor_share_btn_text_color_selector = 2131231409;
    public static final int email_sent_edit_bg = 2131231410;
    public static final int email_sent_edit_invaild_bg = 2131231411;
    public static final int gray_loading = 2131231417;
    /**
     * This ID is 8 above gray_loading (2131231425 − 2131231417). From here the ic_ entries are
     * mostly consecutive, with steps of 3 or more at 2131231430 to 2131231433 and 2131231433 to
     * 2131231437.
     */
    public static final int ic_ast_intelligent_correction_tip = 2131231425;
    public static final int ic_ast_speed = 2131231426;
    public static final int ic_ast_task_dispatch_back_arrow = 2131231427;
    public static final int ic_ast_task_dispatch_combination_add = 2131231428;
    public static final int ic_ast_task_dispatch_combination_info = 2131231429;
    public static final int ic_ast_task_dispatch_combination_member_delete = 2131231430;
    public static final int ic_down_white = 2131231433;
    public static final int ic_folder = 2131231437;
    public static final int ic_folder_arrow_right = 2131231438;
    public static final int ic_folder_enter = 2131231439;
    public static final int ic_import_audio_form_other_app = 2131231441;
    public static final int ic_import_audio_loading = 2131231442;
    public static final int ic_import_local_audio = 2131231443;
    /**
     * Each name here maps to exactly one ID, and no two fields share a value. A lookup by any of
     * these constants therefore picks out a single drawable entry in the package's resource table.
     */
    public static final int ic_launcher_background = 2131231444;
    public static final int ic_local_audio_picker_error = 2131231445;
    public static final int ic_local_audio_search = 2131231446;
    public static final int ic_lower_triangle = 2131231447;
    public static final int ic_mtrl_chip_checked_black = 2131231448;
    public static final int ic_mtrl_chip_checked_circle = 2131231449;
    public static final int ic_mtrl_chip_close_circle = 2131231450;
    public static final int ic_slider_lock = 2131231455;
    public static final int ic_slider_lock_success = 2131231456;
    public static final int ic_source_default = 2131231458;
    public static final int ic_voice_quick_mic = 2131231459;
    public static final int icon_arrow_right_gray = 2131231460;
    public static final int icon_ast_search_close = 2131231461;
    /**
     * The icon_ prefix sorts after icon_arrow_ and icon_ast_ by comparing characters one at a
     * time. Those two entries take 2131231460 and 2131231461, and this one takes 2131231464.
     */
    public static final int icon_congshu_zuzhi = 2131231464;
    public static final int icon_mic_gif = 2131231465;
    public static final int icon_player_next = 2131231466;
    public static final int icon_player_prev = 2131231467;
    public static final int icon_translateing_gif = 2131231468;
    public static final int icon_upload_sucess_gif = 2131231469;
    /**
     * The two voice wave entries differ only in their last word. one sorts before two, so they
     * take 2131231470 and 2131231471 in that order.
     */
    public static final int icon_voice_wave_gif_one = 2131231470;
    public static final int icon_voice_wave_gif_two = 2131231471;
    public static final int item_click_bg_nor = 2131231476;
    public static final int item_click_bg_press = 2131231477;
    public static final int markfocus_triangle_down = 2131231482;
    public static final int mtrl_snackbar_background = 2131231483;
    public static final int mtrl_tabs_default_indicator = 2131231484;
    public static final int nav_back_black = 2131231485;
    public static final int navigation_empty_icon = 2131231486;
    /**
     * The notification_ group runs without a gap from 2131231488 to 2131231498, which is 11 IDs
     * for 11 fields. notify_panel_ follows at 2131231499 because "notify" sorts after
     * "notification".
     */
    public static final int notification_action_background = 2131231488;
    public static final int notification_bg = 2131231489;
    public static final int notification_bg_low = 2131231490;
    public static final int notification_bg_low_normal = 2131231491;
    public static final int notification_bg_low_pressed = 2131231492;
    public static final int notification_bg_normal = 2131231493;
    public static final int notification_bg_normal_pressed = 2131231494;
    public static final int notification_icon_background = 2131231495;
    public static final int notification_template_icon_bg = 2131231496;
    public static final int notification_template_icon_low_bg = 2131231497;
    public static final int notification_tile_bg = 2131231498;
    public static final int notify_panel_notification_icon_bg = 2131231499;
    /**
     * round_ resumes at 2131231504, five above 2131231499. The steps here are uneven, so code must
     * never recover a name by arithmetic on its ID.
     */
    public static final int round_f1f1f1 = 2131231504;
    public static final int round_stroke_909ab2 = 2131231505;
    public static final int seekbar_progress = 2131231506;
    public static final int seekbar_thumb = 2131231507;
    public static final int selector_ast_record_navigation_item_bg = 2131231511;
    public static final int selector_ast_voice_item = 2131231512;
    public static final int selector_checkbox_select_dispatch_contact = 2131231513;
    public static final int selector_item_click_bg = 2131231515;
    public static final int selector_login_button_blue = 2131231516;
    public static final int selector_voice_quick_mode_change = 2131231518;
    public static final int shape_appraise_bg = 2131231521;
    public static final int shape_appraise_item_pressed = 2131231522;
    public static final int shape_ast_btn_border_round = 2131231523;
    public static final int shape_ast_btn_solid_round = 2131231524;
    public static final int shape_ast_edit_confirm = 2131231525;
    public static final int shape_ast_intelligent_correction_tip_point = 2131231526;
    public static final int shape_ast_main_adapter_all_record = 2131231527;
    public static final int shape_ast_main_adapter_task = 2131231528;
    public static final int shape_ast_main_head = 2131231529;
    public static final int shape_ast_task_dispatch_combination_member_round = 2131231530;
    public static final int shape_ast_task_dispatch_round = 2131231531;
    public static final int shape_audio_reporting_bg = 2131231532;
    public static final int shape_bg_ast_recording_interrupt = 2131231533;
    public static final int shape_black_point = 2131231534;
    public static final int shape_corner_20dp_f2f2f6 = 2131231535;
    public static final int shape_corner_20dp_fff2f2f6 = 2131231536;
    public static final int shape_corner_25dp_467cff = 2131231537;
    public static final int shape_corner_25dp_e3ecff = 2131231538;
    public static final int shape_editor_btn_bottom_corner_enable = 2131231539;
    public static final int shape_editor_btn_bottom_corner_normal = 2131231540;
    public static final int shape_editor_link_bg = 2131231541;
    public static final int shape_import_method_bg = 2131231542;
    public static final int shape_import_method_inner_bg1 = 2131231543;
    public static final int shape_import_method_inner_bg2 = 2131231544;
    public static final int shape_intelligent_correction_result_cancel_btn = 2131231545;
    public static final int shape_intelligent_correction_result_confirm_btn = 2131231546;
    public static final int shape_item_ast_task_dispatch_round_bottom = 2131231547;
    public static final int shape_item_ast_task_dispatch_round_middle = 2131231548;
    public static final int shape_item_ast_task_dispatch_round_top = 2131231549;
    public static final int shape_local_audio_search_round = 2131231550;
    /**
     * These shape_speaker_ fields are ordered by how each number word is spelled, not by its
     * value. eight gets 2131231551 and one gets 2131231555. Code that picks a speaker shape by
     * number has to map each number to its named field rather than adding an offset to a base.
     */
    public static final int shape_speaker_eight = 2131231551;
    public static final int shape_speaker_five = 2131231552;
    public static final int shape_speaker_four = 2131231553;
    public static final int shape_speaker_nine = 2131231554;
    public static final int shape_speaker_one = 2131231555;
    public static final int shape_speaker_seven = 2131231556;
    public static final int shape_speaker_six = 2131231557;
    public static final int shape_speaker_three = 2131231558;
    public static final int shape_speaker_two = 2131231559;
    public static final int shape_toast_voice_quick_bg = 2131231560;
    public static final int shape_vip_bg = 2131231561;
    public static final int shape_vip_confirm_bg = 2131231562;
    public static final int shape_white_corner_10dp = 2131231563;
    /**
     * The svg_ entries follow shape_white_corner_10dp after a step of 6 (2131231563 to
     * 2131231569). The _50dp variant sorts right after its shorter name, because a name that is a
     * prefix of another sorts first.
     */
    public static final int svg_ic_ast_task_dispatch_popup_bg = 2131231569;
    public static final int svg_ic_ast_task_dispatch_popup_bg_50dp = 2131231570;
    public static final int tooltip_frame_dark = 2131231572;
    public static final int tooltip_frame_light = 2131231573;
    /**
     * The tts_ fields sit right after tooltip_ because "tt" sorts after "to". That gives them
     * 2131231575 and 2131231576, two apart from tooltip_frame_light.
     */
    public static final int tts_selector_icon_standard_girl_button = 2131231575;
    public static final int tts_shape_dialog_black_transparent_theme_shape = 2131231576;
    public static final int upload_progressbar = 2131231578;
    /**
     * The last two fields have the highest IDs. wheel_val is 2131231602, which is index 2131231602
     * − 2131230720 = 882 below the shared base, so every index in this type falls between 9 and
     * 882.
     */
    public static final int wheel_bg = 2131231601;
    public static final int wheel_val = 2131231602;

    /**
     * The private constructor, together with final on the class, means no instance can be created
     * or subclassed. The class acts purely as a namespace for the constants above.
     */
    private R$drawable() {
    }
}
