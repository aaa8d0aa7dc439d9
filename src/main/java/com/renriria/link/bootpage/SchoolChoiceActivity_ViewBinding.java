/*
 * Fills five fields of SchoolChoiceActivity and routes three button clicks to its intranet_login,
 * searchBtn and subSchoolBtn methods. The clicked views are kept in the three private fields, so
 * unbind can detach their listeners as well as null the target's fields. unbind may run once, and
 * a second call throws IllegalStateException.
 */
package com.renriria.link.bootpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renriria.link.R;

/**
 * Connects SchoolChoiceActivity's five fields and three click handlers to views found in source
 * (written by hand in the form of ButterKnife's generated bindings).
 */
public class SchoolChoiceActivity_ViewBinding<T extends SchoolChoiceActivity> implements Unbinder {
  protected T target;

  /**
   * These keep the views that have listeners. subSchoolBtn has no target field, so this reference
   * is the only way to reach it in unbind.
   */
  private View viewIntranetLogin;
  private View viewSearchBtn;
  private View viewSubSchoolBtn;

  @UiThread
  public SchoolChoiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", EditText.class);
    target.show_error = Utils.findRequiredViewAsType(source, R.id.show_error, "field 'show_error'", TextView.class);
    // The description names both the field and the method, so a missing view's error says which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.intranet_login, "field 'intranet_login' and method 'intranet_login'");
    target.intranet_login = Utils.castView(view, R.id.intranet_login, "field 'intranet_login'", TextView.class);
    viewIntranetLogin = view;
    // ButterKnife's DebouncingOnClickListener shares one flag across all its instances. A second
    // click before the first one's re-enable is posted back is dropped, so a double tap calls the
    // method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.intranet_login();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'search_btn' and method 'searchBtn'");
    target.search_btn = Utils.castView(view, R.id.search_btn, "field 'search_btn'", ImageView.class);
    viewSearchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchBtn();
      }
    });
    target.setlect_school_list = Utils.findRequiredViewAsType(source, R.id.setlect_school_list, "field 'setlect_school_list'", ListView.class);
    // This button is bound only for its click, so no target field is assigned.
    view = Utils.findRequiredView(source, R.id.subSchoolBtn, "method 'subSchoolBtn'");
    viewSubSchoolBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subSchoolBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search_text = null;
    target.show_error = null;
    target.intranet_login = null;
    target.search_btn = null;
    target.setlect_school_list = null;

    // The listeners are cleared before the references are dropped. The anonymous listeners capture
    // target, so a view left holding one would still hold the activity.
    viewIntranetLogin.setOnClickListener(null);
    viewIntranetLogin = null;
    viewSearchBtn.setOnClickListener(null);
    viewSearchBtn = null;
    viewSubSchoolBtn.setOnClickListener(null);
    viewSubSchoolBtn = null;

    // Clearing target is what makes a repeated unbind fail at the null check.
    this.target = null;
  }
}
