/*
 * Header view that inflates its own layout and turns three areas of it into entry points. Tapping
 * the search bar opens GlobalSearchActivity, the student area opens SeekSchoolMateActivity and the
 * teacher area opens SeekTeacherActivity. All three constructors go through init, which inflates
 * the layout, finds the three views by id and only then attaches the click listeners, because the
 * listeners are set on those looked-up fields. Each listener starts its activity from the context
 * saved at construction.
 */
package com.renriria.link.tab.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renriria.link.R;
import com.renriria.link.search.GlobalSearchActivity;
import com.renriria.link.search.SeekSchoolMateActivity;
import com.renriria.link.search.SeekTeacherActivity;

public class HeadChinaRenListview extends LinearLayout {

    /**
     * Kept from construction and used by every click listener to start activities, so it lives as
     * long as this view does.
     */
    private Context mContext;

    private View mView;

    /**
     * 全局搜索入口
     */
    private RelativeLayout rlSearch;

    /**
     * 教师搜索
     */
    private LinearLayout rlSearchTeacher;

    /**
     * 同学搜索
     */
    private LinearLayout rlSearchStudent;

    public HeadChinaRenListview(Context context) {
        super(context);
        init(context);
    }

    public HeadChinaRenListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HeadChinaRenListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the layout's children to this LinearLayout and returns
        // this view, so mView and the lookups below search this view's own children.
        mView = inflate(context, R.layout.view_head_chinaren_listview, this);
        rlSearch = (RelativeLayout) mView.findViewById(R.id.chinaren_search_rl);
        rlSearchTeacher = (LinearLayout) mView.findViewById(R.id.chinaren_search_ll_teacher);
        rlSearchStudent = (LinearLayout) mView.findViewById(R.id.chinaren_search_ll_student);

        //设置搜索入口的点击事件
        initChinaRenContent();
    }

    /**
     * 为各搜索入口设置点击跳转
     */
    private void initChinaRenContent() {

        rlSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GlobalSearchActivity.class);
                mContext.startActivity(intent);
            }
        });

        rlSearchStudent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SeekSchoolMateActivity.class);
                mContext.startActivity(intent);
            }
        });

        rlSearchTeacher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SeekTeacherActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
