/*
 * Generic list adapter base. Counts and items come from mDataSet, and updateDataSet swaps the list
 * and refreshes the attached view.
 */
package org.dy.project2.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 持有一个数据列表的 BaseAdapter，子类只需实现 getView
 */
public abstract class EasyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDataSet;

    public EasyBaseAdapter(Context context, List<T> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this throws on a null list or an out-of-range position.
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    public void updateDataSet(List<T> dataSet) {
        // The list is held by reference, not copied.
        mDataSet = dataSet;
        notifyDataSetChanged();
    }
}
