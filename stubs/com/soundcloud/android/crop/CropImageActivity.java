// Stand-in for the crop screen of the image-crop library fork com.soundcloud.android.crop: no UI,
// it cuts the source image to its centred square, writes it to the output uri and finishes.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the source from the intent data and the target from EXTRA_OUTPUT, then crops and writes
 * synchronously inside onCreate. It returns RESULT_OK with the output uri, or Crop.RESULT_ERROR
 * with the caught exception, and then finishes.
 */
public class CropImageActivity extends Activity {

    /** Rotation in degrees of the last picked image; callers apply it after cropping. */
    public static int a;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getData();
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap image;
            InputStream in = getContentResolver().openInputStream(source);
            try {
                image = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (image == null) {
                throw new IOException("Cannot decode image " + source);
            }
            int side = Math.min(image.getWidth(), image.getHeight());
            Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
                    (image.getHeight() - side) / 2, side, side);
            OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output);
            try {
                boolean png = output.toString().toLowerCase().endsWith(".png");
                if (!square.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        90, out)) {
                    throw new IOException("Cannot write image " + output);
                }
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, e));
        }
        finish();
    }
}
