/*
 * Opens a modal picker for choosing album art, starting from the internal storage root and, when
 * one is found, the SD card root. The dialog, grid, adapter, path view and buttons are rebuilt as
 * fields on the activity. The grid, back, select and cancel listeners later reach those fields
 * through this object.
 */
package in.jalrera.mp3edit;

import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

class AlbumArtPickerClickListener implements View.OnClickListener {
    final TagActivity activity;
    AlbumArtPickerClickListener(TagActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {

        try {
            // Clearing first keeps entries from an earlier opening of the picker out of the new
            // grid.
            activity.fileItems.clear();
            activity.dialog = new Dialog(activity);
            activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.dialog.setContentView(R.layout.dir);
            // With cancelling turned off, the dialog closes only through its buttons or by tapping
            // an image.
            activity.dialog.setCancelable(false);
            Toolbar toolbar = (Toolbar) activity.dialog.findViewById(R.id.dirtoolbar);
            toolbar.setTitle("Select Album Art Image");
            toolbar.setNavigationIcon(R.mipmap.abc_ic_ab_back_mtrl_am_alpha);
            toolbar.setNavigationOnClickListener(new AlbumArtPickerBackListener(this));
            activity.firstButton=(Button) activity.dialog.findViewById(R.id.select);
            activity.secondButton=(Button) activity.dialog.findViewById(R.id.cancel);
            activity.fileGrid=(GridView) activity.dialog.findViewById(R.id.grid);
            activity.adapter=new FileItemAdapter(activity, R.layout.grid_item, activity.fileItems);
            activity.fileGrid.setAdapter(activity.adapter);
            activity.pathView=(TextView)activity.dialog.findViewById(R.id.directory);
            // An empty path marks the top level; the grid click listener joins it with item names
            // to build the next path.
            activity.pathView.setText("");
            // Roots are stored with their absolute path as the item name, which the grid listener
            // relies on when joining paths.
            activity.fileItems.add(new FileItem(activity.folderIcon, Environment.getExternalStorageDirectory().getAbsolutePath()));
            SdCardLocator locator=new SdCardLocator();
            String sdCard = locator.getSdCardPath();
            if (sdCard != "") {
                activity.fileItems.add(new FileItem(activity.folderIcon, sdCard));
            }

            activity.firstButton.setOnClickListener(new AlbumArtDialogDismissListener(this));
            activity.secondButton.setOnClickListener(new AlbumArtDialogCancelListener(this));

            activity.fileGrid.setAdapter(activity.adapter);
            activity.fileGrid.setOnItemClickListener(new AlbumArtGridItemClickListener(this));
            activity.dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
