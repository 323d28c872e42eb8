/*
 * Fragment that shows a PDF bundled in the app's assets. It inflates its layout, installs the
 * layout's toolbar as the activity's action bar and sets the title text, then loads the document
 * into a PDFView once the view is created.
 */
package com.norlabex.mars.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.norlabex.mars.Common;
import com.sandbox.smart.cn.R;

import java.util.ArrayList;

public class frag_service_terms extends BaseFragment {

    public PDFView _pdfView;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_service_terms, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar comes from the fragment's own view and is then installed as the activity's
        // action bar, which requires the host to be an AppCompatActivity or the cast throws
        // ClassCastException.
        toolbar = view.findViewById(R.id.toolbar);
        // The title view is looked up in the activity's layout, not the fragment's, and may be
        // absent, hence the null check.
        TextView textView = (TextView) requireActivity().findViewById(R.id.toolbar_title);
        if (null != textView) {
            textView.setText(getString(R.string.terms));
        }
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        _pdfView = view.findViewById(R.id.pdfView);
        getString(R.string.language_value);
        ArrayList<String> languages = Common.languages;
        // The fixed asset name is formatted into the UserGuide folder path. Pages scroll
        // vertically, double-tap zoom is on and display starts at page 0. load() must come last in
        // the chain to start rendering.
        _pdfView.fromAsset(String.format("UserGuide/%s.pdf", "Service_terms_CN_v4_20230804"))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(5)
                .load();

    }
}
