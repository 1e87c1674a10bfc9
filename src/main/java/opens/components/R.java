package opens.components;

public final class R {

	public static final class styleable {
		public static final int ColorButton_jr_color = 0;
		public static final int[] ColorButton = {2130771968};
	}

	public static final class style {
		public static final int jr_about_dialog_text = 2131361795;
		public static final int jr_dialog = 2131361792;
		public static final int jr_dialog_phone_sized = 2131361796;
		public static final int jr_fullscreen = 2131361794;
		public static final int jr_fullscreen_no_title = 2131361793;
	}

	public static final class string {
		public static final int jr_git_describe = 2131296256;
		public static final int jr_server_url_lilli = 2131296257;
		public static final int jr_server_url_nathan = 2131296258;
		public static final int jr_server_url_staging = 2131296259;
		public static final int jr_server_url_testing = 2131296260;
		public static final int jr_server_url_production = 2131296261;
		public static final int jr_powered_by = 2131296262;
		public static final int jr_progress_loading = 2131296263;
		public static final int jr_progress_sharing = 2131296264;
		public static final int jr_dialog_ok = 2131296265;
		public static final int jr_about_menu_item = 2131296266;
		public static final int jr_about_title = 2131296267;
		public static final int jr_about_URL = 2131296268;
		public static final int jr_about_button_ok = 2131296269;
		public static final int jr_provider_list_title = 2131296270;
		public static final int jr_provider_list_empty = 2131296271;
		public static final int jr_provider_unknown = 2131296272;
		public static final int jr_provider_sign_in_with = 2131296273;
		public static final int jr_landing_bad_user_input = 2131296274;
		public static final int jr_landing_bad_input_long = 2131296275;
		public static final int jr_landing_switch_account_button_text = 2131296276;
		public static final int jr_landing_signin_button_text = 2131296277;
		public static final int jr_landing_default_custom_title = 2131296278;
		public static final int jr_publish_activity_title = 2131296279;
		public static final int jr_provider_spinner_prompt = 2131296280;
		public static final int jr_calculating_remaining_characters = 2131296281;
		public static final int jr_please_enter_text = 2131296282;
		public static final int jr_shortening_url = 2131296283;
		public static final int jr_shared = 2131296284;
		public static final int jr_preview = 2131296285;
		public static final int jr_choose_email_handler = 2131296286;
		public static final int jr_default_email_share_subject = 2131296287;
		public static final int jr_no_social_providers = 2131296288;
		public static final int jr_error_twitter_no_duplicates_allowed = 2131296289;
		public static final int jr_error_linkedin_too_long = 2131296290;
		public static final int jr_error_generic_sharing = 2131296291;
		public static final int jr_sign_out_dialog = 2131296292;
		public static final int jr_sign_out_button = 2131296293;
		public static final int jr_email_button_text = 2131296294;
		public static final int jr_sms_button_text = 2131296295;
		public static final int jr_connect_share_button_text = 2131296296;
		public static final int jr_share_button_text = 2131296297;
		public static final int jr_no_configured_social_providers = 2131296298;
		public static final int jr_user_profile_default_name = 2131296299;
		public static final int jr_dialog_network_error = 2131296300;
		public static final int jr_menu_item_refresh = 2131296301;
		public static final int jr_desktop_browser_ua = 2131296302;
        public static final int jr_webview_error_dialog_msg = 2131296303;
        public static final int jr_webview_error_dialog_title = 2131296304;
        public static final int jr_webview_bad_user_input_message = 2131296305;
        public static final int jr_webview_generic_auth_error_message = 2131296306;
        public static final int jr_webview_bad_user_input_title = 2131296307;
        public static final int jr_getconfig_network_failure_message = 2131296308;
        public static final int jr_getconfig_parse_error_message = 2131296309;
        public static final int jr_problem_sharing = 2131296310;
        public static final int jr_welcome_back_message = 2131296311;
        public static final int app_name = 2131296312;
        public static final int description = 2131296313;
        
        public static final int ok = 2131296314;
        public static final int no_thanks = 2131296315;
        public static final int push_notifications = 2131296316;
        public static final int would_you_like_to_receive_push_from = 2131296317;
        public static final int loading = 2131296318;
        public static final int logged_in_with_facebook_comments = 2131296319;
        public static final int appirate_utils_message_before_appname = 2131296320;
        public static final int appirate_utils_message_after_appname = 2131296321;
	}

	public static final class raw {
		public static final int mraid = 2131034112;
		public static final int ua = 2131034113;
	}

	public static final class menu {
		public static final int jr_about_menu = 2131427328;
		public static final int jr_provider_listview_row_menu = 2131427329;
	}

	public static final class layout {
		public static final int audio = 2130903040;
		public static final int jr_about_dialog = 2130903041;
		public static final int jr_fragment_host_activity = 2130903042;
		public static final int jr_provider_landing = 2130903043;
		public static final int jr_provider_listview = 2130903044;
		public static final int jr_provider_listview_row = 2130903045;
		public static final int jr_provider_webview = 2130903046;
		public static final int jr_publish = 2130903047;
		public static final int jr_publish_email_tab_content = 2130903048;
		public static final int jr_publish_provider_tab_content = 2130903049;
		public static final int jr_shared_footer = 2130903050;
		public static final int main = 2130903051;
		public static final int mraid_browser = 2130903052;
		public static final int navigation_bar_component = 2130903053;
		public static final int video_loading_progress = 2130903054;
		public static final int webactivity = 2130903055;
	}

	public static final class id {
		public static final int adview = 2131230778;
		public static final int browserBackButton = 2131230783;
		public static final int browserCloseButton = 2131230786;
		public static final int browserForwardButton = 2131230784;
		public static final int browserRefreshButton = 2131230785;
		public static final int feedWebView = 2131230793;
		public static final int imageView1 = 2131230722;
		public static final int jr_character_count_view = 2131230750;
		public static final int jr_check_mark = 2131230772;
		public static final int jr_connect_and_share_button = 2131230773;
		public static final int jr_edit_comment = 2131230749;
		public static final int jr_email_button = 2131230746;
		public static final int jr_email_sms_button_container = 2131230745;
		public static final int jr_email_sms_button_layout = 2131230744;
		public static final int jr_email_sms_edit_comment = 2131230743;
		public static final int jr_email_sms_powered_by_text = 2131230748;
		public static final int jr_empty_label = 2131230735;
		public static final int jr_footer_text = 2131230774;
		public static final int jr_force_reauth = 2131230795;
		public static final int jr_fragment_container = 2131230726;
		public static final int jr_just_share_button = 2131230769;
		public static final int jr_landing_buttons = 2131230731;
		public static final int jr_landing_dialog = 2131230727;
		public static final int jr_landing_edit = 2131230729;
		public static final int jr_landing_logo = 2131230728;
		public static final int jr_landing_small_signin_button = 2131230733;
		public static final int jr_landing_switch_account_button = 2131230732;
		public static final int jr_landing_welcome_label = 2131230730;
		public static final int jr_media_content_description = 2131230759;
		public static final int jr_media_content_image = 2131230757;
		public static final int jr_media_content_title = 2131230758;
		public static final int jr_media_content_view = 2131230756;
		public static final int jr_menu_about = 2131230794;
		public static final int jr_name_and_sign_out_container = 2131230765;
		public static final int jr_nested_layout_mania_sunday_sunday_sunday = 2131230751;
		public static final int jr_preview_box = 2131230753;
		public static final int jr_preview_box_border = 2131230754;
		public static final int jr_preview_label = 2131230760;
		public static final int jr_preview_text_view = 2131230755;
		public static final int jr_profile_pic = 2131230764;
		public static final int jr_profile_pic_and_buttons_horizontal_layout = 2131230762;
		public static final int jr_provider_icon = 2131230752;
		public static final int jr_provider_row_layout = 2131230736;
		public static final int jr_publish_fragment = 2131230721;
		public static final int jr_row_provider_icon = 2131230737;
		public static final int jr_row_provider_label = 2131230738;
		public static final int jr_shared = 2131230771;
		public static final int jr_shared_text_and_check_mark_horizontal_layout = 2131230770;
		public static final int jr_sign_out_button = 2131230768;
		public static final int jr_signin_fragment = 2131230720;
		public static final int jr_sms_button = 2131230747;
		public static final int jr_tab_email_sms_content = 2131230741;
		public static final int jr_tab_social_publish_content = 2131230742;
		public static final int jr_tagline = 2131230734;
		public static final int jr_triangle_icon_view = 2131230766;
		public static final int jr_user_name = 2131230767;
		public static final int jr_user_profile_container = 2131230763;
		public static final int jr_user_profile_information_and_share_button_container = 2131230761;
		public static final int jr_webview = 2131230739;
		public static final int jr_webview_progress = 2131230740;
		public static final int linearLayout1 = 2131230782;
		public static final int mainlayout = 2131230776;
		public static final int navBar = 2131230788;
		public static final int navigationBar = 2131230723;
		public static final int navigationBarButtonLayout = 2131230790;
		public static final int navigationBarImage = 2131230791;
		public static final int navigationLogoImage = 2131230789;
		public static final int playControl = 2131230724;
		public static final int progress = 2131230779;
		public static final int progressBar = 2131230725;
		public static final int progress_indicator = 2131230792;
		public static final int relativeLayout1 = 2131230781;
		public static final int splashscreen = 2131230775;
		public static final int text_plain = 2131230780;
		public static final int webView = 2131230787;
		public static final int webview = 2131230777;

	}

	public static final class drawable {

		public static final int bkgrnd = 2130837504;
		public static final int close = 2130837505;
		public static final int close_button_normal = 2130837506;
		public static final int close_button_pressed = 2130837507;
		public static final int default_video_poster = 2130837508;
		public static final int facebook_icon = 2130837509;
		public static final int icon = 2130837510;
		public static final int icon_req = 2130837511;
		public static final int jr_bg_footer = 2130837512;
		public static final int jr_bg_provider_activity_info = 2130837513;
		public static final int jr_bg_publish_preview = 2130837514;
		public static final int jr_bg_publish_preview_border = 2130837515;
		public static final int jr_bg_publish_preview_border_inset = 2130837516;
		public static final int jr_check_mark = 2130837517;
		public static final int jr_email_sms_tab_indicator = 2130837518;
		public static final int jr_ic_menu_about = 2130837519;
		public static final int jr_icon_aol = 2130837520;
		public static final int jr_icon_blogger = 2130837521;
		public static final int jr_icon_bw_facebook = 2130837522;
		public static final int jr_icon_bw_linkedin = 2130837523;
		public static final int jr_icon_bw_mail = 2130837524;
		public static final int jr_icon_bw_mail_sms = 2130837525;
		public static final int jr_icon_bw_myspace = 2130837526;
		public static final int jr_icon_bw_sms = 2130837527;
		public static final int jr_icon_bw_twitter = 2130837528;
		public static final int jr_icon_bw_yahoo = 2130837529;
		public static final int jr_icon_facebook = 2130837530;
		public static final int jr_icon_flickr = 2130837531;
		public static final int jr_icon_foursquare = 2130837532;
		public static final int jr_icon_google = 2130837533;
		public static final int jr_icon_hyves = 2130837534;
		public static final int jr_icon_linkedin = 2130837535;
		public static final int jr_icon_live_id = 2130837536;
		public static final int jr_icon_livejournal = 2130837537;
		public static final int jr_icon_mail_sms = 2130837538;
		public static final int jr_icon_myopenid = 2130837539;
		public static final int jr_icon_myspace = 2130837540;
		public static final int jr_icon_netlog = 2130837541;
		public static final int jr_icon_openid = 2130837542;
		public static final int jr_icon_orkut = 2130837543;
		public static final int jr_icon_paypal = 2130837544;
		public static final int jr_icon_salesforce = 2130837545;
		public static final int jr_icon_twitter = 2130837546;
		public static final int jr_icon_unknown = 2130837547;
		public static final int jr_icon_verisign = 2130837548;
		public static final int jr_icon_vzn = 2130837549;
        public static final int jr_icon_wordpress = 2130837550;
		public static final int jr_icon_yahoo = 2130837551;
		public static final int jr_logo_aol = 2130837552;
		public static final int jr_logo_blogger = 2130837553;
		public static final int jr_logo_facebook = 2130837554;
		public static final int jr_logo_flickr = 2130837555;
		public static final int jr_logo_foursquare = 2130837556;
		public static final int jr_logo_google = 2130837557;
		public static final int jr_logo_hyves = 2130837558;
		public static final int jr_logo_linkedin = 2130837559;
		public static final int jr_logo_live_id = 2130837560;
		public static final int jr_logo_livejournal = 2130837561;
		public static final int jr_logo_myopenid = 2130837562;
		public static final int jr_logo_myspace = 2130837563;
		public static final int jr_logo_netlog = 2130837564;
		public static final int jr_logo_openid = 2130837565;
		public static final int jr_logo_orkut = 2130837566;
		public static final int jr_logo_paypal = 2130837567;
		public static final int jr_logo_salesforce = 2130837568;
		public static final int jr_logo_twitter = 2130837569;
		public static final int jr_logo_verisign = 2130837570;
		public static final int jr_logo_vzn = 2130837571;
		public static final int jr_logo_yahoo = 2130837572;
		public static final int jr_media60x60 = 2130837573;
		public static final int jr_profilepic_placeholder = 2130837574;
        public static final int jr_shape_landing_box = 2130837575;
		public static final int jr_triangle_icon = 2130837576;
		public static final int leftarrow = 2130837577;
		public static final int meter_bg = 2130837578;
		public static final int navigation_bar = 2130837579;
		public static final int play = 2130837580;
		public static final int progress_bar_bg = 2130837581;
		public static final int refresh = 2130837582;
		public static final int rightarrow = 2130837583;
		public static final int stop = 2130837584;
		public static final int unleftarrow = 2130837585;
		public static final int unrightarrow = 2130837586;
		public static final int web_back = 2130837587;
		public static final int web_next = 2130837588;
		public static final int web_open = 2130837589;
		public static final int web_reload = 2130837590;
		public static final int welcome = 2130837591;

	}

	public static final class dimen {

		public static final int jr_button_text_size = 0x7f070001;
		public static final int jr_character_count_size = 0x7f070003;
		public static final int jr_edit_text_size = 0x7f070000;
		public static final int jr_media_content_description_size = 0x7f070005;
		public static final int jr_media_content_title_size = 0x7f070004;
		public static final int jr_media_icon_size = 0x7f070006;
		public static final int jr_powered_by_text_size = 0x7f070002;
		public static final int jr_preview_border_padding = 0x7f07000c;
		public static final int jr_preview_box_border_inset = 0x7f07000b;
		public static final int jr_preview_box_border_padding_top = 0x7f07000a;
		public static final int jr_preview_label_padding = 0x7f070008;
		public static final int jr_preview_label_paddingLeft = 0x7f07000d;
		public static final int jr_preview_label_size = 0x7f070009;
		public static final int jr_preview_text_size = 0x7f070007;
		public static final int jr_profile_pic_size = 0x7f070010;
		public static final int jr_provider_icon_size = 0x7f07000f;
		public static final int jr_tagline_size = 0x7f07000e;
		public static final int jr_username_text_size = 0x7f070011;
		public static final int jr_signout_button_text_size = 0x7f070012;
		public static final int jr_share_button_size = 0x7f070013;
		public static final int jr_shared_text_size = 0x7f070014;

	}

	public static final class color {
		public static final int jr_janrain_darkblue_light_100percent = 2131099650;
		public static final int jr_janrain_darkblue_light_20percent = 2131099648;
		public static final int jr_janrain_darkblue_medium = 2131099649;
		public static final int jr_janrain_mediumblue_100percent = 2131099652;
		public static final int jr_medium_grey = 2131099655;
		public static final int jr_powered_by_text = 2131099653;
		public static final int jr_preview_background = 2131099656;
		public static final int jr_preview_label = 2131099654;
		public static final int jr_text_color_hint = 2131099651;

	}

	public static final class attr {

		public static final int jr_color = 2130771968;
	}

	public static final class anim {

		public static final int ad_slide_in = 2130968576;
		public static final int navigation_logo_appear = 2130968577;
	}
}
