/*
 * Checks that a fresh install opens the configuration screen from the launcher, with the host
 * field and Save shown. It runs without AppTest, and the database is reset after each test so that
 * no saved config carries over.
 */
package com.elvaren.wms;

import static org.junit.Assert.assertTrue;

import com.elvaren.wms.activity.ConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void forget() throws Exception {
        AppRunner.resetDatabase();
    }

    @Test
    public void freshInstallOpensConfigFromTheLauncher() {
        AppRunner app = new AppRunner();
        app.launch();
        app.waitFor(ConfigActivity.class);
        assertTrue(app.view(R.id.ca_host_tiet).isShown());
        assertTrue(app.view(R.id.ca_save_btn).isShown());
    }
}
