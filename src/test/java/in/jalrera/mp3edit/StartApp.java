package in.jalrera.mp3edit;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints what the first screen shows. Not part of the
 * test run: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle() + (menu.getItem(i).isChecked() ? " (checked)" : ""));
        }
        System.out.println("Screen: " + ((TextView) activity.findViewById(R.id.songname)).getText()
                + ", play enabled: " + activity.findViewById(R.id.play).isEnabled());
    }
}
