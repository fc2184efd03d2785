package in.jalrera.mp3edit;

import android.graphics.Bitmap;

/**
 * One entry of the pickers and of the tag editor's list: an image and a name.
 */
class FileItem {
    final Bitmap image;
    final String name;

    FileItem(Bitmap image, String name) {
        this.image = image;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
