package com.lanvelor.fnsdk.tool.fnsound;

public final class R {
    
    public static final class layout {
        public static final int fnsdk_demo_activity_main = 0x7f020000;
    }
    
    public static final class xml {
        public static final int network_security_config = 0x7f070004;
    }
    
    public static final class string {
        public static final int permission_dialog_explain_cancel_btn = 0x7f060074;
        public static final int permission_dialog_explain_confirm_btn = 0x7f060075;
        public static final int permission_dialog_explain_microphone_and_sdcard_permission = 0x7f060076;
        public static final int permission_dialog_explain_microphone_permission = 0x7f060077;
        public static final int permission_dialog_explain_sdcard_permission = 0x7f060078;
        public static final int permission_dialog_explain_title = 0x7f060079;
        public static final int permission_dialog_rational_cancel_btn = 0x7f06007a;
        public static final int permission_dialog_rational_confirm_btn = 0x7f06007b;
        public static final int permission_dialog_rational_microphone_and_sdcard_permission = 0x7f06007c;
        public static final int permission_dialog_rational_microphone_permission = 0x7f06007d;
        public static final int permission_dialog_rational_sdcard_permission = 0x7f06007e;
        public static final int permission_dialog_rational_title = 0x7f06007f;
    }
    
    public static final class id {
        public static final int fn_tv_amplitude = 0x7f0300f5;
        public static final int fn_tv_msg = 0x7f0300f6;
    }
}
