/*
 * Title bar that inflates view_common_title into itself and offers chainable setters for the
 * centre title and the left item.
 */
package org.dy.project2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.R;

/**
 * 通用标题栏：左侧文字/图标与居中标题
 */
public class CommonTitleView extends RelativeLayout {

    private TextView mLeftTv;
    private TextView mTitleTv;

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as the root, so the layout's views become children and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_title, this);
        // A fixed opaque blue, set after inflation, so it replaces any background given in XML.
        setBackgroundColor(0xFF1565C0);
        mLeftTv = findViewById(R.id.title_tv_left);
        mTitleTv = findViewById(R.id.title_tv_title);
    }

    public CommonTitleView setTitleText(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public CommonTitleView setLeftText(String text) {
        mLeftTv.setText(text);
        return this;
    }

    /**
     * 图标显示在左侧文字之前
     */
    public CommonTitleView setLeftImg(int resId) {
        // The resource goes in the left drawable slot at its own size; 0 clears it.
        mLeftTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    /**
     * Only the left text view gets the listener, not the whole bar.
     */
    public CommonTitleView setOnLefClickListener(View.OnClickListener listener) {
        mLeftTv.setOnClickListener(listener);
        return this;
    }
}
