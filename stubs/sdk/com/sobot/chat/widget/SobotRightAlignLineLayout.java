/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Lays its children out in lines, each line aligned to the right. */
public class SobotRightAlignLineLayout extends ViewGroup {
    private final List<Integer> lineWidths = new ArrayList<>();

    public SobotRightAlignLineLayout(Context context) {
        super(context);
    }

    public SobotRightAlignLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks what a child is; the stand-in lays every kind out alike. */
    public static void setChildType(View child, int type) {
    }

    /** The width of the last line, or 0 when there are no children. */
    public int getLastLineWidth() {
        return lineWidths.isEmpty() ? 0 : lineWidths.get(lineWidths.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        lineWidths.clear();
        int lineW = 0, lineH = 0, totalH = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (lineW > 0 && lineW + w > maxW) {
                lineWidths.add(lineW);
                widest = Math.max(widest, lineW);
                totalH += lineH;
                lineW = 0;
                lineH = 0;
            }
            lineW += w;
            lineH = Math.max(lineH, h);
        }
        if (lineW > 0) {
            lineWidths.add(lineW);
            widest = Math.max(widest, lineW);
            totalH += lineH;
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        int line = 0, i = 0, count = getChildCount();
        while (i < count && line < lineWidths.size()) {
            int lineWidth = lineWidths.get(line);
            int x = right - lineWidth, used = 0, lineH = 0;
            while (i < count) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    i++;
                    continue;
                }
                int w = child.getMeasuredWidth();
                if (used > 0 && used + w > lineWidth) break;
                child.layout(x, top, x + w, top + child.getMeasuredHeight());
                x += w;
                used += w;
                lineH = Math.max(lineH, child.getMeasuredHeight());
                i++;
            }
            top += lineH;
            line++;
        }
    }
}
