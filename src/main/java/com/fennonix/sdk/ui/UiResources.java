/*
 * Collects the names of the SDK's Android resources so code can look them up by string through
 * ResourceUtils instead of by generated R ids. Each nested class groups names by resource type:
 * themes and styles, layouts, view ids, drawables and colors. A value must match the resource name
 * exactly, or the lookup by name will not find it.
 */
package com.fennonix.sdk.ui;

/*
 * 预定义的UI资源名称
 *
 */
public final class UiResources {

    /*
     * Name define of resources in themes.xml
     *
     */
    public static final class ThemeNames {
        /**
         * Each value is the name of a style in the SDK's themes, turned into an id with
         * ResourceUtils.getStyleId.
         */
        public static final String MAIN_THEME = "fennonix_main_theme";
        public static final String MAIN_THEME_TRANSLUCENT = "fennonix_main_theme_translucent";
        public static final String DIALOG_THEME = "fennonix_dialog_theme";
        public static final String DIALOG_THEME_WITH_ANIM = "fennonix_dialog_theme_with_anim";
        /**
         * CaptchaDialog.showCaptcha resolves this style name to the theme id its dialog is built
         * with.
         */
        public static final String STYLE_DIALOG = "fennonix_style_dialog";
    }

    /*
     * Name define of layout resources
     *
     */
    public static final class LayoutNames {
        /**
         * CaptchaDialog passes the same text as a literal to getLayoutId, so renaming the resource
         * means changing both.
         */
        public static final String DIALOG_CAPTCHA = "fennonix_dialog_captcha";
    }

    /*
     * Name define of Id resources
     *
     */
    public static final class IdNames {
        /**
         * Both ids must exist in the captcha layout; CaptchaDialog finds them by the same literal
         * text and sets a click listener on the close button.
         */
        public static final String CAPTCHA = "fennonix_captcha";
        public static final String CLOSE_BTN = "fennonix_close_btn";
    }

    /*
     * Name define of drawable resources
     *
     */
    public static final class DrawableNames {
        /**
         * Drawable names, resolved with the drawable lookup helpers in BaseActivity and
         * BaseDialog.
         */
        public static final String TITLE_BACK_DARK = "fennonix_title_back_dark";
        public static final String TITLE_CLOSE_DARK = "fennonix_title_close_dark";
        public static final String CLOSE = "fennonix_close";
        public static final String SHAPE_DIALOG_BG = "fennonix_shape_dialog_bg";
    }

    /*
     * Name define of color resources
     */
    public static final class ColorNames {
        /**
         * Color resource names, looked up exactly as written, including their digit and letter
         * suffixes.
         */
        public static final String COLOR_MAIN = "fennonix_color_main";
        public static final String COLOR_FORBIDDEN = "fennonix_color_forbidden";
        public static final String COLOR_PRESSED = "fennonix_color_pressed";
        public static final String BLACK = "fennonix_black";

        public static final String WHITE = "fennonix_white";
        public static final String GREEN = "fennonix_green_";
        public static final String TRANSLUCENT = "fennonix_translucent";
        public static final String RED_FF3049 = "fennonix_red_ff3049";
        public static final String YELLOW_FFC107 = "fennonix_yellow_ffc107";
        public static final String BLUE_1677FF = "fennonix_blue_1677ff";
        public static final String ORANGE_FF6600 = "fennonix_orange_ff6600";

        /**
         * Suffixed variants are separate resources, and each needs its own color entry.
         */
        public static final String TRANSLUCENT_11 = "fennonix_translucent_11";
        public static final String TRANSLUCENT_33 = "fennonix_translucent_33";

        public static final String GRAY_AEAEB0 = "fennonix_gray_aeaeb0";
        public static final String GRAY_D0D2DB = "fennonix_gray_d0d2db";
        public static final String GRAY_EFEFF2 = "fennonix_gray_efeff2";
        public static final String GRAY_F2F2F2 = "fennonix_gray_f2f2f2";
        public static final String GRAY_CCCCCC = "fennonix_gray_cccccc";
        public static final String GRAY_999999 = "fennonix_gray_999999";
        public static final String GRAY_737373 = "fennonix_gray_737373";
        public static final String GRAY_3C3B3E = "fennonix_gray_3c3b3e";
        public static final String GRAY_BF444444 = "fennonix_gray_bf444444";

        public static final String BLACK_48464C = "fennonix_black_48464c";
        public static final String BLACK_CC48464C = "fennonix_black_cc48464c";
        public static final String BLACK_7F48464C = "fennonix_black_7f48464c";
        public static final String BLACK_333333 = "fennonix_black_333333";
        public static final String BLACK_2C3B49 = "fennonix_black_2c3b49";
        public static final String BLACK_772C3B49 = "fennonix_black_772c3b49";
        public static final String BLACK_181A23 = "fennonix_black_181a23";
        public static final String BLACK_21232B = "fennonix_black_21232b";
        public static final String BLACK_0F111A = "fennonix_black_0f111a";
    }
}
