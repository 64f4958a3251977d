/*
 * Checks the image preview screen, which pages through the static url list. An http image is
 * loaded from the test server, and a base64 data URL is decoded inline. After recreation the
 * content view still holds only one view, and an empty list adds no content at all.
 */
package com.ralreza.prototype.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralreza.prototype.TestServer;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Builds a 4x3 PNG filled with one colour, so a page can be checked by a pixel's colour and by
     * its height of 3.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the bitmap shown on the page at index, or null while that page's image has not
     * arrived. The casts expect each page to be an ImageView whose drawable implements
     * IBitmapDrawable.
     */
    private static Bitmap bitmapOf(ViewGroup pager, int index) {
        Object drawable = ((ImageView) pager.getChildAt(index)).getDrawable();
        return drawable == null ? null : ((IBitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void showsHttpAndDataImages() throws Exception {
        String http = TestServer.start().baseUrl() + "/img/FF0000.png";
        String data = "data:image/png;base64," + Base64.encodeToString(png(Color.BLUE), Base64.NO_WRAP);
        // The list goes through a static field and not through intent extras, so it is set before
        // the activity is built, and each test sets its own.
        PreviewActivity.urls = Arrays.asList(http, data);
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The pager is the first child of the first child of the content view.
        ViewPager pager = (ViewPager) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(2, pager.getChildCount());
        // Only the http page is waited for; the data page is read right after, so its bitmap must
        // already be there.
        TestServer.await(() -> bitmapOf(pager, 0) != null);
        assertEquals(Color.RED, bitmapOf(pager, 0).getPixel(1, 1));
        assertEquals(3, bitmapOf(pager, 1).getHeight());
        assertEquals(Color.BLUE, bitmapOf(pager, 1).getPixel(1, 1));
        controller.recreate(); // rotated: the pages stay
        // One child after recreation means the pages were not added a second time.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void anEmptyListSetsNoContent() {
        PreviewActivity.urls = Collections.emptyList();
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
