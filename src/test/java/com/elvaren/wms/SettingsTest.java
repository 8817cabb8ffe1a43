/*
 * Drives the Settings screen end to end against the stub server through the shared AppTest
 * helpers. Each test logs in, opens Settings from the drawer or the options menu, waits for the
 * spinners the server fills, and then chooses values, saves and goes back to Dash. The saved
 * choices decide which Dash tiles open their module. A user with nothing saved gets a refusal
 * dialog for each tile. bob's Save stays disabled once his claims arrive. Saving only the put-away
 * pair opens put-away and pick list but still refuses take-away.
 */
package com.elvaren.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProviders;

import com.elvaren.wms.activity.DashActivity;
import com.elvaren.wms.activity.PAMActivity;
import com.elvaren.wms.activity.PLActivity;
import com.elvaren.wms.activity.SettingsActivity;
import com.elvaren.wms.activity.TAMActivity;
import com.elvaren.wms.core.wms.vm.WMSClaimsViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings: the site's lists from the server, Save, and the Dash gates that rest on them. */
public class SettingsTest extends AppTest {
    /**
     * The seven spinners in the order that chooseAll and shownAll use: put-away scheme and stock
     * point, take-away scheme and stock point, take-away mode, then the two pick-list spinners.
     * The values given to chooseAll line up with these by position.
     */
    private static final int[] ALL = {R.id.sa_ds_pa_spin, R.id.sa_sp_pa_spin, R.id.sa_ds_ta_spin, R.id.sa_sp_ta_spin,
            R.id.sa_mode_ta_spin, R.id.sa_pl_values_spin, R.id.sa_pl_itmImgvalues_spin};

    @Test
    public void settingsLoadTheSiteListsSaveThemAndShowThemAgain() {
        login("alice", "alice123");
        drawer(R.id.nav_settings);
        app.waitFor(SettingsActivity.class);
        waitForSettingsLists();
        // Each list holds its prompt first and one entry from site S01, so every spinner here has
        // exactly two items.
        assertEquals(Arrays.asList("Select Doc Scheme", "Put Away S01"), items(R.id.sa_ds_pa_spin));
        assertEquals(Arrays.asList("Select Stock Point", "Receiving Dock S01"), items(R.id.sa_sp_pa_spin));
        assertEquals(Arrays.asList("Select Doc Scheme", "Take Away S01"), items(R.id.sa_ds_ta_spin));
        assertEquals(Arrays.asList("Select Stock Point", "Dispatch Area S01"), items(R.id.sa_sp_ta_spin));

        // The pick list: titled, and the typed text keeps the matching rows only.
        app.view(R.id.sa_sp_ta_spin).performClick();
        // The stock-point spinner opens an AlertDialog rather than a drop-down, so the title,
        // filter field and rows are read from that dialog's window.
        AlertDialog pick = (AlertDialog) AppRunner.dialog();
        assertEquals("Select Stock Point", shadowOf(pick).getTitle());
        ((EditText) find(pick.getWindow().getDecorView(), EditText.class)).setText("AREA");
        ListView rows = (ListView) find(pick.getWindow().getDecorView(), ListView.class);
        // Typing AREA leaves one row, so the filter ignores case: Receiving Dock S01 has no match,
        // and Dispatch Area S01 matches only case-insensitively.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        app.step();
        assertEquals("Dispatch Area S01", shown(R.id.sa_sp_ta_spin));

        // Save is waited for before choosing anything, because it depends on alice's claims; bob's
        // button stays disabled in the second test.
        app.waitUntil("Save enabled for alice", () -> app.view(R.id.sa_save_button).isEnabled());
        chooseAll(ALL, "Put Away S01", "Receiving Dock S01", "Take Away S01", "Dispatch Area S01", "MANUAL", "MANUAL", "YES");
        click(R.id.sa_save_button);
        app.waitFor(DashActivity.class);

        optionsMenu(R.id.action_settings);
        app.waitFor(SettingsActivity.class);
        // Polls until all seven spinners show the saved values in the order of ALL, because the
        // lists are filled again after the screen opens.
        app.waitUntil("saved choices shown", () -> Arrays.asList("Put Away S01", "Receiving Dock S01", "Take Away S01",
                "Dispatch Area S01", "MANUAL", "MANUAL", "YES").equals(shownAll()));
        click(R.id.btn_home);
        app.waitFor(DashActivity.class);
        // The flags wait for both the put-away and the take-away settings to count as saved. The
        // third test passes (true, false) after saving only put-away.
        waitForSavedSettings(true, true);
        // The saved take-away mode MANUAL opens the manual screen without the mode dialog.
        click(R.id.dc_take_away_btn);
        app.waitFor(TAMActivity.class);
    }

    @Test
    public void withoutSavedSettingsDashRefusesTheModulesAndBobCannotSave() {
        // bob has no saved settings, so each tile answers with a dialog instead of opening its
        // module; the pick list has its own message.
        login("bob", "bob123");
        refused(R.id.dc_put_away_btn, R.string.settings_missing_message);
        refused(R.id.dc_take_away_btn, R.string.settings_missing_message);
        refused(R.id.dc_pick_list_btn, R.string.settings_missing_picklist_message);
        drawer(R.id.nav_put_away);
        // The drawer's put-away entry goes through the same gate as the tile.
        assertDialog(R.string.settings_missing_message);

        optionsMenu(R.id.action_settings);
        SettingsActivity settings = app.waitFor(SettingsActivity.class);
        waitForSettingsLists();
        WMSClaimsViewModel claims = ViewModelProviders.of(settings).get(WMSClaimsViewModel.class);
        app.waitUntil("claims", () -> claims.getClaimsLiveData().getValue() != null);
        // Save is checked only after the claims LiveData holds a value, so a disabled button
        // reflects bob's claims and not a screen still loading.
        assertFalse(app.view(R.id.sa_save_button).isEnabled());
    }

    @Test
    public void savedPutAwaySettingsOpenPutAwayAndPickListsButNotTakeAway() {
        login("alice", "alice123");
        optionsMenu(R.id.action_settings);
        app.waitFor(SettingsActivity.class);
        waitForSettingsLists();
        // Only the two put-away spinners are set, and the take-away ones stay on their prompts.
        chooseAll(new int[] {R.id.sa_ds_pa_spin, R.id.sa_sp_pa_spin}, "Put Away S01", "Receiving Dock S01");
        click(R.id.sa_save_button);
        app.waitFor(DashActivity.class);
        waitForSavedSettings(true, false);

        refused(R.id.dc_take_away_btn, R.string.settings_missing_message);
        click(R.id.dc_put_away_btn);
        app.waitFor(PAMActivity.class).onBackPressed();
        app.waitFor(DashActivity.class);
        // The saved state is awaited again because Dash is shown afresh after Back.
        waitForSavedSettings(true, false);
        click(R.id.dc_pick_list_btn);
        app.waitFor(PLActivity.class);
    }

    private void refused(int tile, int message) {
        click(tile);
        assertDialog(message);
    }

    private void assertDialog(int message) {
        // The resource is resolved on the current screen before it is matched. The positive button
        // then closes the dialog, so the next step starts with no dialog open.
        assertTrue(app.visibleTexts().contains(app.current.getString(message)));
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private List<String> items(int spinnerId) {
        List<String> texts = new ArrayList<>();
        Spinner s = app.view(spinnerId);
        // Every adapter entry is collected, prompt included, and not just the selected one.
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(s.getAdapter().getItem(i)));
        }
        return texts;
    }

    private List<String> shownAll() {
        List<String> texts = new ArrayList<>();
        for (int id : ALL) {
            texts.add(shown(id));
        }
        return texts;
    }
}
