/*
 * Maps each colour resource name to a fixed int ID, so code can name a colour through a field
 * instead of a string lookup at run time. Every field is a static final int whose top byte is 0x7f
 * and middle byte 0x06, and whose low 16 bits count up by one per field, from 0x0000 at the first
 * field to 0x024a at the last. The fields follow strict character-code order of their names, which
 * is why uppercase fragments sort before lowercase ones and underscores sit between them. Callers
 * hand these IDs to Android resource APIs such as ContextCompat.getColor or
 * ContextCompat.getColorStateList, which resolve them for the current configuration. The class
 * holds no state, needs no setup and imposes no call order.
 */
package com.chinamobile.qt.partybuidmeeting;

/**
 * Final and given only a private constructor, so it can be neither subclassed nor instantiated;
 * every use is a static read such as R$color.white, which yields an ID, not a colour.
 */
public final class R$color {
  /**
   * Index 0 of the run: subtracting 0x7f060000 from any field gives its position, so this field is
   * 0 and the next one is 1. Names starting with an underscore come ahead of all lowercase names
   * because '_' (0x5f) is below 'a' (0x61) in character-code order.
   */
  public static final int _xpopup_content_color = 0x7f060000;

  public static final int _xpopup_list_divider = 0x7f060001;

  /**
   * Third entry, index 2; the three underscore-prefixed names take indexes 0 to 2 before the abc_
   * names start at 3.
   */
  public static final int _xpopup_title_color = 0x7f060002;

  /**
   * The abc_ run starts here at index 3 and continues through 0x7f06001a. Android resource IDs are
   * not promised to stay the same when the set of resources changes, so code that stores a colour
   * choice should store the name (for example from Resources.getResourceEntryName) rather than
   * this int.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f060003;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f060004;

  /**
   * Whatever the resource behind an ID holds, these fields are plain ints; nothing in this class
   * tells a single colour apart from a state list. If the resource is a state list,
   * ContextCompat.getColor returns only its default colour, while getColorStateList keeps the
   * per-state colours.
   */
  public static final int abc_btn_colored_borderless_text_material = 0x7f060005;

  public static final int abc_btn_colored_text_material = 0x7f060006;

  public static final int abc_color_highlight_material = 0x7f060007;

  public static final int abc_hint_foreground_material_dark = 0x7f060008;

  public static final int abc_hint_foreground_material_light = 0x7f060009;

  public static final int abc_input_method_navigation_guard = 0x7f06000a;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f06000b;

  public static final int abc_primary_text_disable_only_material_light = 0x7f06000c;

  public static final int abc_primary_text_material_dark = 0x7f06000d;

  public static final int abc_primary_text_material_light = 0x7f06000e;

  /**
   * A name sorts ahead of any longer name that begins with it, which is why abc_search_url_text
   * (0x0f) comes directly before abc_search_url_text_normal (0x10) and the _pressed and _selected
   * variants follow.
   */
  public static final int abc_search_url_text = 0x7f06000f;

  public static final int abc_search_url_text_normal = 0x7f060010;

  public static final int abc_search_url_text_pressed = 0x7f060011;

  public static final int abc_search_url_text_selected = 0x7f060012;

  public static final int abc_secondary_text_material_dark = 0x7f060013;

  public static final int abc_secondary_text_material_light = 0x7f060014;

  public static final int abc_tint_btn_checkable = 0x7f060015;

  public static final int abc_tint_default = 0x7f060016;

  public static final int abc_tint_edittext = 0x7f060017;

  public static final int abc_tint_seek_thumb = 0x7f060018;

  public static final int abc_tint_spinner = 0x7f060019;

  public static final int abc_tint_switch_track = 0x7f06001a;

  /**
   * The _dark and _light pairs are separate entries with adjacent IDs, here 0x1b and 0x1c. This
   * class picks neither one; the caller chooses which field to pass.
   */
  public static final int accent_material_dark = 0x7f06001b;

  public static final int accent_material_light = 0x7f06001c;

  public static final int background_floating_material_dark = 0x7f06001d;

  public static final int background_floating_material_light = 0x7f06001e;

  public static final int background_material_dark = 0x7f06001f;

  public static final int background_material_light = 0x7f060020;

  /**
   * Index 0x21, which is 33. It comes after background_material_light because "bl" sorts after
   * "ba". It is a different ID from cls_black, cls_color_black and color_black further down, so
   * editing one of those resources leaves this one as it was.
   */
  public static final int black = 0x7f060021;

  public static final int bocop_dialog_bg = 0x7f060022;

  public static final int bright_foreground_disabled_material_dark = 0x7f060023;

  public static final int bright_foreground_disabled_material_light = 0x7f060024;

  public static final int bright_foreground_inverse_material_dark = 0x7f060025;

  public static final int bright_foreground_inverse_material_light = 0x7f060026;

  public static final int bright_foreground_material_dark = 0x7f060027;

  public static final int bright_foreground_material_light = 0x7f060028;

  public static final int btn_blue = 0x7f060029;

  public static final int button_material_dark = 0x7f06002a;

  public static final int button_material_light = 0x7f06002b;

  /**
   * The ID itself is not a colour. Passing R$color.c8c8c8 straight to a method that wants an ARGB
   * int, such as TextView.setTextColor(int), makes it treat 0x7f06002c as the colour. Resolve it
   * first with ContextCompat.getColor(context, R$color.c8c8c8).
   */
  public static final int c8c8c8 = 0x7f06002c;

  public static final int capture_navigation_bar_color = 0x7f06002d;

  public static final int capture_status_bar_color = 0x7f06002e;

  /**
   * Each field is a constant expression, so it can appear in switch case labels and annotation
   * values as well as in ordinary calls.
   */
  public static final int cardview_dark_background = 0x7f06002f;

  public static final int cardview_light_background = 0x7f060030;

  public static final int cardview_shadow_end_color = 0x7f060031;

  public static final int cardview_shadow_start_color = 0x7f060032;

  /**
   * Start of the cls_ run, index 0x33. Many later color_ names repeat these suffixes, but each
   * copy gets its own ID, so cls_color_white (0x99) and color_white (0x186) can be resolved and
   * changed independently.
   */
  public static final int cls_black = 0x7f060033;

  public static final int cls_bocop_dialog_bg = 0x7f060034;

  /**
   * cls_colorAccent sorts before cls_color_0070f2 because at the first differing character 'A'
   * (0x41) is below '_' (0x5f); the three camel-case names take 0x35 to 0x37 and the underscore
   * names begin at 0x38.
   */
  public static final int cls_colorAccent = 0x7f060035;

  public static final int cls_colorPrimary = 0x7f060036;

  public static final int cls_colorPrimaryDark = 0x7f060037;

  /**
   * Digits sort below letters, so the names that continue with a digit after cls_color_ come first
   * in this sub-run.
   */
  public static final int cls_color_0070f2 = 0x7f060038;

  public static final int cls_color_293034 = 0x7f060039;

  public static final int cls_color_323232 = 0x7f06003a;

  public static final int cls_color_333333 = 0x7f06003b;

  /**
   * Order is by character code, not by letter ignoring case: cls_color_5F5F5F (0x3c) comes before
   * cls_color_5b8f8a (0x3d) because 'F' (0x46) is below 'b' (0x62).
   */
  public static final int cls_color_5F5F5F = 0x7f06003c;

  public static final int cls_color_5b8f8a = 0x7f06003d;

  public static final int cls_color_7f7099 = 0x7f06003e;

  public static final int cls_color_8299a3 = 0x7f06003f;

  public static final int cls_color_8b8b8b = 0x7f060040;

  /**
   * Uppercase fragments come before every lowercase one: after cls_color_FF3333 at 0x44, the run
   * moves on to cls_color_aaaeba at 0x45.
   */
  public static final int cls_color_EFEFEF = 0x7f060041;

  public static final int cls_color_F5F9FC = 0x7f060042;

  public static final int cls_color_F7F7F7 = 0x7f060043;

  public static final int cls_color_FF3333 = 0x7f060044;

  public static final int cls_color_aaaeba = 0x7f060045;

  /**
   * cls_color_activity_bg follows cls_color_aaaeba because 'c' is above 'a' at the second
   * character after the prefix.
   */
  public static final int cls_color_activity_bg = 0x7f060046;

  public static final int cls_color_ai_analyse_mode_tab = 0x7f060047;

  public static final int cls_color_black = 0x7f060048;

  public static final int cls_color_black_141414 = 0x7f060049;

  public static final int cls_color_black_141936 = 0x7f06004a;

  public static final int cls_color_black_141937 = 0x7f06004b;

  /**
   * The digits after alpha_ are only part of the name; this class sets no opacity and stores no
   * colour data.
   */
  public static final int cls_color_black_alpha_32 = 0x7f06004c;

  public static final int cls_color_black_alpha_64 = 0x7f06004d;

  public static final int cls_color_black_alpha_70 = 0x7f06004e;

  public static final int cls_color_black_alpha_90 = 0x7f06004f;

  public static final int cls_color_blue_027FFD = 0x7f060050;

  public static final int cls_color_blue_33AAFF = 0x7f060051;

  public static final int cls_color_blue_5488FE = 0x7f060052;

  public static final int cls_color_blue_55A3FF = 0x7f060053;

  /**
   * A short fragment such as 7FFF is used exactly as spelled in the name; a caller who guesses a
   * longer spelling gets a compile error, not a fallback.
   */
  public static final int cls_color_blue_7FFF = 0x7f060054;

  public static final int cls_color_blue_ABDFFF = 0x7f060055;

  public static final int cls_color_blue_C7ECFF = 0x7f060056;

  public static final int cls_color_blue_E2F0FF = 0x7f060057;

  public static final int cls_color_blue_F2 = 0x7f060058;

  public static final int cls_color_blue_dark_74 = 0x7f060059;

  public static final int cls_color_blue_light_188DE3_alpha_30 = 0x7f06005a;

  public static final int cls_color_blue_light_307FFF = 0x7f06005b;

  public static final int cls_color_blue_light_F2F7FF = 0x7f06005c;

  public static final int cls_color_blue_theme = 0x7f06005d;

  public static final int cls_color_blue_theme_gray = 0x7f06005e;

  public static final int cls_color_cyan_theme = 0x7f06005f;

  public static final int cls_color_d67391 = 0x7f060060;

  public static final int cls_color_d8d8d8 = 0x7f060061;

  public static final int cls_color_e84515 = 0x7f060062;

  /**
   * This name carries eight characters after the prefix where most carry six, yet it is an
   * ordinary ID like its neighbours and adds no extra data.
   */
  public static final int cls_color_f5d8ad72 = 0x7f060063;

  public static final int cls_color_gray_081126 = 0x7f060064;

  public static final int cls_color_gray_131A36 = 0x7f060065;

  public static final int cls_color_gray_141937 = 0x7f060066;

  public static final int cls_color_gray_2A2A = 0x7f060067;

  public static final int cls_color_gray_33 = 0x7f060068;

  public static final int cls_color_gray_3F = 0x7f060069;

  public static final int cls_color_gray_43475F = 0x7f06006a;

  public static final int cls_color_gray_4444 = 0x7f06006b;

  /**
   * cls_color_gray_467BFF and the later color_gray_467BFF and color_467BFF are three fields with
   * three IDs; sharing a name fragment links nothing.
   */
  public static final int cls_color_gray_467BFF = 0x7f06006c;

  public static final int cls_color_gray_4A = 0x7f06006d;

  public static final int cls_color_gray_585F69 = 0x7f06006e;

  public static final int cls_color_gray_5D6175 = 0x7f06006f;

  public static final int cls_color_gray_66 = 0x7f060070;

  public static final int cls_color_gray_6b6b6b = 0x7f060071;

  public static final int cls_color_gray_798289 = 0x7f060072;

  public static final int cls_color_gray_7A7A = 0x7f060073;

  public static final int cls_color_gray_99 = 0x7f060074;

  public static final int cls_color_gray_9B = 0x7f060075;

  public static final int cls_color_gray_ADAFBB = 0x7f060076;

  public static final int cls_color_gray_C7CECD = 0x7f060077;

  public static final int cls_color_gray_D0_alpha_50 = 0x7f060078;

  public static final int cls_color_gray_D8 = 0x7f060079;

  public static final int cls_color_gray_E2 = 0x7f06007a;

  public static final int cls_color_gray_E5 = 0x7f06007b;

  public static final int cls_color_gray_EAEAEA = 0x7f06007c;

  public static final int cls_color_gray_ED = 0x7f06007d;

  public static final int cls_color_gray_EEEFF3 = 0x7f06007e;

  public static final int cls_color_gray_F2_alpha_50 = 0x7f06007f;

  public static final int cls_color_gray_F4F7FF = 0x7f060080;

  /**
   * The longer name cls_color_gray_background_F0 still sorts by character code, so it falls
   * between cls_color_gray_F4F7FF and cls_color_gray_cc_hint.
   */
  public static final int cls_color_gray_background_F0 = 0x7f060081;

  public static final int cls_color_gray_background_FC = 0x7f060082;

  public static final int cls_color_gray_cc_hint = 0x7f060083;

  public static final int cls_color_gray_divider_F5 = 0x7f060084;

  public static final int cls_color_gray_divider_de = 0x7f060085;

  public static final int cls_color_gray_f1 = 0x7f060086;

  public static final int cls_color_gray_f2 = 0x7f060087;

  public static final int cls_color_gray_f3 = 0x7f060088;

  public static final int cls_color_gray_f8 = 0x7f060089;

  public static final int cls_color_green_2ED7B2 = 0x7f06008a;

  public static final int cls_color_green_2ED7B2_alpha_30 = 0x7f06008b;

  public static final int cls_color_green_2ED7B2_alpha_80 = 0x7f06008c;

  public static final int cls_color_green_4BB35C = 0x7f06008d;

  public static final int cls_color_green_4cd964 = 0x7f06008e;

  public static final int cls_color_green_B8E986 = 0x7f06008f;

  public static final int cls_color_green_light_4DFF77 = 0x7f060090;

  public static final int cls_color_green_light_70CF95 = 0x7f060091;

  public static final int cls_color_red_CF4B5B = 0x7f060092;

  public static final int cls_color_red_F76A6A = 0x7f060093;

  public static final int cls_color_red_FF5D4A = 0x7f060094;

  public static final int cls_color_red_FFECEA = 0x7f060095;

  public static final int cls_color_red_fa6e = 0x7f060096;

  public static final int cls_color_red_pink_d6727e = 0x7f060097;

  /**
   * cls_color_transparent is an ID like any other, not the value 0. Android treats resource ID 0
   * as "no resource", and every field here is nonzero, so callers can use 0 as a "no colour
   * chosen" marker without clashing.
   */
  public static final int cls_color_transparent = 0x7f060098;

  public static final int cls_color_white = 0x7f060099;

  public static final int cls_color_white_alpha_10 = 0x7f06009a;

  public static final int cls_color_white_alpha_40 = 0x7f06009b;

  public static final int cls_color_white_alpha_80 = 0x7f06009c;

  public static final int cls_color_yellow_d9cb1e = 0x7f06009d;

  public static final int cls_color_yellow_f7c778 = 0x7f06009e;

  public static final int cls_color_yellow_fac4 = 0x7f06009f;

  public static final int cls_color_yellow_ffcb3b_environment = 0x7f0600a0;

  /**
   * cls_dangjian comes after the whole cls_color_ block because 'd' is above 'c'.
   */
  public static final int cls_dangjian = 0x7f0600a1;

  /**
   * The camel-case cls_keyboard names run from 0xa2 to 0xa6, and cls_keyboard_deepDarkTransparent
   * follows at 0xa7 because 'P' (0x50) is below '_' (0x5f).
   */
  public static final int cls_keyboardBackColor = 0x7f0600a2;

  public static final int cls_keyboardKeyBackTrans = 0x7f0600a3;

  public static final int cls_keyboardNormal = 0x7f0600a4;

  public static final int cls_keyboardNormalTrans = 0x7f0600a5;

  public static final int cls_keyboardPressTrans = 0x7f0600a6;

  public static final int cls_keyboard_deepDarkTransparent = 0x7f0600a7;

  public static final int cls_keyboard_transparent = 0x7f0600a8;

  /**
   * The keyborad spelling is the field name; code spelled "keyboard" will not find it. These four
   * sort after every cls_keyboard entry because at the sixth character 'r' is above 'a'.
   */
  public static final int cls_keyborad_colorAccent = 0x7f0600a9;

  public static final int cls_keyborad_lightGray = 0x7f0600aa;

  public static final int cls_keyborad_text_black = 0x7f0600ab;

  public static final int cls_keyborad_white = 0x7f0600ac;

  public static final int cls_purple_200 = 0x7f0600ad;

  public static final int cls_purple_500 = 0x7f0600ae;

  public static final int cls_purple_700 = 0x7f0600af;

  public static final int cls_teal_200 = 0x7f0600b0;

  public static final int cls_teal_700 = 0x7f0600b1;

  public static final int cls_text_black = 0x7f0600b2;

  public static final int cls_transparent = 0x7f0600b3;

  /**
   * Last cls_ field, at 0xb4; the top-level colorAccent follows because "cl" sorts below "co".
   */
  public static final int cls_white = 0x7f0600b4;

  /**
   * colorAccent, colorPrimary and colorPrimaryDark (0xb5 to 0xb7) precede every color_ name for
   * the same 'A'/'P' below '_' reason as in the cls_ run.
   */
  public static final int colorAccent = 0x7f0600b5;

  public static final int colorPrimary = 0x7f0600b6;

  public static final int colorPrimaryDark = 0x7f0600b7;

  public static final int color_060606 = 0x7f0600b8;

  public static final int color_160000 = 0x7f0600b9;

  public static final int color_199C36 = 0x7f0600ba;

  public static final int color_222222 = 0x7f0600bb;

  public static final int color_2A89FF = 0x7f0600bc;

  public static final int color_2C2E38 = 0x7f0600bd;

  public static final int color_2E99FF = 0x7f0600be;

  public static final int color_2d5fdb = 0x7f0600bf;

  public static final int color_30353F = 0x7f0600c0;

  public static final int color_323232 = 0x7f0600c1;

  public static final int color_333333 = 0x7f0600c2;

  public static final int color_444444 = 0x7f0600c3;

  public static final int color_447efb = 0x7f0600c4;

  public static final int color_454858 = 0x7f0600c5;

  public static final int color_457bfe = 0x7f0600c6;

  public static final int color_464646 = 0x7f0600c7;

  /**
   * Java identifiers are case sensitive, so color_467BFF (0xc8), color_467CFF (0xc9) and
   * color_467cff (0xca) are three distinct fields with three distinct IDs; swapping one for
   * another compiles fine yet resolves a different resource.
   */
  public static final int color_467BFF = 0x7f0600c8;

  public static final int color_467CFF = 0x7f0600c9;

  public static final int color_467cff = 0x7f0600ca;

  public static final int color_517BF3 = 0x7f0600cb;

  public static final int color_615F63 = 0x7f0600cc;

  public static final int color_636467 = 0x7f0600cd;

  public static final int color_666666 = 0x7f0600ce;

  public static final int color_68676c = 0x7f0600cf;

  public static final int color_6F6F6F = 0x7f0600d0;

  public static final int color_743825 = 0x7f0600d1;

  public static final int color_7d7d7d = 0x7f0600d2;

  public static final int color_7d8d9b = 0x7f0600d3;

  public static final int color_848f96 = 0x7f0600d4;

  public static final int color_8C90A3 = 0x7f0600d5;

  public static final int color_8b8b8b = 0x7f0600d6;

  public static final int color_969baf = 0x7f0600d7;

  public static final int color_979797 = 0x7f0600d8;

  public static final int color_999999 = 0x7f0600d9;

  /**
   * This name and its neighbours carry eight characters where most carry six; that changes only
   * the sort position, and the field is still a plain ID.
   */
  public static final int color_99b4ead6 = 0x7f0600da;

  public static final int color_99c7e5ef = 0x7f0600db;

  public static final int color_99c8c7ef = 0x7f0600dc;

  public static final int color_99e8f9ff = 0x7f0600dd;

  public static final int color_99edf0ff = 0x7f0600de;

  public static final int color_99f1ffed = 0x7f0600df;

  public static final int color_9fa5b2 = 0x7f0600e0;

  public static final int color_A5531A = 0x7f0600e1;

  public static final int color_AB142A = 0x7f0600e2;

  public static final int color_C4C9D1 = 0x7f0600e3;

  public static final int color_CDE6FD = 0x7f0600e4;

  public static final int color_D4DBE8 = 0x7f0600e5;

  public static final int color_DC1A36 = 0x7f0600e6;

  public static final int color_E1E1E1 = 0x7f0600e7;

  public static final int color_EEEEEE = 0x7f0600e8;

  public static final int color_EEF4FF = 0x7f0600e9;

  public static final int color_F1F1F1 = 0x7f0600ea;

  public static final int color_F2F2F8 = 0x7f0600eb;

  public static final int color_F3F5F6 = 0x7f0600ec;

  public static final int color_F5F6F8 = 0x7f0600ed;

  public static final int color_F65F15 = 0x7f0600ee;

  public static final int color_F6F6F6 = 0x7f0600ef;

  public static final int color_F7F7F7 = 0x7f0600f0;

  public static final int color_F8F8FA = 0x7f0600f1;

  public static final int color_F8FBFF = 0x7f0600f2;

  public static final int color_FF2947 = 0x7f0600f3;

  public static final int color_FF3333 = 0x7f0600f4;

  public static final int color_FFC125 = 0x7f0600f5;

  public static final int color_FFD700 = 0x7f0600f6;

  /**
   * color_FFFFFF, color_white, cls_color_white and white are all separate IDs. Changing which one
   * a view uses can change what it shows, since each resolves its own resource.
   */
  public static final int color_FFFFFF = 0x7f0600f7;

  /**
   * color_ast_dispatch_finished follows color_FFFFFF because lowercase 'a' (0x61) is above
   * uppercase 'F' (0x46), which ends the uppercase block at 0xf7.
   */
  public static final int color_ast_dispatch_finished = 0x7f0600f8;

  public static final int color_b1c8fe = 0x7f0600f9;

  public static final int color_bbb = 0x7f0600fa;

  public static final int color_black = 0x7f0600fb;

  public static final int color_black_141414 = 0x7f0600fc;

  public static final int color_black_141936 = 0x7f0600fd;

  public static final int color_black_141937 = 0x7f0600fe;

  /**
   * The color_black_ and color_blue_ sub-runs repeat many cls_color_ suffixes; the IDs here are
   * 0xff and later, separate from the cls_ copies in the 0x4c area.
   */
  public static final int color_black_alpha_32 = 0x7f0600ff;

  public static final int color_black_alpha_64 = 0x7f060100;

  public static final int color_blue_33AAFF = 0x7f060101;

  public static final int color_blue_4080fb = 0x7f060102;

  public static final int color_blue_4177fa = 0x7f060103;

  public static final int color_blue_5488FE = 0x7f060104;

  public static final int color_blue_55A3FF = 0x7f060105;

  public static final int color_blue_7FFF = 0x7f060106;

  public static final int color_blue_F2 = 0x7f060107;

  public static final int color_blue_dark_74 = 0x7f060108;

  public static final int color_blue_light_188DE3_alpha_30 = 0x7f060109;

  public static final int color_blue_light_307FFF = 0x7f06010a;

  public static final int color_blue_light_F2F7FF = 0x7f06010b;

  public static final int color_blue_theme = 0x7f06010c;

  public static final int color_blue_theme_alpha_20 = 0x7f06010d;

  public static final int color_blue_theme_alpha_60 = 0x7f06010e;

  public static final int color_blue_theme_gray = 0x7f06010f;

  /**
   * Names with a trailing _pressed or _disable sit right after their base name because a prefix
   * sorts first; here the pressed entry is 0x111, one above 0x110.
   */
  public static final int color_btn_voice_input = 0x7f060110;

  public static final int color_btn_voice_input_pressed = 0x7f060111;

  public static final int color_c90e0c = 0x7f060112;

  public static final int color_cbcfd6 = 0x7f060113;

  public static final int color_cdcdcd = 0x7f060114;

  public static final int color_cyan_theme = 0x7f060115;

  public static final int color_d2ddf7 = 0x7f060116;

  public static final int color_d2dfff = 0x7f060117;

  public static final int color_d8d8d8 = 0x7f060118;

  public static final int color_d9d9d9 = 0x7f060119;

  public static final int color_da1324 = 0x7f06011a;

  public static final int color_dbdbdb = 0x7f06011b;

  public static final int color_dbf0d3 = 0x7f06011c;

  public static final int color_df852d = 0x7f06011d;

  public static final int color_dfdfdf = 0x7f06011e;

  /**
   * The fragment after color_ is not checked against anything here; a field named like a colour is
   * still only an ID until resolved.
   */
  public static final int color_e0000000 = 0x7f06011f;

  public static final int color_e0e0ea = 0x7f060120;

  public static final int color_e3ecff = 0x7f060121;

  public static final int color_e5e5ec = 0x7f060122;

  public static final int color_e7a828 = 0x7f060123;

  public static final int color_e7e8e8 = 0x7f060124;

  public static final int color_e84515 = 0x7f060125;

  public static final int color_e8f8ff = 0x7f060126;

  public static final int color_eaf2ff = 0x7f060127;

  public static final int color_ececed = 0x7f060128;

  public static final int color_ecf1ff = 0x7f060129;

  public static final int color_ecfef7 = 0x7f06012a;

  public static final int color_edf2ff = 0x7f06012b;

  public static final int color_f2f1f6 = 0x7f06012c;

  public static final int color_f2f2f6 = 0x7f06012d;

  public static final int color_f3f5f6 = 0x7f06012e;

  public static final int color_f4f4f4 = 0x7f06012f;

  public static final int color_f4f6f6 = 0x7f060130;

  public static final int color_f5f5f5 = 0x7f060131;

  public static final int color_f5f8ff = 0x7f060132;

  public static final int color_f8f7fc = 0x7f060133;

  public static final int color_f9f9f9 = 0x7f060134;

  public static final int color_fafafa = 0x7f060135;

  public static final int color_fefffe = 0x7f060136;

  public static final int color_ff5b5b = 0x7f060137;

  /**
   * color_ff666666 (0x138) and color_666666 (0xce) are unrelated IDs despite the shared digits.
   */
  public static final int color_ff666666 = 0x7f060138;

  public static final int color_ffcde6fd = 0x7f060139;

  public static final int color_fff2f2f6 = 0x7f06013a;

  public static final int color_fff7ebd1 = 0x7f06013b;

  public static final int color_ffff7b64 = 0x7f06013c;

  public static final int color_fffff8eb = 0x7f06013d;

  public static final int color_gray_131A36 = 0x7f06013e;

  public static final int color_gray_141937 = 0x7f06013f;

  public static final int color_gray_33 = 0x7f060140;

  public static final int color_gray_3F = 0x7f060141;

  public static final int color_gray_43475F = 0x7f060142;

  public static final int color_gray_467BFF = 0x7f060143;

  public static final int color_gray_4A = 0x7f060144;

  public static final int color_gray_585F69 = 0x7f060145;

  public static final int color_gray_5D6175 = 0x7f060146;

  public static final int color_gray_637c99 = 0x7f060147;

  public static final int color_gray_646B70 = 0x7f060148;

  public static final int color_gray_66 = 0x7f060149;

  public static final int color_gray_68707F = 0x7f06014a;

  public static final int color_gray_6b6b6b = 0x7f06014b;

  public static final int color_gray_798289 = 0x7f06014c;

  public static final int color_gray_7A838A = 0x7f06014d;

  public static final int color_gray_909ab2 = 0x7f06014e;

  public static final int color_gray_99 = 0x7f06014f;

  public static final int color_gray_9B = 0x7f060150;

  public static final int color_gray_C7CECD = 0x7f060151;

  public static final int color_gray_D0_alpha_50 = 0x7f060152;

  public static final int color_gray_D1D1D3 = 0x7f060153;

  public static final int color_gray_D8 = 0x7f060154;

  public static final int color_gray_E2 = 0x7f060155;

  public static final int color_gray_E5 = 0x7f060156;

  public static final int color_gray_EAEAEA = 0x7f060157;

  public static final int color_gray_ED = 0x7f060158;

  public static final int color_gray_EEEFF3 = 0x7f060159;

  public static final int color_gray_F2_alpha_50 = 0x7f06015a;

  public static final int color_gray_F4F7FF = 0x7f06015b;

  public static final int color_gray_background_F0 = 0x7f06015c;

  public static final int color_gray_background_FC = 0x7f06015d;

  public static final int color_gray_cc_hint = 0x7f06015e;

  public static final int color_gray_d5d5d8 = 0x7f06015f;

  public static final int color_gray_dcdcdc = 0x7f060160;

  public static final int color_gray_divider_F5 = 0x7f060161;

  public static final int color_gray_divider_de = 0x7f060162;

  public static final int color_gray_e6e6e7 = 0x7f060163;

  public static final int color_gray_f1 = 0x7f060164;

  public static final int color_gray_f2 = 0x7f060165;

  public static final int color_gray_f3 = 0x7f060166;

  public static final int color_gray_f6f6f8 = 0x7f060167;

  public static final int color_gray_f8 = 0x7f060168;

  public static final int color_green_23bb44 = 0x7f060169;

  public static final int color_green_2ED7B2 = 0x7f06016a;

  public static final int color_green_2ED7B2_alpha_30 = 0x7f06016b;

  public static final int color_green_2ED7B2_alpha_80 = 0x7f06016c;

  public static final int color_green_4BB35C = 0x7f06016d;

  public static final int color_green_4cd964 = 0x7f06016e;

  public static final int color_green_4eae63 = 0x7f06016f;

  public static final int color_green_B8E986 = 0x7f060170;

  public static final int color_green_edf6ef = 0x7f060171;

  public static final int color_green_light_4DFF77 = 0x7f060172;

  public static final int color_green_light_70CF95 = 0x7f060173;

  public static final int color_red_CF4B5B = 0x7f060174;

  public static final int color_red_F24242 = 0x7f060175;

  public static final int color_red_F76A6A = 0x7f060176;

  public static final int color_red_FF4656 = 0x7f060177;

  public static final int color_red_FF5D4A = 0x7f060178;

  public static final int color_red_FFECEA = 0x7f060179;

  public static final int color_red_f64102 = 0x7f06017a;

  public static final int color_red_fa6e = 0x7f06017b;

  public static final int color_red_pink_d6727e = 0x7f06017c;

  /**
   * Another transparent entry, at 0x17d, separate from cls_color_transparent, cls_transparent and
   * transparent.
   */
  public static final int color_transparent = 0x7f06017d;

  public static final int color_voice_edit_content_control_btn = 0x7f06017e;

  public static final int color_voice_edit_content_control_btn_disable = 0x7f06017f;

  public static final int color_voice_input_bg = 0x7f060180;

  public static final int color_voice_input_content = 0x7f060181;

  public static final int color_voice_input_top = 0x7f060182;

  public static final int color_voice_quick_input_file_name = 0x7f060183;

  public static final int color_voice_quick_input_lang = 0x7f060184;

  public static final int color_voice_quick_input_lang_tip = 0x7f060185;

  public static final int color_white = 0x7f060186;

  public static final int color_white_alpha_10 = 0x7f060187;

  public static final int color_white_alpha_40 = 0x7f060188;

  public static final int color_white_alpha_80 = 0x7f060189;

  public static final int color_yellow_d9cb1e = 0x7f06018a;

  public static final int color_yellow_f7c778 = 0x7f06018b;

  public static final int color_yellow_fac4 = 0x7f06018c;

  public static final int color_yellow_ffcb3b_environment = 0x7f06018d;

  /**
   * cursor_handle_color comes after every color_ name because "cu" sorts above "co".
   */
  public static final int cursor_handle_color = 0x7f06018e;

  /**
   * The design_ group runs from 0x18f to 0x19b. ContextCompat.getColor resolves against the
   * Context's current configuration and theme, so the same ID can yield different colours under,
   * for example, a night configuration if different values are supplied for it.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f06018f;

  public static final int design_default_color_primary = 0x7f060190;

  public static final int design_default_color_primary_dark = 0x7f060191;

  public static final int design_error = 0x7f060192;

  public static final int design_fab_shadow_end_color = 0x7f060193;

  public static final int design_fab_shadow_mid_color = 0x7f060194;

  public static final int design_fab_shadow_start_color = 0x7f060195;

  public static final int design_fab_stroke_end_inner_color = 0x7f060196;

  public static final int design_fab_stroke_end_outer_color = 0x7f060197;

  public static final int design_fab_stroke_top_inner_color = 0x7f060198;

  public static final int design_fab_stroke_top_outer_color = 0x7f060199;

  public static final int design_snackbar_background_color = 0x7f06019a;

  public static final int design_tint_password_toggle = 0x7f06019b;

  public static final int dim_foreground_disabled_material_dark = 0x7f06019c;

  public static final int dim_foreground_disabled_material_light = 0x7f06019d;

  public static final int dim_foreground_material_dark = 0x7f06019e;

  public static final int dim_foreground_material_light = 0x7f06019f;

  /**
   * Start of the dracula_ run (0x1a0 to 0x1b6, 23 entries). The elec_ run below uses the same
   * suffixes in the same order, so each dracula_ ID plus 0x17 gives its elec_ twin, for example
   * dracula_capture 0x1ac and elec_capture 0x1c3. That offset holds only while both groups keep
   * matching names, so look fields up by name instead.
   */
  public static final int dracula_album_dropdown_count_text = 0x7f0601a0;

  public static final int dracula_album_dropdown_thumbnail_placeholder = 0x7f0601a1;

  public static final int dracula_album_dropdown_title_text = 0x7f0601a2;

  public static final int dracula_album_empty_view = 0x7f0601a3;

  public static final int dracula_album_popup_bg = 0x7f0601a4;

  public static final int dracula_bottom_toolbar_apply = 0x7f0601a5;

  public static final int dracula_bottom_toolbar_apply_text = 0x7f0601a6;

  public static final int dracula_bottom_toolbar_apply_text_disable = 0x7f0601a7;

  public static final int dracula_bottom_toolbar_bg = 0x7f0601a8;

  public static final int dracula_bottom_toolbar_preview = 0x7f0601a9;

  public static final int dracula_bottom_toolbar_preview_text = 0x7f0601aa;

  public static final int dracula_bottom_toolbar_preview_text_disable = 0x7f0601ab;

  public static final int dracula_capture = 0x7f0601ac;

  /**
   * Camel-case parts inside a name, such as checkCircle_backgroundColor, take part in the same
   * character-code ordering, which puts backgroundColor ahead of borderColor.
   */
  public static final int dracula_item_checkCircle_backgroundColor = 0x7f0601ad;

  public static final int dracula_item_checkCircle_borderColor = 0x7f0601ae;

  public static final int dracula_item_placeholder = 0x7f0601af;

  public static final int dracula_page_bg = 0x7f0601b0;

  public static final int dracula_preview_bottom_toolbar_apply = 0x7f0601b1;

  public static final int dracula_preview_bottom_toolbar_apply_text = 0x7f0601b2;

  public static final int dracula_preview_bottom_toolbar_apply_text_disable = 0x7f0601b3;

  public static final int dracula_preview_bottom_toolbar_back_text = 0x7f0601b4;

  public static final int dracula_primary = 0x7f0601b5;

  public static final int dracula_primary_dark = 0x7f0601b6;

  /**
   * First elec_ field, 0x1b7, directly after dracula_primary_dark at 0x1b6.
   */
  public static final int elec_album_dropdown_count_text = 0x7f0601b7;

  public static final int elec_album_dropdown_thumbnail_placeholder = 0x7f0601b8;

  public static final int elec_album_dropdown_title_text = 0x7f0601b9;

  public static final int elec_album_empty_view = 0x7f0601ba;

  public static final int elec_album_popup_bg = 0x7f0601bb;

  public static final int elec_bottom_toolbar_apply = 0x7f0601bc;

  public static final int elec_bottom_toolbar_apply_text = 0x7f0601bd;

  public static final int elec_bottom_toolbar_apply_text_disable = 0x7f0601be;

  public static final int elec_bottom_toolbar_bg = 0x7f0601bf;

  public static final int elec_bottom_toolbar_preview = 0x7f0601c0;

  public static final int elec_bottom_toolbar_preview_text = 0x7f0601c1;

  public static final int elec_bottom_toolbar_preview_text_disable = 0x7f0601c2;

  public static final int elec_capture = 0x7f0601c3;

  public static final int elec_item_checkCircle_backgroundColor = 0x7f0601c4;

  public static final int elec_item_checkCircle_borderColor = 0x7f0601c5;

  public static final int elec_item_placeholder = 0x7f0601c6;

  public static final int elec_page_bg = 0x7f0601c7;

  public static final int elec_preview_bottom_toolbar_apply = 0x7f0601c8;

  public static final int elec_preview_bottom_toolbar_apply_text = 0x7f0601c9;

  public static final int elec_preview_bottom_toolbar_apply_text_disable = 0x7f0601ca;

  public static final int elec_preview_bottom_toolbar_back_text = 0x7f0601cb;

  public static final int elec_primary = 0x7f0601cc;

  public static final int elec_primary_dark = 0x7f0601cd;

  public static final int error_color_material_dark = 0x7f0601ce;

  public static final int error_color_material_light = 0x7f0601cf;

  public static final int foreground_material_dark = 0x7f0601d0;

  public static final int foreground_material_light = 0x7f0601d1;

  public static final int gray = 0x7f0601d2;

  public static final int highlighted_text_material_dark = 0x7f0601d3;

  public static final int highlighted_text_material_light = 0x7f0601d4;

  /**
   * huise is used as it stands; it sorts between highlighted_text_material_light and inside_color.
   */
  public static final int huise = 0x7f0601d5;

  public static final int inside_color = 0x7f0601d6;

  /**
   * The lfile_ group (0x1d7 to 0x1dd) has its own accent, primary and white entries, independent
   * of the top-level colorAccent, colorPrimary and white.
   */
  public static final int lfile_colorAccent = 0x7f0601d7;

  public static final int lfile_colorPrimary = 0x7f0601d8;

  public static final int lfile_colorPrimaryDark = 0x7f0601d9;

  public static final int lfile_defaultColor = 0x7f0601da;

  public static final int lfile_gray = 0x7f0601db;

  public static final int lfile_lightgray = 0x7f0601dc;

  public static final int lfile_white = 0x7f0601dd;

  public static final int material_blue_grey_800 = 0x7f0601de;

  public static final int material_blue_grey_900 = 0x7f0601df;

  public static final int material_blue_grey_950 = 0x7f0601e0;

  public static final int material_deep_teal_200 = 0x7f0601e1;

  public static final int material_deep_teal_500 = 0x7f0601e2;

  public static final int material_grey_100 = 0x7f0601e3;

  public static final int material_grey_300 = 0x7f0601e4;

  public static final int material_grey_50 = 0x7f0601e5;

  public static final int material_grey_600 = 0x7f0601e6;

  public static final int material_grey_800 = 0x7f0601e7;

  public static final int material_grey_850 = 0x7f0601e8;

  public static final int material_grey_900 = 0x7f0601e9;

  /**
   * month_chart_color (0x1ea) precedes month_chart_color1 through color4 because it is their
   * prefix; the numbered ones then run in digit order.
   */
  public static final int month_chart_color = 0x7f0601ea;

  public static final int month_chart_color1 = 0x7f0601eb;

  public static final int month_chart_color2 = 0x7f0601ec;

  public static final int month_chart_color3 = 0x7f0601ed;

  public static final int month_chart_color4 = 0x7f0601ee;

  public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0601ef;

  public static final int mtrl_bottom_nav_item_tint = 0x7f0601f0;

  public static final int mtrl_btn_bg_color_disabled = 0x7f0601f1;

  /**
   * Fields named with _selector follow the same rule as other IDs here: whether they hold one
   * colour or a state list is not visible from the int, and only getColorStateList keeps the
   * per-state colours.
   */
  public static final int mtrl_btn_bg_color_selector = 0x7f0601f2;

  public static final int mtrl_btn_ripple_color = 0x7f0601f3;

  public static final int mtrl_btn_stroke_color_selector = 0x7f0601f4;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f0601f5;

  public static final int mtrl_btn_text_color_disabled = 0x7f0601f6;

  public static final int mtrl_btn_text_color_selector = 0x7f0601f7;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0601f8;

  public static final int mtrl_chip_background_color = 0x7f0601f9;

  public static final int mtrl_chip_close_icon_tint = 0x7f0601fa;

  public static final int mtrl_chip_ripple_color = 0x7f0601fb;

  public static final int mtrl_chip_text_color = 0x7f0601fc;

  public static final int mtrl_fab_ripple_color = 0x7f0601fd;

  public static final int mtrl_scrim_color = 0x7f0601fe;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0601ff;

  public static final int mtrl_tabs_icon_color_selector = 0x7f060200;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060201;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060202;

  public static final int mtrl_tabs_ripple_color = 0x7f060203;

  public static final int mtrl_text_btn_text_color_selector = 0x7f060204;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f060205;

  public static final int mtrl_textinput_disabled_color = 0x7f060206;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f060207;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060208;

  /**
   * multisiteTabColorNormal follows the mtrl_ run (0x1ef to 0x208) because 'u' is above 't' at the
   * second character.
   */
  public static final int multisiteTabColorNormal = 0x7f060209;

  public static final int multisiteTabColorSelected = 0x7f06020a;

  public static final int notification_action_color_filter = 0x7f06020b;

  public static final int notification_icon_bg_color = 0x7f06020c;

  public static final int notification_material_background_media_default_color = 0x7f06020d;

  public static final int page_back = 0x7f06020e;

  /**
   * The pickerview_ group runs from 0x20f to 0x217; each field is resolved only when passed to a
   * resource API.
   */
  public static final int pickerview_bgColor_default = 0x7f06020f;

  public static final int pickerview_bgColor_overlay = 0x7f060210;

  public static final int pickerview_bg_topbar = 0x7f060211;

  public static final int pickerview_timebtn_nor = 0x7f060212;

  public static final int pickerview_timebtn_pre = 0x7f060213;

  public static final int pickerview_topbar_title = 0x7f060214;

  public static final int pickerview_wheelview_textcolor_center = 0x7f060215;

  public static final int pickerview_wheelview_textcolor_divider = 0x7f060216;

  public static final int pickerview_wheelview_textcolor_out = 0x7f060217;

  public static final int possible_result_points = 0x7f060218;

  public static final int preview_bottom_size = 0x7f060219;

  public static final int preview_bottom_toolbar_bg = 0x7f06021a;

  public static final int primary_dark_material_dark = 0x7f06021b;

  public static final int primary_dark_material_light = 0x7f06021c;

  public static final int primary_material_dark = 0x7f06021d;

  public static final int primary_material_light = 0x7f06021e;

  public static final int primary_text_default_material_dark = 0x7f06021f;

  public static final int primary_text_default_material_light = 0x7f060220;

  public static final int primary_text_disabled_material_dark = 0x7f060221;

  public static final int primary_text_disabled_material_light = 0x7f060222;

  /**
   * province_line_border comes after the primary_ names because "pro" sorts above "pri".
   */
  public static final int province_line_border = 0x7f060223;

  public static final int red = 0x7f060224;

  public static final int result_view = 0x7f060225;

  /**
   * The ri_ names follow red and result_view in plain character order: "re" is below "ri".
   */
  public static final int ri_blue_dark_4A = 0x7f060226;

  public static final int ri_blue_light_78 = 0x7f060227;

  public static final int ri_red_light_D6 = 0x7f060228;

  public static final int ri_yellow_dark_F7 = 0x7f060229;

  public static final int ripple_material_dark = 0x7f06022a;

  public static final int ripple_material_light = 0x7f06022b;

  public static final int secondary_text_default_material_dark = 0x7f06022c;

  public static final int secondary_text_default_material_light = 0x7f06022d;

  public static final int secondary_text_disabled_material_dark = 0x7f06022e;

  public static final int secondary_text_disabled_material_light = 0x7f06022f;

  public static final int selected_blue = 0x7f060230;

  public static final int switch_thumb_disabled_material_dark = 0x7f060231;

  public static final int switch_thumb_disabled_material_light = 0x7f060232;

  public static final int switch_thumb_material_dark = 0x7f060233;

  public static final int switch_thumb_material_light = 0x7f060234;

  public static final int switch_thumb_normal_material_dark = 0x7f060235;

  public static final int switch_thumb_normal_material_light = 0x7f060236;

  public static final int text_dark = 0x7f060237;

  public static final int tooltip_background_dark = 0x7f060238;

  public static final int tooltip_background_light = 0x7f060239;

  public static final int transparent = 0x7f06023a;

  /**
   * tts_color_BBBBBB (0x23b) and color_bbb (0xfa) are different fields, differing in case and
   * length.
   */
  public static final int tts_color_BBBBBB = 0x7f06023b;

  public static final int tts_inside_color = 0x7f06023c;

  public static final int tts_white = 0x7f06023d;

  /**
   * The viewfinder_ run covers 0x23e to 0x244, and vw_ follows because 'w' is above 'i'.
   */
  public static final int viewfinder_corner = 0x7f06023e;

  public static final int viewfinder_frame = 0x7f06023f;

  public static final int viewfinder_laser = 0x7f060240;

  public static final int viewfinder_mask = 0x7f060241;

  public static final int viewfinder_red = 0x7f060242;

  public static final int viewfinder_result_point_color = 0x7f060243;

  public static final int viewfinder_text_color = 0x7f060244;

  /**
   * The vw_ names begin with an uppercase letter after the prefix and are still ordered by
   * character code within their group, so BgItem, BgRv, BgRvFileDivider, BgToolBar and ShadowItem
   * run from 0x245 to 0x249.
   */
  public static final int vw_BgItem = 0x7f060245;

  public static final int vw_BgRv = 0x7f060246;

  public static final int vw_BgRvFileDivider = 0x7f060247;

  public static final int vw_BgToolBar = 0x7f060248;

  public static final int vw_ShadowItem = 0x7f060249;

  /**
   * Last field, index 0x24a = 586, so the class holds 587 IDs from 0x7f060000 through 0x7f06024a
   * with no gaps between consecutive fields.
   */
  public static final int white = 0x7f06024a;

  /**
   * Empty and private so that no instance is ever made; there are no instance fields, and every
   * member is a static constant.
   */
  private R$color() {}
}
