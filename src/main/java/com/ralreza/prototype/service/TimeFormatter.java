package com.ralreza.prototype.service;

/** Relative time text for an age in seconds. */
public class TimeFormatter {
    public static String format(long seconds) {
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        }
        return seconds / 86400 + "天前";
    }
}
