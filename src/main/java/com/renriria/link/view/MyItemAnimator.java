package com.renriria.link.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the conversation and contact lists: items still fade in, out and move, but an
 * item whose content changes is redrawn in place without the cross-fade flash.
 */
public class MyItemAnimator extends DefaultItemAnimator {

    public MyItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
