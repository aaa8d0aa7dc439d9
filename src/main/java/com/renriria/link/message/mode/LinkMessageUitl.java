/*
 * Static helpers that start activities. The chat launchers open ConversationActivity with a
 * targetId and a category extra, "1" for private chat and "2" for group chat. targetName is
 * optional.
 */
package com.renriria.link.message.mode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renriria.link.message.ConversationActivity;

public class LinkMessageUitl {

    /**
     * Starts the given activity class with no extras.
     */
    public static <T> void startActivity(Activity context, Class<T> cla) {
        Intent intent = new Intent(context, cla);
        context.startActivity(intent);
    }

    public static void startPrivateChat(Context context,String targetName  , String targetid) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetId", targetid);
        intent.putExtra("category", "1");
        context.startActivity(intent);
    }

    /**
     * The same as the three-argument private chat launcher, but without the targetName extra, so
     * ConversationActivity receives only the id and the category.
     */
    public static void startPrivateChat(Context context, String targetid) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("targetId", targetid);
        intent.putExtra("category", "1");
        context.startActivity(intent);
    }
    /**
     * Differs from startPrivateChat only in the category, which is "2" here.
     */
    public static void startGroupChat(Context context,String targetName  , String targetid) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetId", targetid);
        intent.putExtra("category", "2");
        context.startActivity(intent);
    }

}
