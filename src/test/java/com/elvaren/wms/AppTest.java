package com.elvaren.wms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.elvaren.wms.activity.ConfigActivity;
import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.LoginActivity;
import com.elvaren.wms.activity.SettingsActivity;
import com.elvaren.wms.core.wms.db.entity.DocScheme;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.vm.DocSchemeViewModel;
import com.elvaren.wms.core.wms.vm.PickListValueViewModel;
import com.elvaren.wms.core.wms.vm.SelectModeViewModel;
import com.elvaren.wms.core.wms.vm.StockPointViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import wmsstub.Store;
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
        app.waitFor(DashActivity.class);
        // Login starts Dash once per emission of the default site (alice has two site rows): let
        // the repeated start come up too, so the Dash returned is the one that stays on top.
        app.waitUntil("repeated Dash start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && shadowOf(app.current).peekNextStartedActivity() == null);
        return app.waitFor(DashActivity.class);
    }

    protected void type(int id, String text) {
        ((EditText) app.view(id)).setText(text);
    }

    protected void click(int id) {
        app.view(id).performClick();
        app.step();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE / _NEGATIVE) of the alert dialog on top. */
    protected void answer(int which) {
        ((androidx.appcompat.app.AlertDialog) AppRunner.dialog()).getButton(which).performClick();
        app.step();
    }

    /** The text a TextView of the screen shows. */
    protected String textOf(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Scans a code into the field of the screen and waits until the pending text has changed. */
    protected void scan(int field, int pendingView, String code) {
        String before = textOf(pendingView);
        type(field, code + "\n");
        app.waitUntil("scan of " + code + " counted", () -> !before.equals(textOf(pendingView)));
    }

    /** Types the quantity into the open quantity dialog and presses its Add/Update button. */
    protected void qtyDialog(String qty) {
        app.waitUntil("quantity dialog", () -> AppRunner.dialog() != null && AppRunner.dialog().findViewById(R.id.eqdd_item_qty_tiet) != null);
        ((EditText) AppRunner.dialog().findViewById(R.id.eqdd_item_qty_tiet)).setText(qty);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an item of the Dash drawer (NavigationView nav_view), as a tap on it does. */
    protected void drawer(int itemId) {
        ((NavigationView) app.view(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        app.step();
    }

    /** Picks an item of the current screen's options menu. */
    protected void optionsMenu(int itemId) {
        shadowOf(app.current).clickMenuItem(itemId);
        app.step();
    }

    /**
     * Chooses the item shown as text in a SearchableSpinner the way a user does: tap, type the text
     * into the pick list's filter field, tap the row with exactly that text.
     */
    protected void choose(int spinnerId, String text) {
        app.view(spinnerId).performClick();
        Dialog d = AppRunner.dialog();
        ((EditText) find(d.getWindow().getDecorView(), EditText.class)).setText(text);
        ListView list = (ListView) find(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                app.step();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the pick list of " + app.current.getResources().getResourceEntryName(spinnerId));
    }

    /** The first view of the given type in v's tree, or null. */
    protected static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the TextViews in v's tree. */
    protected static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    /** The row of the list on the screen that shows the text, or null. */
    protected View row(int listId, String text) {
        RecyclerView rv = app.view(listId);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row of the list that shows the text. */
    protected void tapRow(int listId, String text) {
        app.waitUntil("row " + text, () -> row(listId, text) != null);
        row(listId, text).performClick();
        app.step();
    }

    /** A finger's tap on a list row (down and up on its middle), as RecyclerTouchListener sees it. */
    protected void tap(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.step();
    }

    /** Presses the button with this label of the dialog on top, once it shows. */
    protected void press(String label) {
        app.waitUntil("dialog button " + label, () -> button(label) != null);
        button(label).performClick();
        app.step();
    }

    protected static Button button(String label) {
        Dialog d = AppRunner.dialog();
        for (int id : new int[] {android.R.id.button1, android.R.id.button2}) {
            Button b = d == null ? null : d.findViewById(id);
            if (b != null && b.isShown() && label.contentEquals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** The stub server's line of the pick list, or null. */
    protected Store.PickLine line(String pickListId, String detCode) {
        synchronized (server.store) {
            for (Store.PickLine l : server.store.pickList(pickListId).lines) {
                if (l.detCode.equals(detCode)) {
                    return l;
                }
            }
            return null;
        }
    }

    /** The text a spinner shows (its selected item), or null. */
    protected String shown(int spinnerId) {
        Object item = ((Spinner) app.view(spinnerId)).getSelectedItem();
        return item == null ? null : item.toString();
    }

    /**
     * On Settings: waits until the put-away and take-away lists hold more than their "Select ..." row
     * and the screen's calls are done (each later answer stores its list again and the screen
     * shows the stored choice again).
     */
    protected void waitForSettingsLists() {
        app.waitUntil("settings lists", () -> {
            for (int id : new int[] {R.id.sa_ds_pa_spin, R.id.sa_sp_pa_spin, R.id.sa_ds_ta_spin, R.id.sa_sp_ta_spin}) {
                Spinner s = app.view(id);
                if (s.getAdapter() == null || s.getAdapter().getCount() < 2) {
                    return false;
                }
            }
            return true;
        });
        callsDone();
    }

    /** Runs the app until no AsyncTask (server call or database write) has run for five steps. */
    protected void callsDone() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] idleSteps = {0};
        app.waitUntil("the screen's calls", () -> (idleSteps[0] = tasks.getActiveCount() == 0 ? idleSteps[0] + 1 : 0) >= 5);
    }

    /** The text of a settings list's first item after its "Select ..." row. */
    protected String firstReal(int spinnerId) {
        return String.valueOf(((Spinner) app.view(spinnerId)).getAdapter().getItem(1));
    }

    /**
     * Chooses texts[i] in spinner ids[i] (null: leave it), again while the screen's observers move
     * a spinner back as rows arrive, until all show their text; returns in that same turn, so a
     * Save clicked right after saves them.
     */
    protected void chooseAll(final int[] ids, final String... texts) {
        app.waitUntil("settings chosen", () -> {
            boolean all = true;
            for (int i = 0; i < ids.length; i++) {
                if (texts[i] != null && !texts[i].equals(shown(ids[i]))) {
                    choose(ids[i], texts[i]);
                    all = false;
                }
            }
            return all;
        });
    }

    /**
     * On Dash after Save: waits until Dash's view models hold the saved pick-list row and, where
     * asked, real (not "0") put-away / take-away doc scheme and stock point.
     */
    protected void waitForSavedSettings(final boolean putAway, final boolean takeAway) {
        final DocSchemeViewModel ds = ViewModelProviders.of((DashActivity) app.current).get(DocSchemeViewModel.class);
        final StockPointViewModel sp = ViewModelProviders.of((DashActivity) app.current).get(StockPointViewModel.class);
        final PickListValueViewModel pl = ViewModelProviders.of((DashActivity) app.current).get(PickListValueViewModel.class);
        app.waitUntil("saved settings on Dash", () -> pl.getSelectPickListMode().getValue() != null
                && (!putAway || real(ds.getSelectedPutAwayDocSchemeLD().getValue())
                        && real(sp.getSelectedPutAwayStockPointLD().getValue()))
                && (!takeAway || real(ds.getSelectedTakeAwayDocSchemeLD().getValue())
                        && real(sp.getSelectedTakeAwayStockPointLD().getValue())));
    }

    private static boolean real(Object row) {
        return row instanceof DocScheme ? !"0".equals(((DocScheme) row).getDocId())
                : row instanceof StockPoint && !"0".equals(((StockPoint) row).getLocCode());
    }

    /**
     * From Dash, as a user with the settings save permission (alice): opens Settings from the
     * options menu, waits for the site's lists, chooses the first real doc scheme and stock point
     * for put-away and take-away, saves, and returns on Dash. Take-away mode, pick-list save mode
     * and item images stay as the screen shows them (BOTH, AUTO, NO after login).
     */
    protected DashActivity saveSettings() {
        return saveSettings(null, null, null);
    }

    /**
     * As saveSettings(), also choosing the take-away mode ("BOTH", "MANUAL", "SUGGESTIVE"), the
     * pick-list save mode ("AUTO", "MANUAL") and the item image choice ("NO", "YES"); null leaves
     * one as shown.
     */
    protected DashActivity saveSettings(final String takeAwayMode, final String pickListSaveMode, final String showItemImage) {
        optionsMenu(R.id.action_settings);
        app.waitFor(SettingsActivity.class);
        waitForSettingsLists();
        app.waitUntil("Save enabled", () -> app.view(R.id.sa_save_button).isEnabled());
        chooseAll(new int[] {R.id.sa_ds_pa_spin, R.id.sa_sp_pa_spin, R.id.sa_ds_ta_spin, R.id.sa_sp_ta_spin,
                        R.id.sa_mode_ta_spin, R.id.sa_pl_values_spin, R.id.sa_pl_itmImgvalues_spin},
                firstReal(R.id.sa_ds_pa_spin), firstReal(R.id.sa_sp_pa_spin), firstReal(R.id.sa_ds_ta_spin),
                firstReal(R.id.sa_sp_ta_spin), takeAwayMode, pickListSaveMode, showItemImage);
        click(R.id.sa_save_button);
        DashActivity dash = app.waitFor(DashActivity.class);
        waitForSavedSettings(true, true);
        final SelectModeViewModel sm = ViewModelProviders.of(dash).get(SelectModeViewModel.class);
        final PickListValueViewModel pl = ViewModelProviders.of(dash).get(PickListValueViewModel.class);
        app.waitUntil("saved modes on Dash", () -> (takeAwayMode == null || sm.getSelectModeLD().getValue() != null
                        && takeAwayMode.equals(sm.getSelectModeLD().getValue().getTakeAwayMode()))
                && (pickListSaveMode == null || pickListSaveMode.equals(pl.getSelectPickListMode().getValue().getSelectedValue()))
                && (showItemImage == null || showItemImage.equals(pl.getSelectPickListMode().getValue().getShowItemImage())));
        return dash;
    }
}
