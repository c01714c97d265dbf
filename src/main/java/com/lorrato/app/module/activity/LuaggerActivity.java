/*
 * Baggage-notes screen: it shows its layout, sets its title, hides the bottom line and closes when
 * the back icon is tapped.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;

/**
 * 行李说明Activity
 */
public class LuaggerActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luagger);

		// 返回键
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		((TextView) findViewById(R.id.tv_title)).setText("行李说明");
		// The title bar's bottom divider is hidden on this page.
		findViewById(R.id.bottom_line).setVisibility(View.GONE);
	}

}
