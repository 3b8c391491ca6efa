/*
 * Fills ServerListActivity's title view and server list by id from a root view, and clears both
 * fields in unbind.
 */
package org.dy.project2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.R;
import org.dy.project2.widget.CommonTitleView;

public class ServerListActivity_ViewBinding implements Unbinder {
    private ServerListActivity target;

    @UiThread
    public ServerListActivity_ViewBinding(ServerListActivity target) {
        // Searches from the window's decor view, which covers the whole activity content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServerListActivity_ViewBinding(ServerListActivity target, View source) {
        this.target = target;

        // Throws when the id is missing or its view is not of the requested class.
        target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'commonTitleView'", CommonTitleView.class);
        target.serverLv = Utils.findRequiredViewAsType(source, R.id.lv_server, "field 'serverLv'", ListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ServerListActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTitleView = null;
        target.serverLv = null;
    }
}
