/*
 * Displays a localized PDF user guide from the app's assets under a custom action bar. The
 * language_value string resource picks an asset named UserGuide/<name>.pdf, and PDFView loads it
 * with vertical swiping, double-tap zoom and page 0 shown first. A back icon in the layout
 * finishes the activity through BackClickListener.
 */
package com.norlabex.mars.subactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.sandbox.smart.cn.R;

public class UserGuideActivity extends AppCompatActivity {
	public static final int DEFAULT_INDEX = 0;

	public PDFView pdfView;

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// The toolbar must become the support action bar before getSupportActionBar can return it
		// for the custom title view set up below.
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		if (getSupportActionBar() != null) {
			setupActionBar(getSupportActionBar(), getString(R.string.instructions));
		}

		((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frag_zoomableview, null, false).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		pdfView = (PDFView)findViewById(R.id.pdfView);

		String documentName;

		// Any unlisted value, en_US included, uses the English guide; for example "de_DE" loads
		// UserGuide/R1_Instructions_V2_de.pdf.
		switch (getString(R.string.language_value)) {
			case "en_US":
			default:
				documentName = "R1_Instructions_V2_en";
				break;
			case "zh_CN":
				documentName = "R1_Instructions_V2_zh_cn";
				break;
			case "zh_TW":
				documentName = "R1_Instructions_V2_zh_tw";
				break;
			case "vi_VN":
				documentName = "R1_Instructions_V2_vn";
				break;
			case "ko_KR":
				documentName = "R1_Instructions_V2_ko";
				break;
			case "de_DE":
				documentName = "R1_Instructions_V2_de";
				break;
			case "fr_FR":
				documentName = "R1_Instructions_V2_fr";
				break;
			case "it_IT":
				documentName = "R1_Instructions_V2_it";
				break;
			case "ja_JP":
				documentName = "R1_Instructions_V2_jp";
				break;
			case "id_ID":
				documentName = "R1_Instructions_V2_id";
				break;
			case "th_TH":
				documentName = "R1_Instructions_V2_th";
				break;
			case "es_ES":
				documentName = "R1_Instructions_V2_es";
				break;
		}

		// The name chosen above is placed into the asset path, so each name needs a matching file
		// under UserGuide in the assets.
		PDFView.Configurator configurator = pdfView.fromAsset(String.format("UserGuide/%s.pdf", documentName));
		configurator.enableSwipe(true);
		configurator.swipeHorizontal(false);
		configurator.enableDoubletap(true);
		configurator.defaultPage(0);
		configurator.enableAnnotationRendering(false);
		configurator.password(null);
		configurator.scrollHandle(null);
		configurator.enableAntialiasing(true);
		// Pages sit with no gap between them; all options must be set before load, which starts
		// opening and rendering the document.
		configurator.spacing(0);
		configurator.load();

		((FrameLayout)findViewById(R.id.action_bar_back_icon)).setOnClickListener(new BackClickListener(this));
	}

	@Override public final void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces the standard title and home arrow with the action_bar_custom layout stretched to
	 * full width and aligned to the start, then writes the title into its action_bar_title view;
	 * the transparent icon keeps the home slot visually empty.
	 */
	private void setupActionBar(ActionBar actionBar, String title) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setIcon(R.color.transparent);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar_custom, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.START));

		TextView titleTextView = actionBar.getCustomView().findViewById(R.id.action_bar_title);
		titleTextView.setText(title);
	}
}
