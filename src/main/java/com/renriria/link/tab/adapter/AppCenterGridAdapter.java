/*
 * Grid adapter for an app list: each cell shows an app name and icon, and a tap routes the user by
 * app name to a native screen or to a web view. getView recycles cells through a ViewHolder kept
 * in the view tag, and stores the current holder in a field that setmHeadPhotoUrl reads to load
 * the icon with Fresco. The login state is read from CacheUtils at bind time; only the value
 * "login" lets a tap open an app, and any other value shows a dialog offering the login screen.
 */
package com.renriria.link.tab.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.project.ProjectActivity;
import com.renriria.link.appliancebox.module.report.ReportActivity;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.index.OptionActivity;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.me.MeWebView;
import com.renriria.link.utils.CacheUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.AppListBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

public class AppCenterGridAdapter extends BaseAdapter<AppListBean> {
    Context          context;
    /**
     * Holder of the cell being bound. getView reassigns it on every call and setmHeadPhotoUrl
     * reads it, so that method only works while getView is running for the same cell.
     */
    ViewHolder       viewHolder;

    public AppCenterGridAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.viewHolder = null;
        // Read once per bind and captured by the click listener, so a tap uses the state cached
        // when the cell was last bound, not the state at the moment of the tap.
        final String logo_type = CacheUtils.getInstance().getStringNOEncrypt("constant_link_logo_type");

        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            convertView = inflate(R.layout.item_gridview_appcenter);
            this.viewHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            this.viewHolder.item_image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);

            // 将ViewHolder对象与convertView对象利用setTag绑定起来
            convertView.setTag(this.viewHolder);
        } else {
            // 在convertView不为空的情况下获取多创建的ViewHolder对象
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        final AppListBean appListBean=getItem(position);
        Logger.d("======appListBean===appName======="+getList().get(position).getAppName());
        Logger.d("======appListBean===appIconUrl======="+getList().get(position).appIconUrl);

        this.viewHolder.item_text.setText(getList().get(position).getAppName());
        // With a non-empty icon URL the icon goes through Fresco; otherwise the image is cleared
        // to null so a recycled cell does not keep the previous app's icon.
        if(!ZZTextUtil.isEmpty(appListBean.getAppIconUrl())){
            setmHeadPhotoUrl(Uri.parse(appListBean.getAppIconUrl()));
        } else {
            this.viewHolder.item_image.setImageURI((Uri) null);
        }
        // A new listener is set on every bind and replaces the one left by the cell's previous
        // item, so a tap always acts on the item at this position.
        convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick (View v) {
                // Calling equals on the literal keeps a null cached value from throwing; null
                // simply counts as not logged in.
                if ("login".equals(logo_type)) {
                    // Routing is by exact display name. The first two names both open
                    // ApplicanActivity and differ only in the titleName extra.
                    if (appListBean.appName.toString().equals("通讯录")) {
                        Intent intent=new Intent();
                        intent.setClass(context, ApplicanActivity.class);
                        intent.putExtra("titleName",appListBean.appName.toString());
                        context.startActivity(intent);
                    }else if (appListBean.appName.toString().equals("任务")) {
                        Intent intent=new Intent();
                        intent.setClass(context, ApplicanActivity.class);
                        intent.putExtra("titleName",appListBean.appName.toString());
                        context.startActivity(intent);
                    }else if (appListBean.appName.toString().equals("项目")) {
                        Intent intent=new Intent();
                        intent.setClass(context, ProjectActivity.class);
                        intent.putExtra("titleName",appListBean.appName.toString());
                        context.startActivity(intent);
                    }else if (appListBean.appName.toString().equals("慧报")) {
                        Intent intent=new Intent();
                        intent.setClass(context, ReportActivity.class);
                        intent.putExtra("titleName",appListBean.appName.toString());
                        context.startActivity(intent);
                    }else if (appListBean.appName.toString().equals("备忘录")) {
                        // This branch stores navigation type "1" in the application object before
                        // opening OptionActivity, and it passes no titleName.
                        LinkApplication.getInstance().setMainNavigationType("1");
                        Intent intent1 = new Intent();
                        intent1.setClass(context, OptionActivity.class);
                        context.startActivity(intent1);

                    } else {
                        // Any other app name opens MeWebView with its action URL, its title and
                        // the AppFlag marker.
                        Intent evaluatIentent = new Intent(context, MeWebView.class);
                        String webUrl = appListBean.appActionUrl.toString();
                        // For 谛听 the URL is passed unchanged with AppHeadFlag "true". All other
                        // web apps get the access token appended and AppHeadFlag "false".
                        if ("谛听".equals(appListBean.appName.toString())) {
                            webUrl = appListBean.appActionUrl.toString();
                            evaluatIentent.putExtra("AppHeadFlag", "true");
                        } else {
                            // The separator depends on whether a query already exists: "page?a=1"
                            // becomes "page?a=1&accessToken=T", while "page" becomes
                            // "page?accessToken=T".
                            if (webUrl.contains("?")) {
                                webUrl += "&accessToken=" + LinkApplication.getAccessToken();
                            } else {
                                webUrl += "?accessToken=" + LinkApplication.getAccessToken();
                            }
                            evaluatIentent.putExtra("AppHeadFlag", "false");
                        }
                        evaluatIentent.putExtra("web_url", webUrl);
                        evaluatIentent.putExtra("titleName", appListBean.appName.toString());
                        evaluatIentent.putExtra("AppFlag", "AppConter");
                        context.startActivity(evaluatIentent);
                    }
                }else {
                    // Non-login branch: a cancelable dialog whose cancel button is disabled. Its
                    // confirm button opens BLoginActivity and then dismisses the dialog.
                    final DialogUtil dialog = new DialogUtil(context, "logout");
                    dialog.setMessage("游客请登录", true);
                    dialog.setCancelable(true);
                    dialog.setCancelButtonEnable(false);
                    dialog.setSureButtonListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BLoginActivity.class);
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                }
            });

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView item_image;
        TextView         item_text;
    }

    /**
     * Builds a Fresco request and controller for the URI and installs them on the current holder's
     * image. Passing the old controller lets Fresco reuse it for the recycled view, and
     * tap-to-retry lets the user reload an image that failed.
     */
    private   void  setmHeadPhotoUrl(Uri imageUri) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(viewHolder.item_image.getController())
                .build();
        viewHolder.item_image.setController(controller);

    }
}
