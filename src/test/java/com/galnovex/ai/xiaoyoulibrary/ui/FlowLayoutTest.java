/*
 * Measures and lays out a FlowLayout holding three 40 by 10 children within at most 100 pixels of
 * width. Two children fit on a line (80 ≤ 100, while three would need 120), so the third wraps.
 * The layout reports the widest line, 80, as its width and two lines of 10, that is 20, as its
 * height.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flow layout the chat cards' tag rows rest on: items wrap to a new line when one is full. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void wrapsItemsThatDoNotFitOntoTheNextLine() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View item = new View(RuntimeEnvironment.getApplication());
            item.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 10));
            layout.addView(item);
        }
        // AT_MOST specs let the layout size itself to its content, which is why the measured width
        // is 80 and not the 100 allowed.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        assertEquals(80, layout.getMeasuredWidth());
        assertEquals(20, layout.getMeasuredHeight());
        // The second child sits right after the first at x=40. The third starts the new line at
        // x=0, one child height down at y=10.
        assertEquals(40, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(10, layout.getChildAt(2).getTop());
    }
}
