/*
 * Holds a task list grouped by task board, plus totalCount as a String. taskBoard lists
 * taskBoardBean entries, each with an id, a title and its own list of taskBean entries.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

public class taskListBean extends BaseBean{

	public String totalCount;

	/**
	 * Both taskBoardBean and its nested taskBean are non-static inner classes. A taskBean
	 * therefore needs a taskBoardBean, which in turn needs a taskListBean, before it can be
	 * created.
	 */
	public class taskBoardBean extends BaseBean{
        public String id;//任务板ID
        public String title;//任务板标题
        public List<taskBean> task;

        public class taskBean extends BaseBean{
            public String id;//唯一标识
            public String title;
            /**
             * Priority is a String, so parse it before sorting tasks.
             */
            public String priority;
            public String expiredTime;
            public String headerImage;

            @Override
            public String toString() {
                return "taskBean{" +
                        "id='" + id + '\'' +
                        ", title='" + title + '\'' +
                        ", priority='" + priority + '\'' +
                        ", expiredTime='" + expiredTime + '\'' +
                        ", headerImage='" + headerImage + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "taskBoardBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", task='" + task + '\'' +
                    '}';
        }
    }

	public List<taskBoardBean> taskBoard;

	@Override
    public String  toString() {
        return "taskListBean{" +
                "taskBoard='" + taskBoard + '\'' +
                '}';
    }
}
