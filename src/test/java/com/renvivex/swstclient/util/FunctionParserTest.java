package com.renvivex.swstclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvivex.swstclient.AppConfig;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.model.FunctionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The feature menu read from res/raw/functions_info. */
@RunWith(RobolectricTestRunner.class)
public class FunctionParserTest {

    @After
    public void tearDown() {
        AppConfig.getInstance().setProtoVersion(0);
    }

    @Test
    public void readsMenuAndPadsLastRow() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setProtoVersion(9);

        List<FunctionInfo> functions = FunctionParser.loadMenuFunctions(context, 1, 4);

        assertEquals(8, functions.size());
        FunctionInfo av = functions.get(0);
        assertEquals(FunctionInfo.AV_LIST_ENTRANCE, av.getId());
        assertEquals(context.getString(R.string.function_av), av.getName());
        assertEquals(R.id.av_list_entrance, av.getIdRes());
        assertTrue(av.getIcon() != 0);
        assertEquals("AVListActivity", av.getActionClass().getSimpleName());
        assertEquals(FunctionInfo.DESKTOP_ENTRANCE, functions.get(5).getId());
        assertNull(functions.get(6));
        assertNull(functions.get(7));
    }

    @Test
    public void noMenuBeforeTheReceiverTellsItsVersion() {
        AppConfig.getInstance().setProtoVersion(0);

        assertTrue(FunctionParser.loadMenuFunctions(RuntimeEnvironment.getApplication(), 1, 3).isEmpty());
    }
}
