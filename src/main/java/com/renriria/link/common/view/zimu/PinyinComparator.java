/*
 * Orders PinyinBean entries by the first letter of the string CharacterParser.getSelling returns
 * for each user name. Blank strings sort first, and only that single uppercased letter is
 * compared.
 */
package com.renriria.link.common.view.zimu;

import android.annotation.SuppressLint;

import com.zznetandroid.libraryutils.logger.Logger;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PinyinBean> {

    @SuppressLint("DefaultLocale")
    @Override
    public int compare(PinyinBean o1, PinyinBean o2) {
        // Blank means empty after trim, so an all-space result counts as blank and sorts first.
        String py1 = CharacterParser.getInstance().getSelling(o1.getUsername());
        String py2 = CharacterParser.getInstance().getSelling(o2.getUsername());
        int flag = 0;
        // 判断是否为空""
        if (isEmpty(py1) && isEmpty(py2)) {
            flag = 0;
        } else if (isEmpty(py1)) {
            flag = -1;
        } else if (isEmpty(py2)) {
            flag = 1;
        } else {
            String str1 = "";
            String str2 = "";
            try {
                // Only the first uppercased character is kept, so two names starting with the same
                // letter compare equal (0). If getSelling returned "zhang" and "li", this gives
                // "Z" and "L", and compareTo is positive, so o2 sorts first.
                str1 = CharacterParser.getInstance().getSelling(o1.getUsername()).toUpperCase().substring(0, 1);
                str2 = CharacterParser.getInstance().getSelling(o2.getUsername()).toUpperCase().substring(0, 1);
            } catch (Exception e) {
                // On failure str1 or str2 stays "", and "" compares lower than any letter.
                Logger.d("错误");
            }

            flag = str1.compareTo(str2);
        }
        return flag;
    }

    private boolean isEmpty(String str) {
        return "".equals(str.trim());
    }

}
