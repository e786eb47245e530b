/*
 * apply works on a copy shrunk four times each way, with each pixel packed as an ARGB int. It runs
 * three rounds of a horizontal box pass into tmp followed by a vertical pass back into pixels.
 * Each pass keeps a running sum over a 9-pixel window.
 */
package com.dravidor.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for a background: scaled down, then a box blur run three times each way (close
 * to a Gaussian), returned at the reduced size.
 */
public class BlurUtil {
    private static final int SCALE = 4;
    private static final int RADIUS = 4;

    public static Bitmap apply(Context context, Bitmap source) {
        // Math.max(1, ...) keeps a side shorter than 4 px from giving a zero-size bitmap; e.g.
        // 1080 by 3 becomes 270 by 1.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // Each round ends with the result back in pixels, which is why the horizontal pass
            // writes tmp and the vertical pass reads it.
            boxBlur(pixels, tmp, w, h, true);
            boxBlur(tmp, pixels, w, h, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on either side along a row (horizontal) or a
     * column, clamping at the edges.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // The window sum starts centred on pixel 0, with the positions before the line clamped
            // to its first pixel.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                // >>> keeps alpha unsigned; with >> an opaque pixel would give a negative alpha.
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Channels are averaged separately, and integer division truncates; e.g. sums of
                // 2295 and 2300 both give 255.
                out[index(line, i, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // After pixel i is written, the window slides right: position i-4 leaves and i+5
                // enters, both clamped to the line's ends, so each pixel costs constant time.
                int leaving = in[index(line, clamp(i - RADIUS, length), w, horizontal)];
                int entering = in[index(line, clamp(i + RADIUS + 1, length), w, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
