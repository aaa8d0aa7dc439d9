/*
 * Stand-in for android-gif-drawable's GifImageView, written from its callers (MessageAdapter, MessageHistoryAdapter,
 * ViewPagerLocalAdapter, the MeWebView and DetailInfoActivity bindings; inflated from the chat row layouts). The served
 * library decodes GIFs with an Android native library that cannot load on the JVM; this is a plain ImageView that shows
 * what it is given (a GifDrawable shows the first frame).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
