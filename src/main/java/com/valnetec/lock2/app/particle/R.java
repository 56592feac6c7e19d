package com.valnetec.lock2.app.particle;

public final class R {
	public static final class string {
		public static final int activity_name = 0x7f050001;
        public static final int app_name=       0x7f050000;
        public static final int hello_world=    0x7f050002;
        public static final int menu_settings=  0x7f050003;
        public static final int charging=       0x7f050004;
        public static final int download_title= 0x7f050005;
        public static final int download_info=  0x7f050006;
        public static final int download=       0x7f050007;
        public static final int download_later= 0x7f050008;
        public static final int downloading=    0x7f050009;
        public static final int download_cancel=0x7f05000a;
        public static final int server_download_file_name=0x7f05000b;
        public static final int server_begin_download=0x7f05000c;
        public static final int server_download_finish=0x7f05000d;
        public static final int server_download_fail=0x7f05000e;
        public static final int server_downloading=0x7f05000f;
        public static final int chargingHint1=0x7f050010;
        public static final int chargingHint2=0x7f050011;
    }

	public static final class raw {
        public static final int bgsound=0x7f040000;
        public static final int bgsound2=0x7f040001;
    }
    public static final class menu {
        public static final int activity_particle=0x7f070000;
    }
    public static final class layout {
        public static final int activity_particle=0x7f030000;
    }
    public static final class id {
        public static final int menu_settings=0x7f080000;
    }
    public static final class drawable {
            public static final int bg=           0x7f020000;
            public static final int ic_launcher=  0x7f020001;
            public static final int icon=         0x7f020002;
            public static final int icon_particle=0x7f020003;
            public static final int khlz=         0x7f020004;
            public static final int khlz2=        0x7f020005;
            public static final int logo=         0x7f020006;
            public static final int lz=           0x7f020007;
            public static final int lz2=          0x7f020008;
            public static final int lz3=          0x7f020009;
            public static final int lz4=          0x7f02000a;
            public static final int particle_xd=  0x7f02000b;
            public static final int particle_xd2= 0x7f02000c;
            public static final int particle_xd3= 0x7f02000d;
            public static final int xj=           0x7f02000e;
            public static final int xjmb=         0x7f02000f;
            
    }
    public static final class style {
        public static final int AppBaseTheme=    0x7f060000;
        public static final int AppTheme=        0x7f060001;
    }
    public static final class attr {
    }
}
