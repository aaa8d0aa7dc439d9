/*
 * Lets the user pick classmates from a school tree of colleges, grades, classrooms and students,
 * then opens a private chat, creates a group, or adds the picks to an existing group. seekSchool
 * fetches the tree and builds college, grade and classroom nodes before the AndroidTreeView is
 * created. Clicking a classroom loads its students from cache or network, and addStudent attaches
 * them as member nodes. The current picks live in mSelectUserList, which member-holder callbacks,
 * the search screen and the edit screen all update. Every member node is kept in copyTreeNodeList
 * so its check mark can be resynced after those screens return.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.group.holder.MyMemberHolder;
import com.renriria.link.group.util.GroupChatConfig;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.group.util.SelectUserUtil;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.search.Holder.MyClassHolder;
import com.renriria.link.search.Holder.MyCollegeHolder;
import com.renriria.link.search.Holder.MyGradeHolder;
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

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as its own click listener for views and tree nodes, and as the selection listener handed to
 * each MyMemberHolder.
 */
public class SelectStudentActivity extends BaseGroupActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener, OnUserSelectListener {
    private RelativeLayout RlSearch;

    private ListView listView;
    private LinearLayout containerView;
    /**
     * One service instance serves both the tree request and the per-classroom student requests.
     */
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Hidden root whose children are the college nodes; it is created in onCreate and filled in
     * the tree-response callback.
     */
    private TreeNode root;
    private StudentTreeBean studentTreeBean;
    /**
     * Stays null until the tree response arrives; addStudent calls tView.addNode, and classroom
     * clicks can only come from this view once it exists.
     */
    AndroidTreeView tView;
    /**
     * Holds every member node created by addStudent, so onActivityResult can reset and re-check
     * each one against the returned selection.
     */
    List<TreeNode> copyTreeNodeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout and the tree root are set up before super.onCreate runs, so they exist when
        // the base class takes over.
        setContentView(R.layout.activity_select_teacher);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        setToolBar2("同学");
        root = TreeNode.root();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        RlSearch = (RelativeLayout) findViewById(R.id.chinaren_search_rl_icon);
        containerView = (LinearLayout) findViewById(R.id.seekschoolmate_ll);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        tvSelectSave = (TextView) findViewById(R.id.tv_select_save);
        llSelectNum = (LinearLayout) findViewById(R.id.ll_select_num);
    }

    /**
     * Builds one college node, fills it with grades and classrooms, and attaches it to root; only
     * the matching college starts expanded.
     */
    private void addCollege(College college) {
        //在这里进行数据处理,如果满足条件,就进行自动树展开的函数
        MyCollegeHolder.IconTreeItem nodeItem = new MyCollegeHolder.IconTreeItem();
        nodeItem.college = college;
        TreeNode parent = new TreeNode(nodeItem).setViewHolder(new MyCollegeHolder(this));
        if (!ZZTextUtil.isEmpty(userInfoBean.getAcademyId())) {
            // contains matches when the college uuid appears anywhere inside the user's academy id
            // string, not only on equality.
            if (userInfoBean.getAcademyId().contains(college.collegeUuid)) {
                parent.setExpanded(true);
            }
        }
        addGrade(parent, college.grades);
        root.addChild(parent);
    }

    private void addGrade(TreeNode parent, List<Grade> grades) {
        for (Grade grade : grades) {
            MyGradeHolder.IconTreeItem nodeItem = new MyGradeHolder.IconTreeItem();
            nodeItem.grade = grade;
            TreeNode gradeNode = new TreeNode(nodeItem).setViewHolder(new MyGradeHolder(this));
            if (!ZZTextUtil.isEmpty(userInfoBean.getGradeId())) {
                // Grades expand on a case-insensitive exact match with the user's grade id.
                if (userInfoBean.getGradeId().equalsIgnoreCase(grade.gradeUuid)) {
                    gradeNode.setExpanded(true);
                }
            }
            parent.addChild(gradeNode);
            // Classroom nodes start with no children; students are attached lazily when the
            // classroom is clicked.
            addClassrooms(gradeNode, grade.classrooms);

        }
    }

    private void addClassrooms(TreeNode parent, List<Classroom> classes) {
        for (Classroom classe : classes) {
            MyClassHolder.IconTreeItem nodeItem = new MyClassHolder.IconTreeItem();
            nodeItem.classe = classe;
            TreeNode classNode = new TreeNode(nodeItem).setViewHolder(new MyClassHolder(this));
            parent.addChild(classNode);
        }
    }

    /**
     * The children check makes this run once per classroom node, so clicking an already loaded
     * classroom adds nothing. The current user, matched by did, is always skipped.
     */
    private void addStudent(TreeNode parent, List<SearchUserBean> groupStudents) {
        if (parent.getChildren() == null || parent.getChildren().size() <= 0) {
            for (SearchUserBean classmate : groupStudents) {
                if (!classmate.did.equals(userInfoBean.getDid())) {
                    // When adding to an existing group, the hasSelected flag is copied from the
                    // matching entry in mHasSelectUserList onto the classmate bean.
                    if (isPutUser) {
                        if (mHasSelectUserList != null && mHasSelectUserList.size() > 0) {
                            for (int j = 0; j < mHasSelectUserList.size(); j++) {
                                if (mHasSelectUserList.get(j).did.equals(classmate.did)) {
                                    classmate.hasSelected = mHasSelectUserList.get(j).hasSelected;
                                }
                            }
                        }
                    }
                    TreeNode.BaseNodeViewHolder mViewHolder = parent.getViewHolder();
                    // Member indent is 70 plus the parent holder's left value; for example, a
                    // parent left of 40 gives 110.
                    int leftThre = 35 + 35;
                    leftThre += mViewHolder.left;
                    MyMemberHolder.IconTreeItem iconTreeItem = new MyMemberHolder.IconTreeItem();
                    iconTreeItem.userBean = classmate;
                    MyMemberHolder myMemberHolder = new MyMemberHolder(this, leftThre, 0, this);
                    TreeNode student = new TreeNode(iconTreeItem).setViewHolder(myMemberHolder);
                    // Added through tView.addNode instead of parent.addChild so the node appears
                    // in the already built tree view.
                    tView.addNode(parent, student);
                    if (mSelectUserList != null) {
                        // The node is first shown unchecked, then checked if its did is in
                        // mSelectUserList. When the list is null, the holder's initial state is
                        // left untouched.
                        myMemberHolder.setSelectStatus(((MyMemberHolder.IconTreeItem) student.getValue()).imvSelect, false, ((MyMemberHolder.IconTreeItem) student.getValue()).userBean);

                        for (SearchUserBean userBean : mSelectUserList) {
                            if (userBean.did.equals(((MyMemberHolder.IconTreeItem) student.getValue()).userBean.did)) {
                                myMemberHolder.setSelectStatus(((MyMemberHolder.IconTreeItem) student.getValue()).imvSelect, true, ((MyMemberHolder.IconTreeItem) student.getValue()).userBean);
                            }
                        }
                    }
                    copyTreeNodeList.add(student);
                }
            }
        }
    }

    @Override
    public void initView() {
        //如果是加人的情况下，需要进行人员处理
        mSelectUserList = getIntent().getParcelableArrayListExtra("mSelectUserList");
        isPutUser = getIntent().getBooleanExtra("isPutUser", false);
        if (isPutUser) {
            mHasSelectUserList = getIntent().getParcelableArrayListExtra("mHasSelectUserList");
            topicId = getIntent().getStringExtra("topicId");
        }
        // Does nothing while mSelectUserList is null.
        refreshSelectBottom();

    }

    @Override
    public void registerEvents() {
        RlSearch.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        llSelectNum.setOnClickListener(this);
        tvSelectSave.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        seekSchool();

    }

    @Override
    public void UmAppDataResume() {
        // The same page name is used for resume and pause, so the analytics calls pair up.
        UmUtil.getDefault().OnActivityResume(this, "找同学");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "找同学");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search screen receives the same selection state and returns under request code
            // 1001, which onActivityResult handles.
            case R.id.chinaren_search_rl_icon:
                Intent intent = new Intent(this, SearchPersonActivity.class);
                intent.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent.putExtra("topicId", topicId);
                    intent.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);
                }
                intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_select_num:
                // Minimum picks needed to open the edit screen: 2 when creating a group, 1 when
                // adding to one. For example, a single pick in create mode does nothing here.
                int len = 2;
                if (isPutUser) {
                    len = 1;
                }
                if (mSelectUserList != null && mSelectUserList.size() >= len) {
                    Intent intent1 = new Intent(this, UpdateSelectUserActivity.class);
                    intent1.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                    startActivityForResult(intent1, 1001);
                }
                break;
            case R.id.tv_select_save:
                //创建组或者完成邀请
                if (mSelectUserList != null && mSelectUserList.size() == 1 && !isPutUser) {
                    // One pick opens a private chat with that user instead of making a group,
                    // except when adding to a group.
                    LinkMessageUitl.startPrivateChat(SelectStudentActivity.this, mSelectUserList.get(0).name, mSelectUserList.get(0).did);
                } else {
                    // Allowed picks are the group maximum minus the existing members. For example,
                    // a maximum of 50 with 10 members already present allows up to 40.
                    if (mSelectUserList.size() > GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) {
                        ToastUtil.showShort(this, "最多只可选" + (GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) + "人");
                    } else {
                        if (isPutUser) {
                            groupPutUsers(topicId);
                        } else {
                            groupCreate();
                        }
                    }
                }
                break;
            // Returning hands the current selection back to the caller with RESULT_OK.
            case R.id.view_head2_ll_return:
                Intent intent2 = new Intent();
                intent2.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                setResult(RESULT_OK, intent2);
                finish();
                break;
            default:
                break;
        }
    }


    private void seekSchool() {

        showLoadingDialog();

        // On success, every college is added to root first, and only then is the tree view built
        // from the fully populated root.
        Subscription subscription = serviceManage.studentTree(userInfoBean.schoolId, LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<StudentTreeBean>() {
            @Override
            public void call(StudentTreeBean studentTreeBeanRes) {
                List<College> gradeList = studentTreeBeanRes.colleges;
                for (College college : gradeList) {
                    addCollege(college);
                }
                tView = new AndroidTreeView(SelectStudentActivity.this, root);
                containerView.addView(tView.getView());
                tView.setDefaultNodeClickListener(SelectStudentActivity.this);
            }
        }));
        // Registered in the shared composite so the base activity can manage its lifetime.
        mCompositeSubscription.add(subscription);
    }

    private void seekStudents(final TreeNode node, final Classroom classe) {
        Subscription subscription1 = serviceManage.classmaters(classe.classroomUuid, LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<GroupStudent>() {
            @Override
            public void call(GroupStudent groupStudent) {
                // An empty classroom only shows a toast; nothing is stored or cached, so the next
                // click on it requests again.
                if (groupStudent.classmates.size() < 1) {
                    ToastUtil.showLong(SelectStudentActivity.this, "该班级无成员");
                    return;
                }
                // Keeps the loaded classmates on the classroom bean held by the tree item.
                classe.classmates = groupStudent.classmates;
                addStudent(node, groupStudent.classmates);
                // The response is cached under the classroom uuid, so a later click on this
                // classroom is served from cache by onClick without a request.
                CacheUtils.getInstance().getACache().put(classe.classroomUuid, groupStudent, 180);
            }
        }));
        mCompositeSubscription.add(subscription1);
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        // Only classroom clicks load data. Member clicks are handled by MyMemberHolder through the
        // OnSelect and OnDisSelect callbacks.
        if (value instanceof MyClassHolder.IconTreeItem) {
            MyClassHolder.IconTreeItem iconTreeItem = (MyClassHolder.IconTreeItem) value;
            //在缓存中拿数据,如果缓存中有,就读取缓存,如果没有,就直接查询
            GroupStudent groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(iconTreeItem.classe.classroomUuid);
            if (groupStudent == null) {
                seekStudents(node, iconTreeItem.classe);
            } else {
                addStudent(node, groupStudent.classmates);
            }
        } else if (value instanceof MyMemberHolder.IconTreeItem) {
        }
    }


    /**
     * Updates the bottom bar's count and buttons from the current pick count and the add-to-group
     * mode.
     */
    public void refreshSelectBottom() {
        if (mSelectUserList != null) {
            SelectUserUtil.changeSelectBottomBg(SelectStudentActivity.this, tvSelectNum, tvSelectSave, llSelectNum, tvSelect, mSelectUserList.size(), isPutUser);
        }
    }

    @Override
    public void OnSelect(SearchUserBean teachers) {
        // The utility returns the list to keep, so the field is reassigned rather than changed in
        // place.
        mSelectUserList = SelectUserUtil.addToSelectUserList(mSelectUserList, teachers);
        refreshSelectBottom();
    }

    @Override
    public void OnDisSelect(SearchUserBean teachers) {
        mSelectUserList = SelectUserUtil.deleteSelectUser(mSelectUserList, teachers);
        refreshSelectBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search and edit screens share request code 1001, so both results come through here.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            // isFinish means the chat or group was completed downstream; the flag is passed upward
            // and this screen closes too.
            boolean isFinish = data.getBooleanExtra("isFinish", false);
            if (isFinish) {
                Intent intent = new Intent();
                intent.putExtra("isFinish", true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The returned list replaces the selection. Every member node is reset to
                // unchecked, then checked again if its did appears in the new list.
                mSelectUserList = data.getParcelableArrayListExtra("mSelectUserList");
                if (copyTreeNodeList != null && copyTreeNodeList.size() > 0) {
                    for (TreeNode node : copyTreeNodeList) {
                        Object value = node.getValue();
                        MyMemberHolder myMemberHolder = (MyMemberHolder) node.getViewHolder();
                        if (value instanceof MyMemberHolder.IconTreeItem) {
                            myMemberHolder.setSelectStatus(((MyMemberHolder.IconTreeItem) value).imvSelect, false, ((MyMemberHolder.IconTreeItem) value).userBean);
                            for (SearchUserBean userBean : mSelectUserList) {
                                if (userBean.did.equals(((MyMemberHolder.IconTreeItem) value).userBean.did)) {
                                    myMemberHolder.setSelectStatus(((MyMemberHolder.IconTreeItem) value).imvSelect, true, ((MyMemberHolder.IconTreeItem) value).userBean);
                                }
                            }
                        }
                    }
                }
                refreshSelectBottom();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the selection reference when the activity is destroyed.
        if (mSelectUserList != null) {
            mSelectUserList = null;
        }
    }
}
