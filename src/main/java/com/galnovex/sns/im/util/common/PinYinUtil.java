/*
 * Converts Chinese text to toneless pinyin through the jpinyin library, returning the input
 * unchanged when conversion fails.
 */
package com.galnovex.sns.im.util.common;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.Locale;

/**
 * 汉字转拼音，用于按拼音检索名称
 */
public class PinYinUtil {

    /**
     * The whole pinyin of a text without tones or separators, lower case ("张三" gives
     * "zhangsan"); characters without pinyin stay as they are.
     */
    public static String getSelling(String text) {
        try {
            // The empty separator joins syllables directly. Locale.ROOT keeps lower-casing the
            // same whatever the device's locale.
            return PinyinHelper.convertToPinyinString(text, "", PinyinFormat.WITHOUT_TONE).toLowerCase(Locale.ROOT);
        } catch (PinyinException e) {
            return text;
        }
    }
}
