// Stand-in for SwipeBackLayout's SwipeBackActivity as the app's fork has it: it extends the app's own
// com.dravidor.BaseFragmentActivity (BaseActivity calls that class's members through it) and gives its
// SwipeBackLayout from onCreate on.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;

import com.dravidor.BaseFragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends BaseFragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
