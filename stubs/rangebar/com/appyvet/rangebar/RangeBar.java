// Stand-in for com.appyvet.rangebar.RangeBar (oli107/material-range-bar, not served here): a bar of
// ticks from tickStart to tickEnd (interval 1) with a left and a right pin the user drags; pin values
// are the tick values as text, shown through the optional PinTextFormatter.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    public interface PinTextFormatter {
        String getText(String value);
    }

    /**
     * The interval is fixed at 1 here; the library's RangeBar lets it be set through
     * setTickInterval or an XML attribute.
     */
    private static final float TICK_INTERVAL = 1;

    private float tickStart = 0;
    private float tickEnd = 5;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private boolean drawTicks = true;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;
    private PinTextFormatter pinTextFormatter;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet is handed to View but never read, so the library's mrb_ XML attributes for
     * ticks, colours and sizes have no effect in this stub.
     */
    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xFF0099CC);
        rangePaint.setStrokeWidth(4 * density);
        pinPaint.setColor(0xFF0099CC);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setPinTextFormatter(PinTextFormatter pinTextFormatter) {
        this.pinTextFormatter = pinTextFormatter;
        invalidate();
    }

    public void setTickStart(float tickStart) {
        if (tickCount(tickStart, tickEnd) >= 1) {
            this.tickStart = tickStart;
            resetPins();
        }
    }

    public void setTickEnd(float tickEnd) {
        if (tickCount(tickStart, tickEnd) >= 1) {
            this.tickEnd = tickEnd;
            resetPins();
        }
    }

    public void setDrawTicks(boolean drawTicks) {
        this.drawTicks = drawTicks;
        invalidate();
    }

    public String getLeftPinValue() {
        return pinValue(leftIndex);
    }

    public String getRightPinValue() {
        return pinValue(rightIndex);
    }

    private static int tickCount(float start, float end) {
        return (int) ((end - start) / TICK_INTERVAL) + 1;
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = tickCount(tickStart, tickEnd) - 1;
        notifyListener();
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getLeftPinValue(), getRightPinValue());
        }
    }

    private String pinValue(int index) {
        float value = tickStart + index * TICK_INTERVAL;
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }

    private float pinRadius() {
        return 8 * density;
    }

    private float barLeft() {
        return getPaddingLeft() + 2 * pinRadius();
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - 2 * pinRadius();
    }

    private float barY() {
        return getHeight() - getPaddingBottom() - 2 * pinRadius();
    }

    private float xOf(int index) {
        int segments = tickCount(tickStart, tickEnd) - 1;
        if (segments <= 0) {
            return barLeft();
        }
        return barLeft() + (barRight() - barLeft()) * index / segments;
    }

    private int indexAt(float x) {
        int segments = tickCount(tickStart, tickEnd) - 1;
        if (segments <= 0 || barRight() <= barLeft()) {
            return 0;
        }
        int index = Math.round((x - barLeft()) / (barRight() - barLeft()) * segments);
        return Math.max(0, Math.min(segments, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (64 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = barY();
        canvas.drawLine(barLeft(), y, barRight(), y, barPaint);
        if (drawTicks) {
            for (int i = 0; i < tickCount(tickStart, tickEnd); i++) {
                canvas.drawCircle(xOf(i), y, 2 * density, barPaint);
            }
        }
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, rangePaint);
        // This stub always draws and drags two pins; the library's RangeBar can also work as a
        // single-pin bar.
        drawPin(canvas, leftIndex, y);
        drawPin(canvas, rightIndex, y);
    }

    private void drawPin(Canvas canvas, int index, float y) {
        float x = xOf(index);
        canvas.drawCircle(x, y, pinRadius(), pinPaint);
        String value = pinValue(index);
        String text = pinTextFormatter == null ? value : pinTextFormatter.getText(value);
        canvas.drawText(text, x, y - 2 * pinRadius(), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = indexAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                draggingLeft = Math.abs(event.getX() - xOf(leftIndex)) <= Math.abs(event.getX() - xOf(rightIndex))
                        && !(leftIndex == rightIndex && event.getX() > xOf(rightIndex));
                movePin(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePin(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void movePin(int index) {
        int newLeft = leftIndex;
        int newRight = rightIndex;
        if (draggingLeft) {
            newLeft = Math.min(index, rightIndex);
        } else {
            newRight = Math.max(index, leftIndex);
        }
        if (newLeft != leftIndex || newRight != rightIndex) {
            leftIndex = newLeft;
            rightIndex = newRight;
            notifyListener();
            invalidate();
        }
    }
}
