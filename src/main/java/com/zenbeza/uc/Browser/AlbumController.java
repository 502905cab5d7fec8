/*
 * Interface for a view with a title, a cover bitmap, an integer flag and an activate/deactivate
 * state.
 */
package com.zenbeza.uc.Browser;

import android.graphics.Bitmap;
import android.view.View;

public interface AlbumController {

    View getAlbumView();

    String getAlbumTitle();

    void setAlbumTitle(String title);

    void setAlbumCover(Bitmap bitmap);

    void activate();

    void deactivate();

    void setFlag(int flag);

    int getFlag();
}
