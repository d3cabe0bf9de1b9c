/*
 * Draws its own text instead of calling TextView's onDraw, stretching each line the layout wrapped
 * so its characters spread evenly over the measured width; lines ending in a newline and the last
 * line are drawn unchanged. onDraw walks the layout line by line and advances the baselineY field,
 * which drawJustifiedLine reads together with contentWidth to place each character.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 固定宽度显示文字
 */

public class FixContentTextView extends AppCompatTextView {

    /**
     * Refreshed from the measured width on each draw; lines are stretched to it starting at x 0,
     * with no padding taken off.
     */
    private int contentWidth;
    private int baselineY;
    /**
     * Pixels subtracted from each measured character width, drawing justified characters closer
     * together; 0 by default and applied on the next draw.
     */
    private int textInterval = 0;

    private void drawJustifiedLine(Canvas canvas, String line, float lineWidth) {
        float indentX = 0;
        // Two leading ASCII spaces are drawn as an indent and stripped before the spacing is
        // computed.
        boolean isIndented = isIndentedLine(line);
        if (isIndented) {
            String indent = "  ";
            canvas.drawText(indent, indentX, baselineY, getPaint());
            indentX += measureCharWidth(indent);
            line = line.substring(2);
        }

        int chStartIndex = 0;
        // Two leading ideographic spaces are drawn as one block, and chStartIndex makes the loop
        // skip them.
        if (line.length() > 2 && '　' == line.charAt(0) && '　' == line.charAt(1)) {
            String indent = line.substring(0, 2);
            canvas.drawText(indent, indentX, baselineY, getPaint());
            indentX += measureCharWidth(indent);
            chStartIndex = 2;
        }

        // 平均间距
        float interGap = (contentWidth - lineWidth) / (line.length() - 1);
        // The leftover width is shared among the gaps between characters: contentWidth 300,
        // lineWidth 280 and 11 characters give a 2 px gap after each character.
        for (int i = chStartIndex; i < line.length(); i++) {
            String ch = String.valueOf(line.charAt(i));
            canvas.drawText(ch, indentX, baselineY, getPaint());
            indentX += measureCharWidth(ch) + interGap;
        }
    }

    private float measureCharWidth(String ch) {
        float width = Layout.getDesiredWidth(ch, getPaint());
        return width - textInterval;
    }

    private boolean isIndentedLine(String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    private boolean isWrappedLine(String line) {
        // A line not ending in '\n' was broken by the layout rather than by the text, so it is
        // justified.
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        // super.onDraw is never called, so the current text colour and drawable state are copied
        // onto the paint here.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        contentWidth = getMeasuredWidth();

        String wholeText = getText().toString();
        baselineY = 0;
        baselineY += getTextSize();

        Layout textLayout = getLayout();
        if (textLayout == null) {
            return;
        }

        // 获取行间距
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // The line step is the font height scaled by the spacing multiplier plus the extra
        // spacing: a height of 20.4 rounds up to 21, and with multiplier 1.2 and no extra it gives
        // 25 px.
        textHeight = (int) (textHeight * textLayout.getSpacingMultiplier() + textLayout.getSpacingAdd());
        int lineSpacing = textHeight;

        for (int i = 0; i < textLayout.getLineCount(); i++) {
            int lineStart = textLayout.getLineStart(i);
            int lineEnd = textLayout.getLineEnd(i);

            float lineWidth = Layout.getDesiredWidth(wholeText, lineStart, lineEnd, getPaint());
            String line = wholeText.substring(lineStart, lineEnd);

            if (i < textLayout.getLineCount() - 1) {
                if (isWrappedLine(line)) {
                    drawJustifiedLine(canvas, line, lineWidth);
                } else {
                    canvas.drawText(line, 0, baselineY, textPaint);
                }
            } else {
                canvas.drawText(line, 0, baselineY, textPaint);
            }

            baselineY += lineSpacing;
        }
    }

    public FixContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextInterval(int textInterval) {
        this.textInterval = textInterval;
    }
}
