package com.renvivex.swstclient.module.screen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvivex.swstclient.module.screen.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A clarity choice tells its listener only of a user's change, not of the popup's initial check. */
@RunWith(RobolectricTestRunner.class)
public class ClarityOptionItemTest {

    @Test
    public void listenerHearsChangesOnlyWhenAsked() {
        ClarityOptionItem item = new ClarityOptionItem(RuntimeEnvironment.getApplication());
        List<Boolean> heard = new ArrayList<>();
        item.setOnCheckedChangeListener((v, isChecked) -> heard.add(isChecked));

        // the popup marks the saved option without telling the listener
        item.setChecked(true, false);
        assertTrue(item.isChecked());
        assertEquals(View.VISIBLE, item.findViewById(R.id.id_item_checked_img).getVisibility());
        assertTrue(heard.isEmpty());

        // checking an already checked item is no change
        item.setChecked(true, true);
        assertTrue(heard.isEmpty());

        item.toggle();
        assertFalse(item.isChecked());
        assertEquals(View.INVISIBLE, item.findViewById(R.id.id_item_checked_img).getVisibility());
        assertEquals(1, heard.size());
        assertFalse(heard.get(0));
        // without attributes the item stands for the "better" clarity
        assertEquals(2, item.getOptionValue());
    }
}
