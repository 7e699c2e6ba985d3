/*
 * Checks UnityEntryHelper's static helpers: preferences that read back what was saved, colours
 * parsed from hex strings of any length, bitmap scaling that keeps the aspect ratio, and an HTTP
 * fetch that returns the body only on status 200, tested against a local server.
 */
package com.galralix.unity.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helpers that the game's scripts call. */
@RunWith(RobolectricTestRunner.class)
public class UnityEntryHelperTest {

    @Test
    public void preferencesKeepWhatWasSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // Keys that were never saved read as null and false.
        assertNull(UnityEntryHelper.getDataByString(context, "player"));
        assertFalse(UnityEntryHelper.getDataByBoolean(context, "music"));
        UnityEntryHelper.saveString(context, "player", "小明");
        UnityEntryHelper.saveBoolean(context, "music", true);
        assertEquals("小明", UnityEntryHelper.getDataByString(context, "player"));
        assertTrue(UnityEntryHelper.getDataByBoolean(context, "music"));
    }

    @Test
    public void colourFromHexOfEachLength() {
        assertEquals(Color.rgb(0xFF, 0x80, 0x00), UnityEntryHelper.getColor("#FF8000"));
        // The "0x" prefix is skipped, and digits past the sixth, here 78, are dropped.
        assertEquals(Color.rgb(0x12, 0x34, 0x56), UnityEntryHelper.getColor("0x12345678"));
        // Short strings are padded on the right with zeros, so "12345" is read as 123450 and "F"
        // as F00000.
        assertEquals(Color.rgb(0x12, 0x34, 0x50), UnityEntryHelper.getColor("12345"));
        // Only "1234" counts toward the result, padded to 123400.
        assertEquals(Color.rgb(0x12, 0x34, 0x00), UnityEntryHelper.getColor("color=1234"));
        assertEquals(Color.rgb(0xAB, 0xC0, 0x00), UnityEntryHelper.getColor("abc"));
        assertEquals(Color.rgb(0xF0, 0x00, 0x00), UnityEntryHelper.getColor("F"));
        // null gives opaque black.
        assertEquals(Color.BLACK, UnityEntryHelper.getColor(null));
    }

    @Test
    public void zoomKeepsTheRatioAndCoversTheTarget() {
        // Ratios 1.9 and 1.2: the wider image takes the target's height.
        Bitmap zoomed = UnityEntryHelper.zoomImg(Bitmap.createBitmap(190, 100, Bitmap.Config.ARGB_8888), 240, 200);
        // The scale comes from the height, 200 / 100 = 2, so the width becomes 190 * 2 = 380,
        // which covers the 240-pixel target.
        assertEquals(380, zoomed.getWidth());
        assertEquals(200, zoomed.getHeight());
    }

    @Test
    public void jsonFromTheNetOnlyOnStatus200() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"level\":\"第一关\"}".getBytes(StandardCharsets.UTF_8);
            // Every other path gets 404 with the same body, so the null below comes from the
            // status and not from an empty answer.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/config.json") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("{\"level\":\"第一关\"}", UnityEntryHelper.loadJSONFromNet(base + "/config.json"));
            assertNull(UnityEntryHelper.loadJSONFromNet(base + "/missing.json"));
        } finally {
            server.stop(0);
        }
    }
}
