/*
 * Checks the main activity's drawer actions: which fragment fills the container and what the
 * action bar title says, the share and rate intents, and the about screen's feedback mail. It also
 * checks that Back closes an open drawer before it can finish the activity. Started intents are
 * read from the activity shadow's queue, which setup empties first so that each test sees only its
 * own.
 */
package in.jalrera.mp3edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, with its views laid out.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The storage permission requests of the start
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * performIdentifierAction runs the item's handler as a tap on it would, without the drawer
     * being opened.
     */
    void tapDrawerItem(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    Fragment screen() {
        // Returns the fragment now in the container; after a drawer tap, the replacement is there
        // only once pending transactions have run.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void startShowsTheAudioCutter() {
        assertTrue(screen() instanceof CutFragment);
        assertEquals("Audio Cutter", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerSwapsTheScreenAndBackClosesItFirst() {
        tapDrawerItem(R.id.editmp3);
        // Fragment transactions are applied later, so this forces the swap before the check.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen() instanceof AudioFileFragment);
        assertEquals("Audio Tag Editor", activity.getSupportActionBar().getTitle());
        tapDrawerItem(R.id.cutmp3);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen() instanceof CutFragment);

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // With the drawer open, Back closes it, so the activity is not finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareStartsAChooserWithTheShareText() {
        tapDrawerItem(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the share text is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out Mp3 Editor and Audio Cutter"));
    }

    @Test
    public void rateYesOpensTheStorePageAndNoCloses() {
        tapDrawerItem(R.id.rateus);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted to the main looper before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI names the app's own package.
        assertEquals(Uri.parse("market://details?id=in.jalrera.mp3edit"), store.getData());

        tapDrawerItem(R.id.rateus);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // No only closes the dialog; nothing is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutMailSendsFeedbackWithTheLog() {
        tapDrawerItem(R.id.about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        // The About screen is built from the very intent the drawer started.
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        assertEquals("About Developer", about.getSupportActionBar().getTitle());

        about.findViewById(R.id.mail).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail attaches the log file from the About screen's logDirectory as a file URI.
        assertEquals(Uri.fromFile(new File(about.logDirectory, "logcat.bat")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
