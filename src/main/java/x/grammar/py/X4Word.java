/*
 * Turns text into toneless syllables that line up with its characters, using the jpinyin library.
 * PinyinSearch relies on that alignment to take a window of syllables back to a substring. A
 * target word's syllables are computed once, in the constructor.
 */
package x.grammar.py;

import com.github.stuxuhai.jpinyin.ChineseHelper;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

/**
 * A hot word with its pinyin, one syllable per character, without tones.
 */
public class X4Word {

    /**
     * Package-visible, because PinyinSearch reads both fields directly.
     */
    final String word;
    final String[] pinyin;

    public X4Word(String word) throws PinyinException {
        this.word = word;
        this.pinyin = toPinyin(word);
    }

    /**
     * One entry per character: the syllable of a Chinese character (read in the context of its
     * run of Chinese characters, for words with several readings), any other character lower-cased.
     */
    static String[] toPinyin(String text) throws PinyinException {
        String[] ret = new String[text.length()];
        int i = 0;
        while (i < text.length()) {
            if (!ChineseHelper.isChinese(text.charAt(i))) {
                // A non-Chinese character passes through as a single lower-case string, so "A" and
                // "a" compare equal.
                ret[i] = String.valueOf(Character.toLowerCase(text.charAt(i)));
                i++;
                continue;
            }
            int end = i;
            while (end < text.length() && ChineseHelper.isChinese(text.charAt(end))) {
                end++;
            }
            // The whole Chinese run is converted at once so the library can choose readings from
            // context, and splitting on the space separator gives back one syllable per character.
            String[] run = PinyinHelper.convertToPinyinString(text.substring(i, end), " ",
                    PinyinFormat.WITHOUT_TONE).split(" ");
            // The run's syllables land at the run's own offsets, from i up to end - 1.
            System.arraycopy(run, 0, ret, i, run.length);
            i = end;
        }
        return ret;
    }
}
