package obdano.com.instrumentsearch.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * Chinese to pinyin helpers, backed by pinyin4j.
 */
public class HanziToPinyin {

    /**
     * Returns the upper-case initial of the first character's pinyin, for example "Z" for
     * "中国". A Latin first letter is returned upper-cased. A null or empty text, or a first
     * character that is neither a Latin letter nor a Chinese character, gives "", since the
     * caller shows the result as a text logo.
     */
    public static String getFirstPinyinInitial(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        char first = trimmed.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(first).toUpperCase(Locale.ROOT);
        }
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyins == null || pinyins.length == 0 || pinyins[0] == null || pinyins[0].isEmpty()) {
            return "";
        }
        return pinyins[0].substring(0, 1).toUpperCase(Locale.ROOT);
    }
}
