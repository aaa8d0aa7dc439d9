/*
 * Sortable contact row for a pinyin-indexed list: user id, avatar, summary and sort letter.
 */
package com.renriria.link.group.bean;

import com.renriria.link.common.view.zimu.PinyinBean;

public class GroupUserPinYinBean extends PinyinBean{
    public String did;
    public String headerImage;
    public String summary;

    public String sortLetters;  //显示数据拼音的首字母
}
