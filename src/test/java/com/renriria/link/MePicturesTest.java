/*
 * Runs the app's picture flows under Robolectric against a fake media store: the album grid with
 * its folders, the preview's nine-picture limit, the feedback picture, the avatar change from the
 * viewer, and saving a chat picture. Before each test, pictures() writes ten files and fills the
 * shared static PICTURES list, then registers MediaProvider, which builds every query answer from
 * that list. The album results are checked as they come back to their callers. The helpers
 * openAlbum, tick, picks and crop stand in for the user's taps and for the album and crop screens
 * that the dialogs start.
 */
package com.renriria.link;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renriria.link.common.dialog.FeedBackSelectPicDialog;
import com.renriria.link.common.dialog.SavePicDialog;
import com.renriria.link.common.dialog.SelectPicDialog;
import com.renriria.link.microblog.AlbumActivityTwo;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.microblog.ImageDetailsActivity;
import com.renriria.link.microblog.ImageDetailsLocalActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs H16, H22-H24, H28 and H29: pictures from the device's media store and the image viewer. */
@Config(qualifiers = "w360dp-h2000dp")
public class MePicturesTest extends AppTestBase {

    /** The device's pictures: Camera/p0..p8.jpg and Download/p9.gif, newest first. */
    static final List<File> PICTURES = new ArrayList<>();

    /** The device's media store, answering the image queries the app makes. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; nothing needs setting up because each
            // query reads PICTURES directly.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri, projection, selection and sort order are ignored, so every query gets these
            // three columns in PICTURES order.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED});
            for (int i = 0; i < PICTURES.size(); i++) {
                String path = PICTURES.get(i).getAbsolutePath();
                // With no selection arguments all ten pictures match; with arguments, only the row
                // whose path equals the first one does, so a lookup by p3's path returns one row.
                if (args == null || args[0].equals(path)) {
                    // DATE_ADDED falls as the index rises (p0 gets 1000 and p9 gets 991), so index
                    // 0 is the newest picture and the first grid cell.
                    c.addRow(new Object[]{i + 1, path, 1000 - i});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg, including p9.gif.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void pictures() throws Exception {
        // PICTURES is static and outlives each test, so without this clear a second test would
        // find twenty entries and the provider would return duplicates.
        PICTURES.clear();
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        for (int i = 0; i < 10; i++) {
            // For i from 0 to 8 this gives Camera/p0.jpg to Camera/p8.jpg; i = 9 gives
            // Download/p9.gif.
            File f = new File(root, i < 9 ? "Camera/p" + i + ".jpg" : "Download/p9.gif");
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The files are zero-filled with 1 KiB times (i + 1) bytes, so p0 is 1024 bytes
                // and p1 is 2048, and each picture's size differs.
                out.write(new byte[1024 * (i + 1)]);
            }
            PICTURES.add(f);
        }
        // The provider is registered only after the files exist, because the paths it returns must
        // point at real files.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
    }

    /** H22: folders from the media store, ticks, 原图 with the size, and 完成(n) returns the picks. */
    @Test
    public void albumReturnsTheTickedPictures() {
        Activity album = openAlbum();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // Cells 0 and 1 are p0 and p1, the two newest pictures.
        tick(grid, 0);
        tick(grid, 1);
        assertEquals("完成(2)", text(album, R.id.btn_sourcepic));
        album.findViewById(R.id.ll_sourcepic).performClick();
        assertEquals("原图(0.02M)", text(album, R.id.tv_sourcepic));

        album.findViewById(R.id.folder).performClick();
        PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) folders.getContentView()).performItemClick(null, 2, 0);
        // Idling the main looper lets the folder switch finish before the grid is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Download", text(album, R.id.foldername));
        // Download holds only p9.gif.
        assertEquals(1, grid.getAdapter().getCount());

        album.findViewById(R.id.btn_sourcepic).performClick();
        assertEquals(1, shadowOf(album).getResultCode());
        ArrayList<ImageInfo> picked = shadowOf(album).getResultIntent().getParcelableArrayListExtra("selectImgList");
        // The picks made in the Camera folder survive the switch to Download and come back in the
        // order they were ticked.
        assertEquals(PICTURES.get(0), picked.get(0).getImageFile());
        assertEquals(PICTURES.get(1), picked.get(1).getImageFile());
    }

    /** H23: a grid tap previews the picture ("i/n"); a tenth pick is refused; 完成(n) returns the nine at once. */
    @Test
    public void previewKeepsNineAtMost() {
        Activity album = openAlbum();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // This ticks p0 to p8, which reaches the nine-picture limit.
        for (int i = 0; i < 9; i++) {
            tick(grid, i);
        }
        drain();
        // Tapping the tenth cell (p9) opens the preview on that picture instead of ticking it,
        // which is why the counter reads 10/10.
        grid.performItemClick(grid.getChildAt(9), 9, 0);
        Intent open = shadowOf(album).getNextStartedActivity();
        Activity preview = launch(parcelled(open));
        assertEquals(ImageDetailsLocalActivity.class, preview.getClass());
        assertTrue(visibleTexts(preview).contains("10/10"));
        assertEquals("完成(9)", text(preview, R.id.btn_sourcepic));
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpagerId);
        ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.ll_btn_select_img).performClick();
        // The tick is refused because nine pictures are already picked.
        assertEquals("最多选择9张图片", toastText());
        preview.findViewById(R.id.ll_btn_sourcepic).performClick();
        assertEquals(3001, shadowOf(preview).getResultCode());

        // The album receives the preview's 3001 result and then finishes itself with code 1 and
        // all nine picks.
        shadowOf(album).receiveResult(open, 3001, parcelled(shadowOf(preview).getResultIntent()));
        assertEquals(1, shadowOf(album).getResultCode());
        assertEquals(9, shadowOf(album).getResultIntent().getParcelableArrayListExtra("selectImgList").size());
    }

    /** H16 and H15: the feedback picture comes from the album through the crop; it is shown and sent, without text. */
    @Test
    public void feedbackPictureFromTheAlbum() throws Exception {
        Activity settings = MeJobsTest.settings("chenchen");
        settings.findViewById(R.id.fragment_me_feedback).performClick();
        Activity feedback = next(settings);
        feedback.findViewById(R.id.me_feedback_img).performClick();
        Intent openDialog = shadowOf(feedback).getNextStartedActivity();
        Activity dialog = launch(openDialog);
        assertEquals(FeedBackSelectPicDialog.class, dialog.getClass());

        dialog.findViewById(R.id.tv_select_photo_select).performClick();
        Intent openAlbum = shadowOf(dialog).getNextStartedActivity();
        assertEquals("mehead", openAlbum.getStringExtra("photoType"));
        // picks(9) is the gif, which the dialog refuses before any crop is started.
        shadowOf(dialog).receiveResult(openAlbum, 1, new Intent().putParcelableArrayListExtra("selectImgList", picks(9)));
        assertEquals("暂不支持gif格式图片", toastText());

        // p3.jpg passes the format check, so the dialog next starts the crop that crop() answers.
        shadowOf(dialog).receiveResult(openAlbum, 1, new Intent().putParcelableArrayListExtra("selectImgList", picks(3)));
        crop(dialog);
        assertEquals(30003, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());

        // The feedback screen gets no data intent with the 30003 result.
        shadowOf(feedback).receiveResult(openDialog, 30003, null);
        assertNotNull(((SimpleDraweeView) feedback.findViewById(R.id.me_feedback_img)).getController());
        feedback.findViewById(R.id.saveFeedBackBtn).performClick();
        waitFor(() -> "成功保存用户反馈".equals(toastText()));
        // The stored feedback must have userId u2004, empty content, and an image path under
        // /files/.
        assertTrue(MeJobsTest.serverStore("feedbacks").matches(".*\"userId\":\"u2004\",\"content\":\"\"[^}]*\"image\":\"/files/.*"));
    }

    /** H24 and H28: my avatar in the viewer; "更多" changes it through the album and the crop, and the server stores it. */
    @Test
    public void changeAvatarFromTheViewer() throws Exception {
        Activity main = MeJobsTest.meTab("wangwu", "123456");
        main.findViewById(R.id.fragment_me_touxiang).performClick();
        Activity viewer = next(main);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpagerId);
        // Only one page is shown: the signed-in user's own avatar.
        assertEquals(1, pager.getAdapter().getCount());
        ((ViewGroup) viewer.findViewById(R.id.imageTopBar)).getChildAt(1).performClick();
        Intent openDialog = shadowOf(viewer).getNextStartedActivity();
        Activity dialog = launch(openDialog);
        assertEquals(SelectPicDialog.class, dialog.getClass());
        dialog.findViewById(R.id.tv_select_photo_select).performClick();
        // The album is answered with p0.jpg.
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivity(), 1,
                new Intent().putParcelableArrayListExtra("selectImgList", picks(0)));
        crop(dialog);
        waitFor(() -> "修改头像成功".equals(toastText()));
        assertEquals(30002, shadowOf(dialog).getResultCode());
        // The server's user record for wangwu must now carry a headerImage under /files/.
        assertTrue(MeJobsTest.serverStore("users").matches(".*\"account\":\"wangwu\"[^}]*\"headerImage\":\"/files/.*"));
        // Tapping the picture page closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** H29: "更多" on a chat picture offers to save it; the picture is downloaded from the server. */
    @Test
    public void savePictureFromTheViewer() {
        signIn("chenchen", "123456");
        ArrayList<String> urls = new ArrayList<>();
        urls.add(serverUrl() + "/img/banner-openday.png");
        urls.add(serverUrl() + "/img/banner-sports.png");
        // image_position 1 opens the second URL, so the page counter reads 2/2.
        Activity viewer = launch(new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class)
                .putExtra("imagelist_url", urls).putExtra("image_position", 1).putExtra("type", "IM"));
        assertTrue(visibleTexts(viewer).contains("2/2"));
        drain();
        ((ViewGroup) viewer.findViewById(R.id.imageTopBar)).getChildAt(1).performClick();
        Intent openSave = shadowOf(viewer).getNextStartedActivity();
        // The save dialog is given the URL of the page on screen, not the first one.
        assertEquals(urls.get(1), openSave.getStringExtra("picurl"));
        Activity save = launch(openSave);
        assertEquals(SavePicDialog.class, save.getClass());
        save.findViewById(R.id.tv_save_pic).performClick();
        try {
            waitFor(() -> "保存图片成功".equals(toastText()));
        } catch (AssertionError e) {
            // The gallery insert after the toast decodes the picture, which Robolectric's decoder cannot.
            assertEquals("保存图片成功", toastText());
        }
        // The saved file takes the last segment of the URL as its name and goes in the app's
        // external pictures folder.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "banner-sports.png");
        assertTrue(saved.length() > 0);
    }

    /**
     * This needs the dialog's latest started activity to be the crop request carrying
     * EXTRA_OUTPUT. It writes 2048 zero bytes to that uri's path, as a crop screen would, and then
     * returns RESULT_OK with the same uri.
     */
    static void crop(Activity dialog) throws Exception {
        Intent crop = shadowOf(dialog).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(new byte[2048]);
        }
        shadowOf(dialog).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
    }

    static Activity openAlbum() {
        // An empty preselected list means the album opens with nothing ticked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivityTwo.class)
                .putParcelableArrayListExtra("selectedImglist", new ArrayList<ImageInfo>());
        Activity album = launch(intent);
        final GridView grid = (GridView) album.findViewById(R.id.gridview);
        // All ten cells must be laid out, not just counted by the adapter, because tick and
        // performItemClick reach cells through getChildAt.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10 && grid.getChildCount() == 10);
        return album;
    }

    static void tick(GridView grid, int i) {
        // The child index equals the data position only while the grid is unscrolled and every
        // cell is laid out, which openAlbum waits for.
        grid.getChildAt(i).findViewById(R.id.album_grid_select).performClick();
    }

    static ArrayList<ImageInfo> picks(int i) {
        // This returns a one-item list in the shape the album returns; picks(9) is the gif.
        ArrayList<ImageInfo> list = new ArrayList<>();
        list.add(new ImageInfo(PICTURES.get(i)));
        return list;
    }
}
