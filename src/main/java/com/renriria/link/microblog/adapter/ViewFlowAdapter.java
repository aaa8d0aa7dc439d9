/*
 * Custom LinearLayout bar that inflates its own layout into itself and exposes one watch-source
 * button. Callers set that button's visibility, and its clicks go to a single registered listener.
 */
package com.renriria.link.microblog.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.zznetandroid.libraryutils.logger.Logger;

public class ViewFlowAdapter extends LinearLayout {
	private TextView btnTvSource;
	private View mView;

	public ViewFlowAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);

		mView = LayoutInflater.from(context).inflate(R.layout.home_image_detail_list_flowr_bar, this);
		btnTvSource = (TextView) mView.findViewById(R.id.home_weiboitem_text_watchsource_btn);
		setUpWatchOptionsEvent();
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setmViewvisibility(int style) {
		btnTvSource.setVisibility(style);
	}

	private OnWatchOptionsListener onWatchOptionsListener;

	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void wacthOnclinck(OnWatchOptionsListener onClickListener) {
		this.onWatchOptionsListener = onClickListener;
	}
	private void setUpWatchOptionsEvent() {
		this.btnTvSource.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d("点击的了-------------------------");
				// Clicks made before a listener is set are only logged.
				if (onWatchOptionsListener != null) {
					onWatchOptionsListener.onClick(v);
				}
			}
		});
	}

	public interface OnWatchOptionsListener {
		void onClick(View v);
	}
}
