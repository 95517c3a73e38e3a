package com.evrovan.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepSeekBarTest {

    @Test
    public void releaseSnapsToTheNearestStepAndReportsChanges() {
        StepSeekBar bar = new StepSeekBar(RuntimeEnvironment.getApplication());
        bar.setProgressPointArr(40, new int[]{0, 33, 66, 100});
        assertEquals(100, bar.getMax());
        bar.setProgressForStep(33);
        final List<Integer> steps = new ArrayList<>();
        bar.setStepChangeListener(new StepChangeListener() {
            @Override
            public void onStepChanged(int step) {
                steps.add(step);
            }
        });

        bar.snapToStep(40);
        assertEquals(33, bar.getProgress());
        bar.snapToStep(80);
        assertEquals(66, bar.getProgress());
        assertEquals("[66]", steps.toString());
    }
}
