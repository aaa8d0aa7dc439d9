package com.renriria.link.message.bean;

import java.io.Serializable;

/**
 * The sender part of a pushed IM frame (PushMessage.sender). No member of it is read.
 */
public class Sender implements Serializable {
}
