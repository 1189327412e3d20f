package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentedex.batterypro2018.R;

/**
 * Feature guide over the main screen: a dim layer with a hole over one target view, a hint image
 * beside it and the guide's name. A tap in the hole goes to the click function, or to the target
 * view itself.
 */
public class GuideMask extends View {

    public enum GuideType {
        NULL, BatterySave, JunkClean, ChargeShow, BatterySkin, CpuCooling, MemoryBoost, BatteryCooling
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GuideType type = GuideType.NULL;
    private int blankViewId = View.NO_ID;
    private int blankShape;
    private int bmpViewId = View.NO_ID;
    private Drawable hint;
    private OnClickListener clickFunction;
    private final Rect hole = new Rect();

    public GuideMask(Context context) {
        this(context, null);
    }

    public GuideMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing in its own software layer lets CLEAR make the hole transparent, so the screen
        // below shows through.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Also puts the hole over the type's feature on the main screen's tabs, where it has one. */
    public void setType(GuideType type) {
        this.type = type == null ? GuideType.NULL : type;
        // Indexed by ordinal: one entry per GuideType, in declaration order. NO_ID means no hole.
        // A new constant without an entry throws here.
        int[] targets = {View.NO_ID, R.id.ll_save, R.id.ll_clean, View.NO_ID, View.NO_ID, R.id.cpu_layout,
                R.id.memory_layout, R.id.btn_battery_cooler};
        // Guide holes are always rectangles.
        setBlankClickView(targets[this.type.ordinal()], 0);
    }

    public GuideType getType() {
        return type;
    }

    /** Shows the drawable bmpId next to the view resId. */
    public void setMaskViewBmp(int resId, int bmpId) {
        bmpViewId = resId;
        // 0 removes the hint.
        hint = bmpId == 0 ? null : getResources().getDrawable(bmpId);
        invalidate();
    }

    public void setOnClickFunction(OnClickListener listener) {
        clickFunction = listener;
    }

    /** shape 0 cuts a rectangle, any other value a circle. */
    public void setBlankClickView(int viewId, int shape) {
        blankViewId = viewId;
        blankShape = shape;
        invalidate();
    }

    /**
     * Searches the whole root view. Returns false when the view is missing or not laid out yet
     * (width 0), and the hole or hint is then skipped. Window positions are made relative to this
     * view.
     */
    private boolean boundsOf(int id, Rect out) {
        View v = id == View.NO_ID ? null : getRootView().findViewById(id);
        if (v == null || v.getWidth() == 0) {
            return false;
        }
        int[] me = new int[2];
        int[] it = new int[2];
        getLocationInWindow(me);
        v.getLocationInWindow(it);
        out.set(it[0] - me[0], it[1] - me[1], it[0] - me[0] + v.getWidth(), it[1] - me[1] + v.getHeight());
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dim layer first, so the hole and hint draw over it.
        canvas.drawColor(0xb0000000);
        if (boundsOf(blankViewId, hole)) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            if (blankShape == 0) {
                canvas.drawRect(hole, paint);
            } else {
                // Centred on the target with half its longer side as radius: 200x100 gives 100.
                canvas.drawCircle(hole.exactCenterX(), hole.exactCenterY(), Math.max(hole.width(), hole.height()) / 2f, paint);
            }
            // The paint is reused for the text below.
            paint.setXfermode(null);
        }
        Rect at = new Rect();
        if (hint != null && boundsOf(bmpViewId, at)) {
            // Below the target when its bottom is in the upper half, otherwise above it, left
            // edges aligned.
            int top = at.bottom < getHeight() / 2 ? at.bottom : at.top - hint.getIntrinsicHeight();
            hint.setBounds(at.left, top, at.left + hint.getIntrinsicWidth(), top + hint.getIntrinsicHeight());
            hint.draw(canvas);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDisplayMetrics().density * 18);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shows the enum constant's name with its baseline at the centre.
        canvas.drawText(type.toString(), getWidth() / 2f, getHeight() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hole is measured again at the tap, in case the target moved.
        if (event.getAction() == MotionEvent.ACTION_UP && boundsOf(blankViewId, hole)
                && hole.contains((int) event.getX(), (int) event.getY())) {
            setVisibility(GONE);
            if (clickFunction != null) {
                clickFunction.onClick(this);
            } else {
                getRootView().findViewById(blankViewId).performClick();
            }
        }
        // Every touch is consumed, so nothing under the mask receives one.
        return true;
    }
}
