/*
 * Drives the patient's home screen from login to the web page screen, then fetches the loaded
 * address over HTTP to check that the stub server really serves that page. find walks the view
 * tree depth-first for a text view with an exact label, clickable climbs from there to the view
 * that owns the click listener, and read drains a response body into a UTF-8 string.
 */
package com.torverel.app.activity.common.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class WebViewTest extends AppTestCase {

    /** The patient home's slider links to a page that the server serves; the web view opens it. */
    @Test
    public void homeSliderOpensTheServersPage() throws Exception {
        Activity main = login("13800000001", "pat123");
        View slider = main.findViewById(R.id.sliderLayout);
        // The slider is measured and laid out by hand at a fixed 1080 by 500 size so its slide
        // views exist with real bounds before they are searched for the label.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 500);
        // The label itself need not have a listener; clickable climbs to the slide view that takes
        // the tap.
        tap(clickable(find(slider, "透析患者的饮食指导")));
        Activity web = phone.top();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("透析患者的饮食指导", ((TextView) web.findViewById(R.id.title_bar_title)).getText().toString());
        // The Robolectric shadow only records the address it was asked to load, so the real
        // request below is what proves the page exists.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "/files/pages/diet.html", url);

        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        assertTrue(read(page.getInputStream()).contains("<h1>透析患者的饮食指导</h1>"));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the body in chunks of up to 4096 bytes until read reports no more bytes (-1 at
        // the end of the stream).
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoding as UTF-8 lets the Chinese heading compare correctly.
        return out.toString("UTF-8");
    }

    private static View find(View view, String text) {
        // Only an exact match of the whole text counts; the first match in depth-first order wins,
        // and null comes back when no view matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that takes the click for VIEW: it or the nearest parent with a click listener. */
    private static View clickable(View view) {
        // The walk stops when a parent is not a View, as at the root, which makes v null.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        // fail throws, so the null return after it is never reached.
        fail("Nothing to click");
        return null;
    }

}
