/*
 * Serializable holder for one public string field, timstamp.
 */
package com.renriria.link.message.event;

import java.io.Serializable;

public class PushImTimePoJo implements Serializable {

    public String  timstamp;
}
