package com.zznetandroid.libraryutils.pingyin;

/**
 * How a search text matched a name in ContactSearch.match.
 */
public enum MatchType {
    /** The name itself contains the text ("张三" for "三", "Tom" for "to"). */
    TYPE_NAME_MATCH,
    /** The pinyin of the name contains the pinyin of the text ("张三" for "zhangs" or "章"). */
    TYPE_PINYIN_MATCH,
    /** The first letters of the name's syllables contain the text ("张三" for "zs"). */
    TYPE_INITIALS_MATCH,
    TYPE_NO_MATCH
}
