/*
 * Shows the developer screen and, while it is open, records device log output into a file in a
 * folder named after the app label on external storage, so the mail button can attach it. onCreate
 * sets the window transitions, creates the folder, starts a logcat process that writes to that
 * file, and passes the file path to MailClickListener. onDestroy stops that process, so logging
 * runs only while this screen exists. The action bar's home arrow behaves like back.
 */
package in.jalrera.mp3edit;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.transition.ChangeTransform;
import android.transition.Slide;
import android.util.Log;
import android.view.MenuItem;

import java.io.File;

public class About extends android.support.v7.app.AppCompatActivity {
    /**
     * Folder on external storage, named after the app label, that holds the log file.
     */
    File logDirectory;
    /**
     * Running logcat child process; it stays null if starting it threw.
     */
    Process logcatProcess;

    @TargetApi(21)
    private void setupTransitions() {
        getWindow().setEnterTransition(new ChangeTransform().setDuration(1000));
        getWindow().setReturnTransition(new Slide().setDuration(800));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Transitions are set before super.onCreate and setContentView so the window has them when
        // it first appears; the guard keeps the API 21 transition classes from loading on older
        // devices.
        if (Build.VERSION.SDK_INT >= 21) {
            setupTransitions();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About Developer");
        /*
        * We need Internet
        * */
        if(ContextCompat.checkSelfPermission(this, "android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED)
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.INTERNET"},
                    1);

        /*
        * Creating Log Directory for debugging
        * */
        logDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                getApplicationInfo().loadLabel(getPackageManager()).toString());
        // mkdir creates only this last level, directly under the external storage root.
        if(!logDirectory.exists()){
            logDirectory.mkdir();
        }
        // Extract to file.
        String logFilePath = logDirectory.getAbsolutePath()+"/logcat.bat";
        try {
            // The logcat process runs until this screen is destroyed. "MyAppTAG:V" keeps every
            // level for that tag, and "*:E" keeps only errors from all other tags.
            logcatProcess = Runtime.getRuntime().exec(new String[] { "logcat", "-f",
                    logFilePath, "MyAppTAG:V", "*:E" });
        } catch (Exception e) {
            Log.e("", "", e);
        }
        // The listener gets only the path, so the mail button is wired whether or not logcat
        // started.
        findViewById(R.id.mail).setOnClickListener(new MailClickListener(this, logFilePath));

    }

    @Override
    protected void onDestroy() {
        // Null here means exec failed in onCreate, so there is no process to stop.
        if (logcatProcess != null) {
            logcatProcess.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The home arrow enabled in onCreate reports android.R.id.home; returning true ends
        // handling of the click.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
