/*
 * Draws a vertical index strip. onDraw splits the view's height into one equal row per letter and
 * draws each letter centred in its row, and onTouchEvent maps the finger's y back to the same
 * rows. Subclasses supply the letters through setLetters. choose holds the row last reported, so
 * moving within one row reports nothing new.
 */
package com.melderen.zidiancn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melderen.zidiancn.R;

/**
 * 侧边索引条. Draws its letters top to bottom in equal rows. Touching or moving onto a letter
 * reports it with isTouched true; lifting the finger reports the last letter with false.
 */
public class IndexSlideBar extends View {

    private String[] letters = new String[0];
    private OnTouchLetterChangeListenner listenner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //当前触摸的字母
    private int choose = -1;

    public IndexSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.gray_808080));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        // Reset so that a touch on the new list reports even when it lands on the old index.
        choose = -1;
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        this.listenner = listenner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float rowHeight = (float) getHeight() / letters.length;
        // The text fills 80% of a row but is capped at 14sp. With a height of 460 and 23 letters
        // each row is 20px, so the size is min(16, 14 × scaledDensity).
        paint.setTextSize(Math.min(rowHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            // ascent is negative, so this places the glyph's vertical middle at the middle of row
            // i.
            float baseline = rowHeight * i + (rowHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // With 23 letters and a height of 460, y = 45 gives 45 / 460 × 23 = 2.25, which is row 2.
        // A y above or below the view gives an index outside 0..22, and the clamp pulls it back to
        // the end row.
        int index = (int) (event.getY() / getHeight() * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getAction()) {
            // Lifting or cancelling reports the row under the finger at that moment with false. It
            // clears choose so the next gesture reports again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listenner != null) {
                    listenner.onTouchLetterChange(false, letters[index]);
                }
                break;
            default:
                // DOWN and MOVE report only when the row changes, so a finger held inside one row
                // fires once.
                if (index != choose) {
                    choose = index;
                    if (listenner != null) {
                        listenner.onTouchLetterChange(true, letters[index]);
                    }
                }
                break;
        }
        // Returning true claims the gesture, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean isTouched, String s);
    }
}
