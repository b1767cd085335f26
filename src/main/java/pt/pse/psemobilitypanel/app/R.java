package pt.pse.psemobilitypanel.app;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int appWidgetInnerRadius = 0x7f040038;

    public static int appWidgetPadding = 0x7f040039;

    public static int appWidgetRadius = 0x7f04003a;
  }

  public static final class color {
    private color() {}

    public static int colorWindowBackground = 0x7f06003c;

    public static int colorWindowBackgroundDark = 0x7f06003d;

    public static int ic_launcher_background = 0x7f060079;

    public static int md_theme_background = 0x7f0603e4;

    public static int md_theme_background_highContrast = 0x7f0603e5;

    public static int md_theme_background_mediumContrast = 0x7f0603e6;

    public static int md_theme_error = 0x7f0603e7;

    public static int md_theme_errorContainer = 0x7f0603e8;

    public static int md_theme_errorContainer_highContrast = 0x7f0603e9;

    public static int md_theme_errorContainer_mediumContrast = 0x7f0603ea;

    public static int md_theme_error_highContrast = 0x7f0603eb;

    public static int md_theme_error_mediumContrast = 0x7f0603ec;

    public static int md_theme_inverseOnSurface = 0x7f0603ed;

    public static int md_theme_inverseOnSurface_highContrast = 0x7f0603ee;

    public static int md_theme_inverseOnSurface_mediumContrast = 0x7f0603ef;

    public static int md_theme_inversePrimary = 0x7f0603f0;

    public static int md_theme_inversePrimary_highContrast = 0x7f0603f1;

    public static int md_theme_inversePrimary_mediumContrast = 0x7f0603f2;

    public static int md_theme_inverseSurface = 0x7f0603f3;

    public static int md_theme_inverseSurface_highContrast = 0x7f0603f4;

    public static int md_theme_inverseSurface_mediumContrast = 0x7f0603f5;

    public static int md_theme_onBackground = 0x7f0603f6;

    public static int md_theme_onBackground_highContrast = 0x7f0603f7;

    public static int md_theme_onBackground_mediumContrast = 0x7f0603f8;

    public static int md_theme_onError = 0x7f0603f9;

    public static int md_theme_onErrorContainer = 0x7f0603fa;

    public static int md_theme_onErrorContainer_highContrast = 0x7f0603fb;

    public static int md_theme_onErrorContainer_mediumContrast = 0x7f0603fc;

    public static int md_theme_onError_highContrast = 0x7f0603fd;

    public static int md_theme_onError_mediumContrast = 0x7f0603fe;

    public static int md_theme_onPrimary = 0x7f0603ff;

    public static int md_theme_onPrimaryContainer = 0x7f060400;

    public static int md_theme_onPrimaryContainer_highContrast = 0x7f060401;

    public static int md_theme_onPrimaryContainer_mediumContrast = 0x7f060402;

    public static int md_theme_onPrimaryFixed = 0x7f060403;

    public static int md_theme_onPrimaryFixedVariant = 0x7f060404;

    public static int md_theme_onPrimaryFixedVariant_highContrast = 0x7f060405;

    public static int md_theme_onPrimaryFixedVariant_mediumContrast = 0x7f060406;

    public static int md_theme_onPrimaryFixed_highContrast = 0x7f060407;

    public static int md_theme_onPrimaryFixed_mediumContrast = 0x7f060408;

    public static int md_theme_onPrimary_highContrast = 0x7f060409;

    public static int md_theme_onPrimary_mediumContrast = 0x7f06040a;

    public static int md_theme_onSecondary = 0x7f06040b;

    public static int md_theme_onSecondaryContainer = 0x7f06040c;

    public static int md_theme_onSecondaryContainer_highContrast = 0x7f06040d;

    public static int md_theme_onSecondaryContainer_mediumContrast = 0x7f06040e;

    public static int md_theme_onSecondaryFixed = 0x7f06040f;

    public static int md_theme_onSecondaryFixedVariant = 0x7f060410;

    public static int md_theme_onSecondaryFixedVariant_highContrast = 0x7f060411;

    public static int md_theme_onSecondaryFixedVariant_mediumContrast = 0x7f060412;

    public static int md_theme_onSecondaryFixed_highContrast = 0x7f060413;

    public static int md_theme_onSecondaryFixed_mediumContrast = 0x7f060414;

    public static int md_theme_onSecondary_highContrast = 0x7f060415;

    public static int md_theme_onSecondary_mediumContrast = 0x7f060416;

    public static int md_theme_onSurface = 0x7f060417;

    public static int md_theme_onSurfaceVariant = 0x7f060418;

    public static int md_theme_onSurfaceVariant_highContrast = 0x7f060419;

    public static int md_theme_onSurfaceVariant_mediumContrast = 0x7f06041a;

    public static int md_theme_onSurface_highContrast = 0x7f06041b;

    public static int md_theme_onSurface_mediumContrast = 0x7f06041c;

    public static int md_theme_onTertiary = 0x7f06041d;

    public static int md_theme_onTertiaryContainer = 0x7f06041e;

    public static int md_theme_onTertiaryContainer_highContrast = 0x7f06041f;

    public static int md_theme_onTertiaryContainer_mediumContrast = 0x7f060420;

    public static int md_theme_onTertiaryFixed = 0x7f060421;

    public static int md_theme_onTertiaryFixedVariant = 0x7f060422;

    public static int md_theme_onTertiaryFixedVariant_highContrast = 0x7f060423;

    public static int md_theme_onTertiaryFixedVariant_mediumContrast = 0x7f060424;

    public static int md_theme_onTertiaryFixed_highContrast = 0x7f060425;

    public static int md_theme_onTertiaryFixed_mediumContrast = 0x7f060426;

    public static int md_theme_onTertiary_highContrast = 0x7f060427;

    public static int md_theme_onTertiary_mediumContrast = 0x7f060428;

    public static int md_theme_outline = 0x7f060429;

    public static int md_theme_outlineVariant = 0x7f06042a;

    public static int md_theme_outlineVariant_highContrast = 0x7f06042b;

    public static int md_theme_outlineVariant_mediumContrast = 0x7f06042c;

    public static int md_theme_outline_highContrast = 0x7f06042d;

    public static int md_theme_outline_mediumContrast = 0x7f06042e;

    public static int md_theme_primary = 0x7f06042f;

    public static int md_theme_primaryContainer = 0x7f060430;

    public static int md_theme_primaryContainer_highContrast = 0x7f060431;

    public static int md_theme_primaryContainer_mediumContrast = 0x7f060432;

    public static int md_theme_primaryFixed = 0x7f060433;

    public static int md_theme_primaryFixedDim = 0x7f060434;

    public static int md_theme_primaryFixedDim_highContrast = 0x7f060435;

    public static int md_theme_primaryFixedDim_mediumContrast = 0x7f060436;

    public static int md_theme_primaryFixed_highContrast = 0x7f060437;

    public static int md_theme_primaryFixed_mediumContrast = 0x7f060438;

    public static int md_theme_primary_highContrast = 0x7f060439;

    public static int md_theme_primary_mediumContrast = 0x7f06043a;

    public static int md_theme_scrim = 0x7f06043b;

    public static int md_theme_scrim_highContrast = 0x7f06043c;

    public static int md_theme_scrim_mediumContrast = 0x7f06043d;

    public static int md_theme_secondary = 0x7f06043e;

    public static int md_theme_secondaryContainer = 0x7f06043f;

    public static int md_theme_secondaryContainer_highContrast = 0x7f060440;

    public static int md_theme_secondaryContainer_mediumContrast = 0x7f060441;

    public static int md_theme_secondaryFixed = 0x7f060442;

    public static int md_theme_secondaryFixedDim = 0x7f060443;

    public static int md_theme_secondaryFixedDim_highContrast = 0x7f060444;

    public static int md_theme_secondaryFixedDim_mediumContrast = 0x7f060445;

    public static int md_theme_secondaryFixed_highContrast = 0x7f060446;

    public static int md_theme_secondaryFixed_mediumContrast = 0x7f060447;

    public static int md_theme_secondary_highContrast = 0x7f060448;

    public static int md_theme_secondary_mediumContrast = 0x7f060449;

    public static int md_theme_surface = 0x7f06044a;

    public static int md_theme_surfaceBright = 0x7f06044b;

    public static int md_theme_surfaceBright_highContrast = 0x7f06044c;

    public static int md_theme_surfaceBright_mediumContrast = 0x7f06044d;

    public static int md_theme_surfaceContainer = 0x7f06044e;

    public static int md_theme_surfaceContainerHigh = 0x7f06044f;

    public static int md_theme_surfaceContainerHigh_highContrast = 0x7f060450;

    public static int md_theme_surfaceContainerHigh_mediumContrast = 0x7f060451;

    public static int md_theme_surfaceContainerHighest = 0x7f060452;

    public static int md_theme_surfaceContainerHighest_highContrast = 0x7f060453;

    public static int md_theme_surfaceContainerHighest_mediumContrast = 0x7f060454;

    public static int md_theme_surfaceContainerLow = 0x7f060455;

    public static int md_theme_surfaceContainerLow_highContrast = 0x7f060456;

    public static int md_theme_surfaceContainerLow_mediumContrast = 0x7f060457;

    public static int md_theme_surfaceContainerLowest = 0x7f060458;

    public static int md_theme_surfaceContainerLowest_highContrast = 0x7f060459;

    public static int md_theme_surfaceContainerLowest_mediumContrast = 0x7f06045a;

    public static int md_theme_surfaceContainer_highContrast = 0x7f06045b;

    public static int md_theme_surfaceContainer_mediumContrast = 0x7f06045c;

    public static int md_theme_surfaceDim = 0x7f06045d;

    public static int md_theme_surfaceDim_highContrast = 0x7f06045e;

    public static int md_theme_surfaceDim_mediumContrast = 0x7f06045f;

    public static int md_theme_surfaceVariant = 0x7f060460;

    public static int md_theme_surfaceVariant_highContrast = 0x7f060461;

    public static int md_theme_surfaceVariant_mediumContrast = 0x7f060462;

    public static int md_theme_surface_highContrast = 0x7f060463;

    public static int md_theme_surface_mediumContrast = 0x7f060464;

    public static int md_theme_tertiary = 0x7f060465;

    public static int md_theme_tertiaryContainer = 0x7f060466;

    public static int md_theme_tertiaryContainer_highContrast = 0x7f060467;

    public static int md_theme_tertiaryContainer_mediumContrast = 0x7f060468;

    public static int md_theme_tertiaryFixed = 0x7f060469;

    public static int md_theme_tertiaryFixedDim = 0x7f06046a;

    public static int md_theme_tertiaryFixedDim_highContrast = 0x7f06046b;

    public static int md_theme_tertiaryFixedDim_mediumContrast = 0x7f06046c;

    public static int md_theme_tertiaryFixed_highContrast = 0x7f06046d;

    public static int md_theme_tertiaryFixed_mediumContrast = 0x7f06046e;

    public static int md_theme_tertiary_highContrast = 0x7f06046f;

    public static int md_theme_tertiary_mediumContrast = 0x7f060470;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_vertical_half = 0x7f070052;

    public static int activity_vertical_margin = 0x7f070053;

    public static int activity_vertical_margin_double = 0x7f070054;

    public static int default_text_margin = 0x7f070077;

    public static int list_item_spacing = 0x7f0700b8;

    public static int list_item_spacing_half = 0x7f0700b9;

    public static int no_margin = 0x7f070329;

    public static int recycler_view_top_padding = 0x7f070339;

    public static int space_item_decoration_margin = 0x7f07033a;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_widget_background = 0x7f080079;

    public static int background_gradient = 0x7f08007c;

    public static int card_shape = 0x7f080085;

    public static int ic_auto_start = 0x7f0800b0;

    public static int ic_background_location = 0x7f0800b1;

    public static int ic_baseline_location = 0x7f0800b2;

    public static int ic_battery_unknown = 0x7f0800b3;

    public static int ic_bug = 0x7f0800b4;

    public static int ic_circle_notifications = 0x7f0800bb;

    public static int ic_developer_mode = 0x7f0800be;

    public static int ic_directions_bike = 0x7f0800bf;

    public static int ic_directions_car = 0x7f0800c0;

    public static int ic_directions_run = 0x7f0800c1;

    public static int ic_directions_walk = 0x7f0800c2;

    public static int ic_dns = 0x7f0800c3;

    public static int ic_error = 0x7f0800c4;

    public static int ic_hail = 0x7f0800c5;

    public static int ic_install_mobile = 0x7f0800c6;

    public static int ic_location = 0x7f0800c8;

    public static int ic_logout = 0x7f0800c9;

    public static int ic_memory = 0x7f0800cd;

    public static int ic_mobility_panel = 0x7f0800ce;

    public static int ic_my_location = 0x7f0800d3;

    public static int ic_notification_small = 0x7f0800d4;

    public static int ic_pause_permissions = 0x7f0800d5;

    public static int ic_place = 0x7f0800d6;

    public static int ic_question_mark = 0x7f0800d7;

    public static int ic_refresh = 0x7f0800d8;

    public static int ic_route = 0x7f0800d9;

    public static int ic_run = 0x7f0800da;

    public static int ic_save = 0x7f0800db;

    public static int ic_storage = 0x7f0800dd;

    public static int ic_tilt = 0x7f0800de;

    public static int ic_trip_origin = 0x7f0800df;

    public static int ic_update = 0x7f0800e0;

    public static int ic_zoom_out = 0x7f0800e1;

    public static int progress_scrim_gradient = 0x7f08012c;

    public static int selector_bottom_navigation = 0x7f08012d;

    public static int widget_preview_image = 0x7f080131;
  }

  public static final class id {
    private id() {}

    public static int activity_container = 0x7f090047;

    public static int animation_view = 0x7f090053;

    public static int bottomNavigation = 0x7f090067;

    public static int button = 0x7f09006d;

    public static int button_accept = 0x7f09006f;

    public static int button_action = 0x7f090070;

    public static int button_local_positions = 0x7f090071;

    public static int button_login = 0x7f090072;

    public static int button_recover = 0x7f090073;

    public static int button_refresh = 0x7f090074;

    public static int button_server_positions = 0x7f090075;

    public static int button_sso = 0x7f090076;

    public static int card_view_form = 0x7f09007b;

    public static int coordinator_layout_container = 0x7f090098;

    public static int description = 0x7f0900a8;

    public static int edit_text_password = 0x7f0900c8;

    public static int edit_text_username = 0x7f0900c9;

    public static int emptyView = 0x7f0900cc;

    public static int extended_fab_origin = 0x7f0900d8;

    public static int extended_floating_action_button_logout = 0x7f0900d9;

    public static int floating_action_button_debug = 0x7f0900eb;

    public static int floating_action_button_export = 0x7f0900ec;

    public static int floating_action_button_my_location = 0x7f0900ed;

    public static int fragment_container = 0x7f0900f0;

    public static int frame_layout_container = 0x7f0900f2;

    public static int fullScreenEmptyView = 0x7f0900f4;

    public static int image = 0x7f09010d;

    public static int image_view_activity_bike = 0x7f09010e;

    public static int image_view_activity_run = 0x7f09010f;

    public static int image_view_activity_still = 0x7f090110;

    public static int image_view_activity_tilt = 0x7f090111;

    public static int image_view_activity_unknown = 0x7f090112;

    public static int image_view_activity_vehicle = 0x7f090113;

    public static int image_view_activity_walk = 0x7f090114;

    public static int image_view_banner = 0x7f090115;

    public static int input_layout_password = 0x7f09011b;

    public static int input_layout_username = 0x7f09011c;

    public static int linear_layout_container = 0x7f09012d;

    public static int linear_layout_debug_container = 0x7f09012e;

    public static int linear_layout_form = 0x7f09012f;

    public static int linear_layout_simulate_activity = 0x7f090130;

    public static int linear_layout_version_last_update = 0x7f090131;

    public static int listView = 0x7f090133;

    public static int main = 0x7f090137;

    public static int mapView = 0x7f090138;

    public static int menu_entry_home = 0x7f090153;

    public static int menu_entry_map = 0x7f090154;

    public static int nested_scroll_view = 0x7f09017f;

    public static int nested_scroll_view_container = 0x7f090180;

    public static int progressBar = 0x7f0901b1;

    public static int progress_bar_container = 0x7f0901b2;

    public static int progress_view = 0x7f0901b5;

    public static int recyclerView = 0x7f0901b9;

    public static int recyclerViewContainer = 0x7f0901ba;

    public static int relative_layout_container = 0x7f0901bb;

    public static int swipe_refresh_layout = 0x7f090208;

    public static int textViewTitle = 0x7f09021f;

    public static int textViewValue = 0x7f090220;

    public static int textView_app_state = 0x7f090221;

    public static int textView_description = 0x7f090222;

    public static int textView_header = 0x7f090223;

    public static int textView_last_update = 0x7f090224;

    public static int textView_link = 0x7f090225;

    public static int textView_map_point = 0x7f090226;

    public static int textView_simulate_activity = 0x7f090227;

    public static int textView_terms = 0x7f090228;

    public static int textView_title = 0x7f090229;

    public static int textView_title_activityType = 0x7f09022a;

    public static int textView_title_battery = 0x7f09022b;

    public static int textView_title_timestamp = 0x7f09022c;

    public static int textView_value = 0x7f09022d;

    public static int textView_value_activityType = 0x7f09022e;

    public static int textView_value_battery = 0x7f09022f;

    public static int textView_value_timestamp = 0x7f090230;

    public static int textView_version = 0x7f090231;

    public static int text_field_email = 0x7f090232;

    public static int text_field_phone = 0x7f090233;

    public static int title = 0x7f09023e;

    public static int toggleButton_group = 0x7f090242;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 0x7f0c001c;

    public static int content_main = 0x7f0c0023;

    public static int dialog_recover_credentials = 0x7f0c0034;

    public static int dialog_single_sign_on = 0x7f0c0035;

    public static int empty_recyclerview = 0x7f0c0036;

    public static int empty_view = 0x7f0c0037;

    public static int fragment_home = 0x7f0c003a;

    public static int fragment_intro_loading = 0x7f0c003b;

    public static int fragment_intro_permission = 0x7f0c003c;

    public static int fragment_login = 0x7f0c003d;

    public static int fragment_map = 0x7f0c003e;

    public static int fragment_terms_and_conditions = 0x7f0c003f;

    public static int info_adapter_contents = 0x7f0c0042;

    public static int item_blank = 0x7f0c0043;

    public static int item_button = 0x7f0c0044;

    public static int item_header = 0x7f0c0045;

    public static int item_title_value = 0x7f0c0046;

    public static int map_point_view = 0x7f0c004c;

    public static int progress_view = 0x7f0c008a;

    public static int widget_item_list = 0x7f0c0090;

    public static int widget_layout = 0x7f0c0091;
  }

  public static final class menu {
    private menu() {}

    public static int menu_navigation = 0x7f0e0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_round = 0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int map_style = 0x7f110003;
  }

  public static final class string {
    private string() {}

    public static int action_auto_start_settings = 0x7f12001b;

    public static int action_battery_optimization = 0x7f12001c;

    public static int app_name = 0x7f120023;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f12003a;

    public static int default_web_client_id = 0x7f12004f;

    public static int description_activity_recognition_permission = 0x7f120050;

    public static int description_app_permissions_pause = 0x7f120051;

    public static int description_auth_link = 0x7f120052;

    public static int description_auto_start = 0x7f120053;

    public static int description_auto_start_samsung = 0x7f120054;

    public static int description_background_location_permission = 0x7f120055;

    public static int description_battery_optimization = 0x7f120056;

    public static int description_bluetooth_permission = 0x7f120057;

    public static int description_enable_background_updates = 0x7f120058;

    public static int description_end_session = 0x7f120059;

    public static int description_error_core_motion = 0x7f12005a;

    public static int description_fine_location_permission = 0x7f12005b;

    public static int description_loading_app_state = 0x7f12005c;

    public static int description_location = 0x7f12005d;

    public static int description_notifications_permission = 0x7f12005e;

    public static int description_recover_credentials = 0x7f12005f;

    public static int description_single_sign_on = 0x7f120060;

    public static int description_storage_permissions = 0x7f120061;

    public static int description_terms_and_conditions = 0x7f120062;

    public static int error_authentication = 0x7f120064;

    public static int error_email_complaint = 0x7f120065;

    public static int error_fetching_data = 0x7f120066;

    public static int error_invalid_field = 0x7f120068;

    public static int error_no_client_email = 0x7f12006b;

    public static int error_no_contents = 0x7f12006d;

    public static int error_no_route = 0x7f12006f;

    public static int error_opening_settings = 0x7f120070;

    public static int error_service = 0x7f120071;

    public static int error_try_again = 0x7f120073;

    public static int error_unknown = 0x7f120074;

    public static int firebase_database_url = 0x7f120085;

    public static int gcm_defaultSenderId = 0x7f120086;

    public static int google_api_key = 0x7f12008a;

    public static int google_app_id = 0x7f12008b;

    public static int google_crash_reporting_api_key = 0x7f12008c;

    public static int google_storage_bucket = 0x7f12008d;

    public static int hint_Last_position = 0x7f12008f;

    public static int hint_accept = 0x7f120090;

    public static int hint_active = 0x7f120091;

    public static int hint_average_speed = 0x7f120092;

    public static int hint_average_suspended_memory = 0x7f120093;

    public static int hint_back = 0x7f120094;

    public static int hint_background_updates = 0x7f120095;

    public static int hint_battery = 0x7f120096;

    public static int hint_call = 0x7f120097;

    public static int hint_check_problems = 0x7f120098;

    public static int hint_choose_option = 0x7f120099;

    public static int hint_choose_topics = 0x7f12009a;

    public static int hint_close = 0x7f12009b;

    public static int hint_copy = 0x7f12009c;

    public static int hint_cumulative_background_location_time = 0x7f12009d;

    public static int hint_cumulative_background_time = 0x7f12009e;

    public static int hint_cumulative_cellular_download = 0x7f12009f;

    public static int hint_cumulative_cpu_time = 0x7f1200a0;

    public static int hint_cumulative_foreground_time = 0x7f1200a1;

    public static int hint_cumulative_logical_disk_writes = 0x7f1200a2;

    public static int hint_cumulative_wifi_download = 0x7f1200a3;

    public static int hint_detected_problem = 0x7f1200a4;

    public static int hint_directions = 0x7f1200a5;

    public static int hint_disable_low_power_mode = 0x7f1200a6;

    public static int hint_enable_location = 0x7f1200a7;

    public static int hint_enable_notifications = 0x7f1200a8;

    public static int hint_fix_problem_on = 0x7f1200a9;

    public static int hint_fix_problems = 0x7f1200aa;

    public static int hint_go_to = 0x7f1200ab;

    public static int hint_inactive = 0x7f1200ac;

    public static int hint_is_monitoring_significant_location_changes = 0x7f1200ad;

    public static int hint_last_n_months = 0x7f1200ae;

    public static int hint_last_positions_sent_timestamp = 0x7f1200af;

    public static int hint_loading_app_state = 0x7f1200b0;

    public static int hint_local_positions = 0x7f1200b1;

    public static int hint_location_required = 0x7f1200b2;

    public static int hint_location_update_distance = 0x7f1200b3;

    public static int hint_login = 0x7f1200b4;

    public static int hint_logout = 0x7f1200b5;

    public static int hint_mode_activity = 0x7f1200b6;

    public static int hint_no_contents = 0x7f1200b7;

    public static int hint_no_detected_problem = 0x7f1200b8;

    public static int hint_open_email = 0x7f1200ba;

    public static int hint_origin_position = 0x7f1200bb;

    public static int hint_overview = 0x7f1200bc;

    public static int hint_phone = 0x7f1200bd;

    public static int hint_press_auto_start = 0x7f1200be;

    public static int hint_press_battery_optimization = 0x7f1200bf;

    public static int hint_recover_information = 0x7f1200c0;

    public static int hint_recover_password = 0x7f1200c1;

    public static int hint_retry = 0x7f1200c2;

    public static int hint_search = 0x7f1200c3;

    public static int hint_see = 0x7f1200c4;

    public static int hint_select_date = 0x7f1200c5;

    public static int hint_select_option = 0x7f1200c6;

    public static int hint_server_positions = 0x7f1200c7;

    public static int hint_share_file = 0x7f1200c8;

    public static int hint_simulate_activity_type = 0x7f1200c9;

    public static int hint_state = 0x7f1200ca;

    public static int hint_store_update = 0x7f1200cb;

    public static int hint_submit = 0x7f1200cc;

    public static int hint_success = 0x7f1200cd;

    public static int hint_tracking_status = 0x7f1200ce;

    public static int hint_update = 0x7f1200cf;

    public static int label_auth_link = 0x7f1200d2;

    public static int label_average_location_accuracy = 0x7f1200d3;

    public static int label_closed = 0x7f1200d4;

    public static int label_current_tracking_rule = 0x7f1200d5;

    public static int label_info = 0x7f1200d6;

    public static int label_location = 0x7f1200d7;

    public static int label_location_accuracy = 0x7f1200d8;

    public static int label_open = 0x7f1200d9;

    public static int label_pse_link = 0x7f1200da;

    public static int label_reserved_rights = 0x7f1200db;

    public static int label_undefined = 0x7f1200dc;

    public static int project_id = 0x7f120147;

    public static int title_activity_recognition_permission = 0x7f120153;

    public static int title_app_date_time = 0x7f120154;

    public static int title_app_permissions_pause = 0x7f120155;

    public static int title_apply = 0x7f120156;

    public static int title_auto_start = 0x7f120157;

    public static int title_average_current_battery = 0x7f120158;

    public static int title_background_location_permission = 0x7f120159;

    public static int title_battery_optimization = 0x7f12015a;

    public static int title_bluetooth_permission = 0x7f12015b;

    public static int title_calendar = 0x7f12015c;

    public static int title_cancel = 0x7f12015d;

    public static int title_change = 0x7f12015e;

    public static int title_clear = 0x7f12015f;

    public static int title_contacts = 0x7f120160;

    public static int title_customize = 0x7f120161;

    public static int title_dashboard = 0x7f120162;

    public static int title_data = 0x7f120163;

    public static int title_date = 0x7f120164;

    public static int title_day = 0x7f120165;

    public static int title_debug = 0x7f120166;

    public static int title_email = 0x7f120167;

    public static int title_end_session = 0x7f120168;

    public static int title_error = 0x7f120169;

    public static int title_filter = 0x7f12016a;

    public static int title_filters = 0x7f12016b;

    public static int title_foreground_service = 0x7f12016c;

    public static int title_form = 0x7f12016d;

    public static int title_historical = 0x7f12016e;

    public static int title_hour = 0x7f12016f;

    public static int title_language = 0x7f120170;

    public static int title_last_activity_type = 0x7f120171;

    public static int title_last_update = 0x7f120172;

    public static int title_loading = 0x7f120173;

    public static int title_loading_app_state = 0x7f120174;

    public static int title_location_permission = 0x7f120175;

    public static int title_low_power_mode = 0x7f120176;

    public static int title_map = 0x7f120177;

    public static int title_minimum_version = 0x7f120178;

    public static int title_month = 0x7f120179;

    public static int title_months = 0x7f12017a;

    public static int title_monthy = 0x7f12017b;

    public static int title_motion_fitness = 0x7f12017c;

    public static int title_name = 0x7f12017d;

    public static int title_no_results = 0x7f12017e;

    public static int title_none = 0x7f12017f;

    public static int title_notifications = 0x7f120180;

    public static int title_notifications_permission = 0x7f120181;

    public static int title_others = 0x7f120182;

    public static int title_password = 0x7f120183;

    public static int title_period = 0x7f120184;

    public static int title_pois = 0x7f120185;

    public static int title_positions_list_size = 0x7f120186;

    public static int title_post = 0x7f120187;

    public static int title_preview = 0x7f120188;

    public static int title_profile = 0x7f120189;

    public static int title_role = 0x7f12018a;

    public static int title_send = 0x7f12018b;

    public static int title_server = 0x7f12018c;

    public static int title_service_disclaimer = 0x7f12018d;

    public static int title_service_state = 0x7f12018e;

    public static int title_settings = 0x7f12018f;

    public static int title_sort = 0x7f120190;

    public static int title_storage_permissions = 0x7f120191;

    public static int title_terminate_service = 0x7f120192;

    public static int title_total = 0x7f120193;

    public static int title_user = 0x7f120195;

    public static int title_version = 0x7f120196;

    public static int title_week = 0x7f120197;

    public static int title_weekly = 0x7f120198;

    public static int title_year = 0x7f120199;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f130012;

    public static int AppTheme_RecyclerView = 0x7f130013;

    public static int AppTheme_TextAppearance_Medium = 0x7f130014;

    public static int ThemeOverlay_App_MaterialAlertDialog = 0x7f130290;

    public static int Theme_AppSplash = 0x7f130237;

    public static int Theme_AppWidget_AppWidgetContainer = 0x7f130238;

    public static int Theme_AppWidget_AppWidgetContainerParent = 0x7f130239;

    public static int Widget_AppWidget_AppWidget_Container = 0x7f13034c;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] AppWidgetAttrs = { 0x7f040038, 0x7f040039, 0x7f04003a };

    public static int AppWidgetAttrs_appWidgetInnerRadius = 0;

    public static int AppWidgetAttrs_appWidgetPadding = 1;

    public static int AppWidgetAttrs_appWidgetRadius = 2;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f150000;

    public static int remote_config_defaults = 0x7f150002;

    public static int status_app_widget_info = 0x7f150003;
  }
}
