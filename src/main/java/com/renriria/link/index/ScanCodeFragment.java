/*
 * Shows a QR scanner and opens a decoded code as a web page inside the app. onCreate wraps the
 * layout in the scanner view, limits it to QR codes and binds the back button. The camera is
 * started in onResume and stopped in onPause or by the back button. While it runs, the scanner
 * asks getDetectRect for the scan window and calls handleResult with each code read, which opens
 * MeWebView with the resulting URL.
 */
package com.renriria.link.index;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afun.zxinglib.ScanView.ZXingScannerViewNew;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.me.MeWebView;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeFragment extends BaseActivity implements
		ZXingScannerViewNew.ResultHandler, View.OnClickListener,
		ZXingScannerViewNew.QrSize {
	/**
	 * Created in onCreate; the lifecycle methods, BackBtn and setupFormats all use it, so none of
	 * them may run before onCreate.
	 */
	ZXingScannerViewNew scanView;
	private String result;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanView = new ZXingScannerViewNew(this);
		scanView.setContentView(R.layout.fragment_scan_code);

		AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
		// Through QrSize the scanner asks this activity for the detect rectangle, which
		// getDetectRect builds.
		scanView.setQrSize(this);
		setContentView(scanView);
		// 设置二维码格式
		setupFormats();
		// Binding comes after setContentView so that the scan_code_back view can be found.
		ButterKnife.bind(this);
	}

	@Override
	public void findView() {
		
	}
   
	@Override
	protected void onResume() {
		super.onResume();
		// The handler and camera are set up again on each resume because onPause stops the camera.
		scanView.setResultHandler(this);
		scanView.startCamera(-1);
		scanView.setFlash(false);
		scanView.setAutoFocus(true);
	}

	@OnClick(R.id.scan_code_back)
	public void BackBtn() {
		scanView.stopCamera();
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void handleResult(Result rawResult) {
		result = rawResult.toString();
		Intent evaluatIentent = new Intent(this, MeWebView.class);
		String webUrl;
		// The access token goes only to a page of the app's own server; a code that names another
		// site opens it without the token.
		if(!Uri.parse(RetrofitUtil.API_HOST).getHost().equalsIgnoreCase(Uri.parse(result).getHost())){
			webUrl = result;
		}else if(result.contains("?")){
			webUrl = result + "&accessToken=" + LinkApplication.getAccessToken();
		}else{
			webUrl = result + "?accessToken=" + LinkApplication.getAccessToken();
		}
		evaluatIentent.putExtra("web_url", webUrl);
		evaluatIentent.putExtra("titleName", "\u6559\u5ba4\u63a7\u5236");
		evaluatIentent.putExtra("AppFlag","AppConter");
		startActivity(evaluatIentent);
	}


	@Override
	protected void onPause() {
		super.onPause();
		scanView.stopCamera();
	}

	public void setupFormats() {

		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
	 
		// scanView is assigned before onCreate calls this, so the check only matters for calls
		// made earlier.
		if (scanView != null) {
			scanView.setFormats(formats);
		}

	}

	@Override
	public Rect getDetectRect() {
		Rect rect = null;

		View content = findViewById(R.id.scan_window);
		// The window's top is measured inside its parent, so the parent's top is added, while left
		// is used as is; parent top 200 and window top 50 give a rect top of 250.
		int top = ((View) content.getParent()).getTop() + content.getTop();
		int left = content.getLeft();
		int wight = content.getWidth();
		int height = content.getHeight();
		// Before layout the width and height are 0, so null is returned and no line animation
		// starts.
		if (wight != 0 && height != 0) {
			rect = new Rect(left, top, left + wight, top + height);
			addLineAnim(rect);
		}

		return rect;
	}
	
	private void addLineAnim(Rect rect) {
		ImageView mQrLineView = (ImageView) findViewById(R.id.scanner_line);
		mQrLineView.setVisibility(View.VISIBLE);
		// 上下移动
		if (mQrLineView.getAnimation() == null) {
			TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0,
					rect.height());
			mAnimation.setDuration(1500);
			mAnimation.setRepeatCount(Animation.INFINITE);
			mQrLineView.startAnimation(mAnimation);
		}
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
	public void UmAppDataResume() {
		UmUtil.getDefault().OnFragmentResume("\u4e3b\u9875-\u626b\u4e00\u626b");
	}

	@Override
	public void UmAppDataPause() {
		UmUtil.getDefault().OnFragmentPause("\u4e3b\u9875-\u626b\u4e00\u626b");
	}
}
