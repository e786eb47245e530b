/*
 * Guide overlay that covers the window with maskColor and lets a DoubleRect, built from a target
 * view and a main view, draw over it with a clearing paint. An image can be placed to the left of
 * the target. Builder writes settings into a new view, build creates the DoubleRect, and show
 * attaches the view through BaseGuideView.show. A global layout listener recalculates the shape on
 * each layout pass. Once the shape reports a non-zero y, the listener schedules the info image and
 * unregisters itself. drawGuide paints into an offscreen bitmap so that cleared pixels become
 * transparent before the buffer is copied to the view.
 */
package com.dravidor.guide.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dravidor.R;
import com.dravidor.guide.DoubleRect;
import com.dravidor.guide.OnGuidePerformedListener;
import com.dravidor.guide.ViewTarget;

public class DragGuideView extends BaseGuideView {

    private View infoView;

    private ImageView imageView;

    /**
     * Offscreen buffer the size of the measured view, created on the first draw after show.
     */
    protected Bitmap bitmap;

    /**
     * Assigned only by Builder.build; drawGuide and showInfo both dereference it.
     */
    private DoubleRect rectShape;

    private Paint eraser;

    protected Canvas canvas;

    public DragGuideView(Context context) {
        this(context, null);
    }

    public DragGuideView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DragGuideView(Context context, AttributeSet attributeSet, int defStyle) {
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
        // CLEAR mode makes whatever this paint draws fully transparent, whatever its colour.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setFlags(Paint.ANTI_ALIAS_FLAG);

        // With a null parent, the root's XML layout params are not applied; showInfo supplies its
        // own.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.guide_layout, null);
        infoView = view.findViewById(R.id.guide_layout);
        imageView = (ImageView) view.findViewById(R.id.guide_imageview);


        // Wait for layout dimens, for calculating, then request layout again
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rectShape != null) {
                    rectShape.reCalculateAll();
                }

                // A y of 0 is taken to mean the target is not placed yet, so the listener keeps
                // waiting and recalculating.
                if (rectShape != null && rectShape.getPoint().y != 0) {
                    if (!isLayoutCompleted) {
                        if (isInfoEnabled) {
                            setInfoLayout();
                        }
                        // The listener is removed in the same pass that schedules showInfo,
                        // because isLayoutCompleted only turns true once the posted runnable runs.
                        removeOnGlobalLayoutListener(DragGuideView.this, this);
                    }
                }
            }
        });

    }

    @Override
    protected void drawGuide(Canvas canvas) {
        if (isReady) {
            // The buffer is built when bitmap is null, sized from onMeasure; a size change after
            // that keeps the earlier buffer.
            if (bitmap == null || canvas == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                this.canvas = new Canvas(bitmap);
            }

            // Clearing first stops a translucent maskColor from stacking over the previous frame's
            // pixels.
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.canvas.drawColor(maskColor);
            rectShape.draw(this.canvas, eraser, padding);

            // Enables the info image only for a non-zero resource, since the layout listeners
            // schedule showInfo only when isInfoEnabled is set.
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void showInfo() {
        // Remove parent if already exists
        if (infoView.getParent() != null) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }

        // The image's own pixel size sets the size of the info view.
        Bitmap b = BitmapFactory.decodeResource(getResources(), imageRes);
        int w = b.getWidth();
        int h = b.getHeight();

        Rect r = rectShape.getRect();

        // Place the info view left of the target, vertically centered on it
        LayoutParams params = new LayoutParams(w, h);
        // Example: for a rect with top 200 and bottom 300 and a 120×40 image, where = 250 - 20 =
        // 230 and the left margin is r.left - 120, so the image's right edge meets the rect's left
        // edge.
        int where = (r.bottom + r.top) / 2 - h / 2;
        params.setMargins(r.left - w, where, 0, 0);

        infoView.setLayoutParams(params);
        infoView.postInvalidate();
        addView(infoView);

        imageView.setImageBitmap(b);
        infoView.setVisibility(VISIBLE);

    }

    private void setRect(DoubleRect rectShape) {
        this.rectShape = rectShape;
    }

    /**
     * Creates the view immediately, so each setter writes straight into it. setTarget, setMainView
     * and setTargetPadding must come before build, which reads those fields once.
     */
    public static class Builder {

        private Activity activity;

        private DragGuideView dragGuideView;

        public Builder(Activity activity) {
            this.activity = activity;
            dragGuideView = new DragGuideView(activity);
        }

        public Builder setMaskColor(int color) {
            dragGuideView.setMaskColor(color);
            return this;
        }

        public Builder setDelayMillis(int millis) {
            dragGuideView.setDelay(millis);
            return this;
        }

        public Builder enableFadeAnimation(boolean enableFadeAnimation) {
            dragGuideView.enableFadeAnimation(enableFadeAnimation);
            return this;
        }

        public Builder setTarget(View target) {
            dragGuideView.setTarget(new ViewTarget(target));
            return this;
        }

        public Builder setMainView(View mainView) {
            dragGuideView.setMainView(new ViewTarget(mainView));
            return this;
        }

        public Builder setTargetPadding(int padding) {
            dragGuideView.setPadding(padding);
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            dragGuideView.setDismissOnTouch(dismissOnTouch);
            return this;
        }

        public Builder setUsageId(String id) {
            dragGuideView.setUsageId(id);
            return this;
        }

        public Builder setImageRes(int imageRes) {
            // A resource of 0 leaves the info image disabled, so the layout listener never
            // schedules showInfo.
            if (imageRes != 0) {
                dragGuideView.enableInfoDialog(true);
                dragGuideView.setImageRes(imageRes);
            }
            return this;
        }

        public Builder setListener(OnGuidePerformedListener r) {
            dragGuideView.setListener(r);
            return this;
        }

        public Builder performClick(boolean isPerformClick) {
            dragGuideView.setPerformClick(isPerformClick);
            return this;
        }

        public Builder setCanAudoDismiss(int displayTime) {
            dragGuideView.setCanAudoDismiss(displayTime);
            return this;
        }

        public DragGuideView build() {
            // The theme colour is handed to the shape along with the target, main view and
            // padding.
            int color = activity.getResources().getColor(R.color.theme);
            DoubleRect shape = new DoubleRect(dragGuideView.targetView, dragGuideView.mainView,
                    dragGuideView.padding, color);

            dragGuideView.setRect(shape);

            return dragGuideView;
        }

        public DragGuideView show() {
            // Builds and then attaches the view; nothing appears if this usage id was shown
            // before.
            build().show(activity);
            return dragGuideView;
        }

    }

}
