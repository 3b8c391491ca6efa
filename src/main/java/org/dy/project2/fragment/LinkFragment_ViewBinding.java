/*
 * Butter Knife binding for LinkFragment. It assigns the title, status icon, route and expiry
 * views, and sends debounced clicks on the status icon to the no-argument onClick. unbind clears
 * these fields and the icon's listener, and throws if it is called a second time.
 */
package org.dy.project2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.R;
import org.dy.project2.widget.CommonTitleView;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  private View statusIvView;

  @UiThread
  public LinkFragment_ViewBinding(final LinkFragment target, View source) {
    this.target = target;

    View view;
    target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'commonTitleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.iv_status, "field 'mStatusIv' and method 'onClick'");
    target.mStatusIv = Utils.castView(view, R.id.iv_status, "field 'mStatusIv'", ImageView.class);
    // Only the status icon gets a listener here; the route label's listener is set in
    // LinkFragment.initView, so unbind leaves that listener in place.
    statusIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The no-argument onClick is called here, so the clicked view is not passed to the
        // fragment.
        target.onClick();
      }
    });
    target.mServerTv = Utils.findRequiredViewAsType(source, R.id.tv_route, "field 'mServerTv'", TextView.class);
    target.expireTv = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'expireTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkFragment target = this.target;
    // target is cleared before the fields are reset, so a repeated unbind throws instead of
    // resetting fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitleView = null;
    target.mStatusIv = null;
    target.mServerTv = null;
    target.expireTv = null;

    statusIvView.setOnClickListener(null);
    statusIvView = null;
  }
}
