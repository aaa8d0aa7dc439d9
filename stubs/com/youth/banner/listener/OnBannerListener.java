/*
 * Stand-in for the youth Banner library's click listener, written from its callers (StartUpActivity, BMainFragment):
 * told the position of the picture that was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
