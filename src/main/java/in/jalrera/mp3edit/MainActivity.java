/*
 * Hosts the app's navigation drawer and the container that swaps between the cutting and editing
 * fragments. onCreate requests content transitions, asks for storage and phone-state permissions,
 * resets the shared "EditMp3" preferences, sets up the drawer, and opens with a CutFragment.
 * Drawer item clicks either replace the fragment, open About with a scene transition, share a
 * link, or ask whether to rate the app; every click then closes the drawer. Back first closes an
 * open drawer.
 */
package in.jalrera.mp3edit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;

public class MainActivity extends android.support.v7.app.AppCompatActivity
        implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener{
    /**
     * App-private "EditMp3" preferences and their editor, reset in each onCreate.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    @Override
    @TargetApi(21)
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each fragment branch puts a new instance into R.id.fragment without adding to the back
        // stack, so back does not return to the previous fragment.
        if (id == R.id.cutmp3) {
                CutFragment fragment = new CutFragment();
                android.support.v4.app.FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, fragment);
                transaction.commit();
        } else if (id == R.id.editmp3) {
                AudioFileFragment fragment = new AudioFileFragment();
                android.support.v4.app.FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, fragment);
                transaction.commit();
        } else if (id == R.id.about) {
            // On API 21 and up, the scene transition bundle lets About run the enter transition it
            // sets; older devices start it plainly.
            if (Build.VERSION.SDK_INT >= 21) {
                startActivity(new Intent(this, About.class),
                        ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivity(new Intent(this, About.class));
            }

        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out Mp3 Editor and Audio Cutter "+"http://share.example/mp3editor");
            startActivity(Intent.createChooser(shareIntent, "Share "+getApplicationInfo().loadLabel(getPackageManager()).toString()+" Link"));
        } else if (id == R.id.rateus) {
            // Not cancelable, so the dialog closes only through Yes or No.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("Do u Want Rate This App");
            builder.setTitle("Rate App").setIcon(R.mipmap.ic_launcher);
            builder.setPositiveButton("Yes", new RateYesListener(this));
            builder.setNegativeButton("No", new RateNoListener(this));
            builder.show();
        }

        // Every item, including those that leave this activity, closes the drawer; returning true
        // shows the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer closed does default back handling
        // run.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // or the request throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*
        * Marshmallow Permission check
        * */
        int hasWriteExternalAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Write storage, phone state and read storage are requested together under request code 1.
        // The request is asynchronous, so onCreate carries on without waiting for the answer.
        if(hasWriteExternalAccess!= PackageManager.PERMISSION_GRANTED)
        {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    1);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle as drawer listener animates the toolbar icon as the drawer moves; syncState
        // makes the icon match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();



       /*
        * Shared PreferenceManager
        * */
        prefs = getApplicationContext().getSharedPreferences("EditMp3", MODE_PRIVATE);
        // Each launch resets "pos" to 0 and "dir" to null; commit writes synchronously, so this
        // finishes before the fragments below are created.
        prefsEditor = prefs.edit();
        prefsEditor.putInt("pos", 0);
        prefsEditor.putString("dir", null);
        prefsEditor.commit();


        new ActivityInitializer().initialize(this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Checks the first drawer item and runs its handler as if it had been tapped, which also
        // closes the drawer.
        navigationView.getMenu().getItem(0).setChecked(true);
        onNavigationItemSelected(navigationView.getMenu().getItem(0));

        // Committed last, so the container ends with a fresh CutFragment whatever the first menu
        // item did.
        CutFragment fragment = new CutFragment();
        android.support.v4.app.FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



}
