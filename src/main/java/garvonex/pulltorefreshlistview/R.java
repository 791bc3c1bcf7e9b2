package garvonex.pulltorefreshlistview;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int rotate_down=0x7f04000c;
        public static final int rotate_up=0x7f04000d;
    }
    public static final class array {
        public static final int colors=0x7f080000;
    }
    public static final class color {
        public static final int secondary_text=0x7f060001;
        public static final int solid_white=0x7f060000;
    }
    public static final class dimen {
        public static final int badge_spacing=0x7f070012;
        public static final int bounceTravelDistance=0x7f070019;
        public static final int button_padding=0x7f070004;
        public static final int card_inset=0x7f070016;
        public static final int chevron_padding=0x7f070017;
        public static final int divider_thickness=0x7f07000b;
        public static final int font_size_default=0x7f070006;
        public static final int font_size_large=0x7f070005;
        public static final int font_size_small=0x7f070007;
        public static final int font_size_xsmall=0x7f070008;
        public static final int icon_spacing=0x7f070013;
        public static final int image_margin_right=0x7f070015;
        public static final int image_margin_top=0x7f070014;
        public static final int inline_map_height=0x7f07000c;
        public static final int list_preferred_height=0x7f07000a;
        public static final int list_row_padding=0x7f070002;
        public static final int map_height=0x7f07000d;
        public static final int mini_user_image_size=0x7f070001;
        public static final int onebox_news_image=0x7f070018;
        public static final int padding_large=0x7f07001d;
        public static final int padding_medium=0x7f07001c;
        public static final int padding_small=0x7f07001b;
        public static final int photo_attachment_size=0x7f07000e;
        public static final int reply_to_height=0x7f07000f;
        public static final int standard_spacing=0x7f070003;
        public static final int tap_to_refresh_height=0x7f07001a;
        public static final int text_single_line_height=0x7f070009;
        public static final int toolbar_button_width=0x7f070010;
        public static final int user_image_size=0x7f070000;
        public static final int widget_header_height=0x7f070011;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f0200f4;
        public static final int ic_launcher=0x7f0200f8;
        public static final int ic_pull_arrow=0x7f0200f9;
        public static final int ic_pull_arrow_up=0x7f0200fa;
    }
    public static final class id {
        public static final int menu_settings=0x7f0c01d1;
        public static final int refresh_divider=0x7f0c01c5;
        public static final int refresh_icon=0x7f0c01c4;
        public static final int refresh_loading=0x7f0c01c3;
        public static final int refresh_text=0x7f0c01c2;
        public static final int refreshablelistview=0x7f0c0082;
    }
    public static final class integer {
        public static final int bounceAnimTime=0x7f090004;
        public static final int full_name_max_length=0x7f090002;
        public static final int hideAnimTime=0x7f090001;
        public static final int revealAnimTime=0x7f090000;
        public static final int rotateAnimTime=0x7f090003;
    }
    public static final class layout {
        public static final int activity_test=0x7f03001e;
        public static final int pull_to_refresh=0x7f03005c;
        public static final int pull_to_refresh_bottom=0x7f03005d;
    }
    public static final class menu {
        public static final int activity_test=0x7f0e0000;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
        public static final int loading=0x7f0a0005;
        public static final int menu_refresh=0x7f0a0001;
        public static final int refresh_pull_down=0x7f0a0003;
        public static final int refresh_pull_up=0x7f0a0006;
        public static final int refresh_release=0x7f0a0004;
        public static final int title_activity_test=0x7f0a0002;
    }
    public static final class style {
        public static final int AppTheme=0x7f0b0000;
    }
}
