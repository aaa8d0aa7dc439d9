package com.zznetandroid.libraryutils.pingyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Matches a search text against a name by the name's characters, its pinyin, or the first letters
 * of its syllables. Chinese characters are read with pinyin4j (first reading, lower case, no
 * tones, "v" for "ü"), as the app's CharacterParser does.
 */
public class ContactSearch {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static MatchType match(String query, Wordmatching bean) {
        if (query == null || bean == null || bean.name == null) {
            return MatchType.TYPE_NO_MATCH;
        }
        String text = query.trim().toLowerCase(Locale.ROOT);
        if (text.length() == 0) {
            return MatchType.TYPE_NO_MATCH;
        }
        if (bean.name.toLowerCase(Locale.ROOT).contains(text)) {
            return MatchType.TYPE_NAME_MATCH;
        }
        String queryKey = toSortKey(query);
        if (queryKey.length() == 0) {
            return MatchType.TYPE_NO_MATCH;
        }
        String nameKey = bean.sortKey != null ? bean.sortKey : toSortKey(bean.name);
        if (nameKey.contains(queryKey)) {
            return MatchType.TYPE_PINYIN_MATCH;
        }
        if (toInitials(bean.name).contains(queryKey)) {
            return MatchType.TYPE_INITIALS_MATCH;
        }
        return MatchType.TYPE_NO_MATCH;
    }

    /**
     * Pinyin of the text, syllables and words run together: "张三" gives "zhangsan", "Tom Lee"
     * gives "tomlee". Null gives "".
     */
    static String toSortKey(String text) {
        StringBuilder key = new StringBuilder();
        for (String word : toWords(text)) {
            key.append(word);
        }
        return key.toString();
    }

    /**
     * First letter of each syllable or word: "张三" gives "zs", "张 Tom" gives "zt".
     */
    private static String toInitials(String text) {
        StringBuilder initials = new StringBuilder();
        for (String word : toWords(text)) {
            initials.append(word.charAt(0));
        }
        return initials.toString();
    }

    /**
     * Splits the text into lower-case words: each Chinese character becomes its pinyin syllable;
     * other characters are kept and split at whitespace.
     */
    private static List<String> toWords(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) {
            return words;
        }
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            if (c > 127) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    readings = null;
                }
            }
            if ((readings != null && readings.length > 0) || Character.isWhitespace(c)) {
                if (other.length() > 0) {
                    words.add(other.toString().toLowerCase(Locale.ROOT));
                    other.setLength(0);
                }
                if (readings != null && readings.length > 0) {
                    words.add(readings[0]);
                }
            } else {
                other.append(c);
            }
        }
        if (other.length() > 0) {
            words.add(other.toString().toLowerCase(Locale.ROOT));
        }
        return words;
    }
}
