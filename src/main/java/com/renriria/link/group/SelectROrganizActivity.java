/*
 * Lets the user pick people from an organization tree, then start a chat or add them to an
 * existing group. The department tree is fetched with a stored update time. When the server's time
 * matches that stored time, the tree is rebuilt from a cached copy; otherwise it is rebuilt from
 * the response, and each level is expanded when it matches the current user's academy or grade.
 * Tapping a childless department or grade node loads its members from the object cache or a staffs
 * request and adds member nodes marked from mSelectUserList. Member holders report picks through
 * OnSelect and OnDisSelect, which keep the list and bottom bar in step. Search and review screens
 * return a new list under request code 1001, and every member node in copyTreeNodeList is
 * re-marked from it.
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
import com.renriria.link.search.Holder.MyChildHolder;
import com.renriria.link.search.Holder.MyChildrenHolder;
import com.renriria.link.search.Holder.MyDepartmentHolder;
import com.renriria.link.search.tree.AndroidTreeView;
import com.renriria.link.search.tree.TreeNode;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.Children;
import com.quamenix.info.libraryapi.net.bean.Departments;
import com.quamenix.info.libraryapi.net.bean.GroupStudent;
import com.quamenix.info.libraryapi.net.bean.OrganizTreeBean;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SelectROrganizActivity extends BaseGroupActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener, OnUserSelectListener {
    private RelativeLayout RlSearch;
    private LinearLayout containerView;
    /**
     * Department nodes are attached here by addDepartments, and the tree view is built from this
     * root only after the department response arrives.
     */
    private TreeNode root;
    /**
     * Stays null until the department callback builds it; addStudent calls addNode on it, which
     * works because member loading starts from clicks on nodes this view shows.
     */
    AndroidTreeView tView;
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Stored tree update time sent with the request; an empty string when nothing is stored.
     */
    private String treeUpdateTime = "";
    /**
     * Overwritten by each seekUser call, so callbacks use their own final copy instead of this
     * field.
     */
    private String userUpdateTime = "";
    /**
     * Every member node added by addStudent, kept so onActivityResult can re-mark selections
     * across all loaded branches.
     */
    List<TreeNode> copyTreeNodeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_teacher);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // The stored school name becomes the toolbar title.
        String schoolName = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname");
        setToolBar2(schoolName);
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
     * 在节点下添加成员
     *
     * @param parent
     * @param groupStudents
     */
    private void addStudent(TreeNode parent, List<SearchUserBean> groupStudents) {
        // Members are added only to a parent with no children yet, so tapping an already loaded
        // node adds no duplicates.
        if (parent.getChildren() == null || parent.getChildren().size() <= 0) {
            for (SearchUserBean classmate : groupStudents) {

                // The signed-in user is skipped by matching did, so nobody can pick themselves.
                if (!classmate.did.equals(userInfoBean.getDid())) {
                    // When adding to an existing group, the hasSelected flag is copied from the
                    // matching did in mHasSelectUserList, so the holder can show existing members
                    // differently.
                    if (isPutUser && mHasSelectUserList != null && mHasSelectUserList.size() > 0) {
                        for (int j = 0; j < mHasSelectUserList.size(); j++) {
                            if (mHasSelectUserList.get(j).did.equals(classmate.did)) {
                                classmate.hasSelected = mHasSelectUserList.get(j).hasSelected;
                            }
                        }
                    }
                    TreeNode.BaseNodeViewHolder mViewHolder = parent.getViewHolder();
                    // Member indent is 70 plus the parent holder's left offset; a parent at left
                    // 70 puts its members at 140.
                    int leftThre = 70;
                    leftThre += mViewHolder.left;
                    MyMemberHolder.IconTreeItem iconTreeItem = new MyMemberHolder.IconTreeItem();
                    iconTreeItem.userBean = classmate;
                    MyMemberHolder myMemberHolder = new MyMemberHolder(this, leftThre, 0, this);
                    TreeNode student = new TreeNode(iconTreeItem).setViewHolder(myMemberHolder);
                    tView.addNode(parent, student);
                    // Each member is first shown unselected, then marked selected if its did
                    // appears in mSelectUserList; with a null list the holder's own default
                    // stands.
                    if (mSelectUserList != null) {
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
        // The caller's current selection; it may be null when the extra is absent, and then
        // refreshSelectBottom leaves the bar unchanged.
        mSelectUserList = getIntent().getParcelableArrayListExtra("mSelectUserList");
        isPutUser = getIntent().getBooleanExtra("isPutUser", false);
        if (isPutUser) {
            // The existing member list and topic id are read only in add-to-group mode and stay
            // unset otherwise.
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
        departmentTree();

    }

    @Override
    public void UmAppDataResume() {
        // Analytics page tracking on resume, paired with the pause call below under the same page
        // label.
        UmUtil.getDefault().OnActivityResume(this, "IM找组织");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "IM找组织");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_head2_ll_return:
                // Going back hands the current selection to the caller as RESULT_OK, so picks made
                // here are kept.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.chinaren_search_rl_icon:
                // The search screen gets the same mode and lists and answers with request code
                // 1001, handled in onActivityResult.
                Intent intent1 = new Intent(this, SearchPersonActivity.class);
                intent1.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent1.putExtra("topicId", topicId);
                    intent1.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);
                }
                intent1.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                startActivityForResult(intent1, 1001);
                break;
            case R.id.ll_select_num:
                // Minimum picks needed to open the review screen: 2 when creating a group, 1 when
                // adding to one; creating with one pick makes this tap do nothing.
                int len = 2;
                if (isPutUser) {
                    len = 1;
                }
                if (mSelectUserList != null && mSelectUserList.size() >= len) {
                    Intent intent5 = new Intent(this, UpdateSelectUserActivity.class);
                    intent5.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                    startActivityForResult(intent5, 1001);
                }
                break;
            //创建群聊，如果只选择了一个人，直接进入私聊
            case R.id.tv_select_save:
                // With one person picked, a private chat with that one opens instead of a group,
                // except when adding to a group.
                if (mSelectUserList != null && mSelectUserList.size() == 1 && !isPutUser) {
                    // The chat opens with the single pick's name and did.
                    LinkMessageUitl.startPrivateChat(this, (mSelectUserList.get(0)).name, (mSelectUserList.get(0)).did);
                } else {
                    // Room left is GROUP_USER_MAX_NUM minus the existing members; e.g. a maximum
                    // of 10 with 3 present allows 7, and picking 8 shows the limit toast and
                    // returns before any request.
                    if (mSelectUserList.size() > GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) {
                        ToastUtil.showShort(this, "最多只可选" + (GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) + "人");
                        return;
                    }

                    if (isPutUser) {
                        groupPutUsers(topicId);
                    } else {
                        groupCreate();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 组织架构树
     */
    private void departmentTree() {
        showLoadingDialog();
        // The stored tree update time is sent so the server can report whether the tree changed.
        treeUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_select_uptime_rganiz_tree_bean");
        if (ZZTextUtil.isEmpty(treeUpdateTime)) {
            treeUpdateTime = "";
        }
        Subscription subscription = serviceManage.departmentTree(treeUpdateTime, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<OrganizTreeBean>() {
                    @Override
                    public void call(OrganizTreeBean organizTreeBean) {
                        //更新完本地的uptime，再更新目录
                        CacheUtils.getInstance().putEncrypt("constant_link_china_select_uptime_rganiz_tree_bean", organizTreeBean.updateTime);
                        Gson gson = new Gson();
                        // The departments payload is parsed into Departments beans; its raw text
                        // is what gets cached below.
                        List<Departments> departmentss = gson.fromJson(organizTreeBean.departments,
                                new TypeToken<List<Departments>>() {
                                }.getType());
                        // When the time changed, nodes come from the response and its text is
                        // stored; when it is unchanged, nodes come from the stored text under the
                        // tree key.
                        if (!treeUpdateTime.equals(organizTreeBean.updateTime)) {
                            int departmentSize = organizTreeBean.departments.size();
                            // An empty departments payload adds no nodes but is still stored, and
                            // the tree view is still built, with no departments.
                            if (departmentSize > 0) {
                                if (departmentss.size() < 1) {
                                    ToastUtil.showLong(SelectROrganizActivity.this, "该组织无成员");
                                    return;
                                }
                                for (Departments departments : departmentss) {
                                    addDepartments(departments);
                                }
                            }
                            CacheUtils.getInstance().putEncrypt("constant_link_china_select_rganiz_tree_bean", organizTreeBean.departments.toString());
                        } else {  //更新完本地的uptime，再更新目录
                            String childldrenJson = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_select_rganiz_tree_bean");
                            List<Departments> departments = gson.fromJson(childldrenJson,
                                    new TypeToken<List<Departments>>() {
                                    }.getType());
                            if (departments.size() < 1) {
                                ToastUtil.showLong(SelectROrganizActivity.this, "该组织无成员");
                                return;
                            }
                            for (Departments departments1 : departments) {
                                addDepartments(departments1);
                            }
                        }
                        // The view is created only after all departments are attached, so the
                        // first draw shows the whole tree; this activity becomes the click
                        // listener for every node.
                        tView = new AndroidTreeView(SelectROrganizActivity.this, root);
                        containerView.addView(tView.getView());
                        tView.setDefaultNodeClickListener(SelectROrganizActivity.this);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 整个机构
     *
     * @param children
     */
    private void addDepartments(Departments children) {
        MyDepartmentHolder.IconTreeItem nodeItem = new MyDepartmentHolder.IconTreeItem();
        nodeItem.departments = children;
        TreeNode parent = new TreeNode(nodeItem).setViewHolder(new MyDepartmentHolder(this));

        // Expansion uses a substring check, so the department opens when its id appears anywhere
        // in the user's academy id.
        if (!ZZTextUtil.isEmpty(userInfoBean.getAcademyId()) && userInfoBean.getAcademyId().contains(children.id)) {
            parent.setExpanded(true);
        }
        // Nested levels are added before the department joins the root.
        if (children.childldren.size() > 0) {
            addChile(parent, children.childldren);
        }
        root.addChild(parent);
    }

    /**
     * 添加下级节点
     *
     * @param parent
     * @param grades
     */
    private void addChile(TreeNode parent, List<Children> grades) {
        for (Children grade : grades) {
            MyChildrenHolder.IconTreeItem nodeItem = new MyChildrenHolder.IconTreeItem();
            nodeItem.children = grade;
            TreeNode gradeNode = new TreeNode(nodeItem).setViewHolder(new MyChildrenHolder(this));
            // A grade opens when its id matches the user's grade id, ignoring case.
            if (!ZZTextUtil.isEmpty(userInfoBean.getGradeId()) && userInfoBean.getGradeId().equalsIgnoreCase(grade.id)) {
                gradeNode.setExpanded(true);
            }
            parent.addChild(gradeNode);
            // Levels with children recurse, so any depth of nesting becomes nested nodes.
            if (grade.childldren.size() > 0) {
                addChile(gradeNode, grade.childldren);
            } else {
                addChiles(gradeNode, grade.childldren);
            }

        }
    }

    /**
     * 某个班级
     *
     * @param parent
     * @param classes
     */
    private void addChiles(TreeNode parent, List<Children> classes) {
        for (Children classe : classes) {
            MyChildHolder.IconTreeItem nodeItem = new MyChildHolder.IconTreeItem();
            nodeItem.children = classe;
            // Leaf nodes use MyChildHolder; onClick only loads members for MyChildrenHolder and
            // MyDepartmentHolder values.
            TreeNode classNode = new TreeNode(nodeItem).setViewHolder(new MyChildHolder(this));
            parent.addChild(classNode);
        }
    }

    /**
     * 某个下级节点的提取人员信息
     */
    private void seekUser(TreeNode node, Children children) {
        // Each node keeps its own member update time, keyed by its id.
        userUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_select_uptime_rganiz_seek_user_tree_bean" + children.id);
        // Each node id has its own stored member update time; none stored means an empty string is
        // sent.
        if (ZZTextUtil.isEmpty(userUpdateTime)) {
            userUpdateTime = "";
        }
        // A final copy is taken because the callback runs later, and another tap may already have
        // overwritten userUpdateTime.
        final String requestUpdateTime = userUpdateTime;
        Subscription subscription1 = serviceManage.staffs(children.id, requestUpdateTime, LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<GroupStudent>() {
            @Override
            public void call(GroupStudent user) {
                //更新完本地的uptime，再更新目录
                CacheUtils.getInstance().putEncrypt("constant_link_china_select_uptime_rganiz_seek_user_tree_bean" + children.id, user.updateTime);
                // On a changed time the response is shown and stored under the node id. On an
                // unchanged time, the object stored under the node id is shown.
                if (!requestUpdateTime.equals(user.updateTime)) {


                    // An empty member list shows a toast, and nothing is cached under the node id,
                    // so the next tap requests again.
                    if (user.contacts.size() < 1) {
                        ToastUtil.showLong(SelectROrganizActivity.this, "该部门无成员");
                    } else {
                        addStudent(node, user.contacts);
                        // Caching under the node id lets onClick skip the request next time; the
                        // shared key holds only the most recent response.
                        CacheUtils.getInstance().getACache().put(children.id, user);
                        CacheUtils.getInstance().getACache().put("constant_link_china_select_rganiz_seek_user_tree_bean", user);
                    }
                } else {
                    // An unchanged time means the members come from the object cached under this
                    // id; if that object is gone or empty, a toast is shown.
                    GroupStudent groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(children.id);
                    if (groupStudent == null || groupStudent.getContacts().size() < 1) {
                        ToastUtil.showLong(SelectROrganizActivity.this, "该部门无成员");
                    } else {
                        addStudent(node, groupStudent.getContacts());
                    }
                }

            }
        }));
        mCompositeSubscription.add(subscription1);
    }

    /**
     * 某个组织的提取人员信息
     */
    private void seekUser(TreeNode node, Departments children) {
        // Same flow as the grade variant, keyed by the department id.
        userUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_select_uptime_rganiz_seek_user_tree_bean" + children.id);
        if (ZZTextUtil.isEmpty(userUpdateTime)) {
            userUpdateTime = "";
        }
        final String requestUpdateTime = userUpdateTime;
        Subscription subscription1 = serviceManage.staffs(children.id, requestUpdateTime, LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<GroupStudent>() {
            @Override
            public void call(GroupStudent user) {
                //更新完本地的uptime，再更新目录
                CacheUtils.getInstance().putEncrypt("constant_link_china_select_uptime_rganiz_seek_user_tree_bean" + children.id, user.updateTime);
                // Changed time: show and cache the response. Unchanged time: show the cached
                // object for this id.
                if (!requestUpdateTime.equals(user.updateTime)) {
                    if (user.contacts.size() < 1) {
                        ToastUtil.showLong(SelectROrganizActivity.this, "该部门无成员");
                    } else {
                        addStudent(node, user.contacts);
                        CacheUtils.getInstance().getACache().put(children.id, user);
                        CacheUtils.getInstance().getACache().put("constant_link_china_select_rganiz_seek_user_tree_bean", user);
                    }
                } else {
                    // A null cached object, for example after cache eviction, ends in the toast
                    // rather than a new request.
                    GroupStudent groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(children.id);
                    if (groupStudent == null || groupStudent.getContacts().size() < 1) {
                        ToastUtil.showLong(SelectROrganizActivity.this, "该部门无成员");
                    } else {
                        addStudent(node, groupStudent.getContacts());
                    }
                }

            }
        }));
        mCompositeSubscription.add(subscription1);
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        GroupStudent groupStudent;
        // Only nodes without children load members; a cache hit under the node id adds them at
        // once, and a miss sends a staffs request.
        if (node.getChildren().size() == 0 && value instanceof MyChildrenHolder.IconTreeItem) {
            MyChildrenHolder.IconTreeItem iconTreeItem = (MyChildrenHolder.IconTreeItem) value;
            groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(iconTreeItem.children.id);
            if (groupStudent == null) {
                seekUser(node, iconTreeItem.children);
            } else {
                addStudent(node, groupStudent.contacts);
            }
        }
        // A value is never both item types, so at most one of the two branches runs for a tap.
        if (node.getChildren().size() == 0 && value instanceof MyDepartmentHolder.IconTreeItem) {
            MyDepartmentHolder.IconTreeItem iconTreeItem = (MyDepartmentHolder.IconTreeItem) value;
            groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(iconTreeItem.departments.id);
            if (groupStudent == null) {
                seekUser(node, iconTreeItem.departments);
            } else {
                addStudent(node, groupStudent.contacts);
            }
        }

    }

    /**
     * 刷新下部 完成按钮
     */
    public void refreshSelectBottom() {
        // The bar shows the pick count and is styled by mode; it is left unchanged when the list
        // is null.
        if (mSelectUserList != null) {
            SelectUserUtil.changeSelectBottomBg(this, tvSelectNum, tvSelectSave, llSelectNum, tvSelect, mSelectUserList.size(), isPutUser);
        }
    }

    @Override
    public void OnSelect(SearchUserBean teachers) {
        // The helper's return value replaces the list, so a null list can become a new one.
        mSelectUserList = SelectUserUtil.addToSelectUserList(mSelectUserList, teachers);
        refreshSelectBottom();
    }

    @Override
    public void OnDisSelect(SearchUserBean teachers) {
        // The removal is kept the same way, and the bar is refreshed with the new count.
        mSelectUserList = SelectUserUtil.deleteSelectUser(mSelectUserList, teachers);
        refreshSelectBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // isFinish means the chat or group step finished on the child screen; this screen
                // then passes the flag up and closes, so the whole chain of screens closes.
                boolean isFinish = data.getBooleanExtra("isFinish", false);
                if (isFinish) {
                    Intent intent = new Intent();
                    intent.putExtra("isFinish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The child screen's list replaces the selection; each tracked member node is
                    // cleared and then marked again if its did is in the new list.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The selection reference is dropped when the activity is destroyed.
        if (mSelectUserList != null) {
            mSelectUserList = null;
        }
    }
}
