/*
 * Draws a RoundImageView holding a ColorDrawable onto a 40 by 40 bitmap canvas. There is no
 * assertion: the test passes when layout and draw finish without throwing for a drawable that is
 * not a bitmap.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The round avatar draws a drawable that is no bitmap, such as a placeholder colour. */
@RunWith(RobolectricTestRunner.class)
public class RoundImageViewTest {

    @Test
    public void drawsAColourPlaceholder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundImageView view = new RoundImageView(activity);
        view.setImageDrawable(new ColorDrawable(0xff3d7def));
        // layout gives the view its 40 by 40 bounds before draw; the view was never measured or
        // attached, so it would otherwise be drawn at zero size.
        view.layout(0, 0, 40, 40);
        view.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }
}
