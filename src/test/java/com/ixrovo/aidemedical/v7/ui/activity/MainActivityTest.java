/*
 * Starts the main activity through Robolectric's full setup and checks that the test-page title
 * string is among the texts Screens collects from the screen.
 */
package com.ixrovo.aidemedical.v7.ui.activity;

import static org.junit.Assert.assertTrue;

import com.ixrovo.aidemedical.v7.R;
import com.ixrovo.aidemedical.v7.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheTestPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.texts(activity).contains(activity.getString(R.string.test_page_title)));
    }
}
