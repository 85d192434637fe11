/*
 * Opens the advantages screen for a known user. It checks that the list adapter exposes five
 * entries and that the third one's title is "Carte grise". It then taps that row twice. Declining
 * starts nothing; accepting starts a VIEW intent on the entry's address and records a tracker hit
 * that names it.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import fr.gartania.coachauto.R;

/**
 * Job 9: the partner advantages come from the raw list; a tap asks, then opens the address and tracks the click.
 */
public class AvantageTest extends AppTestBase {

    @Test
    public void tapAsksThenOpensTheAdvantageAndTracksIt() {
        utilisateurConnu("100");
        AvantageActivity activity = start(AvantageActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.listAvantage);
        // The count comes from the raw file, so editing that list means updating this number and
        // the index used below.
        assertEquals(5, list.getAdapter().getCount());
        TextView titre = list.getAdapter().getView(2, null, list).findViewById(R.id.av_content_titre);
        assertEquals("Carte grise", titre.getText().toString());

        // Declining keeps the user on the list
        list.performItemClick(list, 2, 0);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A null next start proves that the decline path launched no intent at all.
        assertNull(nextStarted(activity));

        list.performItemClick(list, 2, 0);
        // The popup's message must be the redirect text from resources before accepting.
        assertEquals(activity.getString(R.string.av_popup_redirect), message(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent browser = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.fr/avantages/carte-grise", browser.getDataString());
        // Compares with the exact string the tracker recorded, so any change to the hit format
        // breaks this line.
        assertTrue(app.getDefaultTracker().getDispatched().contains("gesture|carte-grise|avantages|2"));
    }
}
