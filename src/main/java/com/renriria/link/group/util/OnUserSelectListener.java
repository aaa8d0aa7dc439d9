/*
 * Reports each user being selected or deselected in a picker list.
 */
package com.renriria.link.group.util;

import com.quamenix.info.libraryapi.net.bean.SearchUserBean;

public interface OnUserSelectListener {
    void OnSelect(SearchUserBean userBean);
    void OnDisSelect(SearchUserBean userBean);
}
