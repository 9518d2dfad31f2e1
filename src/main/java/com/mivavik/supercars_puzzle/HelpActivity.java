/*
 * Builds the how-to-play screen in code: a full-screen window with no title, whose only content is
 * a scroll view holding one padded text view of the help string.
 */
package com.mivavik.supercars_puzzle;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows how to play. Back returns to the menu.
 */
public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which comes last here; Android
		// refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TextView txtHelp = new TextView(this);
		txtHelp.setText(R.string.help_text);
		txtHelp.setTextSize(18);
		txtHelp.setPadding(20, 20, 20, 20);
		ScrollView layout = new ScrollView(this);
		layout.addView(txtHelp);
		setContentView(layout);
	}
}
