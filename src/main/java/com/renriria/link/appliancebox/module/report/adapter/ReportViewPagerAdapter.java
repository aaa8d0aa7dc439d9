/*
 * Pages through a fixed list of views that were built beforehand. Each page is added to the
 * container when it is instantiated and removed when it is destroyed. The view object itself is
 * the page key.
 */
package com.renriria.link.appliancebox.module.report.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能:报告首页模板菜单的分页, one given view per page.
 */
public class ReportViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public ReportViewPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached, not discarded, so it can be added again when the page
        // returns.
        container.removeView((View) object);
    }
}
