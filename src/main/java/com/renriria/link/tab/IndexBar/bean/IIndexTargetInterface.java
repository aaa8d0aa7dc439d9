/*
 * Single-method contract through which implementers hand over the string used for pinyin indexing.
 */
package com.renriria.link.tab.IndexBar.bean;

/**
 * 需要用到拼音的字段转换的目标字段
 */
public interface IIndexTargetInterface {
    String getTarget();
}
