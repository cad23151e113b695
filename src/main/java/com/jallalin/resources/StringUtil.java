package com.jallalin.resources;

final class StringUtil {
    static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
