// Stand-in for com.ldoublem.loadingview:loadingviewlib's LVLineWithText, which no registry serves.
package com.ldoublem.loadingviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress line stand-in: a line across the view's middle, drawn up to value percent of its width
 * in the view colour, with the percentage written after it in the text colour.
 */
public class LVLineWithText extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value;

    public LVLineWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.GRAY);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setViewColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = value + "%";
        float end = (getWidth() - textPaint.measureText(text)) * value / 100f;
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, end, y, linePaint);
        canvas.drawText(text, end, y - textPaint.ascent() / 2, textPaint);
    }
}
