/*
 * Builds a send intent for the About screen's mail button. It addresses one fixed recipient, puts
 * the device brand and model in the subject and more device details plus the SDK level in the
 * body, and attaches the log file whose path About supplies. A chooser lets the user pick the app
 * that sends it.
 */
package in.jalrera.mp3edit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import java.io.File;

class MailClickListener implements View.OnClickListener {
    final  String logFilePath;
    final About about;
    MailClickListener(About about, String logFilePath) {
        this.about = about;
        this.logFilePath = logFilePath;
    }

    @Override
    public void onClick(View v) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent .setType("text/html");
        emailIntent .putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent .putExtra(Intent.EXTRA_SUBJECT, Build.BRAND+" - "+Build.MODEL);
        // The attachment is a file URI built from the path About passed in.
        emailIntent .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(logFilePath)));
        emailIntent.putExtra(Intent.EXTRA_TEXT, Build.BRAND+" - "+Build.MODEL+" - "+ Build.DEVICE+" - "+Build.SERIAL+"\nOs - "+Build.VERSION.SDK_INT);

        about.startActivity(Intent.createChooser(emailIntent, "Send Mail"));
    }
}
