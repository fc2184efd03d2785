/*
 * Long presses on the file list are left unhandled: the listener returns false so the event is not
 * consumed.
 */
package in.jalrera.mp3edit;

import android.view.View;

class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final AudioFileFragment fragment;

    ItemLongClickListener(AudioFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }
}
