/*
 * Lists per-app push settings, each row an app name with a switch whose initial state comes from
 * the item's receive value ("1" means on). Flipping a switch writes the new value into the item
 * and sends it with the current token and school code through APIServiceManage. The returned
 * settings list drives a success toast. Requests run through the base adapter's newSubscriber and
 * are collected in mCompositeSubscription.
 */
package com.renriria.link.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.AppMsgSetList;
import com.quamenix.info.libraryapi.net.bean.AppMsgsSetList;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class PushOptListAdapter extends BaseAdapter<AppMsgSetList> {
    private Context mContext;
    private APIServiceManage serviceManage = new APIServiceManage();


    public PushOptListAdapter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.opt_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textview = (TextView) convertView.findViewById(R.id.opt_list_item_text);
            viewHolder.switchView = (SwitchView) convertView.findViewById(R.id.opt_switch_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AppMsgSetList dataList = getItem(position);
        viewHolder.textview.setText(dataList.getAppName());
        // Any receive value other than "1", including "0", shows the switch off; this runs on
        // every bind, so a recycled row drops the state of its last item.
        if ((dataList.getReceive()).equals("1")) {
            viewHolder.switchView.toggleSwitch(true);
        } else {
            viewHolder.switchView.toggleSwitch(false);
        }
        final String userid = dataList.getUserId();
        final String appId = dataList.getAppId();
        final String appName = dataList.getAppName();
        // A new listener is set on every bind, so a recycled switch sends the ids and name of the
        // item it now shows, captured in the final locals above.
        viewHolder.switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                // Writing into the item keeps the switch right when the row is rebound later, even
                // before the server has answered.
                dataList.receive = "1";
                getAppMsgSet(LinkApplication.getToken(), LinkApplication.getSchoolCode(),
                        userid, appId, appName, "1");

            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                dataList.receive = "0";
                getAppMsgSet(LinkApplication.getToken(), LinkApplication.getSchoolCode(),
                        userid, appId, appName, "0");
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView textview;
        public SwitchView switchView;
    }

    private void getAppMsgSet(String token, String schoolCode,
                              String userId, String appId, String appName, String receive) {
        Subscription subscribe = serviceManage.getAppMsgSet(token, schoolCode,
                userId, appId, appName, receive)
                .subscribe(newSubscriber(new Action1<AppMsgsSetList>() {

                    @Override
                    public void call(AppMsgsSetList appMsgsSetList) {
                        // settings is cast to ArrayList, so the cast fails at runtime if the list
                        // is of another type.
                        getAppMsgSetData((ArrayList<AppMsgSetList>) appMsgsSetList.settings);
                        Logger.d("======推送设置==========" + appMsgsSetList.settings);
                    }
                }));
        mCompositeSubscription.add(subscribe);
    }

    private void getAppMsgSetData(ArrayList<AppMsgSetList> dataLists) {
        hideLoadingDialog();
        // The loading dialog is hidden whatever comes back, but success is shown only for a
        // non-empty settings list; an empty list gives no message.
        if (dataLists.size() > 0) {
            ToastUtil.showShort(context, "设置成功");

        }
    }

}
