package com.zendevia.cta;

public final class R {
    private R() {
    }

    public static final class color {
        public static int fw_cta_bg_bluelake = 2131099846;
        public static int fw_cta_gnt_white = 2131099847;

        private color() {
        }
    }

    public static final class dimen {
        public static int fw_cta__padding = 2131165457;
        public static int fw_cta__rounded_corners_radius = 2131165458;
        public static int fw_cta__space_normal = 2131165459;
        public static int fw_cta__text_size = 2131165460;

        private dimen() {
        }
    }

    public static final class id {
        public static int cta = 2131362086;

        private id() {
        }
    }

    public static final class layout {
        public static int fw_cta__btn_cta = 2131558532;

        private layout() {
        }
    }

    public static final class style {
        public static int FwCtaButtonViewParentStyle = 2131952166;
        public static int FwCtaButtonViewShapeAppearance = 2131952167;
        public static int FwCtaButtonViewStyle = 2131952168;

        private style() {
        }
    }
}
