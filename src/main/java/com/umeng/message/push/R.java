package com.umeng.message.push;

/**
 * 自动获取资源文件引用
 */
public final class R {
    private R() {}
    public static final class string {
        private string() {}
        public static final int app_name = 0x7f10001d;
    }
    public static final class id {
        private id() {}
        public static final int upush_notification_banner = 0x7f0900f2;
    }
    public static final class layout {
        private layout() {}
        public static final int upush_notification_banner_layout = 0x7f0c003e;
    }

}
