package au.com.velriria.library.utility.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewGroup Layout, which lays out its children view horizontally.
 * When the current line meets the HorizontalAutoReturnLayout's
 * width,it performs auto return to the next line and continue laying out
 * the children view. This implementation does not support LayoutWeight
 * or Gravity Property; each row is centered horizontally.
 * <p/>
 * <p/>
 * This Layout will also calculate its actual Height when measuring and set it.
 * So, just like the TextView in Android, whose wrap_content will increase as
 * its text increases due to a change in "autowrap", this Layout's Height will
 * change too, as its children views increase.
 * <p/>
 * Please do not use this in a ScrollingView, because its onMeasure() will go unpredictably.
 */
public class HorizontalAutoReturnLayout extends ViewGroup {

    public HorizontalAutoReturnLayout(Context context) {
        super(context);
    }

    public HorizontalAutoReturnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalAutoReturnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (DEBUG) {
            Logs.i("onLayout to its parent view, left:" + l + " top:" + t + " right:" + r + " bottom:" + b, LOG_PREFIX);
        }

        // Rows are rebuilt from the current measured sizes, so layout wraps the same way onMeasure
        // did as long as the children are not re-measured in between.
        LayoutHelper.layoutChildrenViews(this, LayoutHelper.getMeasuredChildrenViewMatrixByWidth(this, getMeasuredWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured width used below as the row width. The measured height
        // is replaced at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specAvailableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specAvailableHeight = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            // AT_MOST keeps each child, margins included, within the full available width.
            // UNSPECIFIED lets each child take its natural height. The child's own params give
            // a fixed size or match_parent.
            measureChildWithMargins(getChildAt(i), MeasureSpec.makeMeasureSpec(specAvailableWidth, MeasureSpec.AT_MOST), 0, MeasureSpec.makeMeasureSpec(specAvailableHeight, MeasureSpec.UNSPECIFIED), 0);
        }
        // A measured width of 0 fails the rowWidth > 0 check in the helper.
        List<List<MeasuredChildrenView>> measuredDataTable = LayoutHelper.getMeasuredChildrenViewMatrixByWidth(this, getMeasuredWidth());

        if (DEBUG) {
            Logs.i("Measured parent, width:" + specAvailableWidth + " height:" + specAvailableHeight, LOG_PREFIX);
        }

        //Finally, based on the children information, calculate the actual parent height when wrapping.
        int actualHeight = LayoutHelper.getMaxHeightInDataMatrix(measuredDataTable);

        if (DEBUG) {
            Logs.i("Calculated actual parent max height, height:" + actualHeight, LOG_PREFIX);
        }
        //The width is 100% .
        setMeasuredDimension(specAvailableWidth, actualHeight);
    }

    /**
     * Logs on or off
     */
    public static boolean DEBUG = false;
    /**
     * Static, so the debug flag and prefix are shared by every instance.
     */
    public static String LOG_PREFIX = "";

    /**
     * A helper class which is simply used to save the information of a child view in a list or a matrix.
     */
    private static class MeasuredChildrenView {
        private final View measuredView;
        private final int width;
        private final int height;
        private final Rect margins;

        public MeasuredChildrenView(View view) {
            this.measuredView = view;
            this.width = view.getMeasuredWidth();
            this.height = view.getMeasuredHeight();

            // The layout gives every child MarginLayoutParams (see generateLayoutParams).
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            margins = new Rect(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        }

        public int getMarginLeft() {
            return this.margins.left;
        }

        public int getMarginRight() {
            return this.margins.right;
        }

        public int getMarginTop() {
            return this.margins.top;
        }

        public int getMarginBottom() {
            return this.margins.bottom;
        }

        public int getWidthWithMargin() {
            return width + margins.left + margins.right;
        }

        public int getHeightWithMargin() {
            return height + margins.top + margins.bottom;
        }

        public int getAbsoluteWidth() {
            return this.width;
        }

        public int getAbsoluteHeight() {
            return this.height;
        }

        public void layout(int left, int top, int right, int bottom) {
            this.measuredView.layout(left, top, right, bottom);
        }

        public String toString() {
            String wp = "Width with padding:" + getAbsoluteWidth();
            String hp = "Height with padding:" + getAbsoluteHeight();
            String wm = "Width includes margin:" + getWidthWithMargin();
            String hm = "Height includes margin:" + getHeightWithMargin();
            String ml = "Margin.left:" + this.margins.left;
            String mt = "Margin.top:" + this.margins.top;
            String mr = "Margin.right:" + this.margins.right;
            String mb = "Margin.bottom:" + this.margins.bottom;

            return "\n" +
                    "MeasuredChildrenView" + "\n" +
                    wp + "\n" +
                    hp + "\n" +
                    wm + "\n" +
                    hm + "\n" +
                    ml + "\n" +
                    mt + "\n" +
                    mr + "\n" +
                    mb + "\n";
        }
    }

    /**
     * A helper class just contains the functional methods.
     */
    private static class LayoutHelper {

        /**
         * Measure how many columns each row must take, using their child views' width.
         * It's a pre-operation of layouting, it will return a matrix container the child views' information.
         * While wrapping, we determine if the left side of a child meets a single row's limit(the
         * summary of child views' width) or not.
         *
         * @param rowWidth the available width of a single row.
         * @return a matrix, empty if the container has no children.
         */
        public static List<List<MeasuredChildrenView>> getMeasuredChildrenViewMatrixByWidth(final ViewGroup container, final int rowWidth) {
            Preconditions.checkNotNull(container);
            Preconditions.checkArgument(rowWidth > 0);
            if (DEBUG) {
                Logs.v("getMeasuredChildrenViewMatrixByWidth, in", LOG_PREFIX);
                Logs.i("width:" + rowWidth, LOG_PREFIX);
                Logs.i("child count:" + container.getChildCount(), LOG_PREFIX);
            }

            // An empty container gives an empty matrix: no height and nothing to lay out.
            if (container.getChildCount() == 0) {
                return new ArrayList<List<MeasuredChildrenView>>();
            }

            List<List<MeasuredChildrenView>> dataTable = new ArrayList<List<MeasuredChildrenView>>();
            List<MeasuredChildrenView> row = new ArrayList<MeasuredChildrenView>();
            int rowXPosition = 0;

            for (int i = 0; i < container.getChildCount(); i++) {
                MeasuredChildrenView cur = new MeasuredChildrenView(container.getChildAt(i));
                // The check uses ">=", so an exact fit also wraps. Example: rowWidth 300 and
                // children 100 wide with margins give rows [100, 100] and [100], because 100 + 200
                // = 300.
                if (cur.measuredView.getVisibility() == View.GONE) {
                    // A gone child joins no row, so it is neither counted nor placed.
                } else if (cur.getWidthWithMargin() + rowXPosition >= rowWidth) {
                    //Close the current row, add it to the matrix and start a new line.
                    dataTable.add(row);
                    row = new ArrayList<MeasuredChildrenView>();
                    row.add(cur);
                    // The new row's cursor starts after the child that caused the wrap.
                    rowXPosition = cur.getWidthWithMargin();
                } else {
                    row.add(cur);
                    rowXPosition += cur.getWidthWithMargin();
                }

                // The open row is added only after the final child. Without this, the last row
                // would never reach the matrix.
                if (i == container.getChildCount() - 1) {
                    dataTable.add(row);
                }
            }

            if (DEBUG) {
                for (List<MeasuredChildrenView> r : dataTable) {
                    for (MeasuredChildrenView c : r) {
                        Logs.v("detail:" + c.toString(), LOG_PREFIX);
                    }
                }
                Logs.v("getMeasuredChildrenViewMatrixByWidth, out", LOG_PREFIX);
            }
            return dataTable;
        }

        /**
         * Get the max height of the child views in one row.
         *
         * @param row one items of the data matrix.
         * @return max height of the child views(with margins).
         */
        public static int getMaxHeightInOneRow(List<MeasuredChildrenView> row) {
            Preconditions.checkNotNull(row);
            int maxHeight = 0;

            for (MeasuredChildrenView c : row) {
                maxHeight = Math.max(maxHeight, c.getHeightWithMargin());
            }
            return maxHeight;
        }

        /**
         * Get the sum of width of child views in a single row.
         * After layouting a row, let us use this information to move a left margin of
         * the child views to make them align with the center.
         *
         * @param row one items of the data matrix.
         * @return the sum of width of child views(with margins) in the given row.
         */
        public static int getMaxWidthInOneRow(List<MeasuredChildrenView> row) {
            Preconditions.checkNotNull(row);
            int maxWidth = 0;

            for (MeasuredChildrenView c : row) {
                // Returns the sum of widths with margins, not the largest one.
                maxWidth += c.getWidthWithMargin();
            }
            return maxWidth;
        }

        /**
         * How many pixels do we need to display all the children views?
         * It will be used to set the actual parent view's height when wrapping.
         *
         * @param dataTable the data matrix,containing all the children views' pre-layout
         *                  detail information.
         * @return the actual parent Height when the height has the property of wrapping.
         */
        public static int getMaxHeightInDataMatrix(List<List<MeasuredChildrenView>> dataTable) {
            Preconditions.checkNotNull(dataTable);
            int absoluteHeight = 0;

            for (List<MeasuredChildrenView> row : dataTable) {
                // Example: rows whose tallest children are 40 and 60 give 100. Container padding
                // is not added.
                absoluteHeight += getMaxHeightInOneRow(row);//Sum up the max height of every row.
            }
            return absoluteHeight;
        }

        /**
         * Layout all children views by using the information provided to the onMeasure(int,int)
         * from the container's real width.
         *
         * @param dataTable the matrix populated with all pre-layouted view information in the onMeasure()
         *                  method, pls use getMeasuredChildrenViewMatrixByWidth(ViewGroup, int) to
         *                  calculate it.
         * @param container object.
         */
        public static void layoutChildrenViews(final ViewGroup container, final List<List<MeasuredChildrenView>> dataTable) {
            Preconditions.checkNotNull(container);
            Preconditions.checkNotNull(dataTable);
            if (DEBUG) {
                Logs.v("layoutChildrenViews, In", LOG_PREFIX);
                Logs.i("Matrix size:" + dataTable.size(), LOG_PREFIX);
            }
            // Rows start at y 0. Container padding is not applied.
            int yCoordinateCursor = 0;

            for (List<MeasuredChildrenView> row : dataTable) {
                int maxWidth = getMaxWidthInOneRow(row);
                int maxHeight = getMaxHeightInOneRow(row);
                // Example: measured width 301 and row width 200 give 50. Integer division puts the
                // odd pixel on the right.
                int xCoordinateCursor = (container.getMeasuredWidth() - maxWidth) / 2;//Align the center

                for (MeasuredChildrenView cur : row) {
                    // Margins are applied inside each child's slot. The cursor then advances by
                    // the full width with margins.
                    int l = xCoordinateCursor + cur.getMarginLeft();
                    int t = yCoordinateCursor + cur.getMarginTop();
                    int r = l + cur.getAbsoluteWidth();
                    int b = t + cur.getAbsoluteHeight();
                    if (DEBUG) {
                        Logs.i("Layout: left:" + l + " top:" + t + " right:" + r + " bottom:" + b, LOG_PREFIX);
                    }
                    cur.layout(l, t, r, b);
                    xCoordinateCursor += cur.getWidthWithMargin();
                }
                // The next row starts below this row's tallest child, margins included.
                yCoordinateCursor += maxHeight;
            }
            if (DEBUG) {
                Logs.v("layoutChildrenViews, Out", LOG_PREFIX);
            }
        }
    }
}
