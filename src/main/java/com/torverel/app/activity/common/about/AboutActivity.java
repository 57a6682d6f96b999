/*
 * Shows a static about screen: the title is set before the layout is inflated, and the version
 * text is a fixed prefix followed by the value from Version.getVersion.
 */
package com.torverel.app.activity.common.about;

import android.os.Bundle;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.common.Version;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		title("关于").setContentView(R.layout.heal_app_about);

		((TextView) findViewById(R.id.version)).setText("惜尔透析" + Version.getVersion(context));

	}

}
