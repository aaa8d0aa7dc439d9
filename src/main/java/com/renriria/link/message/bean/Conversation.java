package com.renriria.link.message.bean;

import java.io.Serializable;

/**
 * The conversation part of a pushed IM frame (PushMessage.conversation). No member of it is read.
 */
public class Conversation implements Serializable {
}
