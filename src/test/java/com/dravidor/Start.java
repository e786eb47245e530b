package com.dravidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmetor.baseframework.net.OpenApi;
import com.telmetor.baseframework.utils.SharedPrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app start (README): the stand-in server, API_PATH set to it, the manifest's launcher activity under the
 * manifest's Application, the main looper run until the home screen shows; prints the texts on screen and writes
 * target/home.png. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("target/plugins"));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            SharedPrefUtil.getInstance(app).putString("API_PATH", server.router());
            OpenApi.setRouter(server.router());
            Activity home = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            AppTestBase.waitFor(() -> homeShown(home));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = home.getWindow().getDecorView();
            for (String text : texts(root)) {
                System.out.println(text);
            }
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/home.png");
        } finally {
            server.stop();
        }
    }

    /** Starts the activity the intent names and follows the activities it starts; returns the last one. */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(c, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /** The home plug-in shows in the main screen's content frame. */
    static boolean homeShown(Activity activity) {
        ViewGroup content = activity.findViewById(R.id.origin_layout);
        return content != null && content.getChildCount() > 0 && content.getChildAt(0).isShown();
    }

    /** The texts of the TextViews that show, in drawing order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || view.getAlpha() == 0) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
