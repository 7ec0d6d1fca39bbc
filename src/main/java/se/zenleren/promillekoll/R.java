package se.zenleren.promillekoll;

public final class R {
    public static final class attr {
        public static final int arrow_color=0x7f01000d;
        public static final int btn_clipText=0x7f010005;
        public static final int btn_color=0x7f010001;
        public static final int btn_colorPressed=0x7f010002;
        public static final int btn_textColor=0x7f010004;
        public static final int btn_textSize=0x7f010003;
        public static final int center_line_color=0x7f01000c;
        public static final int color=0x7f01000f;
        public static final int hourPointerLength=0x7f010012;
        public static final int line_color=0x7f01000b;
        public static final int minutePointerLength=0x7f010013;
        public static final int positions=0x7f010007;
        public static final int spacing=0x7f010008;
        public static final int text=0x7f010000;
        public static final int text_color=0x7f010009;
        public static final int text_size=0x7f010006;
        public static final int thickness=0x7f010011;
        public static final int typeface=0x7f01000e;
        public static final int warningColor=0x7f010010;
        public static final int warning_color=0x7f01000a;
    }
    public static final class dimen {
        public static final int default_padding=0x7f090007;
        public static final int default_padding_double=0x7f090008;
        public static final int default_padding_half=0x7f09000a;
        public static final int default_padding_quadruple=0x7f090009;
        public static final int default_textSize=0x7f090006;
        public static final int drink_pager_height=0x7f090004;
        public static final int drink_pager_title_top_margin=0x7f090005;
        public static final int gallery_item_height=0x7f090003;
        public static final int graph_data_point_radius=0x7f09000e;
        public static final int graph_font_size=0x7f090010;
        public static final int graph_width_of_hour=0x7f09000f;
        public static final int grid_line_stroke_width=0x7f09000d;
        public static final int grid_line_x_height=0x7f09000b;
        public static final int grid_line_x_heightX2=0x7f09000c;
        public static final int preferedListItemHeight=0x7f090016;
        public static final int promille_titleTextSize=0x7f090002;
        public static final int promille_valTextSize=0x7f090001;
        public static final int spinner_bottom_padding=0x7f090012;
        public static final int spinner_grid_spacing=0x7f090013;
        public static final int spinner_grid_spacing_big=0x7f090014;
        public static final int spinner_textSize=0x7f090011;
        public static final int tab_text_size=0x7f090000;
        public static final int xlarge_text_size=0x7f090017;
        public static final int clock_marginTop=0x7f090015;
    }
    public static final class anim {
        public static final int activity_close_enter=0x7f040000;
        public static final int activity_close_exit=0x7f040001;
        public static final int activity_close_updown_enter=0x7f040002;
        public static final int activity_close_updown_exit=0x7f040003;
        public static final int activity_open_enter=0x7f040004;
        public static final int activity_open_exit=0x7f040005;
        public static final int activity_open_updown_enter=0x7f040006;
        public static final int activity_open_updown_exit=0x7f040007;
        public static final int decelerate_interpolator=0x7f040008;
        public static final int fade_in=0x7f040009;
        public static final int fade_out=0x7f04000a;
        public static final int push_down_in=0x7f04000b;
        public static final int push_down_in_no_alpha=0x7f04000c;
        public static final int push_down_out=0x7f04000d;
        public static final int push_down_out_no_alpha=0x7f04000e;
        public static final int push_up_in=0x7f04000f;
        public static final int push_up_out=0x7f040010;
        public static final int slide_in_left=0x7f040011;
        public static final int slide_in_right=0x7f040012;
        public static final int slide_out_left=0x7f040013;
        public static final int slide_out_right=0x7f040014;
    }
    public static final class drawable {
        public static final int aaaaaaaaaaaaaaaaa=0x7f020000;
        public static final int bg_alert_dialog=0x7f020001;
        public static final int bg_alert_dialog_grey=0x7f020002;
        public static final int bg_alert_dialog_white=0x7f020003;
        public static final int bg_btn_border=0x7f020004;
        public static final int bg_grey_frame=0x7f020005;
        public static final int bg_red_frame=0x7f020006;
        public static final int bg_white_frame=0x7f020007;
        public static final int bg_window=0x7f020008;
        public static final int btn_bg=0x7f020009;
        public static final int btn_cancel_bg_selector=0x7f02000a;
        public static final int btn_edit_bg_selector=0x7f02000b;
        public static final int btn_ok_bg_selector=0x7f02000c;
        public static final int dialog_arrow_right=0x7f02000d;
        public static final int ic_action_delete=0x7f02000e;
        public static final int ic_drink_beer=0x7f02000f;
        public static final int ic_drink_beer_bottle=0x7f020010;
        public static final int ic_drink_drink=0x7f020011;
        public static final int ic_drink_shot=0x7f020012;
        public static final int ic_drink_wine=0x7f020013;
        public static final int ic_info_grey=0x7f020014;
        public static final int ic_info_red=0x7f020015;
        public static final int ic_info_red_tall=0x7f020016;
        public static final int ic_info_white=0x7f020017;
        public static final int ic_list_arrow=0x7f020018;
        public static final int ic_list_arrow_default=0x7f020019;
        public static final int ic_list_arrow_pressed=0x7f02001a;
        public static final int ic_nav_arrow_back=0x7f02001b;
        public static final int ic_nav_arrow_back_default=0x7f02001c;
        public static final int ic_nav_arrow_back_pressed=0x7f02001d;
        public static final int ic_open=0x7f02001e;
        public static final int ic_plus=0x7f02001f;
        public static final int ic_star=0x7f020020;
        public static final int ic_star_default=0x7f020021;
        public static final int ic_star_pressed=0x7f020022;
        public static final int ic_tab_history=0x7f020023;
        public static final int ic_tab_history_active=0x7f020024;
        public static final int ic_tab_history_default=0x7f020025;
        public static final int ic_tab_info=0x7f020026;
        public static final int ic_tab_info_active=0x7f020027;
        public static final int ic_tab_info_default=0x7f020028;
        public static final int ic_tab_profile=0x7f020029;
        public static final int ic_tab_profile_active=0x7f02002a;
        public static final int ic_tab_profile_default=0x7f02002b;
        public static final int ic_tab_promille=0x7f02002c;
        public static final int ic_tab_promille_active=0x7f02002d;
        public static final int ic_tab_promille_default=0x7f02002e;
        public static final int icon=0x7f02002f;
        public static final int list_divider=0x7f020030;
        public static final int logo=0x7f020031;
        public static final int no_car=0x7f020032;
        public static final int no_car_default=0x7f020033;
        public static final int no_car_pressed=0x7f020034;
        public static final int scrollbar_handle_vertical=0x7f020035;
        public static final int slider_axis_grid=0x7f020036;
        public static final int spinner_arrow_left=0x7f020037;
        public static final int spinner_arrow_right=0x7f020038;
        public static final int spinner_arrow_up=0x7f020039;
        public static final int striped_tile=0x7f02003a;
        public static final int striped_tiled=0x7f02003b;
        public static final int window_background=0x7f02003c;
    }
    public static final class color {
        public static final int black=0x7f060000;
        public static final int bg_blue=0x7f060006;
        public static final int bg_cancel_default=0x7f060007;
        public static final int bg_cancel_pressed=0x7f060008;
        public static final int btn_sound_off=0x7f060015;
        public static final int btn_sound_on=0x7f060014;
        public static final int dark_txt=0x7f06000c;
        public static final int data_lines=0x7f060010;
        public static final int green=0x7f06000a;
        public static final int green_transparent=0x7f06000b;
        public static final int grey=0x7f060004;
        public static final int grey_survey_hint=0x7f060013;
        public static final int grey_survey_line=0x7f060012;
        public static final int grey_survey_text=0x7f060011;
        public static final int grey_text=0x7f060016;
        public static final int grey_transparent=0x7f060005;
        public static final int grid_lines=0x7f06000f;
        public static final int header_text=0x7f060017;
        public static final int ok_txt=0x7f060009;
        public static final int red=0x7f06000d;
        public static final int red_text=0x7f060018;
        public static final int red_transparent=0x7f06000e;
        public static final int session_text_green=0x7f060019;
        public static final int session_text_red=0x7f06001a;
        public static final int smoke=0x7f060003;
        public static final int tab_text=0x7f06001b;
        public static final int transparent=0x7f060002;
        public static final int white=0x7f060001;
    }
    public static final class integer {
        public static final int config_shortAnimTime=0x7f080000;
        public static final int default_user_age=0x7f080002;
        public static final int default_user_length=0x7f080001;
        public static final int default_user_weight=0x7f080003;
        public static final int splash_timeout_ms=0x7f080004;
    }
    public static final class id {
        public static final int activity_profile=0x7f0c0022;
        public static final int app_name=0x7f0c002f;
        public static final int arrow=0x7f0c004d;
        public static final int arrow_left_img=0x7f0c0051;
        public static final int arrow_right_img=0x7f0c0052;
        public static final int btn_add=0x7f0c002a;
        public static final int btn_back=0x7f0c0004;
        public static final int btn_cancel=0x7f0c0001;
        public static final int btn_clear=0x7f0c004a;
        public static final int btn_delete=0x7f0c000d;
        public static final int btn_done=0x7f0c000c;
        public static final int btn_edit=0x7f0c0003;
        public static final int btn_image_sound=0x7f0c0064;
        public static final int btn_info_about=0x7f0c0018;
        public static final int btn_info_benefits=0x7f0c0016;
        public static final int btn_info_how_calories=0x7f0c001a;
        public static final int btn_info_why=0x7f0c0015;
        public static final int btn_info_why_promille=0x7f0c0019;
        public static final int btn_info_why_week=0x7f0c0017;
        public static final int btn_left=0x7f0c005d;
        public static final int btn_next=0x7f0c0034;
        public static final int btn_ok=0x7f0c0025;
        public static final int btn_right=0x7f0c005f;
        public static final int btn_send=0x7f0c0041;
        public static final int btn_sound_toggle=0x7f0c0063;
        public static final int btn_terms=0x7f0c0040;
        public static final int btn_trashcan=0x7f0c0026;
        public static final int btn_txt_sound=0x7f0c0065;
        public static final int button_container=0x7f0c0044;
        public static final int checkbox_confirm=0x7f0c003f;
        public static final int clear_history=0x7f0c006e;
        public static final int clock_slider=0x7f0c004e;
        public static final int clock_warning_line=0x7f0c0050;
        public static final int clockview=0x7f0c004f;
        public static final int container_accept_terms=0x7f0c003e;
        public static final int container_body=0x7f0c0039;
        public static final int container_bottom=0x7f0c0005;
        public static final int container_top=0x7f0c0000;
        public static final int delete_current_session=0x7f0c006f;
        public static final int dialog_content=0x7f0c0042;
        public static final int digital_time_txt=0x7f0c0053;
        public static final int drink_calories_txt=0x7f0c0008;
        public static final int drink_type_txt=0x7f0c0006;
        public static final int email_layout=0x7f0c003b;
        public static final int flipper=0x7f0c0010;
        public static final int gallery_item_img=0x7f0c0047;
        public static final int gallery_item_txt=0x7f0c0048;
        public static final int graph=0x7f0c0013;
        public static final int grid_line_horiz=0x7f0c006a;
        public static final int grid_line_horiz_bot=0x7f0c0066;
        public static final int grid_line_horiz_top=0x7f0c0060;
        public static final int grid_line_selected=0x7f0c0069;
        public static final int header=0x7f0c000f;
        public static final int header_container=0x7f0c000e;
        public static final int ic_arrow_left=0x7f0c006b;
        public static final int ic_arrow_right=0x7f0c006c;
        public static final int ic_extra_info=0x7f0c0038;
        public static final int ic_info=0x7f0c0031;
        public static final int ic_no_car=0x7f0c0032;
        public static final int info_intro_body=0x7f0c0037;
        public static final int info_intro_title=0x7f0c0036;
        public static final int layout_clear=0x7f0c0049;
        public static final int layout_sound=0x7f0c0061;
        public static final int line_top=0x7f0c004b;
        public static final int list=0x7f0c0011;
        public static final int pager_drink=0x7f0c0007;
        public static final int profile_instr_txt=0x7f0c0024;
        public static final int profile_settings=0x7f0c0023;
        public static final int promille_title_txt=0x7f0c0029;
        public static final int promille_val_txt=0x7f0c0028;
        public static final int slider_axis_grid_item=0x7f0c0054;
        public static final int slider_drink=0x7f0c0014;
        public static final int slider_height=0x7f0c0068;
        public static final int slider_label_txt=0x7f0c0067;
        public static final int slider_warning_line=0x7f0c006d;
        public static final int snapped_gallery=0x7f0c005c;
        public static final int sound_checkbox=0x7f0c005b;
        public static final int spinner_age=0x7f0c005a;
        public static final int spinner_cl=0x7f0c0009;
        public static final int spinner_clock=0x7f0c000b;
        public static final int spinner_gender=0x7f0c0057;
        public static final int spinner_length=0x7f0c0059;
        public static final int spinner_percent=0x7f0c000a;
        public static final int spinner_weight=0x7f0c0058;
        public static final int tab_bar=0x7f0c001d;
        public static final int tab_container=0x7f0c001c;
        public static final int tab_history=0x7f0c001f;
        public static final int tab_info=0x7f0c0020;
        public static final int tab_profile=0x7f0c0021;
        public static final int tab_promille=0x7f0c001e;
        public static final int text_layout_sound=0x7f0c0062;
        public static final int touch_through=0x7f0c005e;
        public static final int txt=0x7f0c004c;
        public static final int txt_add_drink=0x7f0c002b;
        public static final int txt_button=0x7f0c0045;
        public static final int txt_content=0x7f0c001b;
        public static final int txt_email=0x7f0c003c;
        public static final int txt_header=0x7f0c0012;
        public static final int txt_message=0x7f0c003a;
        public static final int txt_rotate_info=0x7f0c002c;
        public static final int txt_title=0x7f0c0043;
        public static final int underline=0x7f0c003d;
        public static final int unit_warning_info_txt=0x7f0c0027;
        public static final int unit_warning_txt=0x7f0c0002;
        public static final int view_extra=0x7f0c0035;
        public static final int view_no_car=0x7f0c0030;
        public static final int view_splash=0x7f0c002e;
        public static final int viewflipper=0x7f0c002d;
        public static final int warning=0x7f0c0033;
        public static final int widget_pager_drink=0x7f0c0055;
        public static final int widget_pager_next=0x7f0c0046;
        public static final int widget_pager_prev=0x7f0c0056;
    }
    public static final class layout {
        public static final int activity_add_drink_activity=0x7f030000;
        public static final int activity_history=0x7f030001;
        public static final int activity_info=0x7f030002;
        public static final int activity_info_detail=0x7f030003;
        public static final int activity_landscape_graph=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_profile=0x7f030006;
        public static final int activity_profile_start=0x7f030007;
        public static final int activity_promille=0x7f030008;
        public static final int activity_session=0x7f030009;
        public static final int activity_start=0x7f03000a;
        public static final int activity_survey=0x7f03000b;
        public static final int activity_terms=0x7f03000c;
        public static final int activity_thanks=0x7f03000d;
        public static final int dialog_alert=0x7f03000e;
        public static final int dialog_button_info=0x7f03000f;
        public static final int dialog_button_info_arrow=0x7f030010;
        public static final int dialog_button_negative=0x7f030011;
        public static final int dialog_button_negative_white=0x7f030012;
        public static final int dialog_button_neutral=0x7f030013;
        public static final int gallery_item_drink=0x7f030014;
        public static final int list_item_clear_history=0x7f030015;
        public static final int list_item_session=0x7f030016;
        public static final int widget_clockspinner=0x7f030017;
        public static final int widget_clockspinner_grid_item_view=0x7f030018;
        public static final int widget_custom_button=0x7f030019;
        public static final int widget_pager=0x7f03001a;
        public static final int widget_profile=0x7f03001b;
        public static final int widget_snapped_spinner=0x7f03001c;
        public static final int widget_sound_checkbox=0x7f03001d;
        public static final int widget_spinner=0x7f03001e;
        public static final int widget_spinner_grid_item_view=0x7f03001f;
    }
    public static final class menu {
        public static final int history_menu=0x7f0b0000;
        public static final int promille_menu=0x7f0b0001;
    }
    public static final class raw {
        public static final int avbryt=0x7f050000;
        public static final int back=0x7f050001;
        public static final int dryckvyn_intro=0x7f050002;
        public static final int ev_glas_animeras_ner=0x7f050003;
        public static final int glas=0x7f050004;
        public static final int klar_ok=0x7f050005;
        public static final int klick=0x7f050006;
        public static final int menyval=0x7f050007;
        public static final int plus=0x7f050008;
        public static final int ready=0x7f050009;
    }
    public static final class string {
        public static final int api_survey_get_status=0x7f070056;
        public static final int api_survey_post_email=0x7f070053;
        public static final int api_survey_post_status=0x7f070054;
        public static final int api_survey_post_success=0x7f070055;
        public static final int api_survey_url_base=0x7f070050;
        public static final int api_survey_url_emails=0x7f070052;
        public static final int api_survey_url_status=0x7f070051;
        public static final int app_name=0x7f070004;
        public static final int app_name_cap=0x7f070005;
        public static final int btn_add=0x7f07001f;
        public static final int btn_back=0x7f07001b;
        public static final int btn_cancel=0x7f070019;
        public static final int btn_clear_history=0x7f070020;
        public static final int btn_close=0x7f070023;
        public static final int btn_delete=0x7f07001c;
        public static final int btn_done=0x7f07001a;
        public static final int btn_edit=0x7f070018;
        public static final int btn_hide=0x7f07001d;
        public static final int btn_next=0x7f070016;
        public static final int btn_no=0x7f070021;
        public static final int btn_ok=0x7f070017;
        public static final int btn_read=0x7f07001e;
        public static final int btn_send=0x7f07004d;
        public static final int btn_yes=0x7f070022;
        public static final int clear_history=0x7f070027;
        public static final int confirm=0x7f07004a;
        public static final int default_user_gender=0x7f070003;
        public static final int delete_current_session=0x7f070046;
        public static final int dialog_clear_drinks=0x7f070026;
        public static final int dialog_survey_text=0x7f070025;
        public static final int dialog_survey_title=0x7f070024;
        public static final int drink_beer=0x7f07000b;
        public static final int drink_cider=0x7f07000e;
        public static final int drink_drink=0x7f07000d;
        public static final int drink_shot=0x7f07000f;
        public static final int drink_wine=0x7f07000c;
        public static final int email_hint=0x7f070049;
        public static final int font_light=0x7f070001;
        public static final int font_regular=0x7f070000;
        public static final int font_ultra_light=0x7f070002;
        public static final int format_age=0x7f070031;
        public static final int format_calories=0x7f070035;
        public static final int format_centilitre=0x7f070034;
        public static final int format_length=0x7f070032;
        public static final int format_weight=0x7f070033;
        public static final int info_about_body=0x7f070044;
        public static final int info_about_calories_body=0x7f070043;
        public static final int info_about_calories_title=0x7f070042;
        public static final int info_about_promille_body=0x7f070041;
        public static final int info_about_promille_title=0x7f070040;
        public static final int info_about_title=0x7f07003f;
        public static final int info_benefits_body=0x7f07003c;
        public static final int info_benefits_title=0x7f07003b;
        public static final int info_intro_body=0x7f070038;
        public static final int info_intro_title=0x7f070037;
        public static final int info_why_body=0x7f07003a;
        public static final int info_why_title=0x7f070039;
        public static final int info_why_week_body=0x7f07003e;
        public static final int info_why_week_title=0x7f07003d;
        public static final int limit_text=0x7f070036;
        public static final int no_history=0x7f07000a;
        public static final int permille=0x7f070015;
        public static final int permille_over_info=0x7f07002d;
        public static final int permille_over_limit=0x7f07002c;
        public static final int profile_instr=0x7f07002f;
        public static final int rotate_phone_tip=0x7f070045;
        public static final int spinner_age=0x7f07002a;
        public static final int spinner_gender=0x7f070028;
        public static final int spinner_length=0x7f070029;
        public static final int spinner_weight=0x7f07002b;
        public static final int survey_text=0x7f070048;
        public static final int survey_title=0x7f070047;
        public static final int tab_history=0x7f070011;
        public static final int tab_info=0x7f070012;
        public static final int tab_profile=0x7f070013;
        public static final int tab_promille=0x7f070010;
        public static final int tab_settings=0x7f070014;
        public static final int term=0x7f07004c;
        public static final int terms=0x7f07004b;
        public static final int thanks=0x7f07004e;
        public static final int txt_add_drink=0x7f07002e;
        public static final int txt_terms=0x7f07004f;
        public static final int unit_overflow_warning=0x7f070008;
        public static final int unit_overflow_warning_singular=0x7f070009;
        public static final int warning_clear_history=0x7f070007;
        public static final int warning_promille_limit=0x7f070030;
        public static final int warning_text=0x7f070006;
    }
    public static final class style {
        public static final int BlackShadow=0x7f0a0002;
        public static final int BlackTopShadow=0x7f0a0003;
        public static final int Button=0x7f0a000e;
        public static final int Button_Cancel=0x7f0a0011;
        public static final int Button_Edit=0x7f0a0012;
        public static final int Button_Neutral=0x7f0a000f;
        public static final int Button_OK=0x7f0a0010;
        public static final int DefaultWindowAnimation=0x7f0a000b;
        public static final int Header=0x7f0a0009;
        public static final int ListItem=0x7f0a0013;
        public static final int ListView=0x7f0a000d;
        public static final int ScrollView=0x7f0a000c;
        public static final int Tab=0x7f0a0008;
        public static final int Text=0x7f0a0004;
        public static final int Text_Light=0x7f0a0005;
        public static final int Text_Terms=0x7f0a0007;
        public static final int Text_Ultra=0x7f0a0006;
        public static final int Theme_Dialog=0x7f0a0014;
        public static final int Theme_Promille=0x7f0a000a;
        public static final int WhiteShadow=0x7f0a0001;
        public static final int WrapContent=0x7f0a0000;
    }
    public static final class styleable {
        /** Attributes that can be used with a ClockView
           Includes the following attributes:
         <p>{@link #ClockView_color},
           {@link #ClockView_warningColor},
           {@link #ClockView_thickness},
           {@link #ClockView_hourPointerLength},
           {@link #ClockView_minutePointerLength}.
           @see #ClockView_color
           @see #ClockView_warningColor
           @see #ClockView_thickness
           @see #ClockView_hourPointerLength
           @see #ClockView_minutePointerLength
         */
        public static final int[] ClockView={
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013
        };
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#color}
           attribute's value can be found in the {@link #ClockView} array.
         */
        public static final int ClockView_color=0;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#hourPointerLength}
           attribute's value can be found in the {@link #ClockView} array.
         */
        public static final int ClockView_hourPointerLength=3;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#minutePointerLength}
           attribute's value can be found in the {@link #ClockView} array.
         */
        public static final int ClockView_minutePointerLength=4;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#thickness}
           attribute's value can be found in the {@link #ClockView} array.
         */
        public static final int ClockView_thickness=2;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#warningColor}
           attribute's value can be found in the {@link #ClockView} array.
         */
        public static final int ClockView_warningColor=1;
        /** Attributes that can be used with a CustomFontButton
           Includes the following attributes:
         <p>{@link #CustomFontButton_btn_clipText},
           {@link #CustomFontButton_btn_color},
           {@link #CustomFontButton_btn_colorPressed},
           {@link #CustomFontButton_btn_textSize},
           {@link #CustomFontButton_btn_textColor},
           {@link #CustomFontButton_text}.
           @see #CustomFontButton_btn_clipText
           @see #CustomFontButton_btn_color
           @see #CustomFontButton_btn_colorPressed
           @see #CustomFontButton_btn_textSize
           @see #CustomFontButton_btn_textColor
           @see #CustomFontButton_text
         */
        public static final int[] CustomFontButton={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005
        };
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#btn_clipText}
           attribute's value can be found in the {@link #CustomFontButton} array.
         */
        public static final int CustomFontButton_btn_clipText=5;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#btn_color}
           attribute's value can be found in the {@link #CustomFontButton} array.
         */
        public static final int CustomFontButton_btn_color=1;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#btn_colorPressed}
           attribute's value can be found in the {@link #CustomFontButton} array.
         */
        public static final int CustomFontButton_btn_colorPressed=2;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#btn_textColor}
           attribute's value can be found in the {@link #CustomFontButton} array.
         */
        public static final int CustomFontButton_btn_textColor=4;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#btn_textSize}
           attribute's value can be found in the {@link #CustomFontButton} array.
         */
        public static final int CustomFontButton_btn_textSize=3;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#text}
           attribute's value can be found in the {@link #CustomFontButton} array.
         */
        public static final int CustomFontButton_text=0;
        /** Attributes that can be used with a SnappedGallery
           Includes the following attributes:
         <p>{@link #SnappedGallery_arrow_color},
           {@link #SnappedGallery_center_line_color},
           {@link #SnappedGallery_line_color},
           {@link #SnappedGallery_positions},
           {@link #SnappedGallery_spacing},
           {@link #SnappedGallery_text},
           {@link #SnappedGallery_text_color},
           {@link #SnappedGallery_text_size},
           {@link #SnappedGallery_typeface},
           {@link #SnappedGallery_warning_color}.
           @see #SnappedGallery_arrow_color
           @see #SnappedGallery_center_line_color
           @see #SnappedGallery_line_color
           @see #SnappedGallery_positions
           @see #SnappedGallery_spacing
           @see #SnappedGallery_text
           @see #SnappedGallery_text_color
           @see #SnappedGallery_text_size
           @see #SnappedGallery_typeface
           @see #SnappedGallery_warning_color
         */
        public static final int[] SnappedGallery={
            0x7f010000, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e
        };
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#arrow_color}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_arrow_color=8;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#center_line_color}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_center_line_color=7;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#line_color}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_line_color=6;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#positions}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_positions=2;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#spacing}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_spacing=3;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#text}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_text=0;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#text_color}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_text_color=4;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#text_size}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_text_size=1;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#typeface}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_typeface=9;
        /**
           <p>This symbol is the offset where the {@link se.zenleren.promillekoll.R.attr#warning_color}
           attribute's value can be found in the {@link #SnappedGallery} array.
         */
        public static final int SnappedGallery_warning_color=5;
    }
}
