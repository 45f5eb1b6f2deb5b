package cn.Miletec;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020054;
        public static final int test=0x7f0200c7;
    }
    public static final class id {
        public static final int button_change_to_block=0x7f0a0023;
        public static final int button_change_to_gray=0x7f0a001b;
        public static final int button_change_to_hdr=0x7f0a0028;
        public static final int button_change_to_invert=0x7f0a0021;
        public static final int button_change_to_light=0x7f0a0026;
        public static final int button_change_to_lomo=0x7f0a0027;
        public static final int button_change_to_neon=0x7f0a001f;
        public static final int button_change_to_oid=0x7f0a001e;
        public static final int button_change_to_old=0x7f0a0024;
        public static final int button_change_to_pixelate=0x7f0a0020;
        public static final int button_change_to_relief=0x7f0a001c;
        public static final int button_change_to_sharpen=0x7f0a0025;
        public static final int button_change_to_source=0x7f0a0029;
        public static final int button_change_to_tv=0x7f0a0022;
        public static final int button_change_to_vague=0x7f0a001d;
        public static final int image=0x7f0a001a;
    }
    public static final class layout {
        public static final int main=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f05001c;
        public static final int hello=0x7f05001b;
    }
}
