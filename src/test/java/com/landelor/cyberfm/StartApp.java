package com.landelor.cyberfm;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher activity as a first start on a phone would, prints
 * what each screen shows and saves a screenshot of the last one to target/screenshots/start.png.
 * Run it with {@code mvn -q test -Dtest=StartApp}; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        System.out.println("Backend stand-in at " + phone.backend.getBaseUrl());
        phone.launch(null);
        String shown = null;
        for (int step = 0; step < 40; step++) {
            phone.run(500);
            String now = phone.describe();
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
        }
        System.out.println("Screenshot: " + phone.screenshot(new File("target/screenshots/start.png")).getAbsolutePath());
        phone.close();
    }
}
