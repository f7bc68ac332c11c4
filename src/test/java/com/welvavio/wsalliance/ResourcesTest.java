/*
 * Checks that resource IDs in the compiled R class resolve to the expected entry names in the
 * resources Robolectric loads, using one style and one string as samples.
 */
package com.welvavio.wsalliance;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void shippedIdsResolveInTheLinkedResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Theme.WSAlliance", context.getResources().getResourceEntryName(R.style.Theme_WSAlliance));
        assertEquals("app_name", context.getResources().getResourceEntryName(R.string.app_name));
    }
}
