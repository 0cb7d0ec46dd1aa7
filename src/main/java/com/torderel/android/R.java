package com.torderel.android;

public final class R {

   private R() {}

   public static final class color {

      public static int face_success;
      public static int gray_background;
      public static int nav_color;
      public static int push_icon_color;
      public static int ripple_mask;
      public static int text_black;
      public static int theme_color;
      public static int transparent;
      public static int white;

      private color() {}

      static {
        face_success = 2131099766;
        gray_background = 2131099769;
        nav_color = 2131100440;
        push_icon_color = 2131100452;
        ripple_mask = 2131100453;
        text_black = 2131100466;
        theme_color = 2131100467;
        transparent = 2131100470;
        white = 2131100473;
      }
   }

   public static final class drawable {

      public static int common_ripple_effect;
      public static int common_ripple_effect_round;
      public static int ic_launcher_background;
      public static int ic_launcher_foreground;
      public static int launch_background;
      public static int selector_take_picture;
      public static int shape_loading_bg;

      private drawable() {}

      static {
        common_ripple_effect = 2131230870;
        common_ripple_effect_round = 2131230871;
        ic_launcher_background = 2131230985;
        ic_launcher_foreground = 2131230986;
        launch_background = 2131231097;
        selector_take_picture = 2131231170;
        shape_loading_bg = 2131231171;
      }
   }

   public static final class id {

      public static int camera_face_frame;
      public static int camera_face_frame_ct;
      public static int camera_preview_appbar;
      public static int camera_preview_close;
      public static int capture_result;
      public static int cover_bottom;
      public static int cover_bottom2;
      public static int cover_end;
      public static int cover_start;
      public static int cover_top;
      public static int face_capture_view;
      public static int having_problems;
      public static int screen_turns_green_note;
      public static int take_picture;
      public static int user_feedback;
      public static int viewFinder;

      private id() {}

      static {
        camera_face_frame = 2131361931;
        camera_face_frame_ct = 2131361932;
        camera_preview_appbar = 2131361933;
        camera_preview_close = 2131361934;
        capture_result = 2131361937;
        cover_bottom = 2131361986;
        cover_bottom2 = 2131361987;
        cover_end = 2131361988;
        cover_start = 2131361989;
        cover_top = 2131361990;
        face_capture_view = 2131362099;
        having_problems = 2131362134;
        screen_turns_green_note = 2131362368;
        take_picture = 2131362464;
        user_feedback = 2131362510;
        viewFinder = 2131362517;
      }
   }

   public static final class layout {

      public static int act_auto_face_capture;
      public static int act_manu_face_capture;
      public static int view_progress_bar;

      private layout() {}

      static {
        act_auto_face_capture = 2131558428;
        act_manu_face_capture = 2131558429;
        view_progress_bar = 2131558579;
      }
   }

   public static final class mipmap {

      public static int app_logo;
      public static int face_id_white;
      public static int ic_close;
      public static int ic_launcher;
      public static int ic_note;
      public static int ic_push;
      public static int splash_image;
      public static int take_picture;
      public static int take_picture_pressed;

      private mipmap() {}

      static {
        app_logo = 2131755008;
        face_id_white = 2131755009;
        ic_close = 2131755010;
        ic_launcher = 2131755011;
        ic_note = 2131755012;
        ic_push = 2131755013;
        splash_image = 2131755014;
        take_picture = 2131755015;
        take_picture_pressed = 2131755016;
      }
   }

   public static final class raw {

      public static int incoming_call_notification;
      public static int order_notification;

      private raw() {}

      static {
        incoming_call_notification = 2131886082;
        order_notification = 2131886094;
      }
   }

   public static final class string {

      public static int center_your_face;
      public static int com_crashlytics_android_build_id;
      public static int facebook_app_id;
      public static int facebook_client_token;
      public static int font_medium_bold;
      public static int gcm_defaultSenderId;
      public static int google_api_key;
      public static int google_app_id;
      public static int google_crash_reporting_api_key;
      public static int google_storage_bucket;
      public static int having_problems;
      public static int project_id;
      public static int screen_turns_green;
      public static int share_to;
      public static int take_a_selfie;
      public static int take_a_selfie_desc;
      public static int yoti_fcm_demo_camera_error_illegal_state;
      public static int yoti_fcm_demo_camera_error_permissions;
      public static int yoti_fcm_demo_camera_error_unable_to_resolve;
      public static int yoti_fcm_demo_camera_error_unknown;
      public static int yoti_fcm_demo_result_error_analysis;
      public static int yoti_fcm_demo_result_error_bad_angle;
      public static int yoti_fcm_demo_result_error_eyes_closed;
      public static int yoti_fcm_demo_result_error_multiple_faces;
      public static int yoti_fcm_demo_result_error_no_face_detected;
      public static int yoti_fcm_demo_result_error_not_centered;
      public static int yoti_fcm_demo_result_error_not_stable;
      public static int yoti_fcm_demo_result_error_too_big;
      public static int yoti_fcm_demo_result_error_too_dark;
      public static int yoti_fcm_demo_result_error_too_small;
      public static int yoti_fcm_demo_result_valid_face;

      private string() {}

      static {
        center_your_face = 2131951664;
        com_crashlytics_android_build_id = 2131951671;
        facebook_app_id = 2131951752;
        facebook_client_token = 2131951753;
        font_medium_bold = 2131951758;
        gcm_defaultSenderId = 2131951759;
        google_api_key = 2131951760;
        google_app_id = 2131951761;
        google_crash_reporting_api_key = 2131951762;
        google_storage_bucket = 2131951763;
        having_problems = 2131951764;
        project_id = 2131952378;
        screen_turns_green = 2131952381;
        share_to = 2131952387;
        take_a_selfie = 2131952393;
        take_a_selfie_desc = 2131952394;
        yoti_fcm_demo_camera_error_illegal_state = 2131952398;
        yoti_fcm_demo_camera_error_permissions = 2131952399;
        yoti_fcm_demo_camera_error_unable_to_resolve = 2131952400;
        yoti_fcm_demo_camera_error_unknown = 2131952401;
        yoti_fcm_demo_result_error_analysis = 2131952402;
        yoti_fcm_demo_result_error_bad_angle = 2131952403;
        yoti_fcm_demo_result_error_eyes_closed = 2131952404;
        yoti_fcm_demo_result_error_multiple_faces = 2131952405;
        yoti_fcm_demo_result_error_no_face_detected = 2131952406;
        yoti_fcm_demo_result_error_not_centered = 2131952407;
        yoti_fcm_demo_result_error_not_stable = 2131952408;
        yoti_fcm_demo_result_error_too_big = 2131952409;
        yoti_fcm_demo_result_error_too_dark = 2131952410;
        yoti_fcm_demo_result_error_too_small = 2131952411;
        yoti_fcm_demo_result_valid_face = 2131952412;
      }
   }

   public static final class style {

      public static int LaunchTheme;
      public static int NormalTheme;
      public static int ProgressHUD;

      private style() {}

      static {
        LaunchTheme = 2132017505;
        NormalTheme = 2132017526;
        ProgressHUD = 2132017541;
      }
   }

   public static final class xml {

      public static int filepaths;
      public static int locales_config;
      public static int network_security_config;

      private xml() {}

      static {
        filepaths = 2132148224;
        locales_config = 2132148231;
        network_security_config = 2132148232;
      }
   }
}
