/*
 * Tests the goods flow on channel 1001. A hotspot view follows a route over the video, a tap on it
 * opens a goods card, and collecting from the card sends the item to the server's favourites list,
 * the on-screen list, the badge and, near the end, the cart. Because the spot is placed when it is
 * drawn, the test draws a frame with frame before each tap with tapAt. Each collect click also
 * adds a short-lived flying view to goods_root, which the test counts through the root's child
 * count. The test ends by reopening the screen, where the list is filled from the server's
 * favourites.
 */
package com.dravidor.video;

import static com.dravidor.video.CardsTest.open;
import static com.dravidor.video.CardsTest.seek;
import static com.dravidor.video.PlayActivityTest.play;
import static com.dravidor.video.PlayActivityTest.playUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.activity.WapActivity;
import com.dravidor.views.CardGoods;
import com.dravidor.views.GoodsHotpotView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class GoodsTest extends AppTestBase {


    /**
     * Returns the first child of the given type, or null when there is none.
     */
    private static View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    /** Draws a frame of the view, as the screen does. */
    private static void frame(View view) {
        // A bitmap the size of the view is drawn into. The view must already have a nonzero width
        // and height, since createBitmap rejects zero sizes.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tapAt(View view, float x, float y) {
        // The down and up events fall on the same point 50 ms apart and go straight to the view.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void hotSpotCardCollectsIntoTheListAndTheCartAtTheEnd() throws Exception {
        ActivityController<PlayActivity> controller = open(app);
        PlayActivity activity = controller.get();
        // The test waits for the favourites request as well, so the list starts from the server's
        // state before the spot is used.
        playUntil(() -> activity.findViewById(R.id.goods_root) != null && server.lastParams("com.dravidor.goods.favoritesGoodsList") != null);
        ViewGroup goods = activity.findViewById(R.id.goods_root);
        seek(activity, 25000);
        playUntil(() -> child(goods, GoodsHotpotView.class) != null);
        View spot = child(goods, GoodsHotpotView.class);
        play(500);
        // A frame on the screen places the spot on its route: about (0.30, 0.35) of the main camera at 25 s.
        frame(spot);
        tapAt(spot, spot.getWidth() * 0.3f, spot.getHeight() * 0.35f);
        playUntil(() -> child(goods, CardGoods.class) != null);
        View card = child(goods, CardGoods.class);
        assertEquals("Red jacket", ((TextView) card.findViewById(R.id.card_goods_title)).getText().toString());
        TextView favor = card.findViewById(R.id.card_goods_favor);
        assertEquals("Collect", favor.getText().toString());

        // A collect click adds one flying view to goods_root, and it is gone after a second of
        // play.
        int views = goods.getChildCount();
        favor.performClick();
        assertEquals("Collected", favor.getText().toString());
        assertEquals("flies to the cart", views + 1, goods.getChildCount());
        playUntil(() -> server.favourites().contains("g1"));
        ViewGroup list = activity.findViewById(R.id.list_content);
        TextView badge = activity.findViewById(R.id.badge_txt);
        assertEquals(1, list.getChildCount());
        assertEquals("1", badge.getText().toString());
        play(1000);
        assertEquals(views, goods.getChildCount());

        // A second click uncollects, which empties the list. A third collects the item again.
        favor.performClick();
        assertEquals("Collect", favor.getText().toString());
        playUntil(() -> !server.favourites().contains("g1"));
        assertEquals(0, list.getChildCount());
        favor.performClick();
        playUntil(() -> server.favourites().contains("g1"));

        // A second flight starts while the first one runs: each image lands and goes.
        play(1000);
        favor.performClick();
        waitFor(() -> !server.favourites().contains("g1"));
        favor.performClick();
        waitFor(() -> server.favourites().contains("g1"));
        favor.performClick();
        waitFor(() -> !server.favourites().contains("g1"));
        favor.performClick();
        waitFor(() -> server.favourites().contains("g1"));
        assertEquals(views + 2, goods.getChildCount());
        play(1000);
        assertEquals(views, goods.getChildCount());

        // The card tapped twice closes; the next one the spot opens fades in.
        card.performClick();
        card.performClick();
        play(1000);
        assertNull(child(goods, CardGoods.class));
        frame(spot);
        tapAt(spot, spot.getWidth() * 0.3f, spot.getHeight() * 0.35f);
        play(1000);
        View next = child(goods, CardGoods.class);
        assertEquals(1f, next.getAlpha(), 0f);
        next.performClick();
        play(1000);
        assertNull(child(goods, CardGoods.class));

        // Past the last second of its route the spot is gone: a touch where it was opens nothing.
        seek(activity, 39500);
        play(300);
        frame(spot);
        seek(activity, 40500);
        play(300);
        frame(spot);
        tapAt(spot, spot.getWidth() * 0.59f, spot.getHeight() * 0.49f);
        play(1000);
        assertNull(child(goods, CardGoods.class));

        // At 118 s the cart shows the single collected item. Its operator button opens WapActivity
        // with the item's page in WEB_URL.
        seek(activity, 118000);
        View cart = activity.findViewById(R.id.favor_cart);
        playUntil(() -> cart.getVisibility() == View.VISIBLE);
        ViewGroup rows = cart.findViewById(R.id.cart_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("Red jacket", ((TextView) rows.getChildAt(0).findViewById(R.id.cart_des)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.cart_operator).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.fileUrl("page.html"), page.getStringExtra("WEB_URL"));
        CardsTest.leave(controller);

        // After reopening, the list holds g1 from the server's favourites and the badge reads 1.
        PlayActivity again = open(app).get();
        playUntil(() -> again.findViewById(R.id.list_content) != null
                && ((ViewGroup) again.findViewById(R.id.list_content)).getChildCount() == 1);
        ViewGroup listAgain = again.findViewById(R.id.list_content);
        assertEquals("the server's favourites fill the list", "g1", listAgain.getChildAt(0).getTag());
        assertEquals("1", ((TextView) again.findViewById(R.id.badge_txt)).getText().toString());
    }
}
