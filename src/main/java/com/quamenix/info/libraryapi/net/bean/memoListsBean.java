/*
 * Holds a list of memoListBean entries under memos.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class memoListsBean extends BaseBean{

	public List<memoListBean> memos;
}
