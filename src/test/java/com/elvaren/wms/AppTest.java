package com.elvaren.wms;

import android.widget.EditText;

import com.elvaren.wms.activity.ConfigActivity;
import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wmsstub.WmsServer;

/** A job test: the stub server on a free port, and the app from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected WmsServer server;
    protected AppRunner app;

    @Before
    public void startServerAndApp() {
        server = WmsServer.start(0);
        app = new AppRunner();
    }

    @After
    public void stopServerAndApp() throws Exception {
        server.stop();
        AppRunner.resetDatabase();
    }

    /** Fresh install: the config screen with the stub server's host saved, then the login screen. */
    protected LoginActivity configure() {
        app.launch();
        app.waitFor(ConfigActivity.class);
        type(R.id.ca_host_tiet, server.hostText());
        click(R.id.ca_save_btn);
        return app.waitFor(LoginActivity.class);
    }

    /** From the start to the dashboard, as the given user. */
    protected DashActivity login(String user, String password) {
        configure();
        app.waitUntil("login enabled", () -> app.view(R.id.la_login_btn).isEnabled());
        type(R.id.la_username_tiet, user);
        type(R.id.la_password_tiet, password);
        click(R.id.la_login_btn);
        return app.waitFor(DashActivity.class);
    }

    protected void type(int id, String text) {
        ((EditText) app.view(id)).setText(text);
    }

    protected void click(int id) {
        app.view(id).performClick();
        app.step();
    }
}
