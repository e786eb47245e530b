/*
 * Runs MediaServer, a local HTTP proxy for one upstream media url, against the test server and a
 * JDK HttpServer, and checks what clients get through it: ranged replies, gzip bodies decoded, a
 * new request cutting off the previous transfer, and ExoPlayer playback. Each test builds the
 * proxy on an upstream url, starts it and uses the port that start returns; the @After stops it.
 * Every client here asks for /index.html on that port, and the upstream file it receives is fixed
 * when the proxy is built.
 */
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

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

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
        // An open-ended range from byte 100; a file of N bytes expects bytes 100-(N-1)/N, e.g.
        // 1000 bytes gives bytes 100-999/1000.
        c.setRequestProperty("Range", "bytes=100-");
        byte[] file = Files.readAllBytes(server.file("side1.mp4").toPath());
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 100-" + (file.length - 1) + "/" + file.length, c.getHeaderField("Content-Range"));
        try (InputStream in = c.getInputStream()) {
            // The body must be exactly the bytes from offset 100 to the end of the file.
            assertArrayEquals(Arrays.copyOfRange(file, 100, file.length), in.readAllBytes());
        }
    }

    /** A gzip reply from upstream reaches the player decoded and whole. */
    @Test
    public void servesGzipReplyDecoded() throws Exception {
        // 10,000 bytes of repeating digits compress well, so the gzip body is far shorter than
        // what the client must read.
        byte[] plain = "0123456789".repeat(1000).getBytes();
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(plain);
        }
        // Port 0 on loopback lets the OS pick a free port, read back below with
        // getAddress().getPort().
        HttpServer upstream = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        upstream.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            // The declared length is the compressed size, gz.size(), while the client is expected
            // to read all 10,000 plain bytes.
            ex.sendResponseHeaders(200, gz.size());
            ex.getResponseBody().write(gz.toByteArray());
            ex.close();
        });
        upstream.start();
        try {
            proxy = new MediaServer("http://127.0.0.1:" + upstream.getAddress().getPort() + "/v.mp4");
            int port = proxy.start();
            try (InputStream in = new URL("http://127.0.0.1:" + port + "/index.html").openStream()) {
                assertArrayEquals(plain, in.readAllBytes());
            }
        } finally {
            // stop(0) shuts the upstream down at once, even when an assert above fails.
            upstream.stop(0);
        }
    }

    /** A player's new request stops the proxy's previous upstream transfer, here one held back while the player waits. */
    @Test
    public void newRequestStopsPreviousTransfer() throws Exception {
        proxy = new MediaServer(server.fileUrl("side1.mp4"));
        // Starts true so the first transfer is held back; it is cleared only after the second
        // request has its headers.
        final AtomicBoolean hold = new AtomicBoolean(true);
        proxy.setOnBufferingUpdateListener(new NanoHTTPD.OnBufferingUpdateListener() {
            public void onBufferingUpdate(float cachedData, float downloadedData) {
            }

            public void updateSpeed(float delta, boolean waiting) {
            }

            // The only callback that matters here; the two progress callbacks above are ignored.
            public boolean getProxyState() {
                return hold.get();
            }
        });
        int port = proxy.start();
        HttpURLConnection first = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/index.html").openConnection();
        // Both requests get their 200 headers while hold is true, so the second arrives while the
        // first is still held.
        assertEquals(200, first.getResponseCode());
        HttpURLConnection second = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/index.html").openConnection();
        assertEquals(200, second.getResponseCode());
        // Releasing the hold lets data flow again; the first stream should then end short of the
        // file.
        hold.set(false);
        int read = 0;
        // Counts bytes one at a time, so read keeps the count reached when the stream ends or
        // breaks.
        try (InputStream in = first.getInputStream()) {
            while (in.read() >= 0) {
                read++;
            }
        } catch (IOException cut) {
        }
        assertTrue("cut off at " + read, read < server.file("side1.mp4").length());
        try (InputStream in = second.getInputStream()) {
            // The second request still gets the whole file.
            assertEquals(server.file("side1.mp4").length(), in.readAllBytes().length);
        }
    }

    /** The player reads the stream through the proxy: it gets READY with the file's duration and its position advances. */
    @Test
    public void playsThroughProxy() throws Exception {
        proxy = new MediaServer(server.fileUrl("flat.mp4"));
        int port = proxy.start();
        ExoPlayerBuilder player = new ExoPlayerBuilder(new ExtractorRendererBuilder(app, "test",
                Uri.parse("http://127.0.0.1:" + port + "/index.html")));
        // An array cell, so the anonymous listener can write the state that the waitFor lambda
        // reads.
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
        // The duration read from flat.mp4 through the proxy, in ms: 120000 is two minutes.
        assertEquals(120000, player.getDuration());
        // Two seconds of main-looper time with play-when-ready set; a position of at least 1900 ms
        // allows 100 ms slack.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(player.getCurrentPosition() >= 1900);
        player.release();
    }
}
