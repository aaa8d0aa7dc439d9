/*
 * Builds an expandable organization tree from the server's department data and loads each node's
 * staff only when that node is tapped. departmentTree sends the stored tree update time. Its
 * callback fills root either from the response or from department JSON cached under that update
 * time. It then attaches an AndroidTreeView and makes this activity the node click listener. Taps
 * on childless department or child nodes go through seekUser, which fetches staff, caches them and
 * adds user nodes through addUser. Taps on user nodes open PersonalDetailActivity, and the search
 * icon opens GlobalSearchActivity.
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
import com.renriria.link.search.Holder.MyChildHolder;
import com.renriria.link.search.Holder.MyChildrenHolder;
import com.renriria.link.search.Holder.MyDepartmentHolder;
import com.renriria.link.search.Holder.MyUserHolder;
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
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SeekOrganizActivity extends BaseActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener {

    private RelativeLayout RlSearch;
    private LinearLayout containerView;
    /**
     * Issues both the department tree request and the per-node staff requests.
     */
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Invisible root of the organization tree; addDepartments appends one child per top-level
     * department before the tree view is built.
     */
    private TreeNode root;
    /**
     * Stays null until the tree response arrives; addUser adds nodes through it, and node clicks
     * only reach this activity once it exists.
     */
    AndroidTreeView tView;
    /**
     * Update time sent with the most recent staff request, read from the cache key suffixed with
     * the tapped node's name.
     */
    private String userUpdateTime;

    /**
     * Update time sent with the tree request; the callback compares it with the response's time to
     * choose between parsing the response and reading the cached JSON.
     */
    private String treeUpdateTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById is handed to the workaround and before the
        // toolbar is titled with the cached school name.
        setContentView(R.layout.activity_seekschoolmate);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        String schoolName = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname");
        initToolBar2(schoolName);
        // Created before super.onCreate so that root already exists when the tree request's
        // callback adds departments to it.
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
        // Only the search icon uses this listener; tree node taps arrive through onClick(TreeNode,
        // Object) instead.
        RlSearch.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        departmentTree();
    }

    @Override
    public void UmAppDataResume() {
        // Analytics page label, reported under the same name on resume and on pause.
        UmUtil.getDefault().OnActivityResume(this, "找通讯录组织");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "找通讯录组织");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chinaren_search_rl_icon:
                Intent intent = new Intent(this, GlobalSearchActivity.class);
                // Global search is opened with searchType "1", the same value the schoolmate
                // screen passes.
                intent.putExtra("searchType", "1");
                doIntentGoActivity(intent, false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the whole tree in one request; user lists are not part of it and are loaded per node
     * later through seekUser.
     */
    private void departmentTree() {
        showLoadingDialog();
        treeUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean");
        // An empty stored time is sent as "", and treeUpdateTime must hold a string because the
        // callback calls equals on it.
        if (ZZTextUtil.isEmpty(treeUpdateTime)) {
            Logger.d("==========departmentTree======treeUpdateTime===================" + treeUpdateTime);
            treeUpdateTime = "";
        } else if (treeUpdateTime == null) {
            treeUpdateTime = null;
            Logger.d("==========departmentTree======treeUpdateTime===================" + treeUpdateTime);
        } else {
            Logger.d("==========departmentTree======treeUpdateTime===================" + treeUpdateTime);
        }
        Subscription subscription = serviceManage.departmentTree(treeUpdateTime,
                LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<OrganizTreeBean>() {
                    @Override
                    public void call(OrganizTreeBean organizTreeBean) {
                        // The stored value becomes the next call's treeUpdateTime; a null response
                        // time is saved as the text "null", so the next request sends "null".
                        if (organizTreeBean.updateTime == null) {
                            CacheUtils.getInstance().putEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean", "null");
                        } else {
                            CacheUtils.getInstance().putEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean", organizTreeBean.updateTime);
                        }
                        Gson gson = new Gson();
                        // Example: stored "" and response "A" means a fresh parse, with the JSON
                        // saved under the key plus "A". On the next launch "A" is sent; if the
                        // response time is again "A", the else branch reads that saved JSON
                        // instead of the response's departments.
                        if (!treeUpdateTime.equals(organizTreeBean.updateTime) || organizTreeBean.updateTime == null) {
                            Logger.d("================organizTreeBean.departments.getAsJsonArray(\"departments\").get(0)===================" + (organizTreeBean.departments.size() > 0 ? organizTreeBean.departments.get(0) : null));
                            int departmentSize = organizTreeBean.departments.size();
                            // departments arrives as a JSON array element and is turned into typed
                            // Departments objects with Gson and a TypeToken.
                            List<Departments> departmentss = gson.fromJson(organizTreeBean.departments, new TypeToken<List<Departments>>() {
                            }.getType());
                            // With an empty array no node is added, but the empty JSON is still
                            // cached and an empty tree view is attached below.
                            if (departmentSize > 0) {
                                if (departmentss.size() < 1) {
                                    ToastUtil.showLong(SeekOrganizActivity.this, "该组织无成员");
                                    // Returning here skips caching and tree view creation, so
                                    // nothing is added to the container.
                                    return;
                                }
                                for (Departments departments : departmentss) {
                                    Logger.d("================Departments===================" + departments);
                                    addDepartments(departments);
                                }
                            }
                            // Each update time gets its own cache entry, which is what the
                            // equal-times branch looks up; a null time gives the suffix "null".
                            CacheUtils.getInstance().putEncrypt("constant_link_china_seek_rganiz_tree_bean" +
                                    organizTreeBean.updateTime, organizTreeBean.departments.toString());
                        } else {
                            String childldrenJson = CacheUtils.getInstance().getStringNOEncrypt(
                                    "constant_link_china_seek_rganiz_tree_bean" + organizTreeBean.updateTime);
                            List<Departments> departments = gson.fromJson(childldrenJson, new TypeToken<List<Departments>>() {
                            }.getType());
                            // Missing or unparsable cached JSON leads to a toast, but the empty
                            // tree view is still attached afterwards.
                            if (!ZZTextUtil.isEmpty(departments)) {
                                if (departments.size() < 1) {
                                    ToastUtil.showLong(SeekOrganizActivity.this, "该组织无成员");
                                    return;
                                }
                                for (Departments departments1 : departments) {
                                    addDepartments(departments1);
                                }
                            } else {
                                ToastUtil.showLong(SeekOrganizActivity.this, "该组织暂无部门");
                            }
                        }
                        // The view is made only after every department node is in root, and the
                        // click listener is set after the view exists.
                        tView = new AndroidTreeView(SeekOrganizActivity.this, root);
                        containerView.addView(tView.getView());
                        tView.setDefaultNodeClickListener(SeekOrganizActivity.this);

                    }

                }));
        // Tracked in the activity's composite subscription along with the staff requests.
        mCompositeSubscription.add(subscription);
    }


    /**
     * Wraps one department in a node drawn by MyDepartmentHolder and attaches it, with its
     * subtree, to root.
     */
    private void addDepartments(Departments departments) {
        MyDepartmentHolder.IconTreeItem nodeItem = new MyDepartmentHolder.IconTreeItem();
        nodeItem.departments = departments;
        TreeNode parent = new TreeNode(nodeItem).setViewHolder(new MyDepartmentHolder(SeekOrganizActivity.this));

        // The department starts expanded when the user's academy id contains its id as a
        // substring, so it is not an exact match.
        if (!ZZTextUtil.isEmpty(userInfoBean.getAcademyId())
                && userInfoBean.getAcademyId().contains(departments.id)) {
            parent.setExpanded(true);
        }

        // childldren is read without a null check, so the parsed department must carry a list,
        // even if empty.
        if (departments.childldren.size() > 0) {
            addChile(parent, departments.childldren);
        }
        // The subtree is built first and the finished node is attached to root last.
        root.addChild(parent);
    }

    /**
     * Turns each child entry into a MyChildrenHolder node and descends recursively through nested
     * childldren lists.
     */
    private void addChile(TreeNode parent, List<Children> grades) {
        for (Children grade : grades) {
            MyChildrenHolder.IconTreeItem nodeItem = new MyChildrenHolder.IconTreeItem();
            nodeItem.children = grade;
            TreeNode gradeNode = new TreeNode(nodeItem).setViewHolder(new MyChildrenHolder(SeekOrganizActivity.this));
            // Unlike the academy check, the grade match is exact but ignores case.
            if (!ZZTextUtil.isEmpty(userInfoBean.getGradeId())
                    && userInfoBean.getGradeId().equalsIgnoreCase(grade.id)) {
                gradeNode.setExpanded(true);
            }
            parent.addChild(gradeNode);

            // Entries with no children stay childless nodes, and onClick uses that to decide
            // whether to load staff for them.
            if (grade.childldren.size() > 0) {
                addChile(gradeNode, grade.childldren);
            } else {
                addChiles(gradeNode, grade.childldren);
            }
        }
    }

    /**
     * Adds a flat row of leaf nodes drawn by MyChildHolder under the given parent, without
     * expanding them.
     */
    private void addChiles(TreeNode parent, List<Children> classes) {
        for (Children classe : classes) {
            MyChildHolder.IconTreeItem nodeItem = new MyChildHolder.IconTreeItem();
            nodeItem.children = classe;
            TreeNode classNode = new TreeNode(nodeItem).setViewHolder(new MyChildHolder(SeekOrganizActivity.this));
            parent.addChild(classNode);
        }
    }

    /**
     * Loads staff for a child node. Its update time is cached per node name under the tree-time
     * key plus the name, so nodes with the same name share an entry.
     */
    private void seekUser(final TreeNode node, Children children, String name) {
        userUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean" + name);
        Logger.d("===========children.name======name=======" + name);
        Logger.d("==========seekUser======treeUpdateTime===================" + treeUpdateTime);
        Subscription subscription1 = serviceManage.staffs(children.id, userUpdateTime,
                LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<GroupStudent>() {
                    @Override
                    public void call(final GroupStudent user) {
                        Logger.d("==========seekUser======user.updateTime===================" + user.updateTime);
                        if (user.updateTime == null) {
                            // A null time is saved as "null" and sent as the update time on the
                            // next tap of a node with this name.
                            CacheUtils.getInstance().putEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean" + name, "null");
                        } else {
                            CacheUtils.getInstance().putEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean" + name, user.updateTime);
                        }
                        Logger.d("===========children.id=============" + children.id);
                        Logger.d("===========children.name=============" + name);
                        Logger.d("===========treeUpdateTime=============" + treeUpdateTime);
                        // Example: the first tap returns 5 contacts with time "T", which are shown
                        // and cached under token plus name. A later tap sends "T"; if the response
                        // has 0 contacts but time "T", the cached 5 are shown.
                        if (user.contacts.size() > 0) {
                            // Contacts that come with a null update time are not shown; only the
                            // toast appears.
                            if (user.updateTime == null) {
                                ToastUtil.showLong(SeekOrganizActivity.this, "该部门无成员");
                            } else {
                                addUser(node, user.contacts);
                                CacheUtils.getInstance().getACache().put(LinkApplication.getToken() + name, user);
                            }
                        } else {
                            // No new contacts from the server: fall back to the cached list
                            GroupStudent groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(LinkApplication.getToken() + name);
                            // A null or empty update time shows the toast without consulting the
                            // cached group.
                            if (user.updateTime == null || "".equals(user.updateTime)) {
                                ToastUtil.showLong(SeekOrganizActivity.this, "该部门无成员");
                            } else if (groupStudent == null || groupStudent.getContacts() == null || groupStudent.getContacts().size() == 0) {
                                ToastUtil.showLong(SeekOrganizActivity.this, "该部门无成员");
                            } else {
                                addUser(node, groupStudent.getContacts());
                            }
                        }
                    }
                }));
        mCompositeSubscription.add(subscription1);
    }

    /**
     * Same flow as the Children overload, for department nodes that have no children; the staff id
     * comes from the department.
     */
    private void seekUser(final TreeNode node, Departments children, String name) {
        userUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean" + name);
        Logger.d("===========children.name======name=======" + name);
        Logger.d("==========seekUser======treeUpdateTime===================" + treeUpdateTime);
        Subscription subscription1 = serviceManage.staffs(children.id, userUpdateTime,
                LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<GroupStudent>() {
                    @Override
                    public void call(final GroupStudent user) {
                        Logger.d("==========seekUser======user.updateTime===================" + user.updateTime);
                        if (user.updateTime == null) {
                            CacheUtils.getInstance().putEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean" + name, "null");
                        } else {
                            CacheUtils.getInstance().putEncrypt("constant_link_china_seek_uptime_rganiz_seek_user_tree_bean" + name, user.updateTime);
                        }
                        Logger.d("===========children.id=============" + children.id);
                        Logger.d("===========children.name=============" + name);
                        Logger.d("===========treeUpdateTime=============" + treeUpdateTime);
                        // The contact count decides between showing the response and falling back
                        // to the group cached under token plus name.
                        int contacts = user.contacts.size();
                        if (contacts > 0) {
                            if (user.updateTime == null) {
                                ToastUtil.showLong(SeekOrganizActivity.this, "该部门无成员");
                            } else {
                                addUser(node, user.contacts);
                                CacheUtils.getInstance().getACache().put(LinkApplication.getToken() + name, user);
                            }
                        } else {
                            // No new contacts from the server: fall back to the cached list
                            GroupStudent groupStudent = (GroupStudent) CacheUtils.getInstance().getACache().getAsObject(LinkApplication.getToken() + name);
                            if (user.updateTime == null || "".equals(user.updateTime)) {
                                ToastUtil.showLong(SeekOrganizActivity.this, "该部门无成员");
                            } else if (groupStudent == null || groupStudent.getContacts() == null || groupStudent.getContacts().size() == 0) {
                                ToastUtil.showLong(SeekOrganizActivity.this, "该部门无成员");
                            } else {
                                addUser(node, groupStudent.getContacts());
                            }
                        }
                    }
                }));
        mCompositeSubscription.add(subscription1);
    }

    /**
     * Adds users only under a childless node, so a repeated callback for a node that already shows
     * users adds nothing.
     */
    private void addUser(TreeNode parent, List<SearchUserBean> groupStudents) {
        if (parent.getChildren() == null || parent.getChildren().size() <= 0) {
            for (SearchUserBean classmate : groupStudents) {
                MyUserHolder.IconTreeItem iconTreeItem = new MyUserHolder.IconTreeItem();
                iconTreeItem.classmates = classmate;
                TreeNode student = new TreeNode(iconTreeItem).setViewHolder(new MyUserHolder(SeekOrganizActivity.this));
                // Added through the tree view rather than TreeNode.addChild, because the view
                // already exists when staff arrive.
                tView.addNode(parent, student);
            }
        }
    }


    /**
     * Staff loads only for childless nodes. After users are added the node has children, so later
     * taps on it do not fetch again.
     */
    @Override
    public void onClick(TreeNode node, Object value) {
        if (node.getChildren().size() == 0 && value instanceof MyChildrenHolder.IconTreeItem) {
            MyChildrenHolder.IconTreeItem iconTreeItem = (MyChildrenHolder.IconTreeItem) value;
            seekUser(node, iconTreeItem.children, iconTreeItem.children.name);
        }
        if (node.getChildren().size() == 0 && value instanceof MyDepartmentHolder.IconTreeItem) {
            MyDepartmentHolder.IconTreeItem iconTreeItem = (MyDepartmentHolder.IconTreeItem) value;
            seekUser(node, iconTreeItem.departments, iconTreeItem.departments.name);
        }
        if (value instanceof MyUserHolder.IconTreeItem) {
            MyUserHolder.IconTreeItem iconTreeItem = (MyUserHolder.IconTreeItem) value;
            SearchUserBean classmates = iconTreeItem.classmates;
            Intent intent = new Intent(SeekOrganizActivity.this, PersonalDetailActivity.class);
            // The profile screen receives the user's did as targetId.
            intent.putExtra("targetId", classmates.did);
            doIntentGoActivity(intent, false);
        }
    }
}
