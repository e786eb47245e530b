// Stand-in for the widget plug-in the app downloads (module "widget"): names its widget and list-item layouts.
package com.dravidor.plugin.widget;

import android.content.Context;

import com.telmetor.baseframework.dynamicload.DLClassInflate;

public class WidgetInflate extends DLClassInflate {

    public WidgetInflate(Context context) {
        super(context);
    }

    @Override
    public String getWidgetClass() {
        return BannerWidget.class.getName();
    }

    @Override
    public String getListItemClass() {
        return BannerItem.class.getName();
    }
}
