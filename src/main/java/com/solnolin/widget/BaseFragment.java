package com.solnolin.widget;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the fragments: {@link #activity} is the host BaseActivity, set when the fragment is
 * attached, so it is ready before onCreateView.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }
}
