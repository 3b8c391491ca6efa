package org.dy.project2.base.fragment;

import android.support.v4.app.Fragment;

/**
 * 占满主容器的 Fragment，由 FragmentManagerEx 启动
 */
public class FullScreenFragment extends Fragment {
}
