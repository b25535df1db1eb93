/*
 * Opens a fresh SocietyCalc activity before each test and drives it as a user would. Picker
 * buttons open a dialog whose NumberPicker wheels are turned and submitted, text is typed into the
 * base and fund fields, and the minimum, sync and confirm buttons are clicked. Assertions read the
 * activity's value and result views directly. They check the placeholders shown before any
 * calculation, the text each picker writes, the input rules both fields enforce, and the personal,
 * company and total sums once every input is set.
 */
package com.wellaza.hqhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocietyCalcTest {
    private SocietyCalc activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SocietyCalc.class).setup().get();
    }

    /** Clicks a picker button, turns each wheel to its position as a user would, and submits. */
    private AlertDialog pick(View button, int... positions) {
        button.performClick();
        // The dialog is taken as the latest AlertDialog, so each button click must open exactly
        // one new dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are gathered in view order, so the positions map to them left to right: first
        // level, then second level.
        collectWheels(shadowOf(dialog).getView(), wheels);
        // Fails as soon as the number of positions given differs from the number of wheels in the
        // dialog.
        assertEquals(positions.length, wheels.size());
        for (int i = 0; i < positions.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(positions[i]);
            // setValue does not fire the change listener, so the test calls it by hand with the
            // old and new values; this is what refills the second wheel when the first one
            // changes, as a user's scroll would.
            NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange(wheel, old, positions[i]);
            }
        }
        // Submitting calls the picker's select listener; idling the main looper then runs anything
        // it posted before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Pre-order recursive search through every ViewGroup, so nested wheels are found as well as
     * direct children.
     */
    private static void collectWheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    @Test
    public void opensWithTitleUpArrowAndPlaceholders() {
        assertEquals("社保计算", activity.getTitle().toString());
        ActionBar bar = activity.getSupportActionBar();
        // The DISPLAY_HOME_AS_UP bit in the display options shows that the up arrow is enabled.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("****", activity.sumRes.getText().toString());
        assertEquals("个人缴纳（元）\n****", activity.personRes.getText().toString());
        assertEquals("企业缴纳（元）\n****", activity.compRes.getText().toString());
    }

    @Test
    public void cityPickerShowsTheChosenProvincesCities() {
        // Positions 2 and 1 give 广东-深圳. A fresh dialog set to 0 and 0 then gives 北京-北京, which
        // shows the text is replaced rather than kept from the earlier choice.
        AlertDialog dialog = pick(activity.cityBtn, 2, 1);
        assertEquals("所在城市", shadowOf(dialog).getTitle().toString());
        assertEquals("广东-深圳", activity.cityValue.getText().toString());
        pick(activity.cityBtn, 0, 0);
        assertEquals("北京-北京", activity.cityValue.getText().toString());
    }

    @Test
    public void typePickerSetsTheHouseholdType() {
        pick(activity.typeBtn, 2);
        assertEquals("外地城镇", activity.typeValue.getText().toString());
    }

    @Test
    public void ratePickerSetsTheFundRate() {
        // Position 7 on the single rate wheel reads 12%.
        pick(activity.rateBtn, 7);
        assertEquals("12%", activity.rateValue.getText().toString());
    }

    @Test
    public void minimumButtonFillsTheBase() {
        activity.minBtn.performClick();
        // The minimum base is written as a double, with a trailing .0.
        assertEquals("4927.0", activity.baseValue.getText().toString());
    }

    @Test
    public void syncCopiesTheBaseIntoTheFund() {
        activity.baseValue.setText("8000");
        activity.syncBtn.performClick();
        // The base text is copied exactly as typed, with no reformatting.
        assertEquals("8000", activity.fundValue.getText().toString());
    }

    @Test
    public void bothFieldsApplyTheInputRules() {
        // Each field rewrites its own text on change. A zero followed by a digit keeps only the
        // zero ("05" becomes "0"). A leading point becomes "0." and the digit after it is dropped.
        // More than two decimals are cut to two ("12.345" becomes "12.34").
        for (EditText field : new EditText[] {activity.baseValue, activity.fundValue}) {
            field.setText("05");
            assertEquals("0", field.getText().toString());
            field.setText(".5");
            assertEquals("0.", field.getText().toString());
            field.setText("12.345");
            assertEquals("12.34", field.getText().toString());
        }
    }

    @Test
    public void calculateNeedsEveryInputThenShowsTheSums() {
        activity.baseValue.setText("4927");
        activity.fundValue.setText("4927");
        // No rate has been picked yet, so confirm leaves the total placeholder even though base
        // and fund are filled.
        activity.confirm.performClick();
        assertEquals("****", activity.sumRes.getText().toString());

        pick(activity.rateBtn, 7);
        activity.fundValue.setText("");
        // The rate is now set but the fund field is empty, so the sums are still not shown.
        activity.confirm.performClick();
        assertEquals("****", activity.sumRes.getText().toString());

        activity.fundValue.setText("4927");
        activity.confirm.performClick();
        // With base and fund at 4927 and the rate at 12%, and city and type left at their
        // defaults, personal is 1,108.58 and company is 2,003.33. Their total, 3,111.91, is the
        // sum of the two. All three are shown with thousands commas and two decimals.
        assertEquals("个人缴纳（元）\n1,108.58", activity.personRes.getText().toString());
        assertEquals("企业缴纳（元）\n2,003.33", activity.compRes.getText().toString());
        assertEquals("3,111.91", activity.sumRes.getText().toString());
    }

    @Test
    public void upArrowFinishes() {
        // Clicking the home item imitates the up arrow whose display option the title test checks.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
