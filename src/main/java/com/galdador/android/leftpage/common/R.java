package com.galdador.android.leftpage.common;

public final class R {
    public static final class string {
        public static final int common_lib_name=0x7f0a018f;
    }
}
