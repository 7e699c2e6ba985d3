/*
 * Checks that the process starts with the manifest's application class and that this class set up
 * the union SDK, the ad SDK and umeng, reading the first message each stub logged under its tag.
 */
package com.galralix.unity.entry;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityEntryApplicationTest {

    /** The manifest's cla_list runs both pre-init classes with the ids stripped. */
    @Test
    public void appStartRunsThePreInitClassesOfTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(UnityEntryApplication.class, app.getClass());
        assertEquals("initSdk appId=100000001 debug=false", logs("VivoUnionSDK").get(0));
        assertEquals("init mediaId=placeholder-media-id", logs("VivoAdManager").get(0));
        assertEquals("preInit key=placeholder-umeng-key channel=vivo", logs("UMConfigure").get(0));
    }

    /**
     * Returns the messages for the tag in logging order, or an empty list if there are none; the
     * other test classes use it too.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
