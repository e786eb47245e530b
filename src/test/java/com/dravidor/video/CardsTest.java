/*
 * Tests the interactive cards that appear over playback of the flat channel 1001: vote, PK (type
 * VS), quiz (type QA) and picture. The helpers open, seek, leave and card are also used by
 * GoodsTest. A card's choices are sent to the server, whose vote counts the tests wait on, and are
 * kept in DataManager. DataManager saves them per video when the screen closes and restores them
 * when it reopens, so each test leaves and reopens the screen to check restoration. The last two
 * tests drive DataManager and CardsController directly, without playback.
 */
package com.dravidor.video;

import static com.dravidor.video.PlayActivityTest.play;
import static com.dravidor.video.PlayActivityTest.playUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravidor.AppTestBase;
import com.dravidor.R;
import com.dravidor.control.CardsController;
import com.dravidor.control.DataManager;
import com.dravidor.model.OptionItem;
import com.dravidor.model.TimeLineItemDetail;
import com.dravidor.model.TimeLinePiece;
import com.dravidor.views.CardPicNew;
import com.dravidor.views.CardQANew;
import com.dravidor.views.CardVSNew;
import com.dravidor.views.CardVoteNew;
import com.telmetor.baseframework.model.ChannelDetail;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CardsTest extends AppTestBase {


    /** Opens the flat channel as BaseActivity.onClickToVideo does; the controller can close it again. */
    static ActivityController<PlayActivity> open(Application app) {
        // Only videoid is set, which selects the flat channel 1001 used by the card and goods
        // tests.
        ChannelDetail channel = new ChannelDetail();
        channel.videoid = "1001";
        ActivityController<PlayActivity> c = Robolectric.buildActivity(PlayActivity.class,
                new Intent(app, PlayActivity.class).putExtra("CHANNEL_ITEM", channel)).create().start().postCreate(null).resume();
        c.get().onWindowFocusChanged(true);
        return c.visible();
    }

    /** Moves playback as the seek bar does. */
    static void seek(PlayActivity activity, long ms) throws Exception {
        Field f = PlayActivity.class.getDeclaredField("mPlayerProxy");
        // mPlayerProxy is private, so reflection reaches it. updatePlay takes the new position in
        // milliseconds.
        f.setAccessible(true);
        ((PlayerProxy) f.get(activity)).updatePlay(ms);
    }

    /** Leaves the screen with the back key, as the viewer does, and closes it. */
    static void leave(ActivityController<PlayActivity> c) throws Exception {
        // At most five back presses are allowed, each followed by 500 ms of play. If the activity
        // is still not finishing on the sixth pass, the assertion fails. The rest of the lifecycle
        // then runs, so the screen's state is saved before a later open.
        for (int i = 0; !c.get().isFinishing(); i++) {
            assertTrue(i < 5);
            c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            play(500);
        }
        c.pause().stop().destroy();
    }

    static View card(PlayActivity activity) {
        ViewGroup root = activity.findViewById(R.id.card_root);
        // The helper returns null when card_root is missing or empty. Otherwise the current card
        // is card_root's first child.
        return root == null || root.getChildCount() == 0 ? null : root.getChildAt(0);
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static TextView ratio(ViewGroup options, int i) {
        // Returns the ratio label of option i, which shows that option's share once a choice is
        // made.
        return options.getChildAt(i).findViewById(R.id.label_ratio);
    }

    @Test
    public void voteCardCountsWithdrawsFoldsClosesAndIsRestored() throws Exception {
        ActivityController<PlayActivity> controller = open(app);
        PlayActivity activity = controller.get();
        playUntil(() -> card(activity) instanceof CardVoteNew);
        ImageView bg = activity.findViewById(R.id.aube_bg);
        playUntil(() -> bg.getDrawable() instanceof BitmapDrawable);
        // The blurred background is a quarter of the 64 px poster's width: 64 / 4 = 16.
        assertEquals("the 64 px poster, blurred at a quarter size", 16, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());

        View vote = card(activity);
        ViewGroup options = vote.findViewById(R.id.card_vote);
        assertEquals(3, options.getChildCount());
        assertEquals(View.GONE, ratio(options, 1).getVisibility());
        // The ratio appears at once, before the server's count reaches 1.
        options.getChildAt(1).performClick();
        assertEquals("100%", ratio(options, 1).getText().toString());
        playUntil(() -> server.votes("r_vote", "v2") == 1);

        // A second click on the chosen option withdraws the vote. The labels hide and the server's
        // count drops to 0 before option 0 is voted.
        options.getChildAt(1).performClick();
        assertEquals("withdrawn: the labels show no result", View.GONE, ratio(options, 1).getVisibility());
        playUntil(() -> server.votes("r_vote", "v2") == 0);
        options.getChildAt(0).performClick();
        playUntil(() -> server.votes("r_vote", "v1") == 1);

        // Each fold, unfold and close is followed by a second of play so its animation ends before
        // the check. Close removes the card from card_root.
        View group = vote.findViewById(R.id.card_vote_root);
        vote.findViewById(R.id.card_vote_collapse).performClick();
        play(1000);
        assertEquals("folded", View.INVISIBLE, group.getVisibility());
        vote.findViewById(R.id.card_vote_top).performClick();
        play(1000);
        assertEquals("unfolded", View.VISIBLE, group.getVisibility());
        vote.findViewById(R.id.card_vote_close).performClick();
        play(1000);
        assertEquals(null, card(activity));

        // After leaving and reopening, the saved choice of option 0 and its ratio come back.
        leave(controller);
        PlayActivity again = open(app).get();
        playUntil(() -> card(again) instanceof CardVoteNew);
        ViewGroup restored = card(again).findViewById(R.id.card_vote);
        assertEquals("the choice and the count come back", "100%", ratio(restored, 0).getText().toString());
        assertEquals(View.VISIBLE, ratio(restored, 0).getVisibility());
    }

    @Test
    public void pkQuizAndPictureCards() throws Exception {
        ActivityController<PlayActivity> controller = open(app);
        PlayActivity activity = controller.get();
        playUntil(() -> card(activity) instanceof CardVoteNew);

        // Seeking to 22.5 s brings up the PK card.
        seek(activity, 22500);
        playUntil(() -> card(activity) instanceof CardVSNew);
        View pk = card(activity);
        ImageView red = pk.findViewById(R.id.btn_vote_red);
        TextView redRate = pk.findViewById(R.id.text_rate_red);
        assertEquals("Red", ((TextView) pk.findViewById(R.id.text_title_red)).getText().toString());
        // Clicking red sets the red icon and counts p1 on the server, and the red rate then reads
        // 100%. A second click withdraws the vote and restores the white icon.
        red.performClick();
        assertEquals(R.drawable.icon_vsred, icon(red));
        playUntil(() -> server.votes("r_vs", "p1") == 1 && "100%".equals(redRate.getText().toString()));
        red.performClick();
        assertEquals(R.drawable.icon_vswhitel, icon(red));
        playUntil(() -> server.votes("r_vs", "p1") == 0);

        seek(activity, 45500);
        playUntil(() -> card(activity) instanceof CardQANew);
        View quiz = card(activity);
        TextView countdown = quiz.findViewById(R.id.card_qa_countdown);
        // The test waits for a countdown of 1 to 7 seconds, so the answer is given while time
        // remains.
        playUntil(() -> countdown.getText().toString().matches("[1-7]s"));
        ViewGroup options = quiz.findViewById(R.id.card_qa);
        // Choosing option 1 sends q2. The quiz prize g3 then appears in the favourites list, found
        // by its tag.
        options.getChildAt(1).performClick();
        playUntil(() -> server.votes("r_qa", "q2") == 1);
        ViewGroup favourites = activity.findViewById(R.id.list_content);
        playUntil(() -> favourites.getChildCount() == 1);
        assertEquals("the quiz prize", "g3", favourites.getChildAt(0).getTag());
        ImageView answer = options.getChildAt(1).findViewById(R.id.label_answer);
        // The answer mark stays hidden until the countdown text empties. Then the right icon
        // shows, followed by the result message.
        assertEquals(View.GONE, answer.getVisibility());
        TextView result = quiz.findViewById(R.id.card_qa_result);
        playUntil(() -> countdown.getText().length() == 0 && answer.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.icon_right, icon(answer));
        playUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("Blue is right: the car is blue", result.getText().toString());

        // Seeking to 62.5 s brings up the picture card, and its close button removes it.
        seek(activity, 62500);
        playUntil(() -> card(activity) instanceof CardPicNew);
        card(activity).findViewById(R.id.card_pic_close).performClick();
        play(1000);
        assertEquals(null, card(activity));

        leave(controller);
        PlayActivity again = open(app).get();
        playUntil(() -> card(again) instanceof CardVoteNew);
        // After reopening, seeking back to the quiz shows the saved result message right away.
        seek(again, 45500);
        playUntil(() -> card(again) instanceof CardQANew);
        TextView restored = card(again).findViewById(R.id.card_qa_result);
        assertEquals(View.VISIBLE, restored.getVisibility());
        assertEquals("the answer's message comes back", "Blue is right: the car is blue", restored.getText().toString());
    }

    /** What one video's cards stored is saved with it alone: the next video starts with no answers. */
    @Test
    public void answersStayWithTheirVideo() {
        // DataManager is a singleton. restore(id) switches to that video's stored answers and
        // save(id) keeps the current ones under the id. v2 is saved empty, and restoring v1
        // afterwards must still return v1's values.
        DataManager data = DataManager.getInstance(app);
        data.restore("v1");
        data.updateSelectedOptionId("r_q", "o1");
        data.updateQAResult("r_q", "right");
        data.save("v1");
        data.restore("v2");
        assertNull(data.getSelectedOptionId("r_q"));
        assertNull(data.getQAResult("r_q"));
        data.save("v2");
        data.restore("v1");
        assertEquals("o1", data.getSelectedOptionId("r_q"));
        assertEquals("right", data.getQAResult("r_q"));
    }

    /** Cards the server sends short: a quiz with no detail, and a PK with one side (the viewer's pick) that syncs. */
    @Test
    public void quizWithoutDetailAndOneSidedPk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup root = new FrameLayout(activity);
        TimeLinePiece quiz = new TimeLinePiece();
        quiz.type = "QA";
        quiz.rid = "r_bare";
        // manageCard returns true when it shows the card, which becomes the root's first child. A
        // quiz with no detail gets a countdown of 0.
        assertTrue(new CardsController(activity, root, new ChannelDetail(), null).manageCard(quiz));
        assertTrue(root.getChildAt(0) instanceof CardQANew);
        assertEquals("no countdown", 0, quiz.getCountDownTime());

        TimeLinePiece pk = new TimeLinePiece();
        pk.type = "VS";
        pk.rid = "r_one";
        pk.detail = new TimeLineItemDetail();
        OptionItem red = new OptionItem();
        red.optionId = "p_one";
        pk.detail.optionList = Collections.singletonList(red);
        // The one option is marked as chosen before the card is managed. Its count in DataManager
        // must then reach 1, and onDestroy ends the controller once that is checked.
        DataManager.getInstance(app).updateSelectedOptionId("r_one", "p_one");
        CardsController cards = new CardsController(activity, new FrameLayout(activity), new ChannelDetail(), null);
        assertTrue(cards.manageCard(pk));
        waitFor(() -> DataManager.getInstance(app).getOptionCount("p_one") == 1);
        cards.onDestroy();
    }
}
