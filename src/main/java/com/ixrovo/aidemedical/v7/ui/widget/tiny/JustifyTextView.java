/*
 * In multi-line mode onDraw skips TextView's drawing and walks the lines of the current Layout,
 * drawing each at a baseline that moves down one line height per line. Every line except the last,
 * and except lines ending in a newline, is stretched across the measured width, and the first
 * characters of the first line are fake-bolded. showSingleLineWithEnd switches to single-line
 * mode, where TextView draws the text itself with an end ellipsis and a bold span. mLineY,
 * mViewWidth and isFisrtLine are set in onDraw and drawForLine and read by the drawing helpers, so
 * those helpers only make sense inside that pass.
 */
package com.ixrovo.aidemedical.v7.ui.widget.tiny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐TextView, firstLine 加粗, 单行显示时末尾增加省略号
 */
public class JustifyTextView extends TextView {
    /**
     * 行开始的y坐标
     */
    private int mLineY;
    /**
     * 绘制视图控件的宽
     */
    private int mViewWidth;
    /**
     * 标识当前绘制的是否为第一行
     */
    private boolean isFisrtLine = false;
    /**
     * 2个中文的空格，用于首段的缩进
     */
    public static final String TWO_CHINESE_BLANK = "  ";
    /**
     * 首行加粗长度
     */
    private final static int BOLD_LENTH = 3;
    /**
     * 是否单行显示，默认false
     */
    private boolean isSingleLine = false;
    private SpannableStringBuilder ssb;
    private StyleSpan styleSpan;


    public JustifyTextView(Context context) {
        super(context);
    }


    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Single-line mode needs TextView's own drawing, which applies the ellipsis and the bold
        // span that the manual path below does not.
        if (isSingleLine) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();
        String text = getText().toString();
        mLineY = 0;
        // The first baseline sits one text size below the top; drawForLine adds one line height
        // for each line after that.
        mLineY += getTextSize();
        Layout layout = getLayout();
        // Before the first layout pass there is no Layout, so nothing is drawn.
        if (layout == null) {
            return;
        }

        drawForLine(canvas, paint, text, layout);
    }

    /**
     * 对于单独的一行进行文字拉伸
     *
     * @param canvas
     * @param paint
     * @param text
     * @param layout
     */
    private void drawForLine(Canvas canvas, TextPaint paint, String text, Layout layout) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        // Line height is the font's ascent-to-descent span scaled by the layout's spacing: ascent
        // -20 and descent 5 give 25, and a multiplier of 1.2 with no extra spacing gives 30 px per
        // line.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); ++i) {

            // drawText and drawScaledText read this flag to decide whether to bold the line's
            // first characters.
            if (i == 0) {
                isFisrtLine = true;
            } else {
                isFisrtLine = false;
            }
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // This is the natural width of the line with the current paint; drawScaledText spreads
            // the gap between it and the view width.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // Lines ending in a newline close a paragraph and, like the last line, keep natural
            // spacing; every other line is stretched.
            if (i < layout.getLineCount() - 1) {
                if (needScale(line)) {
                    drawScaledText(canvas, lineStart, line, width);
                } else {
                    drawText(canvas, paint, line);
                }
            } else {
                drawText(canvas, paint, line);
            }
            mLineY += textHeight;
        }
    }

    private void drawText(Canvas canvas, Paint paint, String line) {
        // A line shorter than BOLD_LENTH is drawn plain, even when it is the first line.
        if (line.length() >= BOLD_LENTH) {

            String forward = line.substring(0, BOLD_LENTH);
            String back = line.substring(BOLD_LENTH, line.length());

            if (isFisrtLine) {
                // The translate moves the rest of the line past the bold part. Bold is switched
                // off before the rest is drawn, and restore undoes the translate so later lines
                // start at x 0.
                canvas.save();
                paint.setFakeBoldText(true);
                canvas.drawText(forward, 0, mLineY, paint);
                canvas.translate(paint.measureText(forward), 0);
                paint.setFakeBoldText(false);
                canvas.drawText(back, 0, mLineY, paint);
                canvas.restore();
            } else {
                canvas.drawText(line, 0, mLineY, paint);
            }
        } else {
            canvas.drawText(line, 0, mLineY, paint);
        }
    }

    /**
     * 把一行文本平均分布了整个视图宽度中
     *
     * @param canvas
     * @param lineStart
     * @param line
     * @param width
     */
    private void drawScaledText(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;
        // An indented line has its two-blank indent drawn first, then those blanks are dropped
        // before spacing the remainder.
        if (isFirstLineOfParagraph(lineStart, line)) {
            canvas.drawText(TWO_CHINESE_BLANK, 0, mLineY, getPaint());
            String blanks = TWO_CHINESE_BLANK;
            x += StaticLayout.getDesiredWidth(blanks, getPaint());
            line = line.substring(TWO_CHINESE_BLANK.length());
        }
        int gapCount = line.length() - 1;
        int i = 0;
        //2个中文空格对齐第一个非空格汉字
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            String substring = line.substring(0, 2);
            float cw = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, mLineY, getPaint());
            x += cw;
            i = 2;
        }

        // Leftover width is split evenly between characters: a 300 px view with a 260 px line of
        // 11 characters gives 10 gaps, so 4 px is added after each character.
        float d = (mViewWidth - width) / gapCount;
        for (; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            if (isFisrtLine) {
                // On the first line, characters at index up to BOLD_LENTH are fake-bold and later
                // ones regular; other lines leave the paint's bold flag as it was.
                if (i <= BOLD_LENTH) {
                    getPaint().setFakeBoldText(true);
                } else {
                    getPaint().setFakeBoldText(false);
                }
            }
            canvas.drawText(c, x, mLineY, getPaint());
            x += cw + d;
        }
    }

    /**
     * 是否为段落的第一行
     *
     * @param lineStart
     * @param line
     * @return
     */
    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        // Decides from the line's characters only: the line must be longer than BOLD_LENTH and
        // start with two space characters.
        return line.length() > BOLD_LENTH && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * 行尾地方需要调整
     *
     * @param line
     * @return
     */
    private boolean needScale(String line) {
        // Null or empty lines are never stretched.
        if (line == null || line.length() == 0) {
            return false;
        } else {
            return line.charAt(line.length() - 1) != '\n';
        }
    }


    /**
     * 单行显示,最后显示省略号
     *
     * @param isEllipsize
     */
    public void showSingleLineWithEnd(boolean isEllipsize) {
        if (isEllipsize) {
            isSingleLine = true;
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.END);

            // The builder is rebuilt from the current text on every call; the span is created once.
            ssb = new SpannableStringBuilder(getText());
            if (styleSpan == null) {
                styleSpan = new StyleSpan(Typeface.BOLD);
            }
            // Math.min keeps the span inside text shorter than BOLD_LENTH; empty text gets a
            // zero-length span.
            ssb.setSpan(styleSpan, 0, Math.min(BOLD_LENTH, ssb.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(ssb);
        } else {
            // Returns to the manual drawing path. The text still carries any bold span set
            // earlier, but onDraw draws from getText().toString(), which drops spans.
            isSingleLine = false;
            setEllipsize(null);
            setSingleLine(false);
        }
    }
}
