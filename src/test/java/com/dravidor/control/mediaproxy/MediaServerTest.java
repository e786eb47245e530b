package com.dravidor.control.mediaproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dravidor.AppTestBase;
import com.dravidor.control.exoplayer.ExoPlayerBuilder;
import com.dravidor.control.exoplayer.ExtractorRendererBuilder;
import com.google.android.exoplayer.ExoPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class MediaServerTest extends AppTestBase {

    private MediaServer proxy;

    @After
    public void stopProxy() {
        proxy.stop();
    }

    /** A ranged request through the proxy answers 206 with the upstream's Content-Range and the bytes from there on. */
    @Test
    public void proxiesRange() throws Exception {
        proxy = new MediaServer(server.fileUrl("side1.mp4"));
        int port = proxy.start();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/index.html").openConnection();
        c.setRequestProperty("Range", "bytes=100-");
        byte[] file = Files.readAllBytes(server.file("side1.mp4").toPath());
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 100-" + (file.length - 1) + "/" + file.length, c.getHeaderField("Content-Range"));
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(file, 100, file.length), in.readAllBytes());
        }
    }

    /** The player reads the stream through the proxy: it gets READY with the file's duration and its position advances. */
    @Test
    public void playsThroughProxy() throws Exception {
        proxy = new MediaServer(server.fileUrl("flat.mp4"));
        int port = proxy.start();
        ExoPlayerBuilder player = new ExoPlayerBuilder(new ExtractorRendererBuilder(app, "test",
                Uri.parse("http://127.0.0.1:" + port + "/index.html")));
        final int[] state = {0};
        player.addListener(new ExoPlayerBuilder.Listener() {
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                state[0] = playbackState;
            }

            public void onError(Exception e) {
            }

            public void onVideoSizeChanged(int w, int h, int r, float ratio) {
            }
        });
        player.prepare();
        player.setPlayWhenReady(true);
        waitFor(() -> state[0] == ExoPlayer.STATE_READY);
        assertEquals(120000, player.getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(player.getCurrentPosition() >= 1900);
        player.release();
    }
}
