package com.evnonex.collagelayout3d.collage_3d;

import android.app.FragmentManager;
import android.net.Uri;

/**
 * A photo picker screen that hosts the album and photo fragments and takes the photo the user
 * taps: SelectImagesActivity3D and SelectImagesActivityMag.
 */
public interface PhotoPicker {
    /**
     * This receives the tapped photo's Uri. Each implementing picker decides what true and false
     * mean.
     */
    boolean addImage(Uri uri);

    FragmentManager getFragmentManager();
}
