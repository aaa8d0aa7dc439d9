package com.zznetandroid.libraryutils.pingyin;

/**
 * A searchable name. setName fills name and sortKey, the pinyin of the name in lower case with the
 * syllables run together ("张三" gives "zhangsan", "Tom Lee" gives "tomlee"), so that
 * sortKey.indexOf(other.sortKey) finds one name inside another by sound.
 */
public class Wordmatching {
    public String name;
    public String sortKey;

    public void setName(String name) {
        this.name = name;
        this.sortKey = ContactSearch.toSortKey(name);
    }
}
