/*
 * Checks the update prompt Nav shows once a latest version code of 105 is stored. It covers the
 * prompt's version text, the don't-show box writing its preference, Later closing the prompt
 * without starting anything, and the download button opening the store page. Nav is started twice,
 * so the second prompt shows that an unticked box lets the prompt return.
 */
package co.midavio.hotel.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import co.midavio.hotel.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDialogTest extends NavScreenTest {

    /** Job 15: the prompt's versions, its "don't show" box, Later, and the store link. */
    @Test
    public void updatePromptButtonsAndCheckbox() {
        // This is written before startNav, which leaves this key alone, so it still holds for the
        // second start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("latest_version_code", 105).commit();
        startNav();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Installed v 104 => New v 105", text(dialog.getWindow().getDecorView(), R.id.tv_version_change));

        CheckBox box = dialog.findViewById(R.id.checkbox);
        box.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(nav).getBoolean("dont_show_update_dialog", false));
        box.performClick();
        // The default here is true, so passing proves that the untick stores false rather than
        // removing the key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(nav).getBoolean("dont_show_update_dialog", true));

        dialog.findViewById(R.id.btn_later).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(nav).getNextStartedActivity());

        startNav();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_download_now).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // nav now points at the second activity, so only the intents that activity started are
        // read.
        Intent store = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(nav.getString(R.string.play_store_url), store.getDataString());
    }
}
