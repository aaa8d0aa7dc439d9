/*
 * Lets the user pick teachers to start a group chat or to add them to an existing group, browsing
 * a tree of colleges whose teachers load when a college is first expanded. The college list is
 * fetched once in initViewData and becomes the tree's top level. Tapping an unexpanded college
 * fetches its teachers and adds them as checkbox nodes. Checkbox changes arrive through OnSelect
 * and OnDisSelect and update mSelectUserList, which is passed to the search and review screens and
 * read back from their results so the checkboxes and the bottom bar stay in step. Save opens a
 * private chat, adds users to the group for topicId, or creates a group.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.group.holder.MyMemberHolder;
import com.renriria.link.group.util.GroupChatConfig;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.group.util.SelectUserUtil;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.search.Holder.MyOfficeOneHolder;
import com.renriria.link.search.tree.AndroidTreeView;
import com.renriria.link.search.tree.TreeNode;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.College;
import com.quamenix.info.libraryapi.net.bean.GroupTeacher;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.quamenix.info.libraryapi.net.bean.TeacherTreeBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 选择教师
 */
public class SelectTeacherActivity extends BaseGroupActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener, OnUserSelectListener {


    private RelativeLayout RlSearch;
    /**
     * One client instance serves both the college request and every per-college teacher request.
     */
    private APIServiceManage serviceManage = new APIServiceManage();

    private LinearLayout containerView;
    /**
     * Top of the tree; created in onCreate and filled with college nodes when the college list
     * arrives.
     */
    private TreeNode root;
    /**
     * Created only when the college list response arrives, so addTeacher, which adds nodes through
     * it, can only run after that.
     */
    AndroidTreeView tView;

    /**
     * Nodes appended under a college after its teacher nodes in addTeacher; cleared before each
     * college's teacher request.
     */
    List<TreeNode> treeNodeList = new ArrayList<>();
    /**
     * Every teacher node built so far, across all expanded colleges; used after returning from
     * another screen to re-sync each checkbox with the returned selection.
     */
    List<TreeNode> copyTreeNodeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, toolbar title and empty tree root are set up before the base class's
        // onCreate runs.
        setContentView(R.layout.activity_select_teacher);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        setToolBar2("教师");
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

    @Override
    public void initView() {
        mSelectUserList = getIntent().getParcelableArrayListExtra("mSelectUserList");
        isPutUser = getIntent().getBooleanExtra("isPutUser", false);
        // When adding to an existing group, also reads the existing members and the group id,
        // which are used to mark members and to cap the pick count.
        if (isPutUser) {
            mHasSelectUserList = getIntent().getParcelableArrayListExtra("mHasSelectUserList");
            topicId = getIntent().getStringExtra("topicId");
        }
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
        // Only the college level is loaded up front; teachers load per college on expansion.
        getTeacherTree();
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "找教师");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "找教师");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //  搜索栏
            case R.id.chinaren_search_rl_icon:
                // Search gets the same mode flag and lists, and its result comes back through
                // onActivityResult with request code 1001.
                Intent intent = new Intent(SelectTeacherActivity.this, SearchPersonActivity.class);
                intent.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent.putExtra("topicId", topicId);
                    intent.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);

                }
                intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);

                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_select_num:
                // The review screen opens only with enough picks: at least 2 when creating a
                // group, at least 1 when adding to one. For example, a single pick in create mode
                // leaves this tap without effect.
                int len = 2;
                if (isPutUser) {
                    len = 1;
                }
                if (mSelectUserList != null && mSelectUserList.size() >= len) {
                    intent = new Intent(SelectTeacherActivity.this, UpdateSelectUserActivity.class);
                    intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                    startActivityForResult(intent, 1001);

                }

                break;
            case R.id.tv_select_save:
                // One pick opens a private chat with that person instead of creating a group,
                // except when adding to a group.
                if (mSelectUserList != null && mSelectUserList.size() == 1 && !isPutUser) {
                    LinkMessageUitl.startPrivateChat(this, mSelectUserList.get(0).name, mSelectUserList.get(0).did);
                    return;
                }
                // Caps picks at the group maximum minus existing members; e.g. with a cap of 10
                // and 4 members, picking 7 shows a toast allowing at most 6 and stops.
                if (mSelectUserList.size() > GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) {
                    ToastUtil.showShort(this, "最多只可选" + (GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) + "人");
                    return;
                }

                if (isPutUser) {
                    groupPutUsers(topicId);
                } else {
                    groupCreate();
                }


                break;
            case R.id.view_head2_ll_return:
                // Back hands the current picks to the caller so its own selection follows the
                // changes made here.
                Intent intent1 = new Intent();
                intent1.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                setResult(RESULT_OK, intent1);
                finish();
                break;


        }
    }

    /**
     * Adds one college as a top-level node; its teachers are not loaded until it is first
     * expanded.
     */
    private void addfficeOne(College college) {
        MyOfficeOneHolder.IconTreeItem iconTreeItem = new MyOfficeOneHolder.IconTreeItem();
        iconTreeItem.college = college;
        TreeNode parent = new TreeNode(iconTreeItem).setViewHolder(new MyOfficeOneHolder(SelectTeacherActivity.this));
        root.addChild(parent);


    }


    /**
     * Adds each teacher of a college as a checkbox node under parent, skipping the signed-in user,
     * and presets each box from mSelectUserList.
     */
    private void addTeacher(TreeNode parent, List<SearchUserBean> teacherList) {

        for (SearchUserBean teacher : teacherList) {
            if (!teacher.did.equals(userInfoBean.getDid())) {

                // When adding to a group, copies the hasSelected flag of the existing member with
                // the same did onto the teacher, so the node's holder receives that state.
                if (isPutUser && mHasSelectUserList != null && mHasSelectUserList.size() > 0) {
                    for (int j = 0; j < mHasSelectUserList.size(); j++) {
                        if (mHasSelectUserList.get(j).did.equals(teacher.did)) {
                            teacher.hasSelected = mHasSelectUserList.get(j).hasSelected;
                        }
                    }
                }


                MyMemberHolder.IconTreeItem iconTreeItem;
                TreeNode.BaseNodeViewHolder mViewHolder = parent.getViewHolder();
                // Teacher rows are indented by the parent college holder's left offset.
                int leftThre = 0;
                leftThre += mViewHolder.left;
                iconTreeItem = new MyMemberHolder.IconTreeItem();
                iconTreeItem.userBean = teacher;

                MyMemberHolder myMemberHolder = new MyMemberHolder(SelectTeacherActivity.this, leftThre, 0, SelectTeacherActivity.this);
                TreeNode treeNode = new TreeNode(iconTreeItem).setViewHolder(myMemberHolder);
                treeNode.setHasCheckBox(true);
                tView.addNode(parent, treeNode);
                tView.setDefaultNodeClickListener(SelectTeacherActivity.this);

                // Each box is first cleared, then set if its did appears in the selection, so a
                // teacher picked elsewhere (for example in search) shows checked.
                if (mSelectUserList != null) {
                    myMemberHolder.setSelectStatus(((MyMemberHolder.IconTreeItem) treeNode.getValue()).imvSelect, false, ((MyMemberHolder.IconTreeItem) treeNode.getValue()).userBean);
                    for (SearchUserBean userBean : mSelectUserList) {
                        if (userBean.did.equals(((MyMemberHolder.IconTreeItem) treeNode.getValue()).userBean.did)) {
                            myMemberHolder.setSelectStatus(((MyMemberHolder.IconTreeItem) treeNode.getValue()).imvSelect, true, ((MyMemberHolder.IconTreeItem) treeNode.getValue()).userBean);

                        }
                    }
                }
                // Kept so onActivityResult can re-sync this node's checkbox later.
                copyTreeNodeList.add(treeNode);


            }
        }


        if (teacherList.size() > 0) {

        }

        if (treeNodeList != null && treeNodeList.size() > 0) {
            for (TreeNode node : treeNodeList) {
                tView.addNode(parent, node);
            }
        }
    }

    private void getTeacherTree() {
        // Requests the school's college tree; the subscription joins mCompositeSubscription with
        // the other requests.
        Subscription subscription = serviceManage.teacherTree(userInfoBean.schoolId, LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<TeacherTreeBean>() {
            @Override
            public void call(TeacherTreeBean teacherTreeBean) {
                List<College> colleges = teacherTreeBean.colleges;
                for (College college : colleges) {

                    addfficeOne(college);
                }
                // The tree view is built after all colleges are under root, then attached to the
                // container and given this activity as click listener.
                tView = new AndroidTreeView(SelectTeacherActivity.this, root);
                containerView.addView(tView.getView());
                tView.setDefaultNodeClickListener(SelectTeacherActivity.this);

            }
        }));
        mCompositeSubscription.add(subscription);


    }


    /**
     * Fetches one college's teachers by id, adds them under node, then caches the response keyed
     * by that id with an expiry argument of 180.
     */
    private void seekTeachers(final TreeNode node, final String departmentId) {

        Subscription subscription = serviceManage.departmentTeacher(departmentId, LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<GroupTeacher>() {
            @Override
            public void call(GroupTeacher groupTeacher) {
                addTeacher(node, groupTeacher.teachers);
                CacheUtils.getInstance().getACache().put(departmentId, groupTeacher, 180);

            }
        }));
        mCompositeSubscription.add(subscription);

    }


    @Override
    public void onClick(TreeNode node, Object value) {
        // Only taps on collapsed nodes do anything; taps on expanded nodes are ignored.
        boolean flage = node.isExpanded();
        if (!flage) {

            if (value instanceof MyOfficeOneHolder.IconTreeItem) {
                MyOfficeOneHolder.IconTreeItem iconTreeItem = ((MyOfficeOneHolder.IconTreeItem) value);
                boolean fale = false;
                // A college that already holds a teacher child has been loaded; returning here
                // avoids a second request and duplicate rows.
                List<TreeNode> childrens1 = node.getChildren();
                for (TreeNode treeNode1 : childrens1) {
                    if (treeNode1.getValue() instanceof MyMemberHolder.IconTreeItem) {
                        fale = true;
                        break;
                    }
                }
                if (fale) {
                    return;
                }


                treeNodeList.clear();

                seekTeachers(node, iconTreeItem.college.collegeUuid);

            }


            if (value instanceof MyMemberHolder.IconTreeItem) {
            }
        }

    }


    /**
     * Redraws the bottom bar from the pick count and mode; does nothing while the list is null.
     */
    public void refreshSelectBottom() {
        if (mSelectUserList != null) {
            SelectUserUtil.changeSelectBottomBg(this, tvSelectNum, tvSelectSave, llSelectNum, tvSelect, mSelectUserList.size(), isPutUser);
        }

    }

    @Override
    public void OnSelect(SearchUserBean teachers) {
        // Checkbox callbacks from the teacher holders keep mSelectUserList and the bottom bar in
        // step.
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
        // Both the search and review screens return through request code 1001.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            boolean isFinish = data.getBooleanExtra("isFinish", false);
            // A child that finished the flow asks this screen to close too, and the same flag is
            // passed up to this screen's caller.
            if (isFinish) {
                Intent intent = new Intent();
                intent.putExtra("isFinish", true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Otherwise the child's edited selection replaces ours, and every loaded teacher
                // box is cleared and re-checked against it, as in addTeacher.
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
        if (mSelectUserList != null) {
            mSelectUserList = null;
        }
    }
}
