package com.galralix.unity.entry;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int warnView =		2131231646;
        public static final int webview =		2131231648;

        public static final int backButton =	2131230756;
        public static final int acceptButton = 	2131230727;
        public static final int notacceptButton = 	2131231303;
        public static final int entryWebView = 	    2131230834;
        public static final int titleTxt = 	        2131231379;
        public static final int privacyTxt = 	    2131231311;
        public static final int buttonTxt = 	    2131230803;
        public static final int adviceTxt = 	    2131230750;
        public static final int copyrightTxt = 	    2131230822;

        public static final int logoContainer =     2131231291;
        public static final int privacyContainer =  2131231310;
        public static final int adContainer =       2131230748;
    }


    public static final class drawable {
        private drawable() {}

        public static final int entry_button_radiuborder			=	2131165271;
        public static final int entry_button_radiuborder_gray		=	2131165272;
        public static final int entry_shape_corner					=	2131165273;
        public static final int entry_web_view_back					=	2131165274;
        public static final int entry_web_view_bar					=	2131165275;
        public static final int entry_web_view_bar_bg				=	2131165276;
    }


    public static final class layout {
        private layout() {}

        public static final int entry_advice    =	2131361843;
        public static final int entry_privacy   =	2131361844;
        public static final int entry_splash    =	2131361845;
        public static final int entry_webview 	=	2131361846;
    }

    public static final class style {
        private style() {}

        public static final int BaseUnityTheme  =	2131624097;
        public static final int UnityThemeSelector  =	2131624224;
    }
}
