// Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuView: a plain View that keeps a list of
// timed texts, runs its own clock on android.os.SystemClock.uptimeMillis() and draws the texts due now, scrolling
// right to left over a few rows. It serves the app's DanmukuFlameHelper.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DanmakuView extends View {
	/** How long one text takes to cross the view. */
	private static final long SHOW_MS = 4000;
	private static final long FRAME_MS = 40;

	private final List<Item> items = new ArrayList<Item>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean prepared;
	private boolean running;
	private boolean shown = true;
	private long time;			// ms on the danmaku clock at anchorTime
	private long anchorTime;	// uptimeMillis when time was taken
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (running && shown) {
				postDelayed(this, FRAME_MS);
			}
		}
	};

	private static final class Item {
		final String text;
		final long time;
		final int row;

		Item(String text, long time, int row) {
			this.text = text;
			this.time = time;
			this.row = row;
		}
	}

	public DanmakuView(Context context) {
		this(context, null);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	/** Clock at 0, nothing running yet. */
	public void prepare() {
		prepared = true;
		time = 0;
		anchorTime = SystemClock.uptimeMillis();
	}

	/** Starts the clock at its current time (0 after prepare). */
	public void start() {
		if (!prepared) {
			prepare();
		}
		resume();
	}

	public void pause() {
		time = getCurrentTime();
		running = false;
		removeCallbacks(frame);
	}

	public void resume() {
		if (running || !prepared) {
			return;
		}
		anchorTime = SystemClock.uptimeMillis();
		running = true;
		post(frame);
	}

	/** True until started, and after pause or release. */
	public boolean isPaused() {
		return !running;
	}

	/** Moves the clock to ms; each text shows while the clock is within SHOW_MS after its time. */
	public void seekTo(long ms) {
		time = Math.max(0, ms);
		anchorTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public long getCurrentTime() {
		return running ? time + SystemClock.uptimeMillis() - anchorTime : time;
	}

	public void show() {
		shown = true;
		setVisibility(VISIBLE);
		if (running) {
			removeCallbacks(frame);
			post(frame);
		}
	}

	public void hide() {
		shown = false;
		setVisibility(INVISIBLE);
		removeCallbacks(frame);
	}

	/** Adds text due at timeMs on the danmaku clock. */
	public void addDanmaku(String text, long timeMs) {
		items.add(new Item(text, timeMs, items.size() % rows()));
	}

	/** Stops the clock and drops every text. */
	public void release() {
		pause();
		items.clear();
		prepared = false;
	}

	private int rows() {
		float lineHeight = paint.getFontSpacing() * 1.5f;
		return Math.max(1, getHeight() > 0 ? (int) (getHeight() / 2 / lineHeight) : 4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!shown || !prepared) {
			return;
		}
		long now = getCurrentTime();
		int width = getWidth();
		float lineHeight = paint.getFontSpacing() * 1.5f;
		int rows = rows();
		for (Item item : items) {
			long age = now - item.time;
			if (age < 0 || age >= SHOW_MS) {
				continue;
			}
			float textWidth = paint.measureText(item.text);
			float x = width - (width + textWidth) * age / SHOW_MS;
			float y = lineHeight * (item.row % rows + 1);
			canvas.drawText(item.text, x, y, paint);
		}
	}
}
