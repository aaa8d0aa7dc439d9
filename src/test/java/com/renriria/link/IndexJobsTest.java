package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afun.zxinglib.ScanView.ZXingScannerViewNew;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.CreateAgentActivity;
import com.renriria.link.index.DetailInfoActivity;
import com.renriria.link.index.ScanCodeFragment;
import com.renriria.link.index.share.WBShareActivity;
import com.renriria.link.index.share.wxapi.WXEntryActivity;
import com.renriria.link.me.MeOptionActivity;
import com.renriria.link.me.MeWebView;
import com.renriria.link.view.refresh.PullToRefreshMenuView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Group 5, the other index screens: X6 push settings, X7 search, X8 detail, X9 scan, X12 share callbacks. */
@Config(qualifiers = "w360dp-h2000dp")
public class IndexJobsTest extends AppTestBase {

    /** X6: 提醒 in the options lists the apps; a switch saves that app's setting, off and on again. */
    @Test
    public void pushSwitchSavesTheSetting() {
        signIn("liming", "123456");
        Activity options = launch(new Intent(RuntimeEnvironment.getApplication(), MeOptionActivity.class));
        options.findViewById(R.id.fragment_me_set_remind).performClick();
        final Activity push = next(options);
        waitFor(() -> visibleTexts(push).containsAll(Arrays.asList("推送设置", "慧报", "通知公告", "备忘录")));
        View row = (View) findText(push.getWindow().getDecorView(), "慧报").getParent();
        row.findViewById(R.id.opt_switch_btn).performClick();
        waitFor(() -> "设置成功".equals(toastText()) && "0".equals(receive("慧报")));
        row.findViewById(R.id.opt_switch_btn).performClick();
        waitFor(() -> "1".equals(receive("慧报")));
    }

    /** X7: the search lists the matching messages (search button, or leaving the field); a row opens its detail. */
    @Test
    public void searchListsMatchesAndOpensDetail() {
        Activity search = search("wangli", "运动会");
        String rows = texts(results(search)).toString();
        assertTrue(rows.contains("秋季运动会报名开始") && rows.contains("统计运动会报名") && !rows.contains("国庆"));
        search.findViewById(R.id.seach_cancel).performClick();
        EditText field = (EditText) search.findViewById(R.id.edit_text);
        assertEquals("", field.getText().toString());
        field.requestFocus();
        field.setText("国庆");
        results(search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(() -> texts(results(search)).toString().contains("关于国庆节放假的通知")
                && !texts(results(search)).toString().contains("运动会"));
        tapRow(results(search), 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("关于国庆节放假的通知", opened.getStringExtra("desc"));
    }

    /** X7: a memo message in the results opens its memo in the memo editor. */
    @Test
    public void searchMemoRowOpensTheMemo() {
        Activity search = search("zhangsan", "物理");
        tapRow(results(search), 0);
        Activity form = next(search);
        assertEquals(CreateAgentActivity.class, form.getClass());
        assertTrue(visibleTexts(form).containsAll(Arrays.asList("编辑备忘录", "交物理作业", "07:30", "每周 星期一,星期三")));
        assertEquals("m1", LinkApplication.getInstance().getMemoId());
    }

    /** X8: a text message shows its kind and indented body; an HTML message its rendered body only. */
    @Test
    public void detailShowsTextOrHtml() {
        Activity search = search("wangli", "图书馆开放");
        tapRow(results(search), 0);
        Activity text = next(search);
        assertTrue(visibleTexts(text).containsAll(Arrays.asList("图书馆开放时间调整", "通知公告",
                "缩进自下周起，图书馆周末开放时间为9:00-17:00。")));
        text.findViewById(R.id.detail_back_btn).performClick();
        assertTrue(text.isFinishing());

        search = search("wangli", "秋季运动会");
        tapRow(results(search), 0);
        Activity html = next(search);
        assertEquals("请各班于本周五前提交运动会报名表。", ((TextView) html.findViewById(R.id.msg_details_text)).getText().toString().trim());
        assertFalse(html.findViewById(R.id.msg_details_title).isShown());
    }

    /** X9: 扫一扫 reads a QR code from the camera and opens its page, with the access token only for the app's server. */
    @Test
    public void scanOpensTheCodesPage() throws Exception {
        Activity main = signIn("wangli", "123456");
        main.findViewById(R.id.mian_overduenews).performClick();
        ScanCodeFragment scan = (ScanCodeFragment) next(main);
        drain();
        shadowOf(camera(scan)).invokePreviewCallback(qrFrame(scan, serverUrl() + "/room?id=3"));
        Intent web = shadowOf(scan).getNextStartedActivity();
        assertEquals(MeWebView.class.getName(), web.getComponent().getClassName());
        assertEquals(serverUrl() + "/room?id=3&accessToken=" + LinkApplication.getAccessToken(), web.getStringExtra("web_url"));
        assertEquals("教室控制", web.getStringExtra("titleName"));
        // a code naming another site opens it without the token
        scan.handleResult(new Result("http://school.example/room?id=3", null, null, BarcodeFormat.QR_CODE));
        assertEquals("http://school.example/room?id=3", shadowOf(scan).getNextStartedActivity().getStringExtra("web_url"));
        scan.findViewById(R.id.scan_code_back).performClick();
        assertTrue(scan.isFinishing());
    }

    /** X12: the share callbacks the share SDKs start open and hand back to the app. */
    @Test
    public void shareCallbacksOpenAndReturn() {
        for (Class<? extends Activity> callback : Arrays.asList(WBShareActivity.class, WXEntryActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), callback);
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
            assertTrue(launch(intent).isFinishing());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in, opens the search from the home header, and searches the text with the search button. */
    static Activity search(String account, String text) {
        Activity main = signIn(account, "123456");
        main.findViewById(R.id.index_search).performClick();
        final Activity search = next(main);
        ((EditText) search.findViewById(R.id.edit_text)).setText(text);
        search.findViewById(R.id.cancel_seach_btn).performClick();
        waitFor(() -> results(search).getAdapter() != null && rows(results(search)) > 0);
        drain();
        return search;
    }

    static ListView results(Activity search) {
        return ((PullToRefreshMenuView) search.findViewById(R.id.seach_list)).getRefreshableView();
    }

    /** The stored receive setting of the signed-in user for the app. */
    static String receive(String appName) {
        for (JsonElement e : api(null, "POST", "appmsgsetting/list").getAsJsonObject().getAsJsonArray("settings")) {
            if (appName.equals(e.getAsJsonObject().get("appName").getAsString())) {
                return e.getAsJsonObject().get("receive").getAsString();
            }
        }
        return null;
    }

    static Camera camera(Activity scan) throws Exception {
        Field f = ZXingScannerViewNew.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(((android.view.ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** A camera preview frame (its Y plane) with the QR code drawn inside the scan window. */
    static byte[] qrFrame(ScanCodeFragment scan, String text) throws Exception {
        Camera.Size size = camera(scan).getParameters().getPreviewSize();
        View view = ((android.view.ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        Rect window = scan.getDetectRect();
        int side = Math.min(window.width() * size.width / view.getWidth(), window.height() * size.height / view.getHeight());
        int left = window.left * size.width / view.getWidth();
        int top = window.top * size.height / view.getHeight();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
