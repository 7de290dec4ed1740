/*
 * Maps each mipmap resource name to a fixed int id that Android calls taking a resource id can
 * accept. Every id shares the high half 0x7f0e and counts up by one in the low half, from 0x0000
 * for apk to 0x0175 for zip. That gives 374 ids, and no two are equal. Names run in character
 * order, which keeps each prefix group such as ast_, cls_, ic_, icon_ and lfile_ in one unbroken
 * run. There are no methods or state; callers only read the static constants.
 */
package com.chinamobile.qt.partybuidmeeting;

/**
 * The class is final and has only a private constructor, so it cannot be subclassed or
 * instantiated from outside, and its fields are read only as static members. Each field is a
 * static final int set from a literal, which makes it a compile-time constant. javac copies the
 * value into each reading class, and such a field can serve as a case label in a switch.
 */
public final class R$mipmap {
  /**
   * The low half starts at 0 here and each later field adds one, so a field's low half equals the
   * count of fields above it. For example, ast_ai_note_failed_icon is 0x0001, and ast_vip_card at
   * 0x0051 (81) is the 82nd field.
   */
  public static final int apk = 0x7f0e0000;

  /**
   * The ast_ run spans 0x0001 to 0x0054, which is 84 ids. It follows apk because 'p' sorts before
   * 's', and it precedes attachment because 's' sorts before 't'.
   */
  public static final int ast_ai_note_failed_icon = 0x7f0e0001;

  public static final int ast_ai_note_guide_icon = 0x7f0e0002;

  /**
   * A name that is a prefix of a longer one comes first, so ast_ai_order_failed is 0x0003 and
   * ast_ai_order_failed_icon is 0x0004.
   */
  public static final int ast_ai_order_failed = 0x7f0e0003;

  public static final int ast_ai_order_failed_icon = 0x7f0e0004;

  public static final int ast_ai_order_success = 0x7f0e0005;

  public static final int ast_arrow_up = 0x7f0e0006;

  public static final int ast_audio_reporting_failed = 0x7f0e0007;

  public static final int ast_audio_reporting_guide = 0x7f0e0008;

  public static final int ast_audio_reporting_success_icon = 0x7f0e0009;

  public static final int ast_batch_selection_cion = 0x7f0e000a;

  /**
   * Names that differ only by a state word, like _normal and _selected here, land on neighbouring
   * ids (0x000b and 0x000c) purely through sorting. Code that switches state should name both
   * constants rather than add or subtract one, because only the literals set that gap.
   */
  public static final int ast_batch_selection_normal = 0x7f0e000b;

  public static final int ast_batch_selection_selected = 0x7f0e000c;

  public static final int ast_dialog_close = 0x7f0e000d;

  public static final int ast_dispatch_failed = 0x7f0e000e;

  public static final int ast_dispatch_msg_enable = 0x7f0e000f;

  public static final int ast_dispatch_msg_normal = 0x7f0e0010;

  public static final int ast_dispatch_success = 0x7f0e0011;

  public static final int ast_dispatch_user_added = 0x7f0e0012;

  public static final int ast_down = 0x7f0e0013;

  public static final int ast_edit_blue = 0x7f0e0014;

  public static final int ast_email_error = 0x7f0e0015;

  public static final int ast_email_ok = 0x7f0e0016;

  public static final int ast_email_refresh = 0x7f0e0017;

  public static final int ast_filter_keep_icon = 0x7f0e0018;

  public static final int ast_filter_off_icon = 0x7f0e0019;

  public static final int ast_icon_ai_order_tip = 0x7f0e001a;

  public static final int ast_keypoint_cancel = 0x7f0e001b;

  public static final int ast_keypoint_confirm = 0x7f0e001c;

  public static final int ast_keypoint_copy = 0x7f0e001d;

  public static final int ast_list_header_ai_note_img = 0x7f0e001e;

  public static final int ast_list_header_ai_order_img = 0x7f0e001f;

  public static final int ast_list_header_dispatch_img = 0x7f0e0020;

  public static final int ast_list_operation_ai_note_icon = 0x7f0e0021;

  public static final int ast_list_operation_ai_order_icon = 0x7f0e0022;

  public static final int ast_live_ai_note_icon = 0x7f0e0023;

  public static final int ast_live_ai_note_menu_icon = 0x7f0e0024;

  public static final int ast_live_ai_order_icon = 0x7f0e0025;

  public static final int ast_live_ai_order_menu_icon = 0x7f0e0026;

  public static final int ast_live_audio_reporting_menu_icon = 0x7f0e0027;

  /**
   * The check pair is 0x0028 (normal) and 0x0029 (pressed). The dispatch normal and pressed icons
   * below use the same order at 0x002c and 0x002d, because 'n' sorts before 'p'.
   */
  public static final int ast_live_check_normal_icon = 0x7f0e0028;

  public static final int ast_live_check_pressed_icon = 0x7f0e0029;

  public static final int ast_live_dispatch_icon = 0x7f0e002a;

  public static final int ast_live_dispatch_menu_icon = 0x7f0e002b;

  public static final int ast_live_dispatch_normal_icon = 0x7f0e002c;

  public static final int ast_live_dispatch_pressed_icon = 0x7f0e002d;

  public static final int ast_live_save_ai_note_right_icon = 0x7f0e002e;

  public static final int ast_live_save_ai_order_right_icon = 0x7f0e002f;

  public static final int ast_live_save_dispatch_right_icon = 0x7f0e0030;

  public static final int ast_live_save_success = 0x7f0e0031;

  public static final int ast_live_save_success_guide = 0x7f0e0032;

  public static final int ast_main_page_ai_note_bg = 0x7f0e0033;

  public static final int ast_main_page_ai_order_bg = 0x7f0e0034;

  public static final int ast_main_page_dispatch_bg = 0x7f0e0035;

  /**
   * An underscore (0x5F) sorts below lowercase letters. So ast_markf_focus_ing (0x0036) and
   * ast_markf_focus_normal (0x0037) come before ast_markfocus_close (0x0038): after ast_markf, '_'
   * compares lower than 'o'.
   */
  public static final int ast_markf_focus_ing = 0x7f0e0036;

  public static final int ast_markf_focus_normal = 0x7f0e0037;

  public static final int ast_markfocus_close = 0x7f0e0038;

  public static final int ast_markfocus_open = 0x7f0e0039;

  /**
   * The notes ids alternate plain and _selected forms: common is 0x003a/0x003b, official_document
   * is 0x003c/0x003d, and outline is 0x003e/0x003f.
   */
  public static final int ast_notes_common = 0x7f0e003a;

  public static final int ast_notes_common_selected = 0x7f0e003b;

  public static final int ast_notes_official_document = 0x7f0e003c;

  public static final int ast_notes_official_document_selected = 0x7f0e003d;

  public static final int ast_notes_outline = 0x7f0e003e;

  public static final int ast_notes_outline_selected = 0x7f0e003f;

  public static final int ast_read_tip_bg_icon = 0x7f0e0040;

  public static final int ast_read_tip_icon = 0x7f0e0041;

  /**
   * The two record-navigation ids sit at 0x0042 (finished) and 0x0043 (ing), because 'f' sorts
   * before 'i'.
   */
  public static final int ast_record_navigation_finished_icon = 0x7f0e0042;

  public static final int ast_record_navigation_ing_icon = 0x7f0e0043;

  public static final int ast_result_ai_regenerate = 0x7f0e0044;

  public static final int ast_section_edit = 0x7f0e0045;

  public static final int ast_section_time = 0x7f0e0046;

  public static final int ast_selected_edit = 0x7f0e0047;

  public static final int ast_speaker_gone = 0x7f0e0048;

  public static final int ast_speaker_visible = 0x7f0e0049;

  /**
   * ast_switch_green_false (0x004a) and ast_switch_green_true (0x004b) are a separate pair from
   * switch_false and switch_true further down, and carry distinct ids.
   */
  public static final int ast_switch_green_false = 0x7f0e004a;

  public static final int ast_switch_green_true = 0x7f0e004b;

  public static final int ast_text_edit_icon = 0x7f0e004c;

  public static final int ast_text_operation_next = 0x7f0e004d;

  public static final int ast_text_operation_pre = 0x7f0e004e;

  public static final int ast_text_search_icon = 0x7f0e004f;

  public static final int ast_translate_suspend = 0x7f0e0050;

  public static final int ast_vip_card = 0x7f0e0051;

  public static final int ast_vip_group = 0x7f0e0052;

  public static final int ast_vip_member = 0x7f0e0053;

  /**
   * At 0x0054 this id closes the ast_ run, and attachment follows at 0x0055.
   */
  public static final int ast_voice_history_list_type_screening_bg = 0x7f0e0054;

  public static final int attachment = 0x7f0e0055;

  public static final int avi = 0x7f0e0056;

  public static final int back = 0x7f0e0057;

  public static final int backincostyleone = 0x7f0e0058;

  public static final int backincostyletwo = 0x7f0e0059;

  /**
   * checked_false is 0x005a and checked_true is 0x005b. Since 'f' sorts before 't', each
   * false/true pair in this class puts false first, including switch_false and switch_true.
   */
  public static final int checked_false = 0x7f0e005a;

  public static final int checked_true = 0x7f0e005b;

  public static final int clear = 0x7f0e005c;

  /**
   * The cls_ run spans 0x005d to 0x00f1, which is 149 ids, more than a third of the 374.
   */
  public static final int cls_ai_analyse_dialog_copy = 0x7f0e005d;

  public static final int cls_ai_analyse_dialog_retry = 0x7f0e005e;

  public static final int cls_ai_analyse_dialog_share = 0x7f0e005f;

  public static final int cls_ai_analyse_preview_bg = 0x7f0e0060;

  public static final int cls_ai_analyse_preview_icon = 0x7f0e0061;

  public static final int cls_ai_analyse_preview_tips_icon = 0x7f0e0062;

  public static final int cls_ai_analyse_tips_dialog_image = 0x7f0e0063;

  public static final int cls_ai_loading_step_icon = 0x7f0e0064;

  public static final int cls_ai_tips_layout_close = 0x7f0e0065;

  public static final int cls_arrow_right_blue = 0x7f0e0066;

  public static final int cls_ast_dialog_close = 0x7f0e0067;

  public static final int cls_back_icon = 0x7f0e0068;

  public static final int cls_black_back_icon = 0x7f0e0069;

  public static final int cls_black_right_more = 0x7f0e006a;

  public static final int cls_bottom_share_more = 0x7f0e006b;

  public static final int cls_bottom_share_qq = 0x7f0e006c;

  public static final int cls_bottom_share_save = 0x7f0e006d;

  public static final int cls_bottom_share_smart_office = 0x7f0e006e;

  public static final int cls_bottom_share_wechat = 0x7f0e006f;

  public static final int cls_cloudscanner_index_power_icon = 0x7f0e0070;

  public static final int cls_color_filter_black_white = 0x7f0e0071;

  public static final int cls_color_filter_enhance = 0x7f0e0072;

  public static final int cls_color_filter_grey = 0x7f0e0073;

  public static final int cls_color_filter_light = 0x7f0e0074;

  public static final int cls_color_filter_original = 0x7f0e0075;

  public static final int cls_customer_service = 0x7f0e0076;

  public static final int cls_draw_graffiti_pick = 0x7f0e0077;

  public static final int cls_encrypt_pdf_icon = 0x7f0e0078;

  public static final int cls_grey_add_photo_icon = 0x7f0e0079;

  public static final int cls_ic_close_black = 0x7f0e007a;

  public static final int cls_ic_feedback = 0x7f0e007b;

  public static final int cls_ic_feedback_close = 0x7f0e007c;

  public static final int cls_ic_open_down = 0x7f0e007d;

  /**
   * cls_ic_select_corp_close (0x007e) precedes cls_icon_ai_analyse_dialog_retry (0x007f) because
   * after cls_ic the underscore sorts lower than 'o'. The same rule puts the whole top-level ic_
   * run before the icon_ run.
   */
  public static final int cls_ic_select_corp_close = 0x7f0e007e;

  public static final int cls_icon_ai_analyse_dialog_retry = 0x7f0e007f;

  /**
   * The feedback icons run like 0x0080, like_select 0x0081, unlike 0x0082, unlike_select 0x0083.
   * Each plain name is followed by its longer _select form.
   */
  public static final int cls_icon_ai_analyse_like = 0x7f0e0080;

  public static final int cls_icon_ai_analyse_like_select = 0x7f0e0081;

  public static final int cls_icon_ai_analyse_unlike = 0x7f0e0082;

  public static final int cls_icon_ai_analyse_unlike_select = 0x7f0e0083;

  public static final int cls_icon_dialog_close = 0x7f0e0084;

  public static final int cls_icon_dialog_share_direct_txt = 0x7f0e0085;

  public static final int cls_icon_dialog_share_docx = 0x7f0e0086;

  public static final int cls_icon_dialog_share_email = 0x7f0e0087;

  public static final int cls_icon_dialog_share_encrypt_pdf = 0x7f0e0088;

  public static final int cls_icon_dialog_share_excel = 0x7f0e0089;

  public static final int cls_icon_dialog_share_image = 0x7f0e008a;

  public static final int cls_icon_dialog_share_long_image = 0x7f0e008b;

  public static final int cls_icon_dialog_share_pdf = 0x7f0e008c;

  public static final int cls_icon_dialog_share_txt = 0x7f0e008d;

  public static final int cls_icon_image_crop_frame_all = 0x7f0e008e;

  public static final int cls_icon_image_crop_frame_auto = 0x7f0e008f;

  public static final int cls_icon_image_crop_rotate_left = 0x7f0e0090;

  public static final int cls_icon_image_crop_rotate_right = 0x7f0e0091;

  public static final int cls_icon_new = 0x7f0e0092;

  public static final int cls_icon_sort_dialog_close_x = 0x7f0e0093;

  public static final int cls_icon_sort_photo_continue = 0x7f0e0094;

  public static final int cls_icon_sort_photo_crop = 0x7f0e0095;

  public static final int cls_icon_sort_photo_delete = 0x7f0e0096;

  public static final int cls_icon_sort_photo_edit = 0x7f0e0097;

  public static final int cls_image_edit_color_pick_bg = 0x7f0e0098;

  public static final int cls_image_edit_crop = 0x7f0e0099;

  public static final int cls_image_edit_graffiti = 0x7f0e009a;

  public static final int cls_image_edit_text = 0x7f0e009b;

  public static final int cls_image_ocr_grey_alpha = 0x7f0e009c;

  public static final int cls_index_icon_ai_analyse = 0x7f0e009d;

  public static final int cls_index_icon_document = 0x7f0e009e;

  public static final int cls_index_icon_feature_list = 0x7f0e009f;

  public static final int cls_index_icon_identity = 0x7f0e00a0;

  public static final int cls_index_icon_ocr = 0x7f0e00a1;

  public static final int cls_index_icon_ocr_book = 0x7f0e00a2;

  public static final int cls_index_icon_ocr_form = 0x7f0e00a3;

  public static final int cls_index_icon_ocr_translate = 0x7f0e00a4;

  public static final int cls_index_icon_ocr_word = 0x7f0e00a5;

  public static final int cls_main_back_icon = 0x7f0e00a6;

  public static final int cls_moa = 0x7f0e00a7;

  public static final int cls_moa_cloudscanner = 0x7f0e00a8;

  public static final int cls_next_page = 0x7f0e00a9;

  public static final int cls_ocr_fail = 0x7f0e00aa;

  public static final int cls_ocr_loading_light = 0x7f0e00ab;

  public static final int cls_ocr_loading_magnifier = 0x7f0e00ac;

  public static final int cls_ocr_translate = 0x7f0e00ad;

  public static final int cls_ocr_translate_toast_bg = 0x7f0e00ae;

  public static final int cls_operate_bar_ai_analyse = 0x7f0e00af;

  public static final int cls_operate_bar_choose = 0x7f0e00b0;

  /**
   * cls_operate_bar_color_filter (0x00b1) is directly followed by its _selected form (0x00b2).
   * Both precede cls_operate_bar_crop (0x00b3) because 'l' sorts before 'r'.
   */
  public static final int cls_operate_bar_color_filter = 0x7f0e00b1;

  public static final int cls_operate_bar_color_filter_selected = 0x7f0e00b2;

  public static final int cls_operate_bar_crop = 0x7f0e00b3;

  public static final int cls_operate_bar_delete = 0x7f0e00b4;

  public static final int cls_operate_bar_email = 0x7f0e00b5;

  public static final int cls_operate_bar_encrypt = 0x7f0e00b6;

  public static final int cls_operate_bar_export = 0x7f0e00b7;

  public static final int cls_operate_bar_font_size_setting = 0x7f0e00b8;

  public static final int cls_operate_bar_format = 0x7f0e00b9;

  public static final int cls_operate_bar_identity_true_size = 0x7f0e00ba;

  public static final int cls_operate_bar_image = 0x7f0e00bb;

  public static final int cls_operate_bar_label = 0x7f0e00bc;

  public static final int cls_operate_bar_more = 0x7f0e00bd;

  public static final int cls_operate_bar_ocr = 0x7f0e00be;

  public static final int cls_operate_bar_ocr_copy = 0x7f0e00bf;

  public static final int cls_operate_bar_ocr_crop = 0x7f0e00c0;

  public static final int cls_operate_bar_pdf = 0x7f0e00c1;

  public static final int cls_operate_bar_rename = 0x7f0e00c2;

  public static final int cls_operate_bar_replace = 0x7f0e00c3;

  public static final int cls_operate_bar_rotate = 0x7f0e00c4;

  public static final int cls_operate_bar_task_upload = 0x7f0e00c5;

  public static final int cls_operate_bar_translate = 0x7f0e00c6;

  public static final int cls_operate_bar_water_mark = 0x7f0e00c7;

  /**
   * The three water-mark ids are consecutive: the bare name at 0x00c7, then _add at 0x00c8 and
   * _edit at 0x00c9.
   */
  public static final int cls_operate_bar_water_mark_add = 0x7f0e00c8;

  public static final int cls_operate_bar_water_mark_edit = 0x7f0e00c9;

  public static final int cls_operate_bar_word = 0x7f0e00ca;

  public static final int cls_operate_image_sort = 0x7f0e00cb;

  public static final int cls_operate_image_sort_reverse = 0x7f0e00cc;

  public static final int cls_operation_bar_icon_more = 0x7f0e00cd;

  public static final int cls_party_check_fail = 0x7f0e00ce;

  public static final int cls_party_check_no_data = 0x7f0e00cf;

  public static final int cls_party_check_no_permission = 0x7f0e00d0;

  public static final int cls_party_check_success = 0x7f0e00d1;

  public static final int cls_party_company_icon = 0x7f0e00d2;

  public static final int cls_party_department_icon = 0x7f0e00d3;

  public static final int cls_party_email_icon = 0x7f0e00d4;

  public static final int cls_party_record_icon = 0x7f0e00d5;

  public static final int cls_party_search_icon = 0x7f0e00d6;

  public static final int cls_pdf_icon = 0x7f0e00d7;

  public static final int cls_pdf_no_data = 0x7f0e00d8;

  public static final int cls_pre_page = 0x7f0e00d9;

  /**
   * The four refresh ids run error 0x00da, loading 0x00db, normal 0x00dc, successed 0x00dd. The
   * order is alphabetical, not the order in which the states occur.
   */
  public static final int cls_refresh_error = 0x7f0e00da;

  public static final int cls_refresh_loading = 0x7f0e00db;

  public static final int cls_refresh_normal = 0x7f0e00dc;

  public static final int cls_refresh_successed = 0x7f0e00dd;

  public static final int cls_scroll_top = 0x7f0e00de;

  public static final int cls_slider_add_icon = 0x7f0e00df;

  public static final int cls_slider_block = 0x7f0e00e0;

  public static final int cls_slider_minus_icon = 0x7f0e00e1;

  public static final int cls_sort_guide_center = 0x7f0e00e2;

  public static final int cls_sort_guide_goto = 0x7f0e00e3;

  public static final int cls_sort_horizontal = 0x7f0e00e4;

  public static final int cls_sort_icon = 0x7f0e00e5;

  public static final int cls_sort_vertical = 0x7f0e00e6;

  public static final int cls_task_example_book = 0x7f0e00e7;

  public static final int cls_task_example_book_ocr = 0x7f0e00e8;

  /**
   * The four numbered card ids run from 0x00e9 to 0x00ec in digit order. With single digits this
   * matches numeric order.
   */
  public static final int cls_task_example_card_1 = 0x7f0e00e9;

  public static final int cls_task_example_card_2 = 0x7f0e00ea;

  public static final int cls_task_example_card_3 = 0x7f0e00eb;

  public static final int cls_task_example_card_4 = 0x7f0e00ec;

  public static final int cls_task_example_format_ocr = 0x7f0e00ed;

  public static final int cls_task_example_ocr = 0x7f0e00ee;

  public static final int cls_task_example_word_ocr = 0x7f0e00ef;

  public static final int cls_white_back_round = 0x7f0e00f0;

  public static final int cls_white_right_arrow = 0x7f0e00f1;

  /**
   * delete at 0x00f2 is the first name after the cls_ run. dispatch_user_delete (0x00f3) then
   * sorts before dispatcher_guide_icon (0x00f4) because '_' is lower than 'e'.
   */
  public static final int delete = 0x7f0e00f2;

  public static final int dispatch_user_delete = 0x7f0e00f3;

  public static final int dispatcher_guide_icon = 0x7f0e00f4;

  public static final int doc = 0x7f0e00f5;

  public static final int documents = 0x7f0e00f6;

  public static final int editor_together_copy = 0x7f0e00f7;

  public static final int editor_together_share = 0x7f0e00f8;

  /**
   * empty (0x00f9) precedes emptyimg (0x00fa), a name before its own extension.
   */
  public static final int empty = 0x7f0e00f9;

  public static final int emptyimg = 0x7f0e00fa;

  public static final int exe = 0x7f0e00fb;

  public static final int file_style_blue = 0x7f0e00fc;

  public static final int file_style_green = 0x7f0e00fd;

  public static final int file_style_yellow = 0x7f0e00fe;

  public static final int flv = 0x7f0e00ff;

  public static final int folder = 0x7f0e0100;

  public static final int folder_style_blue = 0x7f0e0101;

  public static final int folder_style_green = 0x7f0e0102;

  public static final int folder_style_yellow = 0x7f0e0103;

  public static final int gif = 0x7f0e0104;

  /**
   * The ic_ run covers 0x0105 to 0x0124, which is 32 ids.
   */
  public static final int ic_arrow_guide7 = 0x7f0e0105;

  public static final int ic_ast_down = 0x7f0e0106;

  public static final int ic_ast_list_more = 0x7f0e0107;

  public static final int ic_ast_speed = 0x7f0e0108;

  public static final int ic_ast_up = 0x7f0e0109;

  public static final int ic_chinese = 0x7f0e010a;

  public static final int ic_close_white = 0x7f0e010b;

  public static final int ic_down_white = 0x7f0e010c;

  public static final int ic_empty_ast = 0x7f0e010d;

  public static final int ic_english = 0x7f0e010e;

  public static final int ic_error = 0x7f0e010f;

  public static final int ic_line_more_blue = 0x7f0e0110;

  public static final int ic_line_more_white = 0x7f0e0111;

  public static final int ic_list = 0x7f0e0112;

  public static final int ic_mask_next = 0x7f0e0113;

  public static final int ic_record_can_not_play = 0x7f0e0114;

  public static final int ic_record_close = 0x7f0e0115;

  public static final int ic_record_pause = 0x7f0e0116;

  public static final int ic_record_play = 0x7f0e0117;

  public static final int ic_record_start = 0x7f0e0118;

  public static final int ic_rename = 0x7f0e0119;

  public static final int ic_rename_white = 0x7f0e011a;

  public static final int ic_retranslate = 0x7f0e011b;

  public static final int ic_search_ast = 0x7f0e011c;

  public static final int ic_search_ast_white = 0x7f0e011d;

  public static final int ic_select_corp_close = 0x7f0e011e;

  public static final int ic_share_blue = 0x7f0e011f;

  public static final int ic_share_white = 0x7f0e0120;

  public static final int ic_submit = 0x7f0e0121;

  public static final int ic_tag_cn = 0x7f0e0122;

  public static final int ic_tag_en = 0x7f0e0123;

  public static final int ic_tip = 0x7f0e0124;

  /**
   * The icon_ run covers 0x0125 to 0x014e, which is 42 ids, and starts right after ic_tip.
   */
  public static final int icon_asr_voice_quick = 0x7f0e0125;

  public static final int icon_ast_clear = 0x7f0e0126;

  public static final int icon_ast_search = 0x7f0e0127;

  public static final int icon_ast_search_close = 0x7f0e0128;

  public static final int icon_checked_green = 0x7f0e0129;

  public static final int icon_close_btn_bg = 0x7f0e012a;

  public static final int icon_close_x = 0x7f0e012b;

  public static final int icon_head_screening_selected = 0x7f0e012c;

  public static final int icon_head_screening_selected_black = 0x7f0e012d;

  /**
   * icon_image_edit_black_selected (0x012e) sits apart from icon_image_edit_color_black (0x012f)
   * because 'b' sorts before 'c'. The other colours pair each plain id with its _selected id one
   * above, from blue at 0x0130/0x0131 to white at 0x0138/0x0139.
   */
  public static final int icon_image_edit_black_selected = 0x7f0e012e;

  public static final int icon_image_edit_color_black = 0x7f0e012f;

  public static final int icon_image_edit_color_blue = 0x7f0e0130;

  public static final int icon_image_edit_color_blue_selected = 0x7f0e0131;

  public static final int icon_image_edit_color_green = 0x7f0e0132;

  public static final int icon_image_edit_color_green_selected = 0x7f0e0133;

  public static final int icon_image_edit_color_orange = 0x7f0e0134;

  public static final int icon_image_edit_color_orange_selected = 0x7f0e0135;

  public static final int icon_image_edit_color_red = 0x7f0e0136;

  public static final int icon_image_edit_color_red_selected = 0x7f0e0137;

  public static final int icon_image_edit_color_white = 0x7f0e0138;

  public static final int icon_image_edit_color_white_selected = 0x7f0e0139;

  public static final int icon_image_edit_mosic = 0x7f0e013a;

  public static final int icon_image_edit_mosic_selected = 0x7f0e013b;

  public static final int icon_image_edit_revoke = 0x7f0e013c;

  public static final int icon_more = 0x7f0e013d;

  public static final int icon_more_white = 0x7f0e013e;

  public static final int icon_newline = 0x7f0e013f;

  public static final int icon_not_translate = 0x7f0e0140;

  public static final int icon_pause_black = 0x7f0e0141;

  public static final int icon_play_black = 0x7f0e0142;

  /**
   * icon_player_next (0x0143) follows icon_play_black (0x0142) because after icon_play the '_'
   * sorts below 'e'.
   */
  public static final int icon_player_next = 0x7f0e0143;

  public static final int icon_player_prev = 0x7f0e0144;

  public static final int icon_screening_selected = 0x7f0e0145;

  public static final int icon_share_native = 0x7f0e0146;

  public static final int icon_share_qq = 0x7f0e0147;

  public static final int icon_share_weixin = 0x7f0e0148;

  public static final int icon_upload_cloud = 0x7f0e0149;

  public static final int icon_upload_network_error = 0x7f0e014a;

  public static final int icon_upload_prepare_btn_bg = 0x7f0e014b;

  public static final int icon_upload_prepare_btn_gray_bg = 0x7f0e014c;

  public static final int icon_upload_tip_bg = 0x7f0e014d;

  public static final int icon_voice_error = 0x7f0e014e;

  /**
   * img_tag at 0x014f comes after the icon_ run because, at the second character, 'm' sorts after
   * 'c'.
   */
  public static final int img_tag = 0x7f0e014f;

  public static final int jpg = 0x7f0e0150;

  /**
   * The lfile_ run spans 0x0151 to 0x015a, which is 10 ids. Several of its names repeat unprefixed
   * names, such as emptyimg (0x00fa) and lfile_emptyimg (0x0153), yet each has its own id, so the
   * value alone tells them apart.
   */
  public static final int lfile_back1 = 0x7f0e0151;

  public static final int lfile_back2 = 0x7f0e0152;

  public static final int lfile_emptyimg = 0x7f0e0153;

  public static final int lfile_file_style_blue = 0x7f0e0154;

  public static final int lfile_file_style_green = 0x7f0e0155;

  public static final int lfile_file_style_yellow = 0x7f0e0156;

  public static final int lfile_folder_style_blue = 0x7f0e0157;

  public static final int lfile_folder_style_green = 0x7f0e0158;

  public static final int lfile_folder_style_yellow = 0x7f0e0159;

  public static final int lfile_up = 0x7f0e015a;

  public static final int more = 0x7f0e015b;

  public static final int movie = 0x7f0e015c;

  public static final int mp3 = 0x7f0e015d;

  public static final int nav_back_black = 0x7f0e015e;

  public static final int nav_back_white = 0x7f0e015f;

  public static final int password = 0x7f0e0160;

  public static final int pdf = 0x7f0e0161;

  public static final int png = 0x7f0e0162;

  /**
   * png_holder (0x0163) falls between png (0x0162) and ppt (0x0164) because 'n' sorts before 'p'.
   */
  public static final int png_holder = 0x7f0e0163;

  public static final int ppt = 0x7f0e0164;

  public static final int recording_interrupt_tips_icon = 0x7f0e0165;

  public static final int right = 0x7f0e0166;

  public static final int right_arrow = 0x7f0e0167;

  public static final int switch_false = 0x7f0e0168;

  public static final int switch_true = 0x7f0e0169;

  public static final int test_dialog = 0x7f0e016a;

  public static final int toast_success2 = 0x7f0e016b;

  public static final int tts_icon_shut_down = 0x7f0e016c;

  /**
   * The standard-girl ids are default at 0x016d and pressed at 0x016e, with tts_icon_warning after
   * them at 0x016f.
   */
  public static final int tts_icon_standard_girl_default = 0x7f0e016d;

  public static final int tts_icon_standard_girl_pressed = 0x7f0e016e;

  public static final int tts_icon_warning = 0x7f0e016f;

  public static final int voice_air_bx = 0x7f0e0170;

  public static final int voice_quick_switch_normal = 0x7f0e0171;

  public static final int voice_quick_switch_pressed = 0x7f0e0172;

  public static final int wav = 0x7f0e0173;

  public static final int xls = 0x7f0e0174;

  /**
   * zip closes the table at 0x0175, which is 373 in the low half. The low halves used are
   * therefore 0 through 373 with no gaps.
   */
  public static final int zip = 0x7f0e0175;

  /**
   * Callers hold copies of the values rather than links to the fields, so a changed literal here
   * reaches them only after they are recompiled too.
   */
  private R$mipmap() {}
}
