/*
 * Inflates the splash layout and both sign-in layouts under the app theme and asserts that each
 * view id the screens look up resolves to a view of the class they cast it to. inflate builds the
 * themed context; check looks an id up and fails with a readable message. checkForm holds the form
 * views the two sign-in layouts share, so it is run on each of them.
 */
package com.renriria.link;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renriria.link.common.view.ClearEditText;
import com.renriria.link.utils.CustomVideoView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts of the start path inflate, and each view the screens look up is there with the type they cast it to.
 */
public class StartLayoutsTest extends AppTestBase {

    @Test
    public void startupLayoutHasBannerAndLoadingImage() {
        View root = inflate(R.layout.activity_startup);
        check(root, R.id.boot_banner, Banner.class);
        check(root, R.id.imv_loading, ImageView.class);
    }

    @Test
    public void loginLayoutsHaveTheFormViews() {
        View login = inflate(R.layout.activity_login);
        checkForm(login);
        check(login, R.id.id_video, CustomVideoView.class);
        check(login, R.id.login_logo, SimpleDraweeView.class);
        check(login, R.id.login_txt, SimpleDraweeView.class);

        // The second sign-in layout is checked only for the shared form; the video and logo views
        // are required of the first layout alone.
        checkForm(inflate(R.layout.activity_book_login));
    }

    /** The views LoginActivity and BLoginActivity both look up. */
    private static void checkForm(View root) {
        check(root, R.id.btn_login, Button.class);
        check(root, R.id.login_ed_accout, ClearEditText.class);
        check(root, R.id.login_ed_pwd, ClearEditText.class);
        check(root, R.id.return_btn, TextView.class);
        check(root, R.id.reg_btn, TextView.class);
        check(root, R.id.show_error, TextView.class);
        check(root, R.id.login_bg, LinearLayout.class);
    }

    private static View inflate(int layout) {
        // The application context is wrapped in AppTheme so that theme attributes referenced by
        // the layouts resolve during inflation.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // With a null parent the root's layout params are not applied, which does not matter here
        // because only the ids and view types are inspected.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    private static void check(View root, int id, Class<?> type) {
        View view = root.findViewById(id);
        // isInstance is false for null, so a missing id fails just as a wrong type does;
        // getResourceEntryName puts the bare id name (e.g. btn_login) into the failure message.
        assertTrue(root.getResources().getResourceEntryName(id) + " should be a " + type.getSimpleName() + ", is " + view,
                type.isInstance(view));
    }
}
