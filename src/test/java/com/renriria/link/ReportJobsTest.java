package com.renriria.link;

import static com.renriria.link.TaskJobsTest.call;
import static com.renriria.link.TaskJobsTest.click;
import static com.renriria.link.TaskJobsTest.find;
import static com.renriria.link.TaskJobsTest.openApp;
import static com.renriria.link.TaskJobsTest.tap;
import static com.renriria.link.TaskJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.QueryComment;
import com.renriria.link.appliancebox.module.report.ReportActivity;
import com.renriria.link.common.LinkApplication;

import org.junit.Test;

/** Jobs T26-T30 (慧报: templates, reports, report detail and comments) against the server stand-in. */
public class ReportJobsTest extends AppTestBase {

    /** T26, T29: a top-10 row opens the report: its title, body and comment count; share and comment lead on. */
    @Test
    public void t26TopReportOpensDetail() {
        Activity home = openApp("zhangsan", "123456", "慧报");
        tap(home, "初一年级开展读书分享会");
        Activity detail = next(home);
        assertEquals("初一年级读书分享会", text(detail, R.id.detail_head_toolbar_title));
        waitText(detail, "本周五，初一年级在礼堂举行读书分享会，同学们分享了自己喜爱的书籍。");
        assertTrue(Integer.parseInt(text(detail, R.id.num_read)) >= 2);
        click(detail, R.id.share_im);
        assertEquals(Intent.ACTION_CHOOSER, started(detail).getAction());
        click(detail, R.id.comment_edit);
        Intent comments = started(detail);
        assertEquals("评论", comments.getStringExtra("titleName"));
        assertEquals("r1", comments.getStringExtra("id"));
    }

    /** T27: a template lists only its reports; a row opens the report. */
    @Test
    public void t27ReportsByTemplate() {
        Activity home = openApp("zhangsan", "123456", "慧报");
        tap(home, "校园新闻");
        Activity list = next(home);
        waitText(list, "200册新书上架");
        waitText(list, "初一年级开展读书分享会");
        assertNull(find(list.getWindow().getDecorView(), "秋季运动会圆满落幕"));
        tap(list, "200册新书上架");
        waitText(next(list), "图书馆本月新增图书200册。");
    }

    /** T28: 更多模板 shows every template; one opens its report list. */
    @Test
    public void t28TemplateCategories() {
        Activity home = openApp("zhangsan", "123456", "慧报");
        tap(home, "更多模板");
        Activity all = next(home);
        tap(all, "教学简报");
        Activity list = next(all);
        assertEquals("教学简报", list.getIntent().getStringExtra("titleName"));
        waitText(list, "课堂教学改革进展");
    }

    /** T30: a comment is added; tapping a comment makes the next one a reply to its author, and only that one. */
    @Test
    public void t30ReportComments() {
        signIn("lisi", "123456");
        Activity comments = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("titleName", "评论").putExtra("id", "r1"));
        ((EditText) comments.findViewById(R.id.keyboard_text)).setText("写得很好");
        click(comments, R.id.btn_textview_send);
        waitText(comments, "写得很好");
        tap(comments, "活动很有意义！");
        ((EditText) comments.findViewById(R.id.keyboard_text)).setText("同意");
        click(comments, R.id.btn_textview_send);
        waitText(comments, "回复：李明  同意");
        QueryComment stored = call(new APIServiceManage().getQueryComment(LinkApplication.getToken(), LinkApplication.getSchoolCode(), "r1", "1", "7"));
        assertEquals("u1002", stored.comment.get(0).toUserId);
        // The next comment, with no row tapped, is a plain one.
        ((EditText) comments.findViewById(R.id.keyboard_text)).setText("补充一句");
        click(comments, R.id.btn_textview_send);
        waitText(comments, "补充一句");
        stored = call(new APIServiceManage().getQueryComment(LinkApplication.getToken(), LinkApplication.getSchoolCode(), "r1", "1", "7"));
        assertEquals("", stored.comment.get(0).toUserId);
    }
}
