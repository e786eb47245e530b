// Stand-in for the home plug-in the app downloads (module "home"): lists the channels of the categories the server
// sends (PluginLoader.getData), shows the widget of the "widget" module, offers login, share and push through the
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
import com.telmetor.baseframework.dynamicload.OnShareChannelSelected;
import com.telmetor.baseframework.model.Category;
import com.telmetor.baseframework.model.ChannelDetail;
import com.telmetor.baseframework.share.ShareModule;

public class OriginLauncher extends DLContentView {

    private final ScrollView mScroll;
    private final LinearLayout mList;
    private final TextView mStatus;

    public OriginLauncher(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(24, 28, 36));
        mScroll = new ScrollView(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mScroll.addView(mList);
        addView(mScroll);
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
        mList.addView(actions);
        DLLayout widget = PluginLoader.getmInstance(getContext()).inflatePluginLayout(getContext(), "widget",
                "com.dravidor.plugin.widget.WidgetInflate", true);
        if (widget != null) {
            mList.addView(widget);
        }
        for (final Category category : model.data) {
            mList.addView(text(category.title, 20, Color.WHITE));
            if (category.channels == null) {
                continue;
            }
            for (final ChannelDetail channel : category.channels) {
                TextView item = text(channel.videoTitle, 16, Color.rgb(140, 200, 255));
                mList.addView(item);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBridge.onClickToVideo(channel, category);
                    }
                });
            }
        }
    }

    private TextView text(String s, int sp, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setPadding(24, 12, 24, 12);
        return t;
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
