/*
 * Base fragment that keeps the Context it is attached to, cast to the type parameter T. The value
 * is available through getHostContext while attached and is cleared on detach. It also offers two
 * helpers that show a dialog fragment under a tag in the child fragment manager. The old fragment
 * with that tag is removed in the same transaction, so only one copy shows.
 */
package com.norlabex.mars.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norlabex.mars.fragments.dialog.BaseDialogFragment;
import com.norlabex.mars.fragments.dialog.BaseDialogFragment2;

public class BaseFragment<T> extends Fragment {

    // onAttach时保存的宿主Context，onDetach时清空
    public T hostContext;

    // 该方法仅限在onAttach之后使用
    public final T getHostContext() {
        T host = hostContext;
        if (host == null) {
            throw new IllegalStateException("Context was detached.");
        }
        return host;
    }

    /**
     * The removal and the show share one transaction, and show commits it. The back-stack entry
     * lets Back pop the dialog and bring back the earlier state.
     */
    public final void showMessageDialog(BaseDialogFragment dialog, String tag) {
        FragmentTransaction op = getChildFragmentManager().beginTransaction();
        
        Fragment old = getChildFragmentManager().findFragmentByTag(tag);
        if (old != null) {
            op.remove(old);
        }
        op.addToBackStack(null);
        dialog.show(op, tag);
    }

    /**
     * Works the same way as showMessageDialog, but for the BaseDialogFragment2 type.
     */
    public final void showConfirmDialog(BaseDialogFragment2 dialog2, String tag) {
        FragmentTransaction op = getChildFragmentManager().beginTransaction();

        Fragment old = getChildFragmentManager().findFragmentByTag(tag);
        if (old != null) {
            op.remove(old);
        }
        op.addToBackStack(null);
        dialog2.show(op, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked because of erasure. A host that is not really a T fails only where
        // a caller uses the value as T, not here.
        hostContext = (T) context;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // When the fragment is rebuilt from saved state, the context is read again from
        // getContext, so hostContext follows the current host.
        if ( savedInstanceState != null) {
            hostContext = (T) getContext();
        }
    }
}
