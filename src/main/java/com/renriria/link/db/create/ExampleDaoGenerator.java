/*
 * Builds a greenDAO schema for the chat database and writes the generated entity and DAO sources,
 * run as a standalone main program. The helper methods add four entities (conversations, groups,
 * users and messages), each with category fields and spare extra_colum columns. Once all entities
 * exist, main adds the key columns and relations, so that a conversation's target_id is the key
 * its messages point to, and group_id and user_id share it. Generation failures are only printed.
 */
package com.renriria.link.db.create;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;
import de.greenrobot.daogenerator.ToMany;

public class ExampleDaoGenerator {
    public static void main(String args[]) {
        // Schema version 1. Generated entity and DAO classes go into package
        // com.renriria.link.db.greedao.
        Schema schema = new Schema(1, "com.renriria.link.db.greedao");

        // Entities must exist in the schema before main can add the properties and relations that
        // link them.
        Entity conversation = addConverSation(schema);
        Entity group = addGroup(schema);
        Entity imuser = addImUser(schema);

        Entity message = addMessage(schema);

        /********** 一对多 **********/
        /* Link to CONVERSATION */
        Property conversationId = message.addStringProperty("target_id").getProperty();
        // The to-many relation named messages lists every message whose target_id matches the
        // conversation's primary key.
        ToMany conversationToMessages = conversation.addToMany(message, conversationId);
        conversationToMessages.setName("messages");
        // The same column gives each message a to-one reference back to its conversation.
        message.addToOne(conversation, conversationId);

        /* Link to Conversation */
        conversation.addStringProperty("target_id").primaryKey().getProperty();

        /* Link to GROUP */
        Property groupId = group.addStringProperty("group_id").primaryKey().getProperty();
        group.addToOne(conversation, groupId);

        /* Link to USER */
        Property userId = imuser.addStringProperty("user_id").primaryKey().getProperty();
        imuser.addToOne(conversation, userId);
        try {
            // The output path is relative to the working directory the program runs from. If it
            // fails, the exception is printed and main still returns normally.
            new DaoGenerator().generateAll(schema, "../link-android/app/src/main/java/com.renriria.link/db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //会话表
    private static Entity addConverSation(Schema schema) {
        Entity conversation = schema.addEntity("LIK_IM_CONVERSATION");
        conversation.addStringProperty("category_id");
        conversation.addStringProperty("category_title");
        conversation.addStringProperty("draft_message");
        conversation.addStringProperty("last_time");
        conversation.addStringProperty("portrait_url");
        conversation.addStringProperty("extra_colum1");
        conversation.addStringProperty("extra_colum2");
        conversation.addStringProperty("extra_colum3");
        conversation.addStringProperty("extra_colum4");
        conversation.addStringProperty("extra_colum5");
        return conversation;
    }

    //创建聊天群表
    private static Entity addGroup(Schema schema) {
        Entity group = schema.addEntity("LIK_IM_GROUP");
        group.addStringProperty("category_id");
        group.addStringProperty("category_title");
        group.addStringProperty("group_name");
        group.addStringProperty("member_count");
        group.addStringProperty("admin_id");
        group.addStringProperty("manager_ids");//管理员id
        group.addStringProperty("portrait_url");
        group.addStringProperty("invite_state");//邀请状态
        group.addStringProperty("block_push");//是否推送
        group.addStringProperty("remark_name");//备注群名字
        group.addStringProperty("extra_colum1");
        group.addStringProperty("extra_colum2");
        group.addStringProperty("extra_colum3");
        group.addStringProperty("Group_status");

        return group;
    }

    //用户好友
    private static Entity addImUser(Schema schema) {
        // User columns use the usr_name spelling as written, and the key is added in main.
        Entity imuser = schema.addEntity("LIK_IM_USER");
        imuser.addStringProperty("usr_name");
        imuser.addStringProperty("category_id");
        imuser.addStringProperty("category_title");
        imuser.addStringProperty("portrait_url");
        imuser.addStringProperty("invite_state");
        imuser.addStringProperty("block_push");
        imuser.addStringProperty("remark_name");
        imuser.addStringProperty("extra_colum1");
        imuser.addStringProperty("extra_colum2");
        imuser.addStringProperty("extra_colum3");
        return imuser;
    }

    //信息表
    private static Entity addMessage(Schema schema) {
        Entity message = schema.addEntity("LIK_IM_MESSAGE");
        // Messages are the only one of the four linked entities with a generated long id key that
        // autoincrements. The others use string keys.
        message.addIdProperty().primaryKey().autoincrement();
        message.addStringProperty("category_id");
        message.addStringProperty("category_title");
        message.addStringProperty("message_direction");
        message.addStringProperty("read_status");
        message.addStringProperty("receive_time");
        message.addStringProperty("send_time");
        message.addStringProperty("message_category");
        message.addStringProperty("content");
        message.addStringProperty("thumb_pic");
        message.addStringProperty("extra_content");
        message.addStringProperty("send_status"); //状态
        message.addStringProperty("send_id");
        // The pic column stores raw image bytes in the row, while thumb_pic holds a string.
        message.addByteArrayProperty("pic");
        message.addStringProperty("playstate");

        message.addStringProperty("extra_colum1");
        message.addStringProperty("extra_colum2");
        message.addStringProperty("extra_colum3");
        return message;
    }

    /**
     * Defines a WeiBoList entity keyed by the string weiboId, with booleans for follow, thumb and
     * upload state.
     */
    private static Entity addWeiBolist(Schema schema) {
        Entity weiBoList = schema.addEntity("WeiBoList");
        weiBoList.addStringProperty("weiboId").primaryKey();
        weiBoList.addStringProperty("issueTime");
        weiBoList.addStringProperty("content");
        weiBoList.addStringProperty("userId");
        weiBoList.addStringProperty("name");
        weiBoList.addStringProperty("headerImage");
        weiBoList.addStringProperty("commentCount");
        weiBoList.addStringProperty("thumbsCount");
        weiBoList.addBooleanProperty("isFollowed");
        weiBoList.addBooleanProperty("hasThumb");
        weiBoList.addBooleanProperty("isUpload");
        return weiBoList;

    }

    /**
     * Defines a WeiBoListPic entity keyed by an autoincrementing long picId, holding thumbnail and
     * source strings.
     */
    private static Entity addWeiBoListPic(Schema schema) {
        Entity weiBoPic = schema.addEntity("WeiBoListPic");
        weiBoPic.addLongProperty("picId").primaryKey().autoincrement();
        weiBoPic.addStringProperty("thumbnail");
        weiBoPic.addStringProperty("source");
        return weiBoPic;

    }
}
