/*
 * Shows messages in a custom toast layout anchored at the bottom with a y offset of 280, reusing
 * one static Toast. Every method inflates a fresh view holding the message, cancels the pending
 * hide, creates the toast only if none exists, swaps in the new view, schedules hideRunnable and
 * shows. hideRunnable cancels and nulls the toast, so duration and gravity are set only on a newly
 * created one.
 */
package com.renriria.link.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renriria.link.R;

public class ToastUtil {

	/**
	 * new Handler() binds to the looper of the thread that first initialises this class, so that
	 * must be a thread with a looper such as the main thread; all hides run there.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Every post is preceded by removeCallbacks, so at most one hide is pending, and it is only
	 * posted after myToast has been set.
	 */
	private static Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			myToast.cancel();
			myToast = null;
		}
	};
	private static Toast myToast ;

	private ToastUtil() {
		
	}

	public static void showShort(Context context , CharSequence message) {
		// Empty text shows nothing; message must not be null, since toString runs before the
		// check.
		if(!TextUtils.isEmpty(message.toString())){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.custom_toast, null );
			TextView text = (TextView) view.findViewById(R.id.toast_message);
			text.setText(message);

			if (mHandler != null) {
				mHandler.removeCallbacks(hideRunnable);
				// Duration and gravity are set only when the toast is created. Later calls
				// reuse the existing toast's settings until the hide runs, with their own text.
				if (myToast == null) {
					myToast = new Toast(context);
					myToast.setDuration(Toast.LENGTH_SHORT);
					myToast.setGravity(Gravity.BOTTOM, 0, 280);
				}
				myToast.setView(view);

				// Hides after 1 second whatever the toast duration, and each new call restarts
				// that timer.
				mHandler.postDelayed(hideRunnable, 1000);
				myToast.show();
			}
		}
	}

    /**
     * message is a string resource id here, and this overload has no empty check.
     */
    public static void showShort(Context context , int message) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toast, null );
        TextView text = (TextView) view.findViewById(R.id.toast_message);
        text.setText(message);

        if (mHandler != null) {
            mHandler.removeCallbacks(hideRunnable);
            if (myToast == null) {
                myToast = new Toast(context);
                myToast.setDuration(Toast.LENGTH_SHORT);
                myToast.setGravity(Gravity.BOTTOM, 0, 280);
            }
            myToast.setView(view);

            mHandler.postDelayed(hideRunnable, 1000);
            myToast.show();
        }
    }

	/**
	 * LENGTH_LONG is set only when creating the toast: a showShort followed within a second by
	 * showLong keeps the short duration setting, though the hide is rescheduled to 3000 ms.
	 */
	public static void showLong(Context context , CharSequence message) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_toast, null );
		TextView text = (TextView) view.findViewById(R.id.toast_message);
		text.setText(message);
		
		if (mHandler != null) {
			mHandler.removeCallbacks(hideRunnable);
			if (myToast == null) {
				myToast = new Toast(context);
				myToast.setDuration(Toast.LENGTH_LONG);
				myToast.setGravity(Gravity.BOTTOM, 0, 280);
			}
			myToast.setView(view);

			mHandler.postDelayed(hideRunnable, 3000);
			myToast.show();
		}
	}

    public static void showLong(Context context , int message) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toast, null );
        TextView text = (TextView) view.findViewById(R.id.toast_message);
        text.setText(message);

        if (mHandler != null) {
            mHandler.removeCallbacks(hideRunnable);
            if (myToast == null) {
                myToast = new Toast(context);
                myToast.setDuration(Toast.LENGTH_LONG);
                myToast.setGravity(Gravity.BOTTOM, 0, 280);
            }
            myToast.setView(view);

            mHandler.postDelayed(hideRunnable, 3000);
            myToast.show();
        }
    }


	/**
	 * duration applies only if no toast exists yet; the hide is always scheduled 3000 ms out
	 * regardless of it.
	 */
	public static void show(Context context, CharSequence message,
			int duration) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view =  inflater.inflate(R.layout.custom_toast, null );
		TextView text = (TextView) view.findViewById(R.id.toast_message);
		text.setText(message);
		
		if (mHandler != null) {
			mHandler.removeCallbacks(hideRunnable);
			if (myToast == null) {
				myToast = new Toast(context);
				myToast.setDuration(duration);
				myToast.setGravity(Gravity.BOTTOM, 0, 280);
			}
			myToast.setView(view);

			mHandler.postDelayed(hideRunnable, 3000);
			myToast.show();
		}
	}

    /**
     * Resource id variant of show, with the same 3000 ms hide.
     */
    public static void show(Context context, int message,
                            int duration) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.custom_toast, null );
        TextView text = (TextView) view.findViewById(R.id.toast_message);
        text.setText(message);

        if (mHandler != null) {
            mHandler.removeCallbacks(hideRunnable);
            if (myToast == null) {
                myToast = new Toast(context);
                myToast.setDuration(duration);
                myToast.setGravity(Gravity.BOTTOM, 0, 280);
            }
            myToast.setView(view);

            mHandler.postDelayed(hideRunnable, 3000);
            myToast.show();
        }
    }
}
