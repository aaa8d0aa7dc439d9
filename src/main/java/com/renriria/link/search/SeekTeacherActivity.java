/*
 * Shows the teachers of the user's school as a two-level tree. The teacherTree response turns each
 * college into a child of root; after that the tree view is built, placed in the container and
 * given this activity as its click listener. Tapping a college that has no teacher rows yet
 * requests that college's teachers, adds them under it and caches the response. Tapping a teacher
 * opens the profile screen, and the search icon opens the global search with search type "2".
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
import com.renriria.link.search.Holder.MyOfficeOneHolder;
import com.renriria.link.search.Holder.MyTeacherHolder;
import com.renriria.link.search.tree.AndroidTreeView;
import com.renriria.link.search.tree.TreeNode;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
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

public class SeekTeacherActivity extends BaseActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener {
    private RelativeLayout RlSearch;
    private LinearLayout containerView;

    /**
     * Root of the tree; colleges are attached here before tView exists.
     */
    private TreeNode root;
    private APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Null until the teacherTree response arrives. addTeacher relies on it, which holds because
     * the node click listener is set only after tView is created.
     */
    AndroidTreeView tView;
    /**
     * Holds nodes appended under a college after its teachers; it is cleared before each teacher
     * request.
     */
    List<TreeNode> treeNodeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_seekteacher);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        initToolBar2("教师");
        // root is created before super.onCreate, so it exists whenever the base class's setup
        // runs.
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
    public void onClick( final View v) {
        switch (v.getId()) {
            case R.id.chinaren_search_rl_icon:
                Intent intent = new Intent(this, GlobalSearchActivity.class);
                intent.putExtra("searchType", "2");
                doIntentGoActivity(intent, false);
                break;
        }
    }

    /**
     * Each college becomes a direct child of root, with a holder built without offsets. addChild
     * is used because tView is not built yet when this runs.
     */
    private void addfficeOne(College college) {
        MyOfficeOneHolder.IconTreeItem iconTreeItem = new MyOfficeOneHolder.IconTreeItem();
        iconTreeItem.college = college;
        TreeNode parent = new TreeNode(iconTreeItem).setViewHolder(new MyOfficeOneHolder(this));
        root.addChild(parent);
    }


    private void addTeacher(TreeNode parent,List<SearchUserBean> sonChildrens ){
        // Each teacher gets its own node and holder. An empty list adds no rows, and a null list
        // throws NullPointerException in the loop.
        for (SearchUserBean teacher : sonChildrens) {

           // The teacher holder takes the college holder's left offset and a top of 0. For
           // example, left 24 yields teacher icon margins (24, 0, 0, 0).
           int leftThre= 0+parent.getViewHolder().left;
            MyTeacherHolder.IconTreeItem iconTreeItem = new MyTeacherHolder.IconTreeItem();
            iconTreeItem.teacher = teacher;
            TreeNode treeNode = new TreeNode(iconTreeItem).setViewHolder(new MyTeacherHolder(this, leftThre,0));
            // tView.addNode is used rather than parent.addChild, because the tree view has already
            // been built by the time teachers arrive.
            tView.addNode(parent,treeNode);
        }
        if (treeNodeList!=null&&treeNodeList.size()>0){
            for (TreeNode node :treeNodeList){
                tView.addNode(parent,node);
            }


        }





    }

    /**
     * 获取院系树
     *
     */
    private void getTeacherTree() {

        // The request uses the school id from userInfoBean together with the app's token and
        // school code.
        Subscription subscription = serviceManage.teacherTree(userInfoBean.schoolId, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<TeacherTreeBean>() {
                    @Override
                    public void call(TeacherTreeBean teacherTreeBean) {
                        List<College> departmentsP = teacherTreeBean.colleges;
                        // A null colleges list would throw here; an empty one yields a tree with
                        // no rows.
                        for (College department : departmentsP) {
                            addfficeOne(department);
                        }

                        // The tree view is created only after all colleges are on root, and the
                        // click listener is set last, so no node click can reach addTeacher before
                        // tView exists.
                        tView = new AndroidTreeView(SeekTeacherActivity.this, root);
                        containerView.addView(tView.getView());
                        tView.setDefaultNodeClickListener(SeekTeacherActivity.this);

                    }
                }));
        mCompositeSubscription.add(subscription);


    }
    /***
     * 获取院系老师
     *
     */
    private void seekTeachers(final TreeNode node,final String departmentId) {
        Subscription subscription1 = serviceManage.departmentTeacher(departmentId, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<GroupTeacher>() {
                    @Override
                    public void call(GroupTeacher groupTeacher) {
                        // Teachers are added unless the node already holds them, then the whole
                        // response is cached under the department id with a lifetime of 180.
                        boolean loaded = false;
                        // Rechecked here because two taps before the first response returns can
                        // both pass the check in onClick. Without this, the second response would
                        // add the teachers again.
                        for (TreeNode child : node.getChildren()) {
                            if (child.getValue() instanceof MyTeacherHolder.IconTreeItem) {
                                loaded = true;
                                break;
                            }
                        }
                        if (!loaded) {
                            addTeacher(node,groupTeacher.teachers);//添加老师
                        }
                        //缓存老师
                        CacheUtils.getInstance().getACache().put(departmentId, groupTeacher, 180);

                    }
                }));
        mCompositeSubscription.add(subscription1);
    }


    @Override
    public void onClick(TreeNode node, Object value) {

        // Only clicks on collapsed colleges are handled; a teacher row opens the profile on every
        // tap (the tree toggles it too).
        boolean flage = node.isExpanded();
        if (!flage || value instanceof MyTeacherHolder.IconTreeItem){
            if(value instanceof MyOfficeOneHolder.IconTreeItem){
                MyOfficeOneHolder.IconTreeItem iconTreeItem= (MyOfficeOneHolder.IconTreeItem) value;
                boolean fale=false;
                List<TreeNode> childrens1 = node.getChildren();
                // A college whose children already include a teacher row has loaded its teachers,
                // so no second request is sent.
                for (TreeNode  treeNode1: childrens1) {
                    if (treeNode1.getValue() instanceof MyTeacherHolder.IconTreeItem){
                        fale=true;
                        break;
                    }
                }
                if (fale){
                    return;
                }
                // Emptied before the request, so nothing queued for an earlier college is appended
                // under this one.
                treeNodeList.clear();
                seekTeachers(node,iconTreeItem.college.collegeUuid);
            }
            if(value instanceof MyTeacherHolder.IconTreeItem){
                MyTeacherHolder.IconTreeItem iconTreeItem= (MyTeacherHolder.IconTreeItem) value;
                Intent intent = new Intent(this, PersonalDetailActivity.class);
                // The profile screen gets the teacher's did as targetId and the summary as
                // professionalTitle.
                intent.putExtra("targetId", iconTreeItem.teacher.did);
                intent.putExtra("professionalTitle", iconTreeItem.teacher.summary);
                doIntentGoActivity(intent, false);
            }
        }




    }
}
