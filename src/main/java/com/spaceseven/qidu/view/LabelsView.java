/*
 * Shows one tappable TextView per item and wraps the labels into rows. setLabels rebuilds the
 * children and keeps each item as its view's tag, and getSelectLabelDatas reads the tags of the
 * selected views back. onMeasure and onLayout both walk the children through place: first to find
 * the height, then to position them, with the same gap between labels and between rows.
 */
package com.spaceseven.qidu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import net.hsuhfdu7.ecmbh6dsvz.R;

/**
 * Labels laid out in rows that wrap. Tapping a label toggles it selected; several may be selected.
 */
public class LabelsView extends ViewGroup {

    /**
     * Spacing between labels and between rows, 8dp in pixels; it is also the base of each label's
     * padding.
     */
    private final int gap = ScreenUtils.dp2px(getContext(), 8);

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One label per item, its text from the provider. */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Removing the old labels also drops any selection made on them.
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            // Horizontal padding is twice the vertical: at density 2.0 the gap is 16 px, so 32 px
            // left and right and 16 px top and bottom.
            label.setPadding(gap * 2, gap, gap * 2, gap);
            label.setTextColor(0xffffffff);
            label.setBackgroundResource(R.drawable.bg_label);
            // The item itself is the tag, and getSelectLabelDatas casts it back to T, so the
            // caller must ask for the same type it passed in.
            label.setTag(labels.get(i));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            label.setOnClickListener(view -> view.setSelected(!view.isSelected()));
            addView(label);
        }
    }

    public void clearAllSelect() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /** The items of the selected labels, in label order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add((T) getChildAt(i).getTag());
            }
        }
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because place reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize lets an exact or at-most height from the parent override the height the rows
        // need.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /** Walks the labels row by row within the width, laying them out if asked; returns the height. */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Wraps only when the label is not first in its row, so a label wider than the row
            // still gets a row of its own. Example: width 300, no padding, gap 8, labels 100 wide
            // and 40 high. The first two sit at x 0 and 108; the third would end at 316, so it
            // moves to y 48, and the height is 88.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + getPaddingBottom();
    }

    public interface LabelTextProvider<T> {

        CharSequence getLabelText(TextView label, int position, T data);
    }
}
