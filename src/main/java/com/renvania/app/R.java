package com.renvania.app;

public final class R {
    private R() {}

    public static final class color {
        public static int hl_window_bg = 0x7f020004;

        private color() {}
    }

    public static final class drawable {
        public static int hl_avatar1 = 0x7f040001;
        public static int hl_avatar2 = 0x7f040002;
        public static int hl_avatar3 = 0x7f040003;
        public static int hl_avatar4 = 0x7f040004;
        public static int hl_avatar5 = 0x7f040005;
        public static int hl_avatar6 = 0x7f040006;
        public static int hl_nav_browse = 0x7f040007;
        public static int hl_nav_categories = 0x7f040008;
        public static int hl_nav_home = 0x7f040009;
        public static int hl_nav_link = 0x7f04000a;
        public static int hl_nav_team = 0x7f04000b;
        public static int hl_post1 = 0x7f04000c;
        public static int hl_post2 = 0x7f04000d;
        public static int hl_post3 = 0x7f04000e;
        public static int hl_post4 = 0x7f04000f;
        public static int hl_post5 = 0x7f040010;
        public static int hl_post6 = 0x7f040011;
        public static int hl_post7 = 0x7f040012;
        public static int hl_tile_hub = 0x7f040013;
        public static int hl_tile_market = 0x7f040014;
        public static int hl_tile_space = 0x7f040015;
        public static int ic_launcher_background = 0x7f04001c;
        public static int nb_0_fruits_veg = 0x7f04001d;
        public static int nb_1_meat = 0x7f04001e;
        public static int nb_2_egg = 0x7f04001f;
        public static int nb_3_cereals = 0x7f040020;
        public static int nb_4_honey = 0x7f040021;
        public static int nb_5_dry_fruits = 0x7f040022;
        public static int nb_6_cereals2 = 0x7f040023;
        public static int nb_7_cereals3 = 0x7f040024;

        private drawable() {}
    }

    public static final class font {
        public static int inter_bold = 0x7f050000;
        public static int inter_regular = 0x7f050001;
        public static int oswald_medium = 0x7f050002;
        public static int oswald_regular = 0x7f050003;
        public static int playfair_bold = 0x7f050004;
        public static int poppins_medium = 0x7f050005;
        public static int poppins_regular = 0x7f050006;
        public static int roboto_bold = 0x7f050007;
        public static int roboto_medium = 0x7f050008;
        public static int roboto_regular = 0x7f050009;
        public static int rubik_medium = 0x7f05000a;
        public static int rubik_regular = 0x7f05000b;

        private font() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_foreground = 0x7f090001;
        public static int ic_launcher_round = 0x7f090002;

        private mipmap() {}
    }

    public static final class style {
        public static int Theme_Renvania = 0x7f0b000a;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f0d0000;

        private xml() {}
    }
}
