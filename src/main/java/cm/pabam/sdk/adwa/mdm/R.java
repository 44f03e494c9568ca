package cm.pabam.sdk.adwa.mdm;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2130903042;
        public static int purple_200 = 2130903047;
        public static int purple_500 = 2130903048;
        public static int purple_700 = 2130903049;
        public static int teal_200 = 2130903050;
        public static int teal_700 = 2130903051;
        public static int white = 2130903054;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 2131034123;
        public static int ic_launcher_foreground = 2131034124;
        public static int ic_mdm_icon = 2131034125;
    }

    public static final class id {
        private id() {}

        public static int btnScanBarcode = 2131099691;
        public static int btnTest = 2131099692;
        public static int scanner_view = 2131099717;
        public static int txtBarcodeValue = 2131099737;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131230720;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;
        public static int ic_launcher_round = 2131296257;
    }

    public static final class string {
        private string() {}

        public static int PORT_NUMBER = 2131361792;
        public static int admin_app_desc = 2131361793;
        public static int app_name = 2131361795;
        public static int scan_barcode = 2131361864;
        public static int test_content = 2131361873;
    }

    public static final class style {
        private style() {}

        public static int Theme_AdwaMDMClient = 2131427336;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
        public static int device_admin = 2131558402;
    }

}
