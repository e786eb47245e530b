/*
 * Guide overlay that highlights one target view with a RectBorder drawn into an offscreen bitmap,
 * and can lay an image and a breathing animation over the target. The builder creates the view,
 * build turns targetView, padding and the theme colour into the RectBorder, and show attaches the
 * view through BaseGuideView.show. A global layout listener recalculates the border on each layout
 * pass. Once the border reports a non-zero y, the listener schedules showInfo and unregisters
 * itself. Unlike DragGuideView, the mask colour is passed into the shape's draw call instead of
 * being filled here.
 */
package com.dravidor.guide.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dravidor.R;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.guide.RectBorder;
import com.dravidor.guide.ViewTarget;

public class SwitchGuideView extends BaseGuideView {

    private View infoView;

    /**
     * Runs the repeating breath animation once showInfo places the info view.
     */
    private View breathView;

    private ImageView imageView;

    private Bitmap bitmap;

    /**
     * Assigned only by Builder.build; drawGuide and showInfo both dereference it.
     */
    private RectBorder rectShape;

    private Paint eraser;

    private Canvas canvas;

    public SwitchGuideView(Context context) {
        this(context, null);
    }

    public SwitchGuideView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SwitchGuideView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Runs inside BaseGuideView's constructor, before this class's constructor body. The fields
     * set here survive only because none of them has an initializer in its declaration.
     */
    @Override
    protected void init() {
        // Setup paint instance
        eraser = new Paint();
        eraser.setColor(0xFFFFFFFF);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Initialize views
        View view = LayoutInflater.from(getContext()).inflate(R.layout.guide_layout_with_breath, null);
        infoView = view.findViewById(R.id.guide_layout);
        imageView = (ImageView) view.findViewById(R.id.guide_imageview);

        breathView = view.findViewById(R.id.guide_breath);

        // Wait for layout dimens, for calculating, then request layout again
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rectShape != null) {
                    rectShape.reCalculateAll();
                }

                // A y of 0 is taken to mean the target is not placed yet, so the listener keeps
                // recalculating until the shape has a position.
                if (rectShape != null && rectShape.getPoint().y != 0) {
                    if (!isLayoutCompleted) {
                        if (isInfoEnabled) {
                            setInfoLayout();
                        }
                        removeOnGlobalLayoutListener(SwitchGuideView.this, this);
                    }
                }
            }
        });

    }

    @Override
    protected void drawGuide(Canvas canvas) {
        if (isReady) {
            // The buffer is created once from the onMeasure size and reused on every later frame.
            if (bitmap == null || canvas == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                this.canvas = new Canvas(bitmap);
            }

            // The buffer isn't cleared here; RectBorder receives maskColor along with the eraser
            // and padding.
            rectShape.draw(this.canvas, eraser, padding, maskColor);

            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void showInfo() {
        // Remove parent if already exists
        if (infoView.getParent() != null) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }

        Rect r = rectShape.getRect();
        // The rect decides the info view's size, not the image. Example: a rect from (40,100) to
        // (240,160) gives a 200×60 view with a left margin of 40 and a top margin of 100.
        int w = r.right - r.left;
        int h = r.bottom - r.top;

        // Place the info view over the target rect
        LayoutParams params = new LayoutParams(w, h);
        int where = r.top;
        params.setMargins(r.left, where, 0, 0);

        infoView.setLayoutParams(params);
        infoView.postInvalidate();
        addView(infoView);

        // Set from the resource id; the view size was already fixed from the rect above.
        imageView.setImageResource(imageRes);
        // Started only when showInfo runs, so without an image resource there is no breath effect.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath_anim_repeat);
        breathView.startAnimation(anim);

        infoView.setVisibility(VISIBLE);

    }

    private void setRect(RectBorder rectShape) {
        this.rectShape = rectShape;
    }

    /**
     * Unlike DragGuideView's builder, it has no main view setter; the shape uses only the target.
     */
    public static class Builder {

        private Activity activity;

        private SwitchGuideView switchGuideView;

        public Builder(Activity activity) {
            this.activity = activity;
            switchGuideView = new SwitchGuideView(activity);
        }

        public Builder setMaskColor(int color) {
            switchGuideView.setMaskColor(color);
            return this;
        }

        public Builder setDelayMillis(int millis) {
            switchGuideView.setDelay(millis);
            return this;
        }

        public Builder enableFadeAnimation(boolean enableFadeAnimation) {
            switchGuideView.enableFadeAnimation(enableFadeAnimation);
            return this;
        }

        public Builder setTarget(View target) {
            switchGuideView.setTarget(new ViewTarget(target));
            return this;
        }

        public Builder setTargetPadding(int padding) {
            switchGuideView.setPadding(padding);
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            switchGuideView.setDismissOnTouch(dismissOnTouch);
            return this;
        }

        public Builder setUsageId(String id) {
            switchGuideView.setUsageId(id);
            return this;
        }

        public Builder setImageRes(int imageRes) {
            // A resource of 0 leaves the info layer disabled, so neither the image nor the breath
            // animation ever shows.
            if (imageRes != 0) {
                switchGuideView.enableInfoDialog(true);
                switchGuideView.setImageRes(imageRes);
            }
            return this;
        }

        public Builder setListener(OnGuidePerformedListener r) {
            switchGuideView.setListener(r);
            return this;
        }

        public Builder performClick(boolean isPerformClick) {
            switchGuideView.setPerformClick(isPerformClick);
            return this;
        }

        public Builder setCanAudoDismiss(int displayTime) {
            switchGuideView.setCanAudoDismiss(displayTime);
            return this;
        }

        public SwitchGuideView build() {
            int color = activity.getResources().getColor(R.color.theme);
            // targetView and padding must be set before this call, because RectBorder takes them
            // here together with the theme colour.
            RectBorder shape = new RectBorder(switchGuideView.targetView, switchGuideView.padding, color);

            switchGuideView.setRect(shape);

            return switchGuideView;
        }

        public SwitchGuideView show() {
            // Builds and then attaches the view; nothing appears if this usage id was already
            // recorded as shown.
            build().show(activity);
            return switchGuideView;
        }

    }

}
