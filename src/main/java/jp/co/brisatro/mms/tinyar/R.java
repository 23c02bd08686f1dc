package jp.co.brisatro.mms.tinyar;

public final class R {
    public static final class array {
    }
    public static final class attr {
    }
    public static final class drawable {
    }
    public static final class id {
    }
    public static final class layout {
    }
    public static final class raw {
        public static final int liber=0x7f050000;
    }
    public static final class string {
        public static final int Yes=0x7f070003;
        public static final int No=0x7f070004;
        public static final int selectOpenCLModel=0x7f070006;
        public static final int VMD_motion_select=0x7f070007;
        public static final int selectMusic=0x7f070008;
        public static final int music_select=0x7f070009;
        public static final int PMD_file_select=0x7f07000a;
        public static final int VMD_file_select=0x7f07000b;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
