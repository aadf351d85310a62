/*
 * Draws one cell of a grid. It fills a background, either in the normal colour or, when selected,
 * as a border frame around an inset fill. It then draws indicator drawables along the right edge,
 * an optional play icon in the top-right corner, and the text cut to fit with an ellipsis.
 * setDetails sets and measures the text, and the setters change state that onDraw reads. onDraw
 * lays everything out from the canvas clip bounds on each pass.
 */
package au.com.velriria.app.fetchepg;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import au.com.velriria.app.R;

import java.util.ArrayList;
import java.util.List;

public class EPGCellView extends View {

    String text = "";
    private int bgColor = R.color.grey_background;
    Paint textPaint;
    int textSize = 36;
    private boolean isSelected = false;
    private int borderWidth = 2;
    Paint pSelectedBorder;
    Paint pSelectedBackground;
    Paint pBackground;
    /**
     * Pixel width of the ellipsis in textPaint, measured once in the constructor and always
     * reserved at the end of the line in onDraw.
     */
    int tripleDotWidth = 0;
    String tripleDot = "…";
    int textHeight = 0;
    public boolean listenerAlreadyAdded = false;
    private List<Drawable> indicators;
    private Drawable playIndicator;
    /**
     * Left inset of the text; onDraw also takes it off the width available for the text.
     */
    int padding = 13;
    int textWidth = 0;

    public String getText() {
        return text;
    }

    public EPGCellView(Context context){
        super(context);

        textSize = getResources().getDimensionPixelSize(R.dimen.font_size_normal);

        indicators = new ArrayList<Drawable>();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setColor(getResources().getColor(R.color.text_light_grey));
        textPaint.setTextSize(textSize);
        AssetManager assetManager = context.getAssets();
        Typeface openSans = Typeface.createFromAsset(assetManager, "font_texta_regular.otf");
        textPaint.setTypeface(openSans);

        pBackground = new Paint();
        pBackground.setColor(bgColor);

        pSelectedBackground = new Paint();
        pSelectedBackground.setColor(getResources().getColor(R.color.grey_background));

        pSelectedBorder = new Paint();
        pSelectedBorder.setColor(getResources().getColor(R.color.blue));

        Rect tripleDotRect = new Rect();
        textPaint.getTextBounds(tripleDot, 0, tripleDot.length(), tripleDotRect);
        tripleDotWidth = tripleDotRect.width();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setDetails(final String text, final int bgColor, final int textColor) {
        this.text = text == null? "" : text;
        this.bgColor = bgColor;
        pBackground.setColor(this.bgColor);
        // Width and height are measured with the paint's current font and size; getTextWidth
        // returns this width.
        Rect r = new Rect();
        textPaint.getTextBounds(this.text, 0, this.text.length(), r);
        // A textColor of 0 keeps the colour already on the paint.
        if (textColor != 0)
            textPaint.setColor(textColor);
        textWidth = r.width();
        textHeight = r.height();
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setPlayIndicator(final Drawable indicator) {
        playIndicator = indicator;
    }

    /**
     * Clears whichever list is held, including one passed in through setIndicators, or starts a
     * new one when setIndicators was given null.
     */
    public void setIndicator(Drawable indicator) {
        if (indicators == null) {
            indicators = new ArrayList<Drawable>();
        }
        indicators.clear();
        if (indicator != null) {
            this.indicators.add(indicator);
        }
    }

    public void setIndicators(List<Drawable> indicators) {
        this.indicators = indicators;
    }

    public int getTextWidth() {
        return textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every size below comes from the clip bounds.
        Rect canvasRect = canvas.getClipBounds();
        if (isSelected) {
            canvas.drawRect(0f, 0f, canvasRect.width(), canvasRect.height(), pSelectedBorder);
            // The inner rectangle is inset by borderWidth on each side, leaving a frame of that
            // width in the border colour.
            canvas.drawRect(borderWidth, borderWidth, canvasRect.width()-borderWidth, canvasRect.height()-borderWidth, pSelectedBackground);
        } else {
            canvas.drawRect(0f, 0f, canvasRect.width(), canvasRect.height(), pBackground);
        }

        int indicatorTop = 10;

        // Width available for the text; shrinks to the left edge of the last drawn indicator
        int cellWidth = canvasRect.width();

        if (indicators != null) {
            int rightEdge = canvasRect.width();
            int indicatorLeft;
            int indicatorHeight = canvasRect.height();
            // Indicator geometry scales with cell height. For example, a height of 90 gives
            // indicatorWidth 30, spacing 15 and a 30px icon, drawn from y 30 to 60.
            int indicatorWidth = (int) (canvasRect.height() / 3.0);
            int spacing = indicatorWidth /2;
            int iconHeight = indicatorHeight - indicatorWidth*2;

            int currentIndex = 0;
            for (Drawable d : indicators) {
                // Icons step left from the right edge by spacing plus icon size. With the numbers
                // above and a width of 300, the first starts at x 255 and the second at 210.
                indicatorLeft = rightEdge - (spacing + iconHeight) * (currentIndex + 1);
                currentIndex++;

                // A null entry is not drawn but still takes a slot. Each icon that is drawn moves
                // the text limit to its left edge.
                if (rightEdge > (iconHeight + indicatorWidth) * currentIndex && d != null) {
                    d.setBounds(indicatorLeft, indicatorWidth, indicatorLeft + iconHeight, indicatorHeight - indicatorWidth);
                    d.draw(canvas);
                    cellWidth = indicatorLeft;
                }

            }
        }

        if (playIndicator != null) {

            int playAreaWidth = canvasRect.width();
            int iconHeight = canvasRect.height()/4;
            // The play icon is a square a quarter of the cell height, set indicatorTop pixels in
            // from the top and right. It is skipped when the cell is too narrow to hold it.
            int iconLeft = playAreaWidth-(iconHeight+indicatorTop);

            if (playAreaWidth > iconHeight+indicatorTop) {
                playIndicator.setBounds(iconLeft, indicatorTop, iconLeft + iconHeight, indicatorTop + iconHeight);
                playIndicator.draw(canvas);
            }
        }

        // For example, cellWidth 210 with a 12px ellipsis and padding 13 leaves 185px for the
        // text.
        cellWidth -= tripleDotWidth;
        cellWidth -= padding;
        textPaint.setSubpixelText(true);
        // breakText counts how many leading characters fit in cellWidth. When that is fewer than
        // the whole string, the ellipsis is appended.
        int sizeOfText = textPaint.breakText(text.toCharArray(), 0, text.length(), cellWidth, null);
        String textToDisplay = text.substring(0, sizeOfText);

        if (textToDisplay.length() < text.length()) {
            textToDisplay += tripleDot;
        }

        // This baseline centres the glyphs vertically: half the view height minus the midpoint of
        // ascent (which is negative) and descent.
        int centreHeightSpot = (int) (getHeight()/2 - (textPaint.descent() + textPaint.ascent())/2);

        canvas.drawText(textToDisplay, padding, centreHeightSpot, textPaint);
    }
}
