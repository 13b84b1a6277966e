/* Stand-in for TUIKit's BaseFragment: a fragment that moves to another fragment in the same container and back. */
package com.tencent.qcloud.tim.uikit.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /** Shows fragment in this fragment's container; hide keeps this one underneath instead of replacing it. */
    public void forward(Fragment fragment, boolean hide) {
        FragmentTransaction trans = requireFragmentManager().beginTransaction();
        if (hide) {
            trans.hide(this);
            trans.add(getId(), fragment);
        } else {
            trans.replace(getId(), fragment);
        }
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    public void backward() {
        requireFragmentManager().popBackStack();
    }
}
