// Stand-in for dynamic-load-apk (the fork the app calls): what a plug-in activity class implements so DLProxyFragmentActivity can host it:
// it is built with its public no-argument constructor, attached to the proxy and its plug-in package, then given the
// proxy's lifecycle calls.
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;

import com.ryg.dynamicload.internal.DLPluginPackage;

public interface DLPlugin {

    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();
}
