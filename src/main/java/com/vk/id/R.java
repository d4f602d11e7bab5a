package com.vk.id;

public final class R {
    private R() {}

    public static final class style {
        public static int VKID_Light_Transparent = 0x7f14036d;

        private style() {}
    }
}
