// Stand-in for SwipeBackLayout (swipe an activity away from a screen edge), the members the app calls: it keeps
// the gesture settings and listeners the activity gives it. The JVM host has no touch screen, so no drag is
// tracked and the activity is never swiped away.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private int mEdgeFlag = EDGE_LEFT;
    private boolean mEnable = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public interface SwipeListener {

        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }
}
