/*
 * Shows a list of servers and returns the one the user taps to the caller. ServerListPresenter is
 * created after the views are ready and calls back showServers, showLoading and dissmissLoading.
 * Tapping a row puts that Server in the result intent under the extra server, sets RESULT_OK and
 * finishes. Leaving through the title's back image finishes without setting a result.
 */
package org.dy.project2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.R;
import org.dy.project2.base.adapter.EasyBaseAdapter;
import org.dy.project2.bean.Server;
import org.dy.project2.presenter.ServerListPresenter;
import org.dy.project2.widget.CommonTitleView;
import org.dy.project2.widget.LoadingDialog;

public class ServerListActivity extends AppCompatActivity implements ServerListPresenter.IServerView {
    @BindView(R.id.view_title)
    CommonTitleView commonTitleView;
    @BindView(R.id.lv_server)
    ListView serverLv;
    ServerAdapter adapter;
    ServerListPresenter presenter;
    LoadingDialog.LoadingDialogDelegate loadingDialogDelegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);
        ButterKnife.bind(this);
        initView();
        presenter = new ServerListPresenter(this);
    }

    private void initView() {
        loadingDialogDelegate = new LoadingDialog.LoadingDialogDelegate(this, "加载中");
        commonTitleView.setTitleText("线路列表").setLeftImg(R.mipmap.ic_title_back).setOnLefClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void showServers(List<Server> servers) {
        // The first list creates the adapter and attaches it to the ListView; later lists go to
        // updateDataSet on that same adapter.
        if (adapter == null) {
            adapter = new ServerAdapter(this, servers);
            serverLv.setAdapter(adapter);
        } else {
            adapter.updateDataSet(servers);
        }
    }

    @Override
    public void showLoading() {
        loadingDialogDelegate.showLoadingDialog();
    }

    @Override
    public void dissmissLoading() {
        loadingDialogDelegate.dismissLoadingDialog();
    }

    /**
     * Inner, non-static class so that row clicks can call setResult and finish on the enclosing
     * activity.
     */
    class ServerAdapter extends EasyBaseAdapter<Server> {


        public ServerAdapter(Context context, List<Server> dataset) {
            super(context, dataset);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated, and its child views are cached in a ViewHolder
            // tag, only when no convertView is given; otherwise the cached holder is read back.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, null);
                viewHolder = new ViewHolder();
                viewHolder.logoIv = convertView.findViewById(R.id.iv_logo);
                viewHolder.nameTv = convertView.findViewById(R.id.tv_name);
                viewHolder.speedTv = convertView.findViewById(R.id.tv_speed);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(getItem(position).name);
            // A new listener is set on every bind, so a recycled row always reports the item at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The Server goes into the intent as an extra, and the caller reads it back
                    // under the key server.
                    intent.putExtra("server", getItem(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView does not search for them again when the row is
     * recycled.
     */
    class ViewHolder {
        ImageView logoIv;
        TextView nameTv;
        TextView speedTv;

    }
}
