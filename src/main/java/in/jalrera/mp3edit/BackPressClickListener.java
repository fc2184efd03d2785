/*
 * Passes a click straight to the activity's onBackPressed, so the view acts like the system back
 * key.
 */
package in.jalrera.mp3edit;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
    final TagActivity activity;
    BackPressClickListener(TagActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
