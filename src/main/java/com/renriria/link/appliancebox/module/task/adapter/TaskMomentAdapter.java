/*
 * Shows a task's history entries, each in one of three layouts chosen by the part of updateField
 * before its colon. updateField also names a field whose value is read from a JSON object built
 * out of the entry's own toString and stored in the shared allocUser field. The updater name is
 * the second colon-separated part of updater. Layout 1 shows that value as a priority or plain
 * text, layout 2 shows it as the description, and layout 3 offers voice playback of descFile
 * through SoundUtil.
 */
package com.renriria.link.appliancebox.module.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.Utils;
import com.quamenix.info.libraryapi.net.bean.taskMomentBean;
import com.zznetandroid.libraryutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskMomentAdapter extends BaseAdapter<taskMomentBean.taskMomentsBean> {

    private Context mContext;
    /**
     * Shared by all rows, not kept per row. When the JSON lookup fails, it is cleared to empty.
     */
    private String allocUser = "";

    public TaskMomentAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views for all three layouts go into one holder because a recycled row may be rebound to
        // any type.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_task_moment, null);
            viewHolder = new ViewHolder();
            //第一种状态
            viewHolder.task_moment_view1 = (LinearLayout) convertView.findViewById(R.id.task_moment_view1);
            viewHolder.task_moment_view2 = (LinearLayout) convertView.findViewById(R.id.task_moment_view2);
            viewHolder.task_moment_view3 = (LinearLayout) convertView.findViewById(R.id.task_moment_view3);
            //转派，更新人，挨批状态，时间
            viewHolder.view1_updater = (TextView) convertView.findViewById(R.id.view1_updater);
            //更新内容
            viewHolder.view1_updateDesc = (TextView) convertView.findViewById(R.id.view1_updateDesc);
            //为一般或者紧急
            viewHolder.view1_allocUser = (TextView) convertView.findViewById(R.id.view1_allocUser);
            viewHolder.view1_updateTime = (TextView) convertView.findViewById(R.id.view1_updateTime);
            //第二种状态
            viewHolder.view2_updater = (TextView) convertView.findViewById(R.id.view2_updater);
            viewHolder.view2_updateDesc = (TextView) convertView.findViewById(R.id.view2_updateDesc);
            viewHolder.view2_updateTime = (TextView) convertView.findViewById(R.id.view2_updateTime);
            //第三种状态
            viewHolder.view3_updater = (TextView) convertView.findViewById(R.id.view3_updater);
            viewHolder.view3_updateTime = (TextView) convertView.findViewById(R.id.view3_updateTime);
            viewHolder.view3_soundplay = (ImageView) convertView.findViewById(R.id.view3_soundplay);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        taskMomentBean.taskMomentsBean taskMoments = getItem(position);

        // Both strings need a colon: for updateField "1:expiredTime", typeArrary[0] is "1" and
        // typeArrary[1] is "expiredTime", while a string with no colon makes index 1 throw
        // ArrayIndexOutOfBoundsException below.
        String[] typeArrary = taskMoments.updateField.split(":");
        String[] updaterArr = taskMoments.updater.split(":");
        try {
            // The JSON text is the entry's toString with its first 15 characters dropped, and
            // typeArrary[1] is the key read from it; a toString shorter than 15 characters throws
            // StringIndexOutOfBoundsException, which this catch does not handle.
            JSONObject taskMoment1 = new JSONObject(taskMoments.toString().substring(15));
            // Only the expiredTime key is treated as a number and formatted as MM-dd HH:mm; a
            // non-numeric value throws NumberFormatException, which is not a JSONException. Any
            // other key's string is kept as it is.
            if ("expiredTime".equals(typeArrary[1])) {
                allocUser = Utils.getFormatedDateTime("MM-dd HH:mm", Long.valueOf(taskMoment1.getString(typeArrary[1])));
            } else {
                allocUser = taskMoment1.getString(typeArrary[1]);
            }

        } catch (JSONException e) {
            // A missing key or bad JSON prints the trace and clears allocUser.
            e.printStackTrace();
            allocUser = "";
        }
        // Each branch shows one container and hides the other two, so a recycled row never keeps
        // the previous entry's layout; a type other than 1, 2 or 3 sets nothing and leaves the
        // recycled row's old content.
        if (typeArrary[0].equals("1")) {
            viewHolder.task_moment_view1.setVisibility(View.VISIBLE);
            viewHolder.task_moment_view2.setVisibility(View.GONE);
            viewHolder.task_moment_view3.setVisibility(View.GONE);
            viewHolder.view1_updater.setText(updaterArr[1]);
            viewHolder.view1_updateDesc.setText(taskMoments.updateDesc);

            // Values 1 and 2 map to 普通 and 紧急; anything else, such as a formatted expiredTime or
            // the empty string left by a failed lookup, is shown unchanged.
            if ("1".equals(allocUser)) {
                viewHolder.view1_allocUser.setText("普通");
            } else if ("2".equals(allocUser)) {
                viewHolder.view1_allocUser.setText("紧急");
            } else {
                viewHolder.view1_allocUser.setText(allocUser);
            }

            // updateTime must be a numeric string, since it goes through Long.valueOf before being
            // formatted.
            viewHolder.view1_updateTime.setText(Utils.getFormatedDateTime("yyyy-MM-dd HH:mm", Long.valueOf(taskMoments.updateTime)));
        } else if (typeArrary[0].equals("2")) {
            viewHolder.task_moment_view1.setVisibility(View.GONE);
            viewHolder.task_moment_view2.setVisibility(View.VISIBLE);
            viewHolder.task_moment_view3.setVisibility(View.GONE);
            viewHolder.view2_updater.setText(updaterArr[1]);
            // Layout 2 has no separate description field, so the looked-up value fills the
            // description view.
            viewHolder.view2_updateDesc.setText(allocUser);
            viewHolder.view2_updateTime.setText(Utils.getFormatedDateTime("yyyy-MM-dd HH:mm", Long.valueOf(taskMoments.updateTime)));
        } else if (typeArrary[0].equals("3")) {
            viewHolder.task_moment_view1.setVisibility(View.GONE);
            viewHolder.task_moment_view2.setVisibility(View.GONE);
            viewHolder.task_moment_view3.setVisibility(View.VISIBLE);
            viewHolder.view3_updater.setText(updaterArr[1]);
            viewHolder.view3_updateTime.setText(Utils.getFormatedDateTime("yyyy-MM-dd HH:mm", Long.valueOf(taskMoments.updateTime)));

            // descFile is copied into a final local so the click plays the file of the entry bound
            // now; an empty string makes the click do nothing, and a null one throws on equals.
            final String soundFileUrl = taskMoments.descFile;
            viewHolder.view3_soundplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!soundFileUrl.equals("")) {
                        Logger.d("========================播放语言======================");
                        // Playback goes through the SoundUtil singleton with mContext, and both
                        // callbacks are empty, so the row shows no playback state.
                        SoundUtil.getInstance().playRecorder(mContext, soundFileUrl, new SoundUtil.onCompletion() {
                            @Override
                            public void onCompletion() {
                            }

                            @Override
                            public void onPasue() {
                            }
                        });
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * One holder covers the views of all three layouts; only the container shown for the current
     * type is filled.
     */
    class ViewHolder {
        public TextView view1_updater;
        public TextView view1_updateDesc;
        public TextView view1_allocUser;
        public TextView view1_updateTime;
        public TextView view2_updater;
        public TextView view2_updateDesc;
        public TextView view2_updateTime;
        public TextView view3_updater;
        public TextView view3_updateTime;
        public ImageView view3_soundplay;
        public LinearLayout task_moment_view1;
        public LinearLayout task_moment_view2;
        public LinearLayout task_moment_view3;
    }

}
