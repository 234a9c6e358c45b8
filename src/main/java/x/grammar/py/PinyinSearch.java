/*
 * Keeps a mutable list of targets, which callers fill through getTargets. It scans a text by
 * sliding each target's syllable array along the text's syllable array. Because both arrays come
 * from X4Word.toPinyin, one entry per character, a syllable window maps straight back to a
 * substring of the text.
 */
package x.grammar.py;

import com.github.stuxuhai.jpinyin.PinyinException;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds which target word a text sounds like: each target is compared, syllable by syllable, with
 * every run of as many characters in the text. A syllable counts 1 when the same, FUZZY when the
 * same apart from sounds that speech recognition mixes up (zh/z, ch/c, sh/s, l/n, ang/an, eng/en,
 * ing/in), else 0; a run's score is the mean.
 */
public class PinyinSearch {

    /**
     * Each fuzzy syllable gets partial credit: a two-syllable target with one exact syllable and
     * one fuzzy one scores (1 + 0.8) / 2 = 0.9.
     */
    static final double FUZZY = 0.8;

    private final List<X4Word> targets = new ArrayList<>();

    public List<X4Word> getTargets() {
        return targets;
    }

    /**
     * The best-scoring target and the part of the text it matched (the first of equals), or null
     * when no target matches any syllable.
     */
    public Score searchOne(String text) throws PinyinException {
        String[] pinyin = X4Word.toPinyin(text);
        Score best = null;
        for (X4Word target : targets) {
            int len = target.pinyin.length;
            // A target with more syllables than the text has characters is skipped, because the
            // loop never runs.
            for (int start = 0; start + len <= pinyin.length; start++) {
                double sum = 0;
                for (int i = 0; i < len; i++) {
                    sum += alike(target.pinyin[i], pinyin[start + i]);
                }
                double value = sum / len;
                // The strict '>' keeps the earliest of equal scores. A target with no syllables
                // gives 0 / 0 = NaN, which fails value > 0.
                if (value > 0 && (best == null || value > best.getValue())) {
                    best = new Score(target.word, text.substring(start, start + len), value);
                }
            }
        }
        return best;
    }

    private static double alike(String a, String b) {
        if (a.equals(b)) {
            return 1;
        }
        return fuzzy(a).equals(fuzzy(b)) ? FUZZY : 0;
    }

    private static String fuzzy(String syllable) {
        // A leading zh, ch or sh loses its h, a leading l becomes n, and a final ang, eng or ing
        // loses its g; so "shang" and "san" both become "san".
        return syllable.replaceFirst("^([zcs])h", "$1").replaceFirst("^l", "n").replaceFirst("([ei]n|an)g$", "$1");
    }
}
