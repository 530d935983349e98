/*
 * Chooses a layout from the intent's "type" extra: the welcome terms with a get-started button,
 * the about page, or the help layout filled with the string resource of that name.
 */
package com.beltanex.lp.sydney.en;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.DatabaseAgreementClickListener;

/**
 * Shows the terms on the first start ("welcome"), the about page ("about"), or the help string
 * whose name the extra "type" gives.
 */
public class LPInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		if ("welcome".equals(type)) {
			setContentView(R.layout.welcome);
			findViewById(R.id.cmd_getstarted).setOnClickListener(new DatabaseAgreementClickListener(this));
		} else if ("about".equals(type)) {
			setTitle(R.string.about_title);
			setContentView(R.layout.about);
		} else {
			setTitle(R.string.help_title);
			// The help text is a string resource whose name comes from the extra and is looked up
			// at run time, such as "help_text_map" from LPMap.
			setContentView(R.layout.help);
			((TextView) findViewById(R.id.text)).setText(getResources().getIdentifier(type, "string", getPackageName()));
		}
	}
}
