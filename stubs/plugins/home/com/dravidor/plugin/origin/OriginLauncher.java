// Stand-in for the home plug-in the app downloads (module "home"): lists the channels of the categories the server
// sends (PluginLoader.getData), shows the widget and list items of the "widget" module, fades its channel rows in
// as they come into view (PositionManageUtil), offers login, share, push and the theme's about page through the
// bridge, and lists at the top what it was told (update, push, back key) and what the bridge answered.
package com.dravidor.plugin.origin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravidor.activity.PluginLoader;
import com.dravidor.model.HomeCategoryModel;
import com.telmetor.baseframework.dynamicload.DLContentView;
import com.telmetor.baseframework.dynamicload.DLLayout;
import com.telmetor.baseframework.dynamicload.IPositionListener;
import com.telmetor.baseframework.dynamicload.IPositionManager;
import com.telmetor.baseframework.dynamicload.OnShareChannelSelected;
import com.telmetor.baseframework.dynamicload.PluginPackageManager;
import com.telmetor.baseframework.dynamicload.PositionManageUtil;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.model.ThemeModel;
import com.telmetor.baseframework.share.ShareModule;
import com.ryg.dynamicload.internal.DLPluginPackage;

public class OriginLauncher extends DLContentView {

    private static final String WIDGET_INFLATE = "com.dravidor.plugin.widget.WidgetInflate";

    private final ScrollView mScroll;
    private final LinearLayout mList;
    private final TextView mStatus;
    private final PositionManageUtil mPositions;
    /** Set when the screen shows: the next layout reports where the rows are. */
    private boolean mReportRows;

    public OriginLauncher(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 28, 36));
        mScroll = new ScrollView(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mScroll.addView(mList);
        addView(mScroll);
        mPositions = new PositionManageUtil(mScroll);
        mScroll.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                mPositions.listener(y);
            }
        });
        mStatus = text("", 14, Color.LTGRAY);
        // Hidden under the splash until the host lets it out.
        setVisibility(INVISIBLE);
    }

    @Override
    public void initData() {
        PluginLoader.getmInstance(getContext()).getData(null, new PluginLoader.IModuleStateListener() {
            @Override
            public void deliverResponse(HomeCategoryModel model) {
                if (model != null && model.success()) {
                    show(model);
                    mBridge.onReady();
                }
            }
        });
    }

    private void show(HomeCategoryModel model) {
        mList.addView(mStatus);
        LinearLayout actions = new LinearLayout(getContext());
        actions.addView(action("登录", new OnClickListener() {
            @Override
            public void onClick(View v) {
                status(mBridge.isUserLogin() ? "已登录" : "未登录");
            }
        }));
        actions.addView(action("分享", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.showShareLayout(new OnShareChannelSelected() {
                    @Override
                    public void onSelected(int channel) {
                        ShareModule module = new ShareModule();
                        module.mShareChannel = channel;
                        module.WeiXinTpye = 2;
                        module.title = "Dream";
                        module.content = "Dream";
                        module.shareUrl = "http://127.0.0.1/share";
                        mBridge.doShare(module);
                    }
                });
            }
        }));
        actions.addView(action("推送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.tooglePush();
                status(mBridge.isPushOn() ? "推送: 开" : "推送: 关");
            }
        }));
        actions.addView(action("关于", new OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeModel theme = PluginLoader.getmInstance(getContext()).getTheme();
                if (theme != null) {
                    mBridge.onClickToWap("关于", theme.getAboutMeUrl(), false);
                }
            }
        }));
        mList.addView(actions);
        PluginLoader loader = PluginLoader.getmInstance(getContext());
        // The widget module's banner on top, its list item under each category title and its banner at the end.
        addWidget(loader.inflatePluginLayout(getContext(), "widget", WIDGET_INFLATE, true));
        DLPluginPackage widgets = loader.hasModule("widget") ? loader.getModule("widget") : null;
        for (final Category category : model.data) {
            mList.addView(text(category.title, 20, Color.WHITE));
            if (widgets != null) {
                addWidget(loader.inflatePluginLayout(getContext(), widgets, WIDGET_INFLATE, false));
            }
            if (category.channels == null) {
                continue;
            }
            for (final ChannelDetail channel : category.channels) {
                Row item = new Row(channel.videoTitle);
                item.registToManager(mPositions);
                mList.addView(item);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBridge.onClickToVideo(channel, category);
                    }
                });
            }
        }
        addWidget(PluginPackageManager.getInstance().inflatePluginLayout(getContext(), "widget", WIDGET_INFLATE, true));
    }

    /** A module's widget, when the module and its classes are there. */
    private void addWidget(DLLayout widget) {
        if (widget != null) {
            mList.addView(widget);
        }
    }

    private TextView text(String s, int sp, int color) {
        return style(new TextView(getContext()), s, sp, color);
    }

    private TextView style(TextView t, String s, int sp, int color) {
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setPadding(24, 12, 24, 12);
        return t;
    }

    /** A channel row: dim until it comes into view, then it fades in. */
    private class Row extends TextView implements IPositionListener {

        Row(String title) {
            super(OriginLauncher.this.getContext());
            style(this, title, 16, Color.rgb(140, 200, 255));
            setAlpha(0.3f);
        }

        @Override
        public int[] getLocations() {
            int[] location = new int[2];
            getLocationOnScreen(location);
            return location;
        }

        @Override
        public void notifyAnim(int delay) {
            animate().alpha(1f).setStartDelay(delay).setDuration(300);
        }

        @Override
        public void registToManager(IPositionManager positionManager) {
            positionManager.add(this);
        }

        @Override
        public void unreistFromManager(IPositionManager positionManager) {
            positionManager.remove(this);
        }
    }

    private TextView action(String s, OnClickListener l) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(Color.rgb(60, 110, 170));
        t.setPadding(24, 12, 24, 12);
        t.setOnClickListener(l);
        return t;
    }

    /** Adds a line to the event lines at the top. */
    private void status(String s) {
        mStatus.append(mStatus.length() == 0 ? s : "\n" + s);
    }

    /** The host's splash has left: the home screen shows. */
    @Override
    public void onReady() {
        setVisibility(VISIBLE);
        mSplash.setVisibility(GONE);
        mSplashBg.setVisibility(GONE);
        mReportRows = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mReportRows) {
            mReportRows = false;
            mPositions.reportItemsPosition();
            mPositions.storeListenerPositions(0);
        }
    }

    @Override
    public boolean onBackPressed() {
        status("back");
        return false;
    }

    @Override
    public void update(String action) {
        status("update: " + action);
    }

    @Override
    public void executePushEvent(String pushJson) {
        onReady();
        status("push: " + pushJson);
    }
}
