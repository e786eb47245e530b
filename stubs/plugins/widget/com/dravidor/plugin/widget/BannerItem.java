// Stand-in for the widget plug-in the app downloads (module "widget"): a layout showing one line of text.
package com.dravidor.plugin.widget;

import android.content.Context;
import android.widget.TextView;

import com.telmetor.baseframework.dynamicload.DLLayout;

public class BannerItem extends DLLayout {

    public BannerItem(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        TextView text = new TextView(getContext());
        text.setText("Widget: item");
        text.setPadding(24, 16, 24, 16);
        text.setBackgroundColor(0xff2d5a88);
        text.setTextColor(0xffffffff);
        addView(text);
    }
}
