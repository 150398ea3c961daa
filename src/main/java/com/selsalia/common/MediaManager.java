/*
 * Loads, saves and converts Android bitmaps. The constructor picks a square target size from the
 * screen size class, which the one-argument writeCompressedBitmap uses to store background.jpg at
 * the external storage root; hasBackground checks for that file, and copyAssetFile and
 * copyMediaFile feed it. Other methods decode images from assets, content URIs or external files,
 * read OpenGL pixels into a bitmap, save bitmaps as gallery JPEGs and build texture names with a
 * resolution suffix. Failures are caught and logged, leaving a null or empty result.
 */
package com.selsalia.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLException;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

public class MediaManager {

    public enum ImageType {
        None(0),
        Asset(1),
        MediaStore (2),
        LocalFile (3);

        private final int type;

        public int toInt() {
            return type;
        }

        private ImageType(int value) {
            this.type = value;
        }
    }

    private int m_imageWidth = 512;     // 512, 1024
    private int m_imageHeight = 512;    // 512, 1024
    /**
     * JPEG quality from 0 to 100 passed to Bitmap.compress; 100 is the highest quality.
     */
    private int m_jpegCompression = 100;

    private Context m_appContext = null;
    private AssetManager m_amgr;

    public MediaManager (Context appContext) {
        m_appContext = appContext;
        m_amgr = appContext.getAssets();

        final int screenLayout = m_appContext.getResources().getConfiguration().screenLayout;
        // Large and extra-large screens get 1024x1024 background images; every other size class,
        // including undefined, gets 512x512.
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                m_imageWidth = 1024;
                m_imageHeight = 1024;
                break;
            default:
                m_imageWidth = 512;
                m_imageHeight = 512;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) m_appContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
    }

    /**
     * type is an ImageType code used as an index into values(); None returns null. Any failure,
     * including an out-of-range type, an unreadable source or a missing file, is caught and gives
     * null. LocalFile names are relative to the external storage root.
     */
    public Bitmap open(String name, int type) {
        Bitmap bmp = null;
        try {
            switch(ImageType.values()[type]) {
                case Asset:
                    InputStream asset = m_amgr.open(name);
                    bmp = BitmapFactory.decodeStream(asset);
                    asset.close();
                    break;
                case MediaStore:
                    Uri image_uri = Uri.parse(name);
                    bmp = MediaStore.Images.Media.getBitmap(m_appContext.getContentResolver(), image_uri);
                    break;
                case LocalFile:
                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + name);
                    FileInputStream fis = new FileInputStream(file);
                    InputStream in = new BufferedInputStream(fis);
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public int getWidth(Bitmap bmp) {
        return bmp != null ? bmp.getWidth() : 0;
    }

    public int getHeight(Bitmap bmp) {
        return bmp != null ? bmp.getHeight() : 0;
    }

    /**
     * Unlike getWidth and getHeight, this needs a non-null bitmap; pixels must hold at least
     * width*height ints, written row by row with a stride equal to the width.
     */
    public void getPixels(Bitmap bmp, int pixels[]) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (w == 0 || h == 0) return;
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void close(Bitmap bmp) {
        bmp.recycle();
    }


    public boolean hasBackground() {
        File file = new File(Environment.getExternalStorageDirectory(), "background.jpg");
        return file.exists();
    }

    public void copyAssetFile(String nameFrom) {
        try {
            InputStream asset = m_amgr.open(nameFrom);
            writeCompressedBitmap(BitmapFactory.decodeStream(asset));
            asset.close();
        } catch (Exception e) {
            Log.e("copyAssetFile", e.getMessage());
        }
    }

    public void copyMediaFile(Uri contentUri) {
        try {
            writeCompressedBitmap(MediaStore.Images.Media.getBitmap(m_appContext.getContentResolver(), contentUri));
        } catch (Exception e) {
            Log.e("copyMediaFile", e.getMessage());
        }
    }

    /**
     * Always writes background.jpg at the external storage root, scaled to the size chosen in the
     * constructor.
     */
    public void writeCompressedBitmap(Bitmap originalBitmap) {
        String fileName = Environment.getExternalStorageDirectory().toString() + "/" + "background.jpg";
        writeCompressedBitmap(originalBitmap, fileName, m_imageWidth, m_imageHeight, m_jpegCompression);
    }

    /**
     * The bitmap is scaled to exactly width by height without filtering, so its aspect ratio is
     * not kept.
     */
    public void writeCompressedBitmap(Bitmap originalBitmap, String fileName, int width, int height, int jpegCompression) {
        try {
            // resize the image first, so an image that failed to decode leaves the file as it was
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);

            OutputStream out = new FileOutputStream(fileName);

            // now save the bitmap to the device
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, jpegCompression, out);

            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("writeCompressedBitmap", e.getMessage());
        }
    }

    // reads the GL surface, swaps red/blue and flips it vertically
    public Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) throws OutOfMemoryError {
        // Both arrays hold w*h ints, so a large region can throw OutOfMemoryError, which the
        // signature passes on to the caller.
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try {
            gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                // glReadPixels returns the bottom row first, so read row i goes to bitmap row
                // h-1-i.
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // Keeps the bytes under the mask 0xFF00FF00 and exchanges the other two:
                    // 0x11223344 becomes 0x11443322.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00FF0000;
                    int pixel = (texturePixel & 0xFF00FF00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            // A GL read failure returns null instead of a bitmap.
            return null;
        }

        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

    public Uri saveBitmapToFolder(Bitmap bitmap, String location, String prefix) {
        //create a file to write bitmap data
        CharSequence stringDate = DateFormat.format("_MM-dd-yy_hh-mm-ss", new Date().getTime());
        String fileName = prefix + stringDate + ".jpg";
        File dir = new File(location);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File f = new File(dir, fileName);

        Uri uri = Uri.EMPTY;

        try {
            OutputStream fOut = new FileOutputStream(f);
            // Saved at quality 85, lower than the background's m_jpegCompression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.flush();
            fOut.close();

            // insert image into gallery
            ContentValues values = new ContentValues(6);
            values.put(MediaStore.Images.ImageColumns.TITLE, "Retrofit Image");
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            uri = m_appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    public String addPrefixAndSuffix(String name, String namePrefix, String nameSuffix) {
        // name must contain a dot, since lastIndexOf returns -1 otherwise and substring throws.
        // Example: "tex.png" with prefix "a_" and suffix "_hd" gives "a_tex_hd.png".
        int foundDot = name.lastIndexOf(".");
        String file = name.substring(0, foundDot);
        String ext = name.substring(foundDot);
        return namePrefix + file + nameSuffix + ext;
    }

    public String getTextureSuffix(int width, int height) {
        String textureSuffix = "";
        // XHD is tested first because any width above 1200 also passes the HD test; 1080 gives
        // "_hd", 1920 gives "_xhd" and 720 gives "". Height is not used.
        if (supportXHD(width, height)) {
            textureSuffix = "_xhd";
        } else if (supportHD(width, height)) {
            textureSuffix = "_hd";
        }
        return textureSuffix;
    }

    private boolean supportHD(final int width, final int height) {
        return width > 720;
    }

    private boolean supportXHD(final int width, final int height) {
        return width > 1200;
    }

}
