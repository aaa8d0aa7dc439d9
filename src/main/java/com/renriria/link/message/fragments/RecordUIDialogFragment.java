/*
 * Shows a borderless, untitled recording dialog that the user cannot dismiss, and lets the owner
 * update its image, its text and which of two sound layouts is visible. onCreateView inflates the
 * layout and findView caches the views. The setters check each view for null, so calls made before
 * the view exists change nothing.
 */
package com.renriria.link.message.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;

/**
 * Holds the inflated root and the four child views that findView caches. The owner drives it from
 * outside by calling the public setters and switchState.
 */
public class RecordUIDialogFragment extends DialogFragment {

    private View view;
    private ImageView imageView;
    private TextView textView;

    private LinearLayout llSound, llSoundCancle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the progress_dialog theme with no title bar. This has to happen in onCreate
        // because the style must be set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.progress_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
        // A transparent window background means only the layout's own drawables are visible, with
        // no default dialog frame around them.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.fragment_recorduidialog, container);
        // The back key and outside taps do not close the dialog, so whoever shows it must also
        // dismiss it.
        setCancelable(false);
        findView();
        return view;
    }

    /**
     * The views exist only after inflation, so this runs from onCreateView once view has been
     * assigned.
     */
    private void findView() {
        imageView = (ImageView) view.findViewById(R.id.fragment_recorduidialog_image);
        textView = (TextView) view.findViewById(R.id.fragment_recorduidialog_text);
        llSound = (LinearLayout) view.findViewById(R.id.fragment_recorduidialog_image_sound);
        llSoundCancle=(LinearLayout) view.findViewById(R.id.fragment_recorduidialog_image_sound_cacle);
    }

    /**
     * Takes a drawable resource id and uses it as the image's background, not as its source.
     */
    public void setSoundImageBg(int resId) {
        if (null != imageView) {
            imageView.setBackgroundResource(resId);
        }
    }

    /**
     * Puts the caller's string into the text view as it is; the string is not formatted here.
     */
    public void setSoundText(String time) {
        if (null != textView) {
            textView.setText(time);
        }
    }

    /**
     * Only upload true with llSound present and hidden shows the recording state with the swipe-up
     * hint. Other calls with upload true change nothing; upload false shows the cancel state with
     * the release hint in red.
     */
    public void switchState(boolean upload) {
        // The visibility check makes repeated calls with upload true do nothing once the recording
        // layout is already shown.
        if (upload && null != llSound && llSound.getVisibility() == LinearLayout.GONE) {
            llSound.setVisibility(LinearLayout.VISIBLE);
            llSoundCancle.setVisibility(LinearLayout.GONE);
            textView.setText("手指上滑，取消发送");
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }else if (!upload) {
            if(null != llSound){
                llSound.setVisibility(LinearLayout.GONE);
            }
            if(null != llSoundCancle){
                llSoundCancle.setVisibility(LinearLayout.VISIBLE);
            }
            if(null != textView){
                textView.setText("松开手指，取消发送");
                textView.setTextColor(Color.parseColor("#FF3B30"));
            }

        }
    }

}
