package com.zendevia.player.common;

public final class R {
  private R() {}

  public static final class color {
    public static int fw_player_common__poll_item_text_color = 2131099865;

    public static int fw_player_common__selector_question_button_text_v2 = 2131099866;

    public static int fw_player_common__subtitle_overlay = 2131099867;

    private color() {}
  }

  public static final class dimen {
    public static int fw_player_common__highlight_product_button_size = 2131165513;

    public static int fw_player_common__highlight_product_height = 2131165514;

    public static int fw_player_common__highlight_product_width = 2131165515;

    public static int fw_player_common__icon_next_prev_video_size = 2131165516;

    public static int fw_player_common__translation_z_0dp = 2131165517;

    public static int fw_player_common__translation_z_1dp = 2131165518;

    public static int fw_player_common__translation_z_2dp = 2131165519;

    private dimen() {}
  }

  public static final class drawable {
    public static int fw_player_common__access_code_input_bg = 2131231214;

    public static int fw_player_common__background_tool_bar = 2131231215;

    public static int fw_player_common__badge_live_background = 2131231216;

    public static int fw_player_common__badge_replay_background = 2131231217;

    public static int fw_player_common__bg_poll_item_v2 = 2131231218;

    public static int fw_player_common__bg_poll_v2 = 2131231219;

    public static int fw_player_common__button_pause = 2131231220;

    public static int fw_player_common__button_play = 2131231221;

    public static int fw_player_common__highlighted_item_bg = 2131231222;

    public static int fw_player_common__histogram = 2131231223;

    public static int fw_player_common__histogram_highlight = 2131231224;

    public static int fw_player_common__ic_cc_off = 2131231225;

    public static int fw_player_common__ic_cc_on = 2131231226;

    public static int fw_player_common__ic_close_dark = 2131231227;

    public static int fw_player_common__ic_collapse = 2131231228;

    public static int fw_player_common__ic_exit = 2131231229;

    public static int fw_player_common__ic_gift = 2131231230;

    public static int fw_player_common__ic_locked = 2131231231;

    public static int fw_player_common__ic_locked_small = 2131231232;

    public static int fw_player_common__ic_mail = 2131231233;

    public static int fw_player_common__ic_mute = 2131231234;

    public static int fw_player_common__ic_pause = 2131231235;

    public static int fw_player_common__ic_play = 2131231236;

    public static int fw_player_common__ic_poll_indicator = 2131231237;

    public static int fw_player_common__ic_unmute = 2131231238;

    public static int fw_player_common__ic_win = 2131231239;

    public static int fw_player_common__ic_win_tag = 2131231240;

    public static int fw_player_common__play_next = 2131231241;

    public static int fw_player_common__play_prev = 2131231242;

    public static int fw_player_common__product_placeholder = 2131231243;

    public static int fw_player_common__ripple_rounded = 2131231244;

    public static int fw_player_common__ripple_rounded_v2 = 2131231245;

    public static int fw_player_common__seekbar_progress_drawable = 2131231246;

    public static int fw_player_common__seekbar_thumb = 2131231247;

    public static int fw_player_common__selector_poll_option = 2131231248;

    public static int fw_player_common__selector_poll_option_text = 2131231249;

    public static int fw_player_common__selector_question_button = 2131231250;

    public static int fw_player_common__selector_question_button_text = 2131231251;

    public static int fw_player_common__selector_question_button_v2 = 2131231252;

    public static int fw_player_common__shape_background_accesscode = 2131231253;

    public static int fw_player_common__shape_poll = 2131231254;

    public static int fw_player_common__shape_poll_option = 2131231255;

    public static int fw_player_common__shape_poll_option_selected = 2131231256;

    public static int fw_player_common__shape_question = 2131231257;

    public static int fw_player_common__shape_question_answer = 2131231258;

    public static int fw_player_common__shape_question_answer_error_v2 = 2131231259;

    public static int fw_player_common__shape_question_answer_v2 = 2131231260;

    public static int fw_player_common__shape_question_button = 2131231261;

    public static int fw_player_common__shape_question_button_disabled = 2131231262;

    public static int fw_player_common__shape_question_button_disabled_v2 = 2131231263;

    public static int fw_player_common__shape_question_button_send_v2 = 2131231264;

    public static int fw_player_common__shape_question_button_success = 2131231265;

    public static int fw_player_common__shape_question_button_v2 = 2131231266;

    public static int fw_player_common__shape_question_title_icon_v2 = 2131231267;

    public static int fw_player_common__shape_question_v2 = 2131231268;

    public static int fw_player_common_fullscreen = 2131231269;

    private drawable() {}
  }

  public static final class id {
    public static int ad_badge = 2131361874;

    public static int answer = 2131361894;

    public static int btnEnter = 2131361948;

    public static int btn_play_pause = 2131361955;

    public static int close = 2131362017;

    public static int close_or_collapse = 2131362018;

    public static int container = 2131362029;

    public static int description = 2131362110;

    public static int email = 2131362189;

    public static int enterEmail = 2131362201;

    public static int etAccessCode = 2131362214;

    public static int expand_container = 2131362274;

    public static int fw_player_common__live = 2131362359;

    public static int fw_player_common__replay = 2131362360;

    public static int gatewayContainer = 2131362361;

    public static int histogram = 2131362400;

    public static int icon = 2131362414;

    public static int img_arrow_next_video = 2131362438;

    public static int img_arrow_prev_video = 2131362439;

    public static int img_close = 2131362440;

    public static int img_more = 2131362441;

    public static int inputBarrier = 2131362454;

    public static int ivLock = 2131362463;

    public static int ivProductIcon = 2131362466;

    public static int iv_product_image = 2131362477;

    public static int live_caption = 2131362519;

    public static int live_logo_badge = 2131362521;

    public static int more = 2131362582;

    public static int mute_toggle = 2131362609;

    public static int option = 2131362648;

    public static int optionStat = 2131362649;

    public static int optionText = 2131362650;

    public static int optionsRecyclerView = 2131362652;

    public static int oursider = 2131362658;

    public static int poll_recycler_view = 2131362701;

    public static int progress = 2131362713;

    public static int prompt = 2131362720;

    public static int questionContainer = 2131362721;

    public static int send = 2131362807;

    public static int spacer = 2131362832;

    public static int submit = 2131362866;

    public static int subtitle_off = 2131362869;

    public static int subtitle_on = 2131362870;

    public static int subtitle_toggle = 2131362872;

    public static int tally = 2131362899;

    public static int text = 2131362904;

    public static int thanks = 2131363002;

    public static int title = 2131363012;

    public static int titleBarrier = 2131363013;

    public static int title_bar_container = 2131363016;

    public static int title_expanded = 2131363018;

    public static int tvLabel = 2131363050;

    public static int tv_discount = 2131363061;

    public static int tv_original_price = 2131363068;

    public static int tv_price = 2131363070;

    public static int tv_product_title = 2131363072;

    public static int video_player_view = 2131363096;

    private id() {}
  }

  public static final class layout {
    public static int fw_player_common__auto_player_view = 2131558591;

    public static int fw_player_common__highlighted_product = 2131558592;

    public static int fw_player_common__highlighted_product_v2 = 2131558593;

    public static int fw_player_common__item_poll_option = 2131558594;

    public static int fw_player_common__item_poll_option_v2 = 2131558595;

    public static int fw_player_common__item_poll_result_v2 = 2131558596;

    public static int fw_player_common__layout_title_bar = 2131558597;

    public static int fw_player_common__next_previous_video = 2131558598;

    public static int fw_player_common__video_player_view = 2131558599;

    public static int fw_player_common__view_ad_badge = 2131558600;

    public static int fw_player_common__view_caption_control = 2131558601;

    public static int fw_player_common__view_close = 2131558602;

    public static int fw_player_common__view_gateway = 2131558603;

    public static int fw_player_common__view_live_badge = 2131558604;

    public static int fw_player_common__view_more = 2131558605;

    public static int fw_player_common__view_mute_control = 2131558606;

    public static int fw_player_common__view_play_button = 2131558607;

    public static int fw_player_common__view_play_pause = 2131558608;

    public static int fw_player_common__view_poll = 2131558609;

    public static int fw_player_common__view_poll_v2 = 2131558610;

    public static int fw_player_common__view_question = 2131558611;

    public static int fw_player_common__view_question_for_video = 2131558612;

    public static int fw_player_common__view_question_v2 = 2131558613;

    public static int fw_player_common__view_subtitle = 2131558614;

    public static int fw_player_common__view_title = 2131558615;

    public static int fw_player_common__view_title_v2 = 2131558616;

    public static int fw_player_common__view_video_subtitle = 2131558617;

    private layout() {}
  }

  public static final class string {
    public static int fw_player_common__access_code_hint = 2131886685;

    public static int fw_player_common__ad = 2131886686;

    public static int fw_player_common__enter_access_code = 2131886687;

    public static int fw_player_common__enter_access_code_label = 2131886688;

    public static int fw_player_common__firework_branding_logo_url = 2131886689;

    public static int fw_player_common__livestream_replay = 2131886690;

    public static int fw_player_common__poll_results = 2131886691;

    public static int fw_player_common__poll_thanks = 2131886692;

    public static int fw_player_common__poll_title_collapse = 2131886693;

    public static int fw_player_common__question_answer_hint = 2131886694;

    public static int fw_player_common__question_email_hint = 2131886695;

    public static int fw_player_common__question_enter_email = 2131886696;

    public static int fw_player_common__question_send = 2131886697;

    public static int fw_player_common__question_sending = 2131886698;

    public static int fw_player_common__question_sent = 2131886699;

    public static int fw_player_common__question_submit = 2131886700;

    public static int fw_player_common__question_thanks = 2131886701;

    public static int fw_player_common__question_title = 2131886702;

    public static int fw_player_common__question_title_collapse = 2131886703;

    public static int fw_player_common__share_description = 2131886704;

    public static int fw_player_common__share_title = 2131886705;

    public static int fw_player_common__sharing_not_available = 2131886706;

    public static int fw_player_common__sponsored = 2131886707;

    public static int fw_player_common__take_part_in_this_poll = 2131886708;

    public static int fw_player_common__talkback_playback_ad = 2131886709;

    public static int fw_player_common__talkback_playback_back_btn = 2131886710;

    public static int fw_player_common__talkback_playback_btn = 2131886711;

    public static int fw_player_common__talkback_playback_close_btn = 2131886712;

    public static int fw_player_common__talkback_playback_moreinfo_btn = 2131886713;

    public static int fw_player_common__talkback_playback_mute_btn = 2131886714;

    public static int fw_player_common__talkback_playback_next_btn = 2131886715;

    public static int fw_player_common__talkback_playback_pause_btn = 2131886716;

    public static int fw_player_common__talkback_playback_pause_btn_v2 = 2131886717;

    public static int fw_player_common__talkback_playback_play_btn = 2131886718;

    public static int fw_player_common__talkback_playback_play_btn_v2 = 2131886719;

    public static int fw_player_common__talkback_playback_previous_btn = 2131886720;

    public static int fw_player_common__talkback_playback_share_btn = 2131886721;

    public static int fw_player_common__talkback_playback_sponsored = 2131886722;

    public static int fw_player_common__talkback_playback_turn_off_subtitle_btn = 2131886723;

    public static int fw_player_common__talkback_playback_turn_on_subtitle_btn = 2131886724;

    public static int fw_player_common__talkback_playback_unmute_btn = 2131886725;

    public static int fw_player_common__talkback_playback_video_player_controls_pause_btn = 2131886726;

    public static int fw_player_common__talkback_playback_video_player_controls_play_btn = 2131886727;

    public static int fw_player_common__wrong_access_code = 2131886728;

    private string() {}
  }

  public static final class style {
    public static int ShapeAppearanceOverlay_App_CornerSizePercent = 2131952323;

    public static int fw_player_common__histogram_progress = 2131953195;

    public static int fw_player_common__poll_item_v2 = 2131953196;

    private style() {}
  }
}
