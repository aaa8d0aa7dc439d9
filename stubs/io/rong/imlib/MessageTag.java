/*
 * Stand-in for the RongCloud IM SDK's message-type annotation, written from its callers (the app's ShareMessage and the
 * stand-in's own message types). value() is the object name a delivered message carries ("RC:TxtMsg", "LK:ShaMsg", ...);
 * flag() tells whether such a message is kept in the conversation list (ISPERSISTED) and counted as unread (ISCOUNTED).
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 2;

    String value();

    int flag() default NONE;
}
