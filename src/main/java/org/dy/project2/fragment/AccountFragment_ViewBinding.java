/*
 * Butter Knife binding for AccountFragment. The constructor looks up each annotated view in the
 * inflated layout, assigns it to the fragment's field, and wires btn_login and tv_account to
 * onClick through debouncing listeners. unbind reverses all of this. A required lookup throws if
 * its view is missing, and the exception message names the field.
 */
package org.dy.project2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.R;
import org.dy.project2.widget.CommonTitleView;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View loginBtnView;
  private View accountTvView;

  @UiThread
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    // Plain fields are found and cast in one step; the two clickable views are fetched first and
    // then cast, so the same view can also receive a listener.
    target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'commonTitleView'", CommonTitleView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.expireTv = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'expireTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.btn_login, "field 'loginBtn'", Button.class);
    // The view is kept here so unbind can still remove its click listener after the fragment's
    // field has been set to null.
    loginBtnView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a fast double tap leads to one
    // onClick call on the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'accountTv' and method 'onClick'");
    target.accountTv = Utils.castView(view, R.id.tv_account, "field 'accountTv'", TextView.class);
    accountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFragment target = this.target;
    // target is cleared first, so a second unbind fails fast with this exception instead of
    // touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitleView = null;
    target.nameTv = null;
    target.expireTv = null;
    target.loginBtn = null;
    target.accountTv = null;

    // Listeners are removed from the saved views, which drops the references that would otherwise
    // keep the fragment reachable from the view tree.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    accountTvView.setOnClickListener(null);
    accountTvView = null;
  }
}
