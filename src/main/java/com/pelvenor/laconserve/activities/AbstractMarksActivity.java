/*
 * Shows left and right arrows beside the horizontal marks list only when the list is wider than
 * its scroll view. The check runs again after every layout pass, so the arrows follow size changes
 * such as rotation or content changes.
 */
package com.pelvenor.laconserve.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pelvenor.laconserve.R;

/**
 * Abstract activity to inherit from for managing the marks list.
 */
public abstract class AbstractMarksActivity extends AbstractLCActivity {

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // A global layout listener runs after layout, when widths are known; it is never removed,
        // so it fires on every later layout too.
        findViewById(R.id.marks_scroll).getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                manageArrows(R.id.marks_scroll, R.id.marks_layout, R.id.marks_img_left, R.id.marks_img_right);
            }
        });
    }

    /**
     * Shows the scroll arrows only when the marks list is wider than its scroll view.
     */
    private void manageArrows(int pScrollId, int pLayoutId, int pLeftId, int pRightId) {

        HorizontalScrollView lScroll = (HorizontalScrollView) findViewById(pScrollId);
        LinearLayout lLayout = (LinearLayout) findViewById(pLayoutId);

        View lLeft = findViewById(pLeftId);
        View lRight = findViewById(pRightId);

        // UNSPECIFIED measurement gives the natural width of the marks row, unconstrained by the
        // screen.
        lLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lScroll.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Compares the laid-out scroll view width with the content width, e.g. 320 px versus 500
        // px shows the arrows; INVISIBLE keeps their space, so the layout does not shift.
        boolean lScrollable = lScroll.getWidth() < lLayout.getMeasuredWidth();
        lLeft.setVisibility(lScrollable ? View.VISIBLE : View.INVISIBLE);
        lRight.setVisibility(lScrollable ? View.VISIBLE : View.INVISIBLE);
    }
}
