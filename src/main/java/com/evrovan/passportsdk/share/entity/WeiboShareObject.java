// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

public class WeiboShareObject extends BaseShareObject {
    public String text;
    public String imagePath;
    public Bitmap imageBmp;
}
