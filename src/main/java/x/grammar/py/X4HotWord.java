/*
 * Collects hot words as X4Word targets of a single PinyinSearch and matches input text against
 * them through searchOne. Words come from a stream or reader, one per line, or are added
 * individually; match must only be called after words are added.
 */
package x.grammar.py;

import com.github.stuxuhai.jpinyin.PinyinException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class X4HotWord {

    /**
     * Shared target store: every accepted word is appended to its target list, and match searches
     * that list.
     */
    private PinyinSearch search =
            new PinyinSearch();

    /**
     * InputStreamReader decodes with the platform default charset.
     */
    public static X4HotWord build(InputStream ins) throws IOException {
        return build(new InputStreamReader(ins));
    }


    public static X4HotWord build(Reader reader) throws IOException {
        X4HotWord ret =
                new X4HotWord();

        BufferedReader rr =
                new BufferedReader(reader);
        // Each line is passed to addWord until readLine returns null at end of input, so empty
        // lines are skipped. The reader is not closed by this method.
        while (true) {
            String tmp = rr.readLine();
            if (tmp == null) {
                break;
            }
            ret.addWord(tmp);
        }

        return ret;
    }


    public Score match(String face) throws PinyinException {
        return search.searchOne(face);
    }


    /**
     * Null and empty strings are ignored, but whitespace-only values are not trimmed. If X4Word
     * construction fails, its message is printed and that word is skipped instead of the error
     * being rethrown.
     */
    public void addWord(String value) {
        if (value == null) {
            return;
        }
        if ("".equals(value)) {
            return;
        }
        try {
            X4Word word =
                    new X4Word(
                            value
                    );
            search.getTargets().add(word);
        } catch (Exception err) {
            System.out.println(err.getMessage());
        }
    }


    public void addWord(String[] values) {
        for (String v : values) {
            addWord(v);
        }
    }
}
