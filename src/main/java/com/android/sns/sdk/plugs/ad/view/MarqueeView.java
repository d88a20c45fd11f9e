package com.android.sns.sdk.plugs.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background that sweeps a translucent colour band from left to right, again and again, while it
 * is drawn.
 */
public class MarqueeView extends View {

    private final Paint paint = new Paint();
    private int offset;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFD54F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int band = Math.max(getWidth() / 4, 1);
        canvas.drawRect(offset - band, 0, offset, getHeight(), paint);
        // One step of 8 px every 30 ms; past the right edge it starts again from the left.
        offset = (offset + 8) % (getWidth() + band);
        postInvalidateDelayed(30);
    }
}
