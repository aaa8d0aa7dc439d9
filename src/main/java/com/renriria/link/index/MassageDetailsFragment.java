/*
 * Shows one message's title and body, both read from the shared LinkApplication. The text is
 * applied in onStart, so it is refreshed each time the fragment starts rather than only once when
 * its views are created. Body type "1" is shown as plain text with an invisible two-character lead
 * acting as an indent. Type "3" is parsed as HTML and the title is hidden. For any other type the
 * body text is not set. onStart depends on the bound views and linkApplication that onCreateView
 * sets.
 */
package com.renriria.link.index;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.logger.Logger;

public class MassageDetailsFragment extends BaseFragment {
    private LinkApplication linkApplication;
    /**
     * Holds the simple class name, "MassageDetailsFragment".
     */
    public static final String Tag = MassageDetailsFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Uses the host activity's inflater with no parent, so the layout root is not attached
        // here.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_massage_details, null, false);
        ButterKnife.bind(this, view);
        // Must be set before onStart, which reads every message value from this object.
        linkApplication = (LinkApplication) getActivity().getApplication();
        return view;
    }

    private View view;
    @BindView(R.id.msg_details_title)
    public TextView msg_details_title;
    @BindView(R.id.msg_details_text)
    public TextView msg_details_text;

    @Override
    public void findView() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // An empty title hides the title view. getMssageItemTitle must not return null, since
        // calling equals on null throws NullPointerException.
        if (linkApplication.getMssageItemTitle().equals("")) {
            msg_details_title.setVisibility(View.GONE);
        } else {
            msg_details_title.setText(linkApplication.getMssageItemTitle());
            msg_details_title.setVisibility(View.VISIBLE);
        }

        //消息类型  1：文本消息，3：html文本
        if (linkApplication.getMssageItemBodyType().equals("1")) {
            msg_details_title.setText(linkApplication.getMssageItemTitle());
            msg_details_title.setVisibility(linkApplication.getMssageItemTitle().equals("") ? View.GONE : View.VISIBLE);
            Logger.d("内容类型-文本消息=====onStart==========" + linkApplication.getMssageItemInfo());
            // Prepends the two characters "缩进" and makes them transparent with a span over indices
            // 0 to 2. They take up width without showing, which indents the first line by two
            // characters; for example, the body "你好" becomes "缩进你好" with only "你好" visible.
            SpannableStringBuilder ssb = new SpannableStringBuilder("缩进" + linkApplication.getMssageItemInfo());
            ssb.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            msg_details_text.setText(ssb);
            msg_details_text.setVisibility(View.VISIBLE);
        } else if (linkApplication.getMssageItemBodyType().equals("3")) {
            // For HTML bodies the title is hidden even if the check above showed it.
            msg_details_text.setVisibility(View.VISIBLE);
            msg_details_title.setVisibility(View.GONE);
            Logger.d("内容类型-html文本=====onStart==========" + linkApplication.getMssageItemInfo());
            // Uses the one-argument Html.fromHtml to turn the markup into styled text.
            msg_details_text.setText(Html.fromHtml(linkApplication.getMssageItemInfo()));
        }


    }

    @Override
    public void UmAppDataResume() {
        // Reports resume under the label "主页-首页". The pause report below uses the same label.
        UmUtil.getDefault().OnFragmentResume("主页-首页");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-首页");
    }
}
