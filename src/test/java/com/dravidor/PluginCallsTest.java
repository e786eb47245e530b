/*
 * Checks what the home plug-in does with the calls the app offers, under Robolectric. The home
 * screen must list channels with widgets from a second module, run bare without a usable widget
 * module, fade rows in as they scroll into view, and open the theme's about page. Most tests build
 * PluginMainActivity and wait until the home shows; one drives a PositionManageUtil directly with
 * Spot listeners at fixed tops. Helpers walk the view tree to find the ScrollView and its channel
 * rows.
 */
package com.dravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravidor.activity.PluginLoader;
import com.dravidor.activity.PluginMainActivity;
import com.dravidor.activity.WapActivity;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.telmetor.baseframework.dynamicload.DLLayout;
import com.telmetor.baseframework.dynamicload.IPositionListener;
import com.telmetor.baseframework.dynamicload.IPositionManager;
import com.telmetor.baseframework.dynamicload.PositionManageUtil;
import com.telmetor.baseframework.net.OpenApi;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The calls the app offers its plug-ins, made by the home plug-in. */
public class PluginCallsTest extends AppTestBase {

    /**
     * Sets up the main activity and runs the main looper until the plug-in's home is shown,
     * failing after 15 s.
     */
    private PluginMainActivity home() throws Exception {
        PluginMainActivity main = Robolectric.buildActivity(PluginMainActivity.class).setup().get();
        waitFor(() -> Start.homeShown(main));
        return main;
    }

    /**
     * Each widget text must appear exactly twice, and the banner's parent DLLayout must belong to
     * the widget module and be loaded by that module's class loader; the about text must open
     * WapActivity at the theme's about URL, the server's page.html.
     */
    @Test
    public void homeListsChannelsWithWidgetsFromTheWidgetModuleAndOpensTheThemePage() throws Exception {
        PluginMainActivity main = home();
        List<String> texts = Start.texts(main.getWindow().getDecorView());
        assertNotNull(server.lastParams("com.dravidor.app.v2.template.data"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("Featured", "Flat demo", "VR", "VR demo")));
        assertEquals(2, Collections.frequency(texts, "Widget: banner"));
        assertEquals(2, Collections.frequency(texts, "Widget: item"));

        PluginLoader loader = PluginLoader.getmInstance(app);
        assertTrue(loader.hasModule("widget"));
        assertFalse(loader.hasModule("none"));
        DLPluginPackage widgets = loader.getModule("widget");
        DLLayout banner = (DLLayout) MainScreenTest.find(main, "Widget: banner").getParent();
        assertEquals(widgets, banner.getDLPluginPackage());
        assertEquals(widgets.classLoader, banner.getClass().getClassLoader());

        MainScreenTest.find(main, "关于").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(loader.getTheme().getAboutMeUrl(), page.getStringExtra("WEB_URL"));
        assertEquals(server.fileUrl("page.html"), page.getStringExtra("WEB_URL"));
    }

    @Test
    public void unknownModuleGivesNoWidget() throws Exception {
        // No widget.apk on the server, so the widget module is absent.
        homeWithoutWidgets(false);
    }

    @Test
    public void unknownClassGivesNoWidget() throws Exception {
        // widget.apk is a copy of home.apk, so the module loads but lacks the widget classes the
        // home data names.
        homeWithoutWidgets(true);
    }

    /** Without the widget module, or with a widget file that lacks the named classes, the home screen shows bare. */
    private void homeWithoutWidgets(boolean widgetFile) throws Exception {
        // A fresh folder holds the home apk and, when asked, that apk again under the widget name;
        // the server is restarted on this folder.
        File dir = Files.createTempDirectory("plugins").toFile();
        File homeApk = new File("target/plugins/home.apk");
        Files.copy(homeApk.toPath(), new File(dir, "home.apk").toPath());
        if (widgetFile) {
            Files.copy(homeApk.toPath(), new File(dir, "widget.apk").toPath());
        }
        server.stop();
        server = new StandInServer(dir);
        server.start();
        OpenApi.setRouter(server.router());
        PluginMainActivity main = home();
        List<String> texts = Start.texts(main.getWindow().getDecorView());
        assertTrue(texts.contains("Flat demo"));
        assertFalse(texts.toString(), texts.toString().contains("Widget:"));
        assertEquals(widgetFile, PluginLoader.getmInstance(app).hasModule("widget"));
    }

    /** Rows inside the ScrollView fade in one after the other; a row below comes when scrolled to, also after the
     * screen reported its rows again (a push). */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void rowsFadeInStaggeredAsTheyComeIntoView() throws Exception {
        // The controller is kept so a push can be delivered later through newIntent.
        ActivityController<PluginMainActivity> controller = Robolectric.buildActivity(PluginMainActivity.class).setup();
        PluginMainActivity main = controller.get();
        waitFor(() -> Start.homeShown(main));
        ScrollView scroll = findScroll(main.findViewById(R.id.origin_layout));
        List<View> rows = rows(scroll);
        assertEquals(3, rows.size());
        // 50 ms lets the row animations start, so alpha and start delay can be read.
        idle(50);
        int[] at = new int[2];
        scroll.getLocationOnScreen(at);
        // Bottom of the visible scroll area in screen coordinates; a row whose top lies at or
        // below it is out of view.
        int bottom = at[1] + scroll.getHeight();
        rows.get(1).getLocationOnScreen(at);
        assertTrue("second row in view", at[1] < bottom);
        rows.get(2).getLocationOnScreen(at);
        assertTrue("third row below", at[1] >= bottom);

        // Rows in view start one after the other, the first at delay 0 and the second at 300 ms,
        // both at full alpha; the row below stays at 0.3.
        assertEquals(1f, rows.get(0).getAlpha(), 0f);
        assertEquals(0, rows.get(0).animate().getStartDelay());
        assertEquals(1f, rows.get(1).getAlpha(), 0f);
        assertEquals(300, rows.get(1).animate().getStartDelay());
        assertEquals(0.3f, rows.get(2).getAlpha(), 0f);

        // A push makes the screen report its rows again; the hidden row must keep 0.3 until
        // scrolled to, then reach 1 within 400 ms.
        controller.newIntent(new Intent(app, PluginMainActivity.class)
                .putExtra("PUSH_PARAM", URLEncoder.encode("{\"type\":\"web\"}", "utf-8")));
        idle(100);
        assertEquals(0.3f, rows.get(2).getAlpha(), 0f);
        scroll.scrollTo(0, 10000);
        idle(400);
        assertEquals(1f, rows.get(2).getAlpha(), 0f);
    }

    /** A row that leaves after the tops were stored: the rows still there are notified all the same. */
    @Test
    public void rowRemovedBeforeTheCheckLeavesTheOthersNotified() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(activity);
        activity.setContentView(scroll);
        idle(0);
        PositionManageUtil positions = new PositionManageUtil(scroll);
        Spot gone = new Spot(10);
        Spot stays = new Spot(20);
        gone.registToManager(positions);
        stays.registToManager(positions);
        // Tops are reported and stored for scroll position 0 before one listener leaves, so the
        // check that follows meets a stored top whose listener is gone.
        positions.reportItemsPosition();
        positions.storeListenerPositions(0);
        gone.unreistFromManager(positions);
        // 10 ms is enough for the notification to run; the removed Spot must get no call while the
        // remaining one still gets delay 0.
        idle(10);
        assertNull(gone.delay);
        assertEquals(Integer.valueOf(0), stays.delay);
    }

    /** A registered view at a fixed top that records the delay it was notified with. */
    private static class Spot implements IPositionListener {
        final int top;
        Integer delay;

        Spot(int top) {
            this.top = top;
        }

        /**
         * x is always 0 and y the fixed top given at construction.
         */
        public int[] getLocations() {
            return new int[] {0, top};
        }

        public void notifyAnim(int d) {
            delay = d;
        }

        public void registToManager(IPositionManager manager) {
            manager.add(this);
        }

        public void unreistFromManager(IPositionManager manager) {
            manager.remove(this);
        }
    }

    /**
     * Advances the main looper clock by ms and runs every task due within that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first search for the first ScrollView at or below view; null when there is none.
     */
    private static ScrollView findScroll(View view) {
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScrollView found = findScroll(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The channel rows, top to bottom. */
    private static List<View> rows(ScrollView scroll) {
        List<View> rows = new ArrayList<>();
        // Takes the ScrollView's only child as the row list; only TextViews ending in " demo"
        // count as channel rows, so headers such as Featured and VR and widget texts are left out.
        ViewGroup list = (ViewGroup) scroll.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(" demo")) {
                rows.add(v);
            }
        }
        return rows;
    }
}
