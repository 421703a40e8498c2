package com.calnorix.kidlocker.util2;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import com.calnorix.kidlocker.model.AppSelected;
import com.calnorix.kidlocker.model.Contact;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Helpers for screen sizing, bitmap sampling and contact data. Images are kept in the default
 * shared preferences as Base64 strings. Only getContact and its two private lookups use the
 * instance; every other method is static.
 */
public class ContactImageHelper
{
    private Context context;



    public ContactImageHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Converts a dp value to pixels.
     */
    public static float dpToPx(Context context, float dpValue)
    {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // 160 dpi is the baseline density, where 1 dp equals 1 px. Example: 48 dp at 320 dpi gives
        // 96 px.
        float px = dpValue * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Counts how many pictures of pictureSizeDp fit across the display width, minus
     * two in landscape. Example: 1080 px wide, 100 dp at 480 dpi is 300 px, giving 3 columns in
     * portrait.
     */
    public static int getColumnCount(Context context, float pictureSizeDp, WindowManager windowMgr)
    {
        float pictureSize = dpToPx(context, pictureSizeDp);

        //width in pixels
        int width = windowMgr.getDefaultDisplay().getWidth();

        // The cast truncates, so leftover width smaller than one picture adds no column.
        int columnCount = (int) (width / pictureSize);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            columnCount = columnCount - 2;
        }

        return columnCount;
    }

    /*
    * Returns a power-of-two sample size that keeps the picture within the maximum bitmap size.
    */
    public static int calculateSampleSize(Context context, Uri photoUri) throws FileNotFoundException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; just outWidth and outHeight
        // are filled.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.decodeStream(in, null, options);
        try {
            in.close();
        } catch (IOException e) {
        }

        int maxBitmapSize = getMaxBitmapSize();

        int scale = 1;
        // Doubling keeps the result a power of two. Example: 5000x3000 with a 2048 limit tries 1
        // and 2 (2500 > 2048), then stops at 4 (1250x750).
        while ((options.outHeight / scale > maxBitmapSize) || (options.outWidth / scale > maxBitmapSize))
        {
            scale <<= 1;
        }
        return scale;
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message)
    {
        return ProgressDialog.show(context, title, message);
    }

    public static Bitmap getBackground(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String bgString = prefs.getString("bg", " ");
        Bitmap backgroundPicture = null;

        if (bgString != " ")
        {
            byte[] imageAsBytes = Base64.decode(bgString, Base64.DEFAULT);
            backgroundPicture = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        }
        else
        backgroundPicture = null;

        return backgroundPicture;

    }

    public static Date getToday()
    {
        Date date = null;

        // Rebuilding the date through "dd/MM/yyyy" drops the time of day, giving midnight today in
        // the default time zone. Calendar.MONTH is zero-based, hence the +1. If parsing fails,
        // null is returned.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        try {
            date = sdf.parse(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        return date;
    }

    public static List<AppSelected> sortAppsByLabel(Context context, List<AppSelected> appsSelected)
    {
        // Sorts in place; the returned list is the same object that was passed in.
        Collections.sort(appsSelected, new AppLabelComparator(context));
        return appsSelected;
    }


    public static void setBackgroundBitmap(Context context, Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        byte[] byte_arr = stream.toByteArray();

        try
        {
            setBackground(context, Base64.encodeToString(byte_arr, Base64.DEFAULT));

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Centers the grid view, with padding depending on the orientation.
     */
    public static void layoutGrid(Context context, GridView view, int width, int height, int columns, int rows,
                                int cellWidthDp, int cellHeightDp)
    {

        int imgWidthInPX = (int) (columns * dpToPx(context, cellWidthDp));
        int imgHeightInPX = (int) (rows * dpToPx(context, cellHeightDp));

        int padding = Math.max((width - imgWidthInPX)/2, ((height) - imgHeightInPX)/2);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            view.setPadding(padding, 0, padding, 0);
            view.setGravity(Gravity.CENTER);
        }
        else
        {
            view.setPadding((int) pxToDp(context, 4), 0, (int) pxToDp(context, 4), 0);
            view.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Key "bg" must match getBackground, which expects Base64 of encoded image bytes as written by
     * setBackgroundBitmap.
     */
    public static void setBackground(Context context, String bg)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor sharedPrefEditor = prefs.edit();
        sharedPrefEditor.putString("bg", bg);
        sharedPrefEditor.commit();
    }

    public static void showToast(Context context, String text, int length)
    {
        Toast toast = Toast.makeText(context, text, length);
        toast.show();
    }

    public static void saveImage(Context context, String phoneNumber, byte[] photo)
    {
        try
        {
            String photoStr = Base64.encodeToString(photo, Base64.DEFAULT);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor sharedPrefEditor = prefs.edit();
            // The phone number itself is the key, so getImage must receive the same string. A
            // later save under the same number replaces the earlier one, and a null number becomes
            // the key "null".
            sharedPrefEditor.putString("" + phoneNumber, photoStr);
            sharedPrefEditor.commit();
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Converts a pixel value to dp.
     */
    public static float pxToDp(Context context, float pixelValue)
    {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float dp = pixelValue / (metrics.densityDpi / 160f);

        return dp;
    }

    /**
     * @return the maximum texture size, capped at 4096, or 2048 if it is unknown
     */
    private static int getMaxBitmapSize()
    {

        // The 4096 cap limits decoded sizes even when the GPU reports larger textures.
        final int MAX_SIZE = 4096;
        int maxBitmapSize = queryMaxTextureSize();
        // The array starts at zero and stays zero when no GL context is current on this thread;
        // 2048 is used then.
        if (maxBitmapSize == 0)
        {
            maxBitmapSize = 2048;
        }
        else
        {
            maxBitmapSize = Math.min(maxBitmapSize, MAX_SIZE);
        }
        return maxBitmapSize;
    }

    public static Bitmap getImage(Context context, String phoneNumber)
    {
        Bitmap picture = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Same key form as saveImage, so a null number reads the key "null".
        String picture64 = prefs.getString("" + phoneNumber, " ");

        if (picture64 != " ")
        {
            byte[] imageAsBytes = Base64.decode(picture64, Base64.DEFAULT);
            picture = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        }
        else
        picture = null;

        return picture;
    }

    /**
     * Loads the photo of the contact with the given id, stores it under the given phone number and
     * returns it as a bitmap.
     */
    public static Bitmap getContactPhoto(Context context, String phoneNumber, String contactId)
    {
        // Long.parseLong throws NumberFormatException if contactId is not a decimal number.
        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = context.getContentResolver().query(photoUri, new String[] { ContactsContract.Contacts.Photo.PHOTO }, null, null, null);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    byte[] data = cursor.getBlob(0);
                    if (data != null)
                    {
                        // The raw blob is cached before decoding, so getImage with the same number
                        // can return it later without querying contacts.
                        saveImage(context, phoneNumber, data);
                        return BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                    }
                }
            }
            finally
            {
                // Runs on both the early return and the fall-through, so the cursor is always
                // closed.
                cursor.close();
            }
        }
        // null when the cursor is null or has no row or no blob.
        return null;
    }


    /**
     * Returns the first phone number of the contact with the given id, or null.
     */
    private String getContactPhone(Context context, Uri uri, String contactId)
    {
        String phone = null;
        Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String keyPhone = ContactsContract.CommonDataKinds.Phone.NUMBER;
        // The bound "?" argument keeps contactId out of the selection text.
        String phoneSelect = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
                                             ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                             ContactsContract.CommonDataKinds.Phone.TYPE,
                                             ContactsContract.CommonDataKinds.Phone.NUMBER,
                                             ContactsContract.CommonDataKinds.Phone.LABEL };

        String[] selectArgs = new String[] { contactId };

        Cursor contactCursor = context.getContentResolver().query(contactUri, projection, phoneSelect, selectArgs, null);
        // No sort order is given, so the provider decides which number comes first.
        if (contactCursor.moveToFirst())
        {
            phone = contactCursor.getString(contactCursor.getColumnIndex(keyPhone));
        }
        contactCursor.close();

        return phone;
    }

    /**
     * Returns the display name of the contact at the given uri, or null.
     */
    private String getContactName(Context context, Uri uri)
    {
        String name = null;

        ContentResolver contentResolver = context.getContentResolver();
        String cursorName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        // A null projection returns all columns. DISPLAY_NAME is then looked up by name, so the
        // uri must point at rows that have it.
        Cursor contactCursor = contentResolver.query(uri, null, null, null, null);

        if (contactCursor.moveToFirst())
        {
            name = contactCursor.getString(contactCursor.getColumnIndex(cursorName));
        }
        contactCursor.close();

        return name;
    }

    /**
     * @return The Max Texture Size of the used Graphic Card
     */
    private static int queryMaxTextureSize()
    {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    /**
     * Returns an empty Contact when contactId is null, and null when the contact has no phone
     * number. Otherwise it returns the name and first number. The name comes from data and the
     * number from contactId, so both must refer to the same contact.
     */
    public Contact getContact(Context context, Uri data, String contactId)
    {
        Contact contact = new Contact();
        if (contactId != null)
        {
            // retrieving the contact name
            String contactName = getContactName(context, data);

            // retrieving the first contact number
            String contactPhone = getContactPhone(context, data, contactId);

            if(contactPhone == null)
            {
                contact = null;
            }
            else
            {
                contact.setName(contactName);
                contact.setPhoneNumber(contactPhone);
            }
        }
        return contact;
    }
}
