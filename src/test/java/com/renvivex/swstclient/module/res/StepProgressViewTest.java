package com.renvivex.swstclient.module.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renvivex.swstclient.module.res.view.StepIndicatorView;
import com.renvivex.swstclient.module.res.view.StepProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The step widget marks earlier steps done, the current one working, and an error on the current one. */
@RunWith(RobolectricTestRunner.class)
public class StepProgressViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean has(StepIndicatorView view, int state) {
        return Arrays.stream(view.getDrawableState()).anyMatch(s -> s == state);
    }

    @Test
    public void stepsMoveOnAndShowAnError() {
        StepProgressView progress = new StepProgressView(context, null);
        // two steps (default), joined by one line: indicator, line, indicator
        assertEquals(3, progress.getChildCount());
        StepIndicatorView first = (StepIndicatorView) progress.getChildAt(0);
        StepIndicatorView second = (StepIndicatorView) progress.getChildAt(2);

        progress.stepTo(2);
        assertTrue(has(first, R.attr.state_done));
        assertEquals("", first.getText().toString());
        assertTrue(has(second, R.attr.state_working));

        progress.setStepError(2);
        assertTrue(has(second, R.attr.state_error));
        assertFalse(has(second, R.attr.state_working));

        progress.resetStep();
        assertEquals("1", first.getText().toString());
        assertTrue(has(first, R.attr.state_before));
    }
}
