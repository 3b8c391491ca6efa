/*
 * Binds the views of a PkgFragment. The constructor finds the title bar and the web view inside
 * the inflated source view and assigns them to the fragment's fields, and unbind sets those fields
 * back to null.
 */
package org.dy.project2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.R;
import org.dy.project2.widget.CommonTitleView;

public class PkgFragment_ViewBinding implements Unbinder {
    private PkgFragment target;

    @UiThread
    public PkgFragment_ViewBinding(PkgFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
        // type, and the quoted field name appears in that error.
        target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'commonTitleView'", CommonTitleView.class);
        target.browserView = Utils.findRequiredViewAsType(source, R.id.bv_container, "field 'browserView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PkgFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call throw.
        this.target = null;

        target.commonTitleView = null;
        target.browserView = null;
    }
}
