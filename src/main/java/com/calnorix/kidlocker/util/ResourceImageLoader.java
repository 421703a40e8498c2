package com.calnorix.kidlocker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image downloader of the grid: "kidapp://&lt;package&gt;/&lt;key&gt;" is the icon of that app, the key
 * being the icon resource that AppKeyResolver gives. Other URIs take the loader's usual way.
 */
public class ResourceImageLoader extends BaseImageDownloader {

    public ResourceImageLoader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (!imageUri.startsWith("kidapp://")) {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
        Uri uri = Uri.parse(imageUri);
        String packageName = uri.getAuthority();
        int key = Integer.parseInt(uri.getLastPathSegment());
        PackageManager packageManager = context.getPackageManager();
        Drawable icon;
        try {
            // Key 0: the activity has no icon of its own, so the app's icon stands for it.
            icon = key == 0 ? packageManager.getApplicationIcon(packageName)
                    : packageManager.getResourcesForApplication(packageName).getDrawable(key, null);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            throw new IOException("No icon for " + imageUri, e);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
