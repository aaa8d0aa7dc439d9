/*
 * Shows schoolmates as a college, grade and class tree built from one studentTree request, and
 * loads a class's students when its node is tapped. seekSchool builds every node under root, then
 * attaches an AndroidTreeView and registers this activity for node clicks. A class tap first looks
 * in ACache under the classroom uuid. On a miss seekStudents fetches the class, adds student nodes
 * through addStudent and caches the group with a save time of 60 * 3. Student taps open
 * PersonalDetailActivity with the student's did.
 */
package com.renriria.link.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.microblog.PersonalDetailActivity;
import com.renriria.link.search.Holder.MyClassHolder;
import com.renriria.link.search.Holder.MyCollegeHolder;
import com.renriria.link.search.Holder.MyGradeHolder;
import com.renriria.link.search.Holder.MyStudentHolder;
import com.renriria.link.search.tree.AndroidTreeView;
import com.renriria.link.search.tree.TreeNode;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.Classroom;
import com.quamenix.info.libraryapi.net.bean.College;
import com.quamenix.info.libraryapi.net.bean.Grade;
import com.quamenix.info.libraryapi.net.bean.GroupStudent;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.quamenix.info.libraryapi.net.bean.StudentTreeBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SeekSchoolMateActivity extends BaseActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener {

    private RelativeLayout RlSearch;
    private LinearLayout containerView;
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Invisible tree root; colleges are appended to it before the tree view is created.
     */
    private TreeNode root;
    /**
     * Created only in the tree callback, and addStudent needs it for adding student nodes.
     */
    AndroidTreeView tView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_seekschoolmate);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // The toolbar title here is fixed, unlike the organization screen, which uses the cached
        // school name.
        initToolBar2("同学");
        root = TreeNode.root();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        RlSearch = (RelativeLayout) findViewById(R.id.chinaren_search_rl_icon);
        containerView = (LinearLayout) findViewById(R.id.seekschoolmate_ll);
    }


    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        RlSearch.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        seekSchool();
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "找同学");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "找同学");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chinaren_search_rl_icon:
                Intent intent = new Intent(this, GlobalSearchActivity.class);
                intent.putExtra("searchType", "1");
                doIntentGoActivity(intent, false);
                break;
            default:
                break;
        }
    }

    private void seekSchool() {
        showLoadingDialog();
        // The tree is requested for the user's schoolId; classes arrive without students, which
        // are fetched per class later.
        Subscription subscription = serviceManage.studentTree(userInfoBean.schoolId,
                LinkApplication.getToken(),LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<StudentTreeBean>() {
                    @Override
                    public void call(StudentTreeBean studentTreeBean) {
                        List<College> colleges = studentTreeBean.colleges;
                        // colleges is iterated without a null check, so the response must carry a
                        // list.
                        for (College college : colleges) {
                            addCollege(college);
                        }
                        // The view is built after every college node is attached, and the click
                        // listener is set last.
                        tView = new AndroidTreeView(SeekSchoolMateActivity.this, root);
                        containerView.addView(tView.getView());
                        tView.setDefaultNodeClickListener(SeekSchoolMateActivity.this);

                    }

                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Builds one college node with its grades and classes, then adds it to root.
     */
    private void addCollege(College college) {
        MyCollegeHolder.IconTreeItem nodeItem = new MyCollegeHolder.IconTreeItem();
        nodeItem.college = college;
        TreeNode parent = new TreeNode(nodeItem).setViewHolder(new MyCollegeHolder(SeekSchoolMateActivity.this));

        // The college starts expanded when the user's academy id contains its uuid as a substring.
        if (!ZZTextUtil.isEmpty(userInfoBean.getAcademyId())
                && userInfoBean.getAcademyId().contains(college.collegeUuid)) {
            parent.setExpanded(true);
        }

        addGrade(parent, college.grades);
        root.addChild(parent);
    }

    private void addGrade(TreeNode parent, List<Grade> grades) {
        for (Grade grade : grades) {
            MyGradeHolder.IconTreeItem nodeItem = new MyGradeHolder.IconTreeItem();
            nodeItem.grade = grade;
            TreeNode gradeNode = new TreeNode(nodeItem).setViewHolder(new MyGradeHolder(SeekSchoolMateActivity.this));
            // The grade matching the user's grade id, ignoring case, starts expanded.
            if (!ZZTextUtil.isEmpty(userInfoBean.getGradeId())
                    && userInfoBean.getGradeId().equalsIgnoreCase(grade.gradeUuid)) {
                gradeNode.setExpanded(true);
            }
            parent.addChild(gradeNode);
            addClassrooms(gradeNode, grade.classrooms);
        }
    }

    /**
     * Class nodes start with no children; students are added under them only when the class is
     * tapped.
     */
    private void addClassrooms(TreeNode parent, List<Classroom> classes) {
        for (Classroom classe : classes) {
            MyClassHolder.IconTreeItem nodeItem = new MyClassHolder.IconTreeItem();
            nodeItem.classe = classe;
            TreeNode classNode = new TreeNode(nodeItem).setViewHolder(new MyClassHolder(SeekSchoolMateActivity.this));
            parent.addChild(classNode);
        }
    }

    /**
     * Fetches one class's students and records them on the node, on the Classroom object and in
     * the cache.
     */
    private void seekStudents(final TreeNode node, final Classroom classe) {
        Subscription subscription1 = serviceManage.classmaters(classe.classroomUuid,
                LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<GroupStudent>() {
                    @Override
                    public void call(final GroupStudent groupStudent) {
                        // An empty class shows a toast and caches nothing, so the next tap
                        // requests it again.
                        if (groupStudent.classmates.size() < 1) {
                            ToastUtil.showLong(SeekSchoolMateActivity.this, "该班级无成员");
                        } else {
                            classe.classmates = groupStudent.classmates;
                            addStudent(node, groupStudent.classmates);
                            // Keyed by classroom uuid with a save time of 60 * 3, which onClick
                            // checks before issuing a request.
                            CacheUtils.getInstance().getACache().put(classe.classroomUuid, groupStudent, 60 * 3);
                        }
                    }
                }));
        mCompositeSubscription.add(subscription1);
    }


    /**
     * Adds students only under a childless class node, so repeated taps or a late cache hit do not
     * duplicate them.
     */
    private void addStudent(TreeNode parent, List<SearchUserBean> groupStudents) {
        if (parent.getChildren() == null || parent.getChildren().size() <= 0) {
            for (SearchUserBean classmate : groupStudents) {
                MyStudentHolder.IconTreeItem iconTreeItem = new MyStudentHolder.IconTreeItem();
                iconTreeItem.classmates = classmate;
                TreeNode student = new TreeNode(iconTreeItem).setViewHolder(new MyStudentHolder(SeekSchoolMateActivity.this));
                tView.addNode(parent, student);
            }
        }
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        // Class taps are not gated on the node being childless; addStudent's own check prevents
        // duplicates.
        if (value instanceof MyClassHolder.IconTreeItem) {
            MyClassHolder.IconTreeItem iconTreeItem = (MyClassHolder.IconTreeItem) value;
            // A cache hit adds the cached classmates without any request; a miss falls through to
            // seekStudents.
            GroupStudent groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(iconTreeItem.classe.classroomUuid);
            if (groupStudent == null) {
                seekStudents(node, iconTreeItem.classe);
            } else {
                addStudent(node, groupStudent.classmates);
            }
        }
        if (value instanceof MyStudentHolder.IconTreeItem) {
            MyStudentHolder.IconTreeItem iconTreeItem = (MyStudentHolder.IconTreeItem) value;
            SearchUserBean classmates = iconTreeItem.classmates;
            Intent intent = new Intent(SeekSchoolMateActivity.this, PersonalDetailActivity.class);
            intent.putExtra("targetId", classmates.did);
            doIntentGoActivity(intent, false);
        }
    }
}
