/*
 * Shows the guide layout with its image view set to the default background drawable, and nothing
 * else.
 */
package com.dravidor.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dravidor.R;

public class TinkerFixActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        ImageView iv = (ImageView) findViewById(R.id.guide_imageview);
        iv.setImageResource(R.drawable.bk_default);
	}
}
