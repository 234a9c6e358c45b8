/*
 * Immutable result holder that can only be built inside its package; each getter returns the value
 * given to the constructor.
 */
package x.grammar.py;

/**
 * The best match of a hot word in a text: the word, the part of the text that sounds like it, and
 * how alike they sound (0 to 1, 1 for the same pinyin).
 */
public class Score {

    private final String word;
    private final String text;
    private final double value;

    Score(String word, String text, double value) {
        this.word = word;
        this.text = text;
        this.value = value;
    }

    public String getWord() {
        return word;
    }

    public String getText() {
        return text;
    }

    /**
     * PinyinSearch builds a Score only for a value above 0, so a value it returns is in (0, 1].
     */
    public double getValue() {
        return value;
    }
}
