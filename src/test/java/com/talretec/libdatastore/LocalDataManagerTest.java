package com.talretec.libdatastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/**
 * One test: LocalDataManager binds its preference file to the first context it is given (as in the app).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class LocalDataManagerTest {

    @Test
    public void writeReadRemoveAndMigrate() {
        Application app = RuntimeEnvironment.getApplication();
        new DataStoreInitializer().create(app);
        LocalDataManager.INSTANCE.clearAll();

        LocalDataManager.INSTANCE.write("count", 3);
        LocalDataManager.INSTANCE.write("name", "panel");
        LocalDataManager.INSTANCE.write("on", true);
        LocalDataManager.INSTANCE.write("time", 1234567890123L);
        LocalDataManager.INSTANCE.write("ratio", 0.5f);

        assertEquals(3, LocalDataManager.INSTANCE.readInt("count", 0));
        assertEquals("panel", LocalDataManager.INSTANCE.readString("name", ""));
        assertTrue(LocalDataManager.INSTANCE.readBoolean("on", false));
        assertEquals(1234567890123L, LocalDataManager.INSTANCE.readLong("time", 0L));
        assertEquals(0.5f, LocalDataManager.INSTANCE.readFloat("ratio", 0f), 0f);

        LocalDataManager.INSTANCE.remove("count");
        assertEquals(-1, LocalDataManager.INSTANCE.readInt("count", -1));

        // the app moves its old "key_share" file into the data centre at start
        SharedPreferences old = app.getSharedPreferences("key_share", Context.MODE_PRIVATE);
        old.edit().putString("server", "10.0.0.2").putInt("port", 8080).putBoolean("skip", true)
                .putStringSet("hosts", Set.of("10.0.0.2", "10.0.0.3")).commit();

        LocalDataManager.INSTANCE.migrate("key_share", key -> !key.equals("skip"), true);

        assertEquals("10.0.0.2", LocalDataManager.INSTANCE.readString("server", ""));
        assertEquals(8080, LocalDataManager.INSTANCE.readInt("port", 0));
        assertFalse(LocalDataManager.INSTANCE.readBoolean("skip", false));
        assertFalse(old.contains("server"));
        assertTrue(old.contains("skip"));
        assertEquals(Set.of("10.0.0.2", "10.0.0.3"), app.getSharedPreferences("app_data_center", Context.MODE_PRIVATE)
                .getStringSet("hosts", null));
    }
}
