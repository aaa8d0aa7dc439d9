/*
 * Callback contract for passing a clicked View to one handler method.
 */
package com.renriria.link.common.interfaces;

import android.view.View;

public interface IFragmentViewClick {
    void onViewClick(View v);
}
