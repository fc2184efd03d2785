/*
 * Runs the Cut entry of the floating action dialog. It closes the dialog and turns the marks in
 * milliseconds, where 0 means not set, into a usable range. It then hands that range to
 * CutFragment.cutAudio in seconds.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class CutClickListener implements View.OnClickListener{
    final CutFragment cf;
    final Dialog dlg;

    CutClickListener(CutFragment cutFragment, Dialog cutDialog) {
        cf=cutFragment;
        dlg=cutDialog;
    }

    @Override
    public void onClick(View v) {

        // Reverses the rotation CutFabClickListener made just before this dialog opened.
        cf.toggleFab();
        dlg.dismiss();
        if(cf.cutStartMs==0 && cf.cutEndMs==0)
        {
            Toast.makeText(cf.getActivity(), "Please Mark Audio to Cut", Toast.LENGTH_SHORT).show();
        }
        else {
            // Marks set in reverse order are swapped: start 30000 and end 10000 give a cut from
            // 10.0 to 30.0 seconds.
            if(cf.cutStartMs>cf.cutEndMs && cf.cutEndMs!=0)
            {

                double temp=cf.cutStartMs;
                cf.cutStartMs=cf.cutEndMs;
                cf.cutEndMs=temp;
            }
            // With only a start mark the cut runs to the end of the track: start 5000 and a
            // duration of 180000 give 5.0 to 180.0 seconds.
            if(cf.cutEndMs==0)
            {
                cf.cutEndMs=cf.player.getDuration();
            }

            // With no start mark the cut begins at 200 ms and ends at the seek bar's secondary
            // progress.
            if(cf.cutStartMs==0 && cf.cutEndMs!=0)
            {
                cf.cutStartMs=200;
                cf.cutEndMs=cf.seekBar.getSecondaryProgress();
            }


            cf.cutAudio(cf.cutStartMs/1000.0,cf.cutEndMs/1000.0);
        }


    }
}
