/*
 * Starts InnerWebViewActivity with a URL in its "inner_adx_url" extra and checks that its webView
 * field is the first child of the content frame and that the shadow WebView last loaded that URL.
 */
package com.tornerel.tax.td.adx.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InnerWebViewActivityTest {

    @Test
    public void showsTheUrlFromItsExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerWebViewActivity.class)
                .putExtra("inner_adx_url", "https://example.com/landing");
        // setup() runs the activity through create, start, post-create, resume and visible, so the
        // view is set and the URL loaded before get() returns it.
        InnerWebViewActivity activity = Robolectric.buildActivity(InnerWebViewActivity.class, intent).setup().get();
        assertSame(activity.webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("https://example.com/landing", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
