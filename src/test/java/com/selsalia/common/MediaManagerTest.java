/*
 * Checks the document's MediaManager with Robolectric's native graphics. It covers opening images
 * by ImageType from assets, local files and the media store, and copying a picture into the
 * 512x512 background.jpg. It also covers GL pixel readback, saving a JPEG with a gallery entry,
 * and building texture names.
 */
package com.selsalia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLException;
import android.os.Environment;
import android.provider.MediaStore;

import com.selsalia.santadude.SmashDudeApplication;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaManagerTest {

	private static final int ASSET = MediaManager.ImageType.Asset.toInt();
	private static final int LOCAL = MediaManager.ImageType.LocalFile.toInt();

	private MediaManager media() {
		return SmashDudeApplication.getDocument().getMediaManager();
	}

	/** The engine opens the dude's face from the assets, reads it, and copies a background. */
	@Test
	public void engineReadsTheFaceAssetAndCopiesItAsBackground() {
		MediaManager media = media();
		// The mouth image is a 2x2 asset whose pixels come back row by row: red, green, then blue,
		// white.
		Bitmap face = media.open(SmashDudeApplication.getDocument().getProject().getMouthImage(), ASSET);
		assertEquals(2, media.getWidth(face));
		assertEquals(2, media.getHeight(face));
		int[] pixels = new int[4];
		media.getPixels(face, pixels);
		assertArrayEquals(new int[] { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE }, pixels);

		assertFalse(media.hasBackground());
		// An image asset copied as background is stored as background.jpg at 512x512, whatever its
		// own size.
		media.copyAssetFile("SantaDude/Mouth/smilemouth.png");
		assertTrue(media.hasBackground());
		Bitmap background = media.open("background.jpg", LOCAL);
		assertEquals(512, background.getWidth());
		assertEquals(512, background.getHeight());
	}

	@Test
	public void openGivesNullForNoneAndFailuresAndReadsTheMediaStore() {
		MediaManager media = media();
		String face = "SantaDude/Mouth/smilemouth.png";
		assertNull(media.open(face, MediaManager.ImageType.None.toInt()));
		// None and an unknown code such as 7 give null, as do a missing asset, an asset that is
		// not an image, and a missing local file.
		assertNull(media.open(face, 7));
		assertNull(media.open("SantaDude/Mouth/none.png", ASSET));
		assertNull(media.open("Fonts/pricedownbl.ttf", ASSET));
		assertNull(media.open("none.jpg", LOCAL));
		media.copyAssetFile("SantaDude/Mouth/none.png");
		// A failed copy leaves no background behind.
		assertFalse(media.hasBackground());

		// a picture handed over by the gallery (Robolectric's media store decodes it as a stand-in)
		Uri picked = Uri.parse("content://media/external/images/media/7");
		assertNotNull(media.open(picked.toString(), MediaManager.ImageType.MediaStore.toInt()));
		media.copyMediaFile(picked);
		assertEquals(512, media.getWidth(media.open("background.jpg", LOCAL)));
		media.copyAssetFile("Fonts/pricedownbl.ttf");
		// Copying a font fails and keeps the background already copied from the media store.
		assertEquals(512, media.getWidth(media.open("background.jpg", LOCAL)));
	}

	@Test
	public void glReadbackFlipsRowsAndSwapsRedAndBlue() {
		// GL rows start at the bottom; each int holds the bytes R, G, B, A from the low end.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glReadPixels")) {
						((IntBuffer) args[6]).put(new int[] { 0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFF123456 });
					}
					return null;
				});
		// GL row 0 is the bottom one, so its ints land in bitmap row 1: 0xFF0000FF holds R=FF in
		// its low byte and reads as red at (0, 1). In the top row, 0xFF123456 becomes R=56, G=34,
		// B=12, the pixel 0xFF563412 at (1, 0).
		Bitmap bitmap = media().createBitmapFromGLSurface(0, 0, 2, 2, gl);
		assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
		assertEquals(0xFF563412, bitmap.getPixel(1, 0));
		assertEquals(Color.RED, bitmap.getPixel(0, 1));
		assertEquals(Color.GREEN, bitmap.getPixel(1, 1));

		GL10 lost = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					throw new GLException(0x0505);
				});
		// When the GL calls throw, the readback returns null instead of passing the exception on.
		assertNull(media().createBitmapFromGLSurface(0, 0, 2, 2, lost));
	}

	@Test
	public void savedBitmapIsAJpegInTheFolderWithAGalleryEntry() {
		MediaManager media = media();
		File folder = new File(Environment.getExternalStorageDirectory(), "Shots");
		Uri uri = media.saveBitmapToFolder(media.open("SantaDude/Mouth/smilemouth.png", ASSET), folder.getPath(), "dude");
		String[] files = folder.list();
		assertEquals(1, files.length);
		// The file name is the prefix, an underscore, and six two-digit fields joined by dashes
		// with one underscore in the middle.
		assertTrue(files[0].matches("dude_\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
		// Reopened as a local file through the relative path Shots/<name>, the JPEG keeps the
		// source's 2x2 size.
		assertEquals(2, media.getWidth(media.open("Shots/" + files[0], LOCAL)));

		assertNotEquals(Uri.EMPTY, uri);
		Cursor entry = SmashDudeApplication.getDocument().getContext().getContentResolver().query(uri,
				new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE },
				null, null, null);
		// The returned URI leads to a media store row with the file's name and the MIME type
		// image/jpeg.
		assertTrue(entry.moveToFirst());
		assertEquals(files[0], entry.getString(0));
		assertEquals("image/jpeg", entry.getString(1));
		entry.close();

		assertEquals(Uri.EMPTY, media.saveBitmapToFolder(null, folder.getPath(), "none"));
	}

	@Test
	public void textureNamesTakePrefixAndScreenSuffix() {
		MediaManager media = media();
		assertEquals("x_a.b_hd.png", media.addPrefixAndSuffix("a.b.png", "x_", "_hd"));
		// The texture suffix follows screen size: 1280x720 gives _xhd, 800x1280 gives _hd, and
		// 720x1280 none.
		assertEquals("_xhd", media.getTextureSuffix(1280, 720));
		assertEquals("_hd", media.getTextureSuffix(800, 1280));
		assertEquals("", media.getTextureSuffix(720, 1280));
	}
}
