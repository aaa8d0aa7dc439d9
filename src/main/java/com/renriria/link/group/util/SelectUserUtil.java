/*
 * Static helpers for a group-member picker. They edit a selection list keyed by each user's did,
 * build a default group name and a comma-joined id string, and cut or count strings by byte length
 * or by Chinese characters. They also restyle the picker's bottom bar. The list methods change the
 * list passed in and return that same list, so callers may ignore the return value.
 */
package com.renriria.link.group.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectUserUtil {

    /**
     * Character class for one code point from U+4E00 to U+9FA5; getChineseCount compiles it on
     * each call, so changing it changes all later counts.
     */
    public static String regEx = "[\\u4e00-\\u9fa5]";// 匹配单个汉字

    public static ArrayList<SearchUserBean> deleteSelectUser(ArrayList<SearchUserBean> mSelectUserList, SearchUserBean userBean) {
        for (int i = 0; i < mSelectUserList.size(); i++) {
            SearchUserBean bean = mSelectUserList.get(i);
            // Users match by did alone; other fields may differ. A did that is null in the list
            // throws here.
            if (bean.did.equals(userBean.did)) {
                mSelectUserList.remove(i);
            }
        }
        return mSelectUserList;
    }

    public static ArrayList<SearchUserBean> addToSelectUserList(ArrayList<SearchUserBean> mSelectUserList, SearchUserBean userBean) {
        // Adds only if no entry has the same did, so a list holds at most one entry per did.
        for (int i = 0; i < mSelectUserList.size(); i++) {
            SearchUserBean bean = mSelectUserList.get(i);
            if (bean.did.equals(userBean.did)) {
                return mSelectUserList;
            }
        }
        mSelectUserList.add(userBean);
        return mSelectUserList;
    }

    /**
     * 获取选中用户默认群聊名称（所有人的名字，用、隔开，最多3个）
     */
    public static String getGroupName(ArrayList<SearchUserBean> mSelectUserList, String createName) {
        // The creator always comes first. Example: creator A with users B, C, D gives "A、B、C...";
        // with only B it gives "A、B"; with none it gives "A".
        String groupName = createName + "、";
        if (mSelectUserList.size() >= 2) {
            for (int i = 0; i <= 1; i++) {
                SearchUserBean userBean = mSelectUserList.get(i);
                if (i == 1) {
                    groupName = groupName + userBean.name + "...";
                } else {
                    groupName = groupName + userBean.name + "、";
                }
            }
        } else {
            for (int i = 0; i < mSelectUserList.size(); i++) {
                SearchUserBean userBean = mSelectUserList.get(i);
                groupName = groupName + userBean.name + "、";
            }
            // Cases with fewer than two users leave a trailing "、", which is cut off here.
            int strLen = groupName.length();
            String fuhao = groupName.substring(strLen - 1, strLen);
            if (fuhao.equals("、")) {
                groupName = groupName.substring(0, strLen - 1);
            }
        }
        Logger.d("=============获取已选择群聊成员的默认昵称===============" + groupName);

        return groupName;
    }

    /**
     * 字符串截取，区分中文字符和英文字符
     *
     * @param str    需要截取的源字符串
     * @param toCount 截取的长度 ，以字节为单位
     * @param more   超出是字符串用带代替为…
     * @return
     */
    public static String mSubstring(String str, int toCount, String more) {
        int reInt = 0;
        String reStr = "";
        if (null == str) return reStr;
        char[] tempChar = str.toCharArray();

        // Each char is measured by its byte count in the platform default charset; the loop stops
        // once the total reaches toCount, so the last char may overshoot it.
        for (int kk = 0; kk < tempChar.length && toCount > reInt; kk++) {
            String s1 = String.valueOf(tempChar[kk]);

            byte[] b = s1.getBytes();

            reInt += b.length;

            reStr += tempChar[kk];
        }
        // Example: "abcdef" with toCount 4 gives "abcd" plus more; "abc" with toCount 5 runs out
        // first and gets no suffix.
        if (toCount == reInt || (toCount == reInt - 1)) reStr += more;

        return reStr;
    }

    public static String getUserArray(ArrayList<SearchUserBean> mSelectUserList) {
        String userArray = "";
        int Len = mSelectUserList.size();
        // Example: dids x, y, z give "x,y,z"; an empty list gives "".
        for (int i = 0; i < Len; i++) {
            SearchUserBean userBean = mSelectUserList.get(i);
            if (i == Len -1) {
                userArray = userArray + userBean.did;
            } else {
                userArray = userArray + userBean.did + ",";
            }
        }

        return userArray;
    }

    /**
     * 截取一定长度的字符串，超出指定长度的部分舍去
     *
     * @param text    输入字符串
     * @param length  指定长度
     * @param encode  编码
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String substring(String text, int length, String encode) throws UnsupportedEncodingException {
        if (text != null){
            StringBuilder sb = new StringBuilder();
            int currentLength = 0;
            for (char c : text.toCharArray()) {
                currentLength += String.valueOf(c).getBytes(encode).length;
                // The char that would pass the limit is dropped, so the result never exceeds
                // length bytes. Example: "abcdef" with length 4 in UTF-8 gives "abcd".
                if (currentLength > length) {
                    break;
                }
                sb.append(c);
            }
            return sb.toString();
        }else{
            return null;
        }

    }

    /**
     * 统计任意字符串中汉字的数量
     *
     * @param str
     * @return
     */
    public static int getChineseCount(String str) {
        int count = 0;
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        while (m.find()) {
            // The pattern has no groups, so groupCount() is 0 and each match adds 1. Example:
            // "ab中文c" gives 2.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    public static void changeSelectBottomBg(Context mContext, TextView tvSelectNum, TextView tvSelectSave, LinearLayout llSelectNum, TextView tvSelect, int length, boolean isPutUser) {
        // The count is shown exactly as passed in; both controls are then enabled.
        tvSelectNum.setText(length + "");

        tvSelectSave.setEnabled(true);
        llSelectNum.setEnabled(true);
        tvSelect.setTextColor(mContext.getResources().getColor(R.color.group_select_pressed));
        tvSelectNum.setTextColor(mContext.getResources().getColor(R.color.group_select_pressed));
        tvSelectSave.setTextColor(mContext.getResources().getColor(R.color.group_select_pressed));
        tvSelectSave.setTextColor(mContext.getResources().getColor(R.color.white));
        tvSelectSave.setBackgroundColor(mContext.getResources().getColor(R.color.group_select_pressed));
    }
}
