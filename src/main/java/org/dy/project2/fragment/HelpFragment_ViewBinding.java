/*
 * Binds HelpFragment's views. It assigns the title field and routes clicks on four entries to
 * target.onClick through Butter Knife's debouncing listener. Each clicked view is kept in a field
 * so that unbind can detach its listener. A missing id or a title of the wrong type throws while
 * binding.
 */
package org.dy.project2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.R;
import org.dy.project2.widget.CommonTitleView;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View useView;
  private View aboutView;
  private View questionView;
  private View connectView;

  @UiThread
  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    // One local, reused for each lookup in turn.
    View view;
    target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'commonTitleView'", CommonTitleView.class);
    view = Utils.findRequiredView(source, R.id.view_use, "method 'onClick'");
    useView = view;
    // The debouncing listener drops further clicks until the main loop resets it, so rapid taps
    // call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_question, "method 'onClick'");
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_connect, "method 'onClick'");
    connectView = view;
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
    HelpFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer refers to the fragment.
    this.target = null;

    target.commonTitleView = null;

    // Removing the listeners means the views no longer reach the fragment through target.
    useView.setOnClickListener(null);
    useView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    questionView.setOnClickListener(null);
    questionView = null;
    connectView.setOnClickListener(null);
    connectView = null;
  }
}
