/*
 * Robolectric tests of the first and later app starts, run through the Phone helper. A first
 * launch must show the terms dialog. Pressing its positive button must store the agreement and
 * lead to the main screen listing the top channels. With the agreement stored beforehand, a launch
 * must reach the main screen without the dialog.
 */
package com.landelor.cyberfm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void firstStartAgreesToTheTermsAndShowsTheTopChannels() {
        phone.launch(null);
        // Each wait is bounded, here 20,000 ms, and its boolean result is asserted, so a timeout
        // fails the test.
        assertTrue(phone.runUntil(() -> phone.dialog() != null, 20_000));
        assertTrue(phone.describe().contains("[Terms of use]"));
        ((MaterialDialog) phone.dialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMMainActivity
                && phone.describe().contains("[Pop Hits FM]"), 20_000));
        String screen = phone.describe();
        // Passing screen as the message prints the described screen when either text is missing.
        assertTrue(screen, screen.contains("[Top channels]") && screen.contains("[Non-stop pop hits]"));
        assertTrue(AppPrefs.isAgreeTerm(phone.app));
    }

    @Test
    public void secondStartSkipsTheTerms() {
        AppPrefs.setAgreeTerm(phone.app, true);
        phone.launch(null);
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMMainActivity, 20_000));
        assertFalse(phone.describe().contains("[Terms of use]"));
    }
}
