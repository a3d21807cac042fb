// Plain stand-in for the Sina Weibo SDK (no Weibo client or service here): only the members this app calls.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
