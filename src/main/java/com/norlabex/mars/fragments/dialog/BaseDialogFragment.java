package com.norlabex.mars.fragments.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.sandbox.smart.cn.R;

/**
 * Base of the app's dialogs that build their own views. T is the type the host is cast to and kept
 * in callback: the parent fragment when the dialog is shown from a fragment's child manager, else
 * the activity. The cast is unchecked, so a host that is not a T fails only where callback is used.
 * callback is a plain field, so a subclass may declare its own callback from its constructor.
 * The sizing helpers work only while the dialog has its window (from onStart on).
 */
public class BaseDialogFragment<T> extends DialogFragment {

    // onAttach时保存的宿主，onDetach时清空
    public T callback;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        callback = (T) (parent != null ? parent : context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /** Called once the dialog's view is created; subclasses fill it in when they need to. */
    public void onContentReady() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentReady();
    }

    /** Width ratio of the screen width; height follows the content. */
    public final void setWidthRatio(double ratio) {
        DialogHelper.applyWidthRatio(getDialog(), ratio);
    }

    public final void setDialogWidth(double ratio) {
        setWidthRatio(ratio);
    }

    public final void setWidthPercent(double ratio) {
        setWidthRatio(ratio);
    }

    public final void resize(double ratio) {
        setWidthRatio(ratio);
    }

    public final void resizeDialog(double ratio) {
        setWidthRatio(ratio);
    }

    /** Width and height as ratios of the screen's. */
    public final void resizeDialog(double widthRatio, double heightRatio) {
        DialogHelper.applyWidthRatio(getDialog(), widthRatio, heightRatio);
    }

    public final void setDialogSize(double widthRatio, double heightRatio) {
        resizeDialog(widthRatio, heightRatio);
    }

    /** The app's default dialog width. */
    public final void updateWindowLayout() {
        setWidthRatio(DialogHelper.DEFAULT_WIDTH_RATIO);
    }

    public final void applyDialogLayout() {
        updateWindowLayout();
    }

    /** Puts the app's rounded dialog background on the window. */
    public final void prepareDialogWindow() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_white_corner);
        }
    }
}
