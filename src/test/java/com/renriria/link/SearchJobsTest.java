package com.renriria.link;

import static com.renriria.link.GroupJobsTest.await;
import static com.renriria.link.GroupJobsTest.awaitToast;
import static com.renriria.link.GroupJobsTest.count;
import static com.renriria.link.GroupJobsTest.open;
import static com.renriria.link.GroupJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.renriria.link.microblog.PersonalDetailActivity;
import com.renriria.link.search.GlobalSearchActivity;
import com.renriria.link.search.SeekOrganizActivity;
import com.renriria.link.search.SeekSchoolMateActivity;
import com.renriria.link.search.SeekTeacherActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs G19-G22: the browse trees and the global search, from the contacts page. */
@Config(qualifiers = "w480dp-h2400dp")
public class SearchJobsTest extends AppTestBase {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Signs in as wangli and opens this row of the contacts page (G1). */
    static Activity fromContacts(int row, Class<?> expected) {
        signIn("wangli", "123456");
        Activity contacts = launch(new Intent(RuntimeEnvironment.getApplication(), ApplicanActivity.class).putExtra("titleName", "通讯录"));
        await(contacts, "李明");
        contacts.findViewById(row).performClick();
        Activity screen = open(contacts);
        assertEquals(expected, screen.getClass());
        return screen;
    }

    static Intent started(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** G19: classmates by my college > grade > class; a student opens the profile; the bar opens search. */
    @Test
    public void classmateTreeOpensAStudentsProfile() {
        Activity seek = fromContacts(R.id.chinaren_search_rl_student, SeekSchoolMateActivity.class);
        tap(seek, "初一");
        tap(seek, "初一(1)班");
        tap(seek, "张三");
        assertEquals("u2001", started(seek, PersonalDetailActivity.class).getStringExtra("targetId"));
        seek.findViewById(R.id.chinaren_search_rl_icon).performClick();
        assertEquals("1", started(seek, GlobalSearchActivity.class).getStringExtra("searchType"));
    }

    /** G20: a college's teachers load when it opens; a teacher opens the profile with the title, each tap. */
    @Test
    public void teacherTreeOpensATeachersProfile() {
        Activity seek = fromContacts(R.id.chinaren_search_rl_teacher, SeekTeacherActivity.class);
        tap(seek, "初中部");
        tap(seek, "李明");
        Intent profile = started(seek, PersonalDetailActivity.class);
        assertEquals("u1002", profile.getStringExtra("targetId"));
        assertEquals("数学教师", profile.getStringExtra("professionalTitle"));
        tap(seek, "李明");
        assertEquals("u1002", started(seek, PersonalDetailActivity.class).getStringExtra("targetId"));
    }

    /** G21: each department is listed once with its own staff; an empty one says so. */
    @Test
    public void organisationTreeListsEachDepartmentOnce() {
        Activity seek = fromContacts(R.id.chinaren_search_rl_organiz, SeekOrganizActivity.class);
        assertEquals(1, count(await(seek, "信息中心").getRootView(), "信息中心"));
        tap(seek, "校长办公室");
        awaitToast("该部门无成员");
        tap(seek, "信息中心");
        tap(seek, "赵敏");
        assertEquals("u1003", started(seek, PersonalDetailActivity.class).getStringExtra("targetId"));
        tap(seek, "教务处");
        tap(seek, "教研室");
        await(seek, "李明");
    }

    /** G22: a name finds people with their unit; a result opens the chat profile; cancel closes. */
    @Test
    public void globalSearchShowsItsResults() {
        Activity search = fromContacts(R.id.chinaren_search_rl, GlobalSearchActivity.class);
        ((EditText) search.findViewById(R.id.search_ed_search)).setText("李");
        search.findViewById(R.id.search_tv_sub).performClick();
        await(search, "李四");
        await(search, "教研室");
        assertNull(findText(search.getWindow().getDecorView(), "张三"));
        tap(search, "李明");
        assertEquals("u1002", started(search, BIMPersonalDetailActivity.class).getStringExtra("targetId"));
        search.findViewById(R.id.search_tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
