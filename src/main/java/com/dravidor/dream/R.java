package com.dravidor.dream;

public final class R {

    public static final class styleable {
        /** Attrs of the ArcProgress styleable. */
        public static final int[] ArcProgress = new int[] {
                R.attr.arc_progress,
                R.attr.arc_angle,
                R.attr.arc_stroke_width,
                R.attr.arc_max,
                R.attr.arc_unfinished_color,
                R.attr.arc_finished_color,
                R.attr.arc_text_size,
                R.attr.arc_text_color,
                R.attr.arc_suffix_text,
                R.attr.arc_suffix_text_size,
                R.attr.arc_suffix_text_padding,
                R.attr.arc_bottom_text,
                R.attr.arc_bottom_text_size
        };

        /** Indices into {@link #ArcProgress}. */
        public static final int ArcProgress_arc_progress = 0;
        public static final int ArcProgress_arc_angle = 1;
        public static final int ArcProgress_arc_stroke_width = 2;
        public static final int ArcProgress_arc_max = 3;
        public static final int ArcProgress_arc_unfinished_color = 4;
        public static final int ArcProgress_arc_finished_color = 5;
        public static final int ArcProgress_arc_text_size = 6;
        public static final int ArcProgress_arc_text_color = 7;
        public static final int ArcProgress_arc_suffix_text = 8;
        public static final int ArcProgress_arc_suffix_text_size = 9;
        public static final int ArcProgress_arc_suffix_text_padding = 10;
        public static final int ArcProgress_arc_bottom_text = 11;
        public static final int ArcProgress_arc_bottom_text_size = 12;

        /** Attrs of the CircleProgress styleable. */
        public static final int[] CircleProgress = new int[] {
                R.attr.circle_progress,
                R.attr.circle_max,
                R.attr.circle_unfinished_color,
                R.attr.circle_finished_color,
                R.attr.circle_text_size,
                R.attr.circle_text_color,
                R.attr.circle_prefix_text,
                R.attr.circle_suffix_text
        };

        /** Indices into {@link #CircleProgress}. */
        public static final int CircleProgress_circle_progress = 0;
        public static final int CircleProgress_circle_max = 1;
        public static final int CircleProgress_circle_unfinished_color = 2;
        public static final int CircleProgress_circle_finished_color = 3;
        public static final int CircleProgress_circle_text_size = 4;
        public static final int CircleProgress_circle_text_color = 5;
        public static final int CircleProgress_circle_prefix_text = 6;
        public static final int CircleProgress_circle_suffix_text = 7;

        /** Attrs of the CustomTheme styleable. */
        public static final int[] CustomTheme = new int[]
                {
                        R.attr.gifMoviewViewStyle
                };

        /** Indices into {@link #CustomTheme}. */
        public static final int CustomTheme_gifMoviewViewStyle = 0;

        /** Attrs of the DashLineView styleable. */
        public static final int[] DashLineView = new int[]
                {
                        R.attr.lineColor,
                        R.attr.patheffect
                };

        /** Indices into {@link #DashLineView}. */
        public static final int DashLineView_lineColor = 0;
        public static final int DashLineView_patheffect = 1;

        /** Attrs of the DonutProgress styleable. */
        public static final int[] DonutProgress = new int[] {
                R.attr.donut_progress,
                R.attr.donut_max,
                R.attr.donut_unfinished_color,
                R.attr.donut_finished_color,
                R.attr.donut_finished_stroke_width,
                R.attr.donut_unfinished_stroke_width,
                R.attr.donut_text_size,
                R.attr.donut_text_color,
                R.attr.donut_prefix_text,
                R.attr.donut_suffix_text,
                R.attr.donut_text,
                R.attr.donut_text_enable,
                R.attr.donut_background_color,
                R.attr.donut_inner_bottom_text,
                R.attr.donut_inner_bottom_text_size,
                R.attr.donut_inner_bottom_text_color,
                R.attr.donut_circle_starting_degree
        };

        /** Indices into {@link #DonutProgress}. */
        public static final int DonutProgress_donut_progress = 0;
        public static final int DonutProgress_donut_max = 1;
        public static final int DonutProgress_donut_unfinished_color = 2;
        public static final int DonutProgress_donut_finished_color = 3;
        public static final int DonutProgress_donut_finished_stroke_width = 4;
        public static final int DonutProgress_donut_unfinished_stroke_width = 5;
        public static final int DonutProgress_donut_text_size = 6;
        public static final int DonutProgress_donut_text_color = 7;
        public static final int DonutProgress_donut_prefix_text = 8;
        public static final int DonutProgress_donut_suffix_text = 9;
        public static final int DonutProgress_donut_text = 10;
        public static final int DonutProgress_donut_text_enable = 11;
        public static final int DonutProgress_donut_background_color = 12;
        public static final int DonutProgress_donut_inner_bottom_text = 13;
        public static final int DonutProgress_donut_inner_bottom_text_size = 14;
        public static final int DonutProgress_donut_inner_bottom_text_color = 15;
        public static final int DonutProgress_donut_circle_starting_degree = 16;

        /** Attrs of the FlowLayout_LayoutParams styleable. */
        public static final int[] FlowLayout_LayoutParams = new int[] {
                android.R.attr.layout_gravity,
                R.attr.layout_newLine,
                R.attr.layout_weight
        };

        /** Indices into {@link #FlowLayout_LayoutParams}. */
        public static final int FlowLayout_LayoutParams_android_layout_gravity = 0;
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        public static final int FlowLayout_LayoutParams_layout_weight = 2;

        // ------------------------------------------------------------------------------------------------------------

        /** Attrs of the FlowLayout styleable. */
        public static final int[] FlowLayout = new int[] {
                android.R.attr.gravity,
                android.R.attr.orientation,
                R.attr.layoutDirection,
                R.attr.debugDraw,
                R.attr.weightDefault
        };

        /** Indices into {@link #FlowLayout}. */
        public static final int FlowLayout_android_gravity = 0;
        public static final int FlowLayout_android_orientation = 1;
        public static final int FlowLayout_layoutDirection = 2;
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_weightDefault = 4;

        /** Attrs of the PxBlurringView styleable. */
        public static final int[] PxBlurringView = {
                R.attr.blurRadius,
                R.attr.downsampleFactor,
                R.attr.overlayColor
        };

        /** Indices into {@link #PxBlurringView}. */
        public static final int PxBlurringView_blurRadius = 0;
        public static final int PxBlurringView_downsampleFactor = 1;
        public static final int PxBlurringView_overlayColor = 2;

        /** Attrs of the RadarScanView styleable. */
        public static final int[] RadarScanView = {
                R.attr.circleColor,
                R.attr.radarColor,
                R.attr.tailColor
        };

        /** Indices into {@link #RadarScanView}. */
        public static final int RadarScanView_circleColor = 0;
        public static final int RadarScanView_radarColor = 1;
        public static final int RadarScanView_tailColor = 2;

        /** Attrs of the RecyclerView styleable. */
        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                R.attr.layoutManager,
                R.attr.spanCount,
                R.attr.reverseLayout,
                R.attr.stackFromEnd
        };

        /** Indices into {@link #RecyclerView}. */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;

        // ------------------------------------------------------------------------------------------------------------

        /** Attrs of the RoundedImageView styleable. */
        public static final int[] RoundedImageView = {
                android.R.attr.scaleType,
                R.attr.riv_corner_radius,
                R.attr.riv_corner_radius_top_left,
                R.attr.riv_corner_radius_top_right,
                R.attr.riv_corner_radius_bottom_left,
                R.attr.riv_corner_radius_bottom_right,
                R.attr.riv_border_width,
                R.attr.riv_border_color,
                R.attr.riv_mutate_background,
                R.attr.riv_oval,
                R.attr.riv_tile_mode,
                R.attr.riv_tile_mode_x,
                R.attr.riv_tile_mode_y
        };

        /** Indices into {@link #RoundedImageView}. */
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_corner_radius_top_left = 2;
        public static final int RoundedImageView_riv_corner_radius_top_right = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_border_width = 6;
        public static final int RoundedImageView_riv_border_color = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;

        /** Attrs of the SwipeBackLayout styleable. */
        public static final int[] SwipeBackLayout = {
                R.attr.edge_size,
                R.attr.edge_flag,
                R.attr.shadow_left,
                R.attr.shadow_right,
                R.attr.shadow_bottom
        };

        /** Indices into {@link #SwipeBackLayout}. */
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
        public static final int SwipeBackLayout_shadow_bottom = 4;

        /** Attrs of the TabUnderlinePageIndicator styleable. */
        public static final int[] TabUnderlinePageIndicator = {
                R.attr.lineHeight,
                R.attr.lineOffset
        };

        /** Indices into {@link #TabUnderlinePageIndicator}. */
        public static final int TabUnderlinePageIndicator_lineHeight = 0;
        public static final int TabUnderlinePageIndicator_lineOffset = 1;

        /** Attrs of the TagFlowLayout styleable. */
        public static final int[] TagFlowLayout = new int[]
                {
                        R.attr.auto_select_effect,
                        R.attr.max_select,
                        R.attr.gravity,
                        R.attr.space_h
                };

        /** Indices into {@link #TagFlowLayout}. */
        public static final int TagFlowLayout_auto_select_effect = 0;
        public static final int TagFlowLayout_max_select = 1;
        public static final int TagFlowLayout_gravity = 2;
        public static final int TagFlowLayout_space_h = 3;
    }

    public static final class style {
        public static final int AlertDialog = 0x7f060000;
        public static final int MaterialTheme = 0x7f060001;
        public static final int ActivityAnimation = 0x7f060002;
        public static final int AppTheme = 0x7f060003;
        public static final int CustomDialog = 0x7f060004;
        public static final int DetailDiaLog = 0x7f060005;
        public static final int SwipeBackLayout = 0x7f060006;
        public static final int Theme_Translucent = 0x7f060007;
        public static final int TranslucentWithoutAnimTheme = 0x7f060008;
        public static final int Widget_GifMoviewView = 0x7f060009;
        public static final int appear_form_bottom = 0x7f06000a;
        public static final int cardTitleStyle = 0x7f06000b;
        public static final int card_desc = 0x7f06000c;
        public static final int card_option = 0x7f06000d;
        public static final int card_title = 0x7f06000e;
        public static final int card_vs_blue = 0x7f06000f;
        public static final int card_vs_blue_desc = 0x7f060010;
        public static final int card_vs_red = 0x7f060011;
        public static final int card_vs_red_desc = 0x7f060012;
        public static final int card_vs_white = 0x7f060013;
        public static final int dialogWindowAnim = 0x7f060014;
        public static final int toolIconStyle = 0x7f060015;
    }

    public static final class string {
        public static final int app_name = 0x7f0b0000;
        public static final int btn_cancel = 0x7f0b0001;
        public static final int btn_open = 0x7f0b0002;
        public static final int cancel = 0x7f0b0003;
        public static final int confirm = 0x7f0b0004;
        public static final int downloading = 0x7f0b0005;
        public static final int umeng_key = 0x7f0b0006;
    }

    public static final class raw {
        public static final int comment_new = 0x7f050000;
        public static final int per_pixel_fragment_shader = 0x7f050001;
        public static final int per_pixel_fragment_shader_bitmap = 0x7f050002;
        public static final int per_pixel_vertex_shader = 0x7f050003;
    }

    public static final class layout {
        public static final int activity_ad = 0x7f030000;
        public static final int activity_aube_controller = 0x7f030001;
        public static final int activity_aube_play = 0x7f030002;
        public static final int activity_preference = 0x7f030003;
        public static final int ad_videocontrols = 0x7f030004;
        public static final int guide_layout = 0x7f030005;
        public static final int guide_layout_with_breath = 0x7f030006;
        public static final int item_cart = 0x7f030007;
        public static final int item_goods = 0x7f030008;
        public static final int item_label = 0x7f030009;
        public static final int item_label_vote = 0x7f03000a;
        public static final int item_video_tip_big = 0x7f03000b;
        public static final int item_video_tip_small = 0x7f03000c;
        public static final int layout_badgeview = 0x7f03000d;
        public static final int layout_camera_card = 0x7f03000e;
        public static final int layout_card_goods = 0x7f03000f;
        public static final int layout_card_goodslist = 0x7f030010;
        public static final int layout_card_pic = 0x7f030011;
        public static final int layout_card_qa_new = 0x7f030012;
        public static final int layout_card_vote_new = 0x7f030013;
        public static final int layout_card_vs_new = 0x7f030014;
        public static final int layout_controller_bottom = 0x7f030015;
        public static final int layout_controller_top = 0x7f030016;
        public static final int layout_favorcart = 0x7f030017;
        public static final int layout_login = 0x7f030018;
        public static final int layout_progress = 0x7f030019;
        public static final int layout_resolution = 0x7f03001a;
        public static final int layout_topbar = 0x7f03001b;
        public static final int layout_vr_card = 0x7f03001c;
        public static final int layout_vr_mixed_card = 0x7f03001d;
        public static final int layout_vs = 0x7f03001e;
        public static final int plugin_main = 0x7f03001f;
        public static final int resolution_item = 0x7f030020;
        public static final int share_channel_layout = 0x7f030021;
        public static final int swipeback_layout = 0x7f030022;
    }

    public static final class integer {
        /** Values that can be used with @integer resources. */
        public static final int activity_anim_duration = 0x7f0a0000;
        public static final int default_blur_radius = 0x7f0a0001;
        public static final int default_downsample_factor = 0x7f0a0002;
    }

    public static final class id {
        public static final int all = 0x7f090011;
        public static final int bottom = 0x7f090012;
        public static final int center = 0x7f090015;
        public static final int clamp = 0x7f09000e;
        public static final int left = 0x7f090013;
        public static final int ltr = 0x7f09000c;
        public static final int mirror = 0x7f09000f;
        public static final int repeat = 0x7f090010;
        public static final int right = 0x7f090014;
        public static final int rtl = 0x7f09000d;
        public static final int video_voice = 0x7f09000a;
        public static final int vs_selected_state = 0x7f09000b;
        public static final int topbar = 0x7f090017;
        public static final int web_ad = 0x7f090016;
        public static final int video_tips = 0x7f090019;
        public static final int goods_root = 0x7f09001a;
        public static final int playerTopLayout = 0x7f09001b;
        public static final int status_bar = 0x7f09001c;
        public static final int playerBottomLayout = 0x7f09001d;
        public static final int chat_layout = 0x7f09001f;
        public static final int chat_txt = 0x7f090020;
        public static final int chat_send = 0x7f090021;
        public static final int favor_list = 0x7f09001e;
        public static final int definition_selector = 0x7f090023;
        public static final int favor_cart = 0x7f090024;
        public static final int share_layout = 0x7f090025;
        public static final int root = 0x7f090026;
        public static final int aube_bg = 0x7f090027;
        public static final int transition_video = 0x7f090028;
        public static final int init_loading = 0x7f09002a;
        public static final int danmu = 0x7f090029;
        public static final int ad_pause = 0x7f09002b;
        public static final int play_controller_layout = 0x7f09002c;
        public static final int menu_clear_cache = 0x7f09002e;
        public static final int proxy_log = 0x7f09002d;
        public static final int menu_toggle_cc = 0x7f09002f;
        public static final int menu_toggle_cc_toggle = 0x7f090030;
        public static final int menu_toggle_exo = 0x7f090031;
        public static final int menu_toggle_exo_toggle = 0x7f090032;
        public static final int menu_toggle_proxy = 0x7f090033;
        public static final int menu_toggle_proxy_toggle = 0x7f090034;
        public static final int menu_toggle_video_balance = 0x7f090035;
        public static final int menu_toggle_video_balance_toggle = 0x7f090036;
        public static final int menu_switch_server = 0x7f090037;
        public static final int menu_switch_server_toggle = 0x7f090038;
        public static final int guide_layout = 0x7f090039;
        public static final int guide_imageview = 0x7f09003a;
        public static final int guide_breath = 0x7f09003b;
        public static final int cart_divider = 0x7f09003c;
        public static final int cart_logo = 0x7f09003d;
        public static final int cart_des = 0x7f09003e;
        public static final int cart_operator = 0x7f09003f;
        public static final int goods_divider = 0x7f090040;
        public static final int goods_logo = 0x7f090041;
        public static final int goods_des = 0x7f090042;
        public static final int goods_operator = 0x7f090043;
        public static final int label_text_layout = 0x7f090044;
        public static final int label_text = 0x7f090045;
        public static final int label_ratio = 0x7f090046;
        public static final int label_answer = 0x7f090047;
        public static final int video_tip_big = 0x7f090048;
        public static final int video_tip_des = 0x7f090049;
        public static final int video_tip_small = 0x7f09004a;
        public static final int badge_bg = 0x7f09004b;
        public static final int badge_txt = 0x7f09004c;
        public static final int card_layout = 0x7f09004d;
        public static final int card_video = 0x7f09004e;
        public static final int card_audio_mask = 0x7f09004f;
        public static final int card_des = 0x7f090050;
        public static final int card_tools = 0x7f090051;
        public static final int card_title = 0x7f090052;
        public static final int card_close = 0x7f090053;
        public static final int card_zoom = 0x7f090054;
        public static final int card_voice_toggle = 0x7f090055;
        public static final int card_loading = 0x7f090056;
        public static final int card_goods_bg = 0x7f090057;
        public static final int card_goods_layout = 0x7f090058;
        public static final int card_goods_logo = 0x7f090059;
        public static final int card_goods_title = 0x7f09005a;
        public static final int card_goods_content = 0x7f09005b;
        public static final int card_goods_price = 0x7f09005c;
        public static final int card_goods_favor = 0x7f09005d;
        public static final int list_badge = 0x7f090061;
        public static final int list_bg = 0x7f09005e;
        public static final int list_tool = 0x7f09005f;
        public static final int list_icon = 0x7f090060;
        public static final int list_divider = 0x7f090062;
        public static final int list_scroll = 0x7f090064;
        public static final int list_des = 0x7f090063;
        public static final int list_content = 0x7f090065;
        public static final int card_pic_img = 0x7f090066;
        public static final int card_pic_close = 0x7f090067;
        public static final int card_vote_bg = 0x7f090068;
        public static final int card_qa_layout = 0x7f090069;
        public static final int card_qa_top = 0x7f09006a;
        public static final int card_qa_logo = 0x7f09006b;
        public static final int card_qa_title = 0x7f09006c;
        public static final int card_qa_countdown = 0x7f09006d;
        public static final int card_qa_collapse = 0x7f09006e;
        public static final int card_qa_root = 0x7f09006f;
        public static final int card_qa = 0x7f090070;
        public static final int card_qa_result = 0x7f090071;
        public static final int card_qa_close = 0x7f090072;
        public static final int card_vote_layout = 0x7f090073;
        public static final int card_vote_top = 0x7f090074;
        public static final int card_vote_logo = 0x7f090075;
        public static final int card_vote_title = 0x7f090076;
        public static final int card_vote_collapse = 0x7f090077;
        public static final int card_vote_root = 0x7f090078;
        public static final int card_vote = 0x7f090079;
        public static final int card_vote_close = 0x7f09007a;
        public static final int card_vs_bg = 0x7f09007b;
        public static final int card_vs_layout = 0x7f09007c;
        public static final int card_vs_top = 0x7f09007d;
        public static final int card_vs_logo = 0x7f09007e;
        public static final int card_vs_title = 0x7f09007f;
        public static final int card_vs_collapse = 0x7f090080;
        public static final int card_vs = 0x7f090081;
        public static final int card_vs_close = 0x7f090082;
        public static final int operation_bottom = 0x7f090083;
        public static final int playController = 0x7f090084;
        public static final int playDuration = 0x7f090085;
        public static final int skbProgress = 0x7f090086;
        public static final int videoDuration = 0x7f090087;
        public static final int playTalk = 0x7f090088;
        public static final int playDanmu = 0x7f090089;
        public static final int operation_login = 0x7f09008c;
        public static final int playSound = 0x7f09008a;
        public static final int video_highlight_group = 0x7f09008b;
        public static final int playBack = 0x7f090090;
        public static final int playTitle = 0x7f090091;
        public static final int playGesture = 0x7f090092;
        public static final int playGlass = 0x7f090093;
        public static final int playShare = 0x7f090094;
        public static final int playZoom = 0x7f090095;
        public static final int playSetting = 0x7f090096;
        public static final int cart_scroll = 0x7f090098;
        public static final int cart_list = 0x7f090099;
        public static final int cart_title = 0x7f090097;
        public static final int dialog_blur = 0x7f09009a;
        public static final int dialog_layout = 0x7f09009b;
        public static final int dialog_flow_content = 0x7f09009c;
        public static final int dialog_flow_close = 0x7f0900a0;
        public static final int resolution_group = 0x7f0900a4;
        public static final int topbar_back = 0x7f0900a5;
        public static final int topbar_title = 0x7f0900a6;
        public static final int card_bg = 0x7f0900a9;
        public static final int card_root = 0x7f090018;
        public static final int card_vr = 0x7f0900aa;
        public static final int card_gesture = 0x7f0900ac;
        public static final int card_glass = 0x7f0900ad;
        public static final int view_support = 0x7f0900ae;
        public static final int progressBar = 0x7f0900af;
        public static final int progressBarLeft = 0x7f0900b0;
        public static final int progressBarRight = 0x7f0900b1;
        public static final int btn_vote_red = 0x7f0900b2;
        public static final int text_title_red = 0x7f0900b3;
        public static final int text_rate_red = 0x7f0900b4;
        public static final int text_rate_blue = 0x7f0900b5;
        public static final int text_title_blue = 0x7f0900b6;
        public static final int btn_vote_blue = 0x7f0900b7;
        public static final int card_texturevideo = 0x7f0900a8;
        public static final int card_video_layout = 0x7f0900a7;
        public static final int btn_vote_red_area = 0x7f0900b8;
        public static final int btn_vote_blue_area = 0x7f0900b9;
        public static final int card_tool_layout = 0x7f0900ab;
        public static final int main_root = 0x7f0900ba;
        public static final int blurring_view = 0x7f0900bd;
        public static final int splash_img = 0x7f0900bc;
        public static final int origin_bg_layout = 0x7f0900bb;
        public static final int origin_layout = 0x7f0900be;
        public static final int proxy_view = 0x7f0900bf;
        public static final int powered_by_aube = 0x7f0900c0;
        public static final int powered_img = 0x7f0900c1;
        public static final int powered_version = 0x7f0900c2;
        public static final int aube_logo = 0x7f0900c3;
        public static final int plugin_loading = 0x7f0900c4;
        public static final int share_weibo = 0x7f0900c5;
        public static final int share_wechat = 0x7f0900c6;
        public static final int share_timeline = 0x7f0900c7;
        public static final int swipe = 0x7f0900c8;
        public static final int danmu_state = 0x7f090002;
        public static final int goods_id = 0x7f090003;
        public static final int item_touch_helper_previous_elevation = 0x7f090004;
        public static final int play_state = 0x7f090005;
        public static final int card_id = 0x7f090000;
        public static final int card_index = 0x7f090001;
        public static final int resolution_id = 0x7f090009;
        public static final int progress_indicator = 0x7f090022;
        public static final int progress_img = 0x7f0900a1;
        public static final int progress_txt = 0x7f0900a2;
        public static final int progress_view = 0x7f0900a3;

        public static final int posterview_tag_isload = 0x7f090006;
        public static final int posterview_tag_onlycache = 0x7f090007;
        public static final int posterview_tag_url = 0x7f090008;

        public static final int login_cancel = 0x7f09008e;
        public static final int login_confirm = 0x7f09008f;
        public static final int login_txt = 0x7f09008d;
        public static final int login_wechat = 0x7f09009e;
        public static final int login_qq = 0x7f09009f;
        public static final int login_weibo = 0x7f09009d;

    }

    public static final class drawable {

        public static final int bg_video_highlight = 0x7f020000;
        public static final int bk_card_operator = 0x7f020001;
        public static final int bk_card_operator_normal = 0x7f020002;
        public static final int bk_card_operator_pressed = 0x7f020003;
        public static final int bk_default = 0x7f020004;
        public static final int bk_login_cancel = 0x7f020005;
        public static final int bk_login_comfirm = 0x7f020006;
        public static final int bk_resolution = 0x7f020007;
        public static final int bk_wala_tag_item = 0x7f020008;
        public static final int bk_wala_tag_item_normal = 0x7f020009;
        public static final int bk_wala_tag_item_selected = 0x7f02000a;
        public static final int btn_buy_xml = 0x7f02000b;
        public static final int btn_buynor = 0x7f02000c;
        public static final int btn_buypre = 0x7f02000d;
        public static final int btn_white = 0x7f02000e;
        public static final int card_bg = 0x7f02000f;
        public static final int cover = 0x7f020010;
        public static final int gradient_bg_bottom = 0x7f020011;
        public static final int gradient_bg_top = 0x7f020012;
        public static final int guide_jt = 0x7f020013;
        public static final int guide_move = 0x7f020014;
        public static final int guide_scale = 0x7f020015;
        public static final int guide_touch = 0x7f020016;
        public static final int guide_touchround = 0x7f020017;
        public static final int guide_vr = 0x7f020018;
        public static final int icon_360 = 0x7f020019;
        public static final int icon_arrowdown = 0x7f02001a;
        public static final int icon_arrowup = 0x7f02001b;
        public static final int icon_aube = 0x7f02001c;
        public static final int icon_back = 0x7f02001d;
        public static final int icon_backward = 0x7f02001e;
        public static final int icon_cart_1 = 0x7f02001f;
        public static final int icon_cart_2 = 0x7f020020;
        public static final int icon_close = 0x7f020021;
        public static final int icon_closedan = 0x7f020022;
        public static final int icon_dan = 0x7f020023;
        public static final int icon_enlarge = 0x7f020024;
        public static final int icon_forward = 0x7f020025;
        public static final int icon_grzx = 0x7f020026;
        public static final int icon_like = 0x7f020027;
        public static final int icon_mainclose = 0x7f020028;
        public static final int icon_multivideo = 0x7f020029;
        public static final int icon_narrow = 0x7f02002a;
        public static final int icon_new_back = 0x7f02002b;
        public static final int icon_pause = 0x7f02002c;
        public static final int icon_play = 0x7f02002d;
        public static final int icon_pyq = 0x7f02002e;
        public static final int icon_qq = 0x7f02002f;
        public static final int icon_rect = 0x7f020030;
        public static final int icon_right = 0x7f020031;
        public static final int icon_setting = 0x7f020032;
        public static final int icon_share = 0x7f020033;
        public static final int icon_textcursor = 0x7f020034;
        public static final int icon_thumbfb = 0x7f020035;
        public static final int icon_thumbfw = 0x7f020036;
        public static final int icon_video_voiceoff = 0x7f020037;
        public static final int icon_voiceoff = 0x7f020038;
        public static final int icon_voiceon = 0x7f020039;
        public static final int icon_vr = 0x7f02003a;
        public static final int icon_vr_glassoff = 0x7f02003b;
        public static final int icon_vr_glasson = 0x7f02003c;
        public static final int icon_vr_motion = 0x7f02003d;
        public static final int icon_vr_motionlock = 0x7f02003e;
        public static final int icon_vsblue = 0x7f02003f;
        public static final int icon_vsred = 0x7f020040;
        public static final int icon_vswhitel = 0x7f020041;
        public static final int icon_vswhiter = 0x7f020042;
        public static final int icon_wechat = 0x7f020043;
        public static final int icon_wechat_white = 0x7f020044;
        public static final int icon_weibo = 0x7f020045;
        public static final int icon_weibo_white = 0x7f020046;
        public static final int icon_write = 0x7f020047;
        public static final int icon_wrong = 0x7f020048;
        public static final int logo_loading = 0x7f020049;
        public static final int logo_wd = 0x7f02004a;
        public static final int message_bg = 0x7f02004b;
        public static final int powered_by_aube = 0x7f02004c;
        public static final int shadow_bottom = 0x7f02004d;
        public static final int shadow_left = 0x7f02004e;
        public static final int shadow_right = 0x7f02004f;
        public static final int tips_detail = 0x7f020050;
        public static final int tips_download = 0x7f020051;
        public static final int vr_tips = 0x7f020052;
    }

    public static final class dimen {

        public static final int actionbar_height = 0x7f080000;
        public static final int actionbar_margin = 0x7f080001;
        public static final int card_bg_margin_top = 0x7f080002;
        public static final int card_img_radius = 0x7f080003;
        public static final int card_layout_margin_min = 0x7f080004;
        public static final int card_margin_bottom = 0x7f080005;
        public static final int card_margin_lr = 0x7f080006;
        public static final int card_margin_space = 0x7f080007;
        public static final int card_qa_margin_bottom = 0x7f080008;
        public static final int card_qa_result_height = 0x7f080009;
        public static final int card_title_margin_top = 0x7f08000a;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f08000b;
        public static final int option_conor = 0x7f08000c;
        public static final int resolution_margin = 0x7f08000d;
        public static final int wala_stoke_radius = 0x7f08000e;
    }

    public static final class color {

        public static final int black = 0x7f070000;
        public static final int blur_color = 0x7f070001;
        public static final int buy_btn_color = 0x7f070002;
        public static final int color_qq = 0x7f070003;
        public static final int color_wechat = 0x7f070004;
        public static final int color_weibo = 0x7f070005;
        public static final int default_overlay_color = 0x7f070006;
        public static final int edittext_cursor_color = 0x7f070007;
        public static final int login_btn_color = 0x7f070008;
        public static final int option_extra = 0x7f070009;
        public static final int option_higher = 0x7f07000a;
        public static final int option_highest = 0x7f07000b;
        public static final int option_selected = 0x7f07000c;
        public static final int play_progress_color = 0x7f07000d;
        public static final int progress_color = 0x7f07000e;
        public static final int qa_border = 0x7f07000f;
        public static final int qa_selected = 0x7f070010;
        public static final int qa_unselected = 0x7f070011;
        public static final int ring_loading_color = 0x7f070012;
        public static final int theme = 0x7f070013;
        public static final int tip_color = 0x7f070014;
        public static final int transparent = 0x7f070015;
        public static final int video_quanlity_selected_color = 0x7f070016;
        public static final int vote_bg_blue = 0x7f070017;
        public static final int vote_bg_red = 0x7f070018;
        public static final int vote_blue = 0x7f070019;
        public static final int vote_red = 0x7f07001a;
        public static final int white = 0x7f07001b;
    }

    public static final class attr {

        public static final int SwipeBackLayoutStyle = 0x7f010000;
        public static final int arc_progress = 0x7f010001;
        public static final int arc_angle = 0x7f010002;
        public static final int arc_stroke_width = 0x7f010003;
        public static final int arc_max = 0x7f010004;
        public static final int arc_unfinished_color = 0x7f010005;
        public static final int arc_finished_color = 0x7f010006;
        public static final int arc_text_size = 0x7f010007;
        public static final int arc_text_color = 0x7f010008;
        public static final int arc_suffix_text = 0x7f010009;
        public static final int arc_suffix_text_size = 0x7f01000a;
        public static final int arc_suffix_text_padding = 0x7f01000b;
        public static final int arc_bottom_text = 0x7f01000c;
        public static final int arc_bottom_text_size = 0x7f01000d;
        public static final int circle_progress = 0x7f01000e;
        public static final int circle_max = 0x7f01000f;
        public static final int circle_unfinished_color = 0x7f010010;
        public static final int circle_finished_color = 0x7f010011;
        public static final int circle_text_size = 0x7f010012;
        public static final int circle_text_color = 0x7f010013;
        public static final int circle_prefix_text = 0x7f010014;
        public static final int circle_suffix_text = 0x7f010015;
        public static final int gifMoviewViewStyle = 0x7f010016;
        public static final int lineColor = 0x7f010017;
        public static final int patheffect = 0x7f010018;
        public static final int donut_progress = 0x7f010019;
        public static final int donut_max = 0x7f01001a;
        public static final int donut_unfinished_color = 0x7f01001b;
        public static final int donut_finished_color = 0x7f01001c;
        public static final int donut_finished_stroke_width = 0x7f01001d;
        public static final int donut_unfinished_stroke_width = 0x7f01001e;
        public static final int donut_text_size = 0x7f01001f;
        public static final int donut_text_color = 0x7f010020;

        public static final int donut_prefix_text = 0x7f010021;
        public static final int donut_suffix_text = 0x7f010022;
        public static final int donut_text = 0x7f010023;

        public static final int donut_text_enable = 0x7f010024;
        public static final int donut_background_color = 0x7f010025;

        public static final int donut_inner_bottom_text = 0x7f010026;
        public static final int donut_inner_bottom_text_size = 0x7f010027;
        public static final int donut_inner_bottom_text_color = 0x7f010028;
        public static final int donut_circle_starting_degree = 0x7f010029;

        public static final int layout_newLine = 0x7f01002d;
        public static final int layout_weight = 0x7f01002e;
        public static final int layoutDirection = 0x7f01002a;
        public static final int debugDraw = 0x7f01002b;
        public static final int weightDefault = 0x7f01002c;

        public static final int blurRadius = 0x7f01002f;
        public static final int downsampleFactor = 0x7f010030;
        public static final int overlayColor = 0x7f010031;

        public static final int circleColor = 0x7f010032;
        public static final int radarColor = 0x7f010033;
        public static final int tailColor = 0x7f010034;

        public static final int layoutManager = 0x7f010035;
        public static final int spanCount = 0x7f010036;
        public static final int reverseLayout = 0x7f010037;
        public static final int stackFromEnd = 0x7f010038;

        public static final int riv_corner_radius = 0x7f010039;
        public static final int riv_corner_radius_top_left = 0x7f01003a;
        public static final int riv_corner_radius_top_right = 0x7f01003b;
        public static final int riv_corner_radius_bottom_left = 0x7f01003c;
        public static final int riv_corner_radius_bottom_right = 0x7f01003d;
        public static final int riv_border_width = 0x7f01003e;
        public static final int riv_border_color = 0x7f01003f;
        public static final int riv_mutate_background = 0x7f010040;
        public static final int riv_oval = 0x7f010041;
        public static final int riv_tile_mode = 0x7f010042;
        public static final int riv_tile_mode_x = 0x7f010043;
        public static final int riv_tile_mode_y = 0x7f010044;

        //SwipeBackLayout
        public static final int edge_size = 0x7f010045;
        public static final int edge_flag = 0x7f010046;
        public static final int shadow_left = 0x7f010047;
        public static final int shadow_right = 0x7f010048;
        public static final int shadow_bottom = 0x7f010049;

        public static final int lineHeight = 0x7f01004a;
        public static final int lineOffset = 0x7f01004b;

        public static final int max_select = 0x7f01004d;
        public static final int auto_select_effect = 0x7f01004c;
        public static final int gravity = 0x7f01004e;
        public static final int space_h = 0x7f01004f;
    }

    public static final class anim {

        public static final int breath_anim = 0x7f040000;
        public static final int breath_anim_repeat = 0x7f040001;
        public static final int card_in = 0x7f040002;
        public static final int card_out = 0x7f040003;
        public static final int fade_in = 0x7f040004;
        public static final int fade_out = 0x7f040005;
        public static final int push_bottom_in = 0x7f040006;
        public static final int push_bottom_out = 0x7f040007;
        public static final int push_left_in = 0x7f040008;
        public static final int push_no_anim = 0x7f040009;
        public static final int push_right_out = 0x7f04000a;
        public static final int push_top_in = 0x7f04000b;
        public static final int push_top_out = 0x7f04000c;
        public static final int scale_in = 0x7f04000d;
        public static final int scale_out = 0x7f04000e;
    }
}
