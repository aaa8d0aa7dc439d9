/*
 * Holds the full detail of one task: creator and updater ids, project and task-board ids and
 * names, and its times. It also has priority, type, status, description text, attachment ids and
 * child-task counts, plus lists of assigned and copied users. Every scalar is a String, including
 * counts and coded values, so callers parse them or compare against string literals.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class taskDetailBean extends BaseBean{

	/**
	 * A non-static inner class holding one assigned user's id, name and avatar; an instance needs
	 * an enclosing taskDetailBean.
	 */
	public class allocUserBean  extends BaseBean{
        public String id;
        public String name;
        public String headerImage;
        @Override
        public String toString() {
            return "allocUserBean{" +
                    "headerImage='" + headerImage + '\'' +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

	/**
	 * Has the same shape as allocUserBean but is a separate type, so lists of the two cannot be
	 * mixed without copying.
	 */
	public class ccUserBean extends BaseBean{
        public String id;
        public String name;
        public String headerImage;

        @Override
        public String toString() {
            return "ccUserBean{" +
                    "headerImage='" + headerImage + '\'' +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }

	public String creatorName;//创建人
	public String creator;//始创人id
	public String parentTask;//父任务ID
	public String updateTime;//更新时间
	/**
	 * Parse it before ordering, because as Strings "10" sorts before "9", which would invert the
	 * higher-value-first rule.
	 */
	public String priority;//优先级（数字，值越大优先级越高）
	public String title;//任务标题
	public String type;//任务类型 1：普通任务 2：milestone 3：父任务 4:子任务
	public String childNum;//子任务总数量
	public String projectTitle;//项目名称
	/**
	 * With childNum "5" and DNFChildNum "2", 3 child tasks are done once both values are parsed to
	 * numbers.
	 */
	public String DNFChildNum;//未完成的子任务数量
	public String expiredTime;//预计完成时间
	public String updater;//更新人id
	public String descFile;//任务描述附件文件id列表
	public String createTime;//创建时间
	public String finishedTime;//完成时间
	public String id;//唯一标识
	public String projectId;//项目ID
	public String taskBoardId;//任务板ID
	public String taskBoardTitle;//任务板名称
	public String desc;//任务描述文本
	public String origin;//来源 1：o+draft 2:o+task
	public String status;//状态 1:未完成 2:已完成


	/**
	 * Both lists stay null until assigned; toString prints each one through the inner classes' own
	 * toString.
	 */
	public List<allocUserBean> allocUser;
	public List<ccUserBean> ccUser;

	
	@Override
    public String  toString() {
        return "taskDetailBean{" +
                "creatorName='" + creatorName + '\'' +
                "creator='" + creator + '\'' +
                "parentTask='" + parentTask + '\'' +
                "updateTime='" + updateTime + '\'' +
                "priority='" + priority + '\'' +
                "title='" + title + '\'' +
                "type='" + type + '\'' +
                "childNum='" + childNum + '\'' +
                "projectTitle='" + projectTitle + '\'' +
                "DNFChildNum='" + DNFChildNum + '\'' +
                "expiredTime='" + expiredTime + '\'' +
                "updater='" + updater + '\'' +
                "descFile='" + descFile + '\'' +
                "createTime='" + createTime + '\'' +
                "finishedTime='" + finishedTime + '\'' +
                "id='" + id + '\'' +
                "projectId='" + projectId + '\'' +
                "taskBoardId='" + taskBoardId + '\'' +
                "desc='" + desc + '\'' +
                "origin='" + origin + '\'' +
                "status='" + status + '\'' +
                "allocUser='" + allocUser + '\'' +
                "ccUser='" + ccUser + '\'' +
                '}';
    }
}
