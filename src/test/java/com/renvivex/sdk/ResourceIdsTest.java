package com.renvivex.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's hard-coded resource id still names the app's label. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void appNameIdResolves() {
        assertEquals(RuntimeEnvironment.getApplication().getString(com.renvivex.swstclient.R.string.app_name),
                RuntimeEnvironment.getApplication().getString(ResourceIds.string.app_name));
    }
}
