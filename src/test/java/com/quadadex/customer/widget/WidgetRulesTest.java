/*
 * Checks that Pinview calls its listener only once all four digit boxes are filled, and that
 * clearValue empties it.
 */
package com.quadadex.customer.widget;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quadadex.customer.widget.pinview.Pinview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void pinviewReportsOnceAllFourDigitsAreInAndClears() {
        Pinview pinview = new Pinview(RuntimeEnvironment.getApplication());
        List<String> entered = new ArrayList<>();
        pinview.setPinViewEventListener((view, fromUser) -> entered.add(view.getValue()));
        for (int i = 0; i < 3; i++) {
            ((EditText) pinview.getChildAt(i)).setText(String.valueOf(i + 1));
        }
        // Three filled boxes out of four must not trigger the listener.
        assertEquals(0, entered.size());
        ((EditText) pinview.getChildAt(3)).setText("4");
        // The fourth digit triggers exactly one call, which reports the joined value 1234.
        assertEquals(List.of("1234"), entered);
        pinview.clearValue();
        assertEquals("", pinview.getValue());
    }
}
