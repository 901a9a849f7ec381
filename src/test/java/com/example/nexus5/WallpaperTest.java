/*
 * Robolectric tests that start the wallpaper service, build its engine and read back what it drew
 * from the shadow of the canvas in the engine's field "c". Each engine test calls start() first,
 * which makes the engine, allows drawing and reports it visible so frames get scheduled on the
 * main looper. frames() runs those frames by idling the looper, and setImage writes the "image"
 * preference the engine reads when it picks its overlay.
 */
package com.example.nexus5;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.widget.ListView;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the live wallpaper as its host would, and drives its engine and its settings. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	MainActivity service = Robolectric.setupService(MainActivity.class);
	WallpaperService.Engine engine;

	void start() {
		engine = service.onCreateEngine();
		// The private drawing flag is set before the visibility callback, so that callback can
		// start drawing.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onVisibilityChanged(true);
	}

	/** Every frame drawn so far. */
	String frames() {
		// Idling 20 ms runs the queued frames; the description keeps growing, so it holds every
		// frame drawn so far.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return shadowOf((Canvas) ReflectionHelpers.getField(engine, "c")).getDescription();
	}

	String lastFrame() {
		String all = frames();
		// Each frame begins with "draw color", so the text from its last occurrence is the newest
		// frame; with no frame drawn, lastIndexOf gives -1 and substring throws.
		return all.substring(all.lastIndexOf("draw color"));
	}

	void setImage(String value) {
		// commit() writes at once, so the next frame already sees the new value.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putString("image", value).commit();
	}

	@Test
	public void hostFindsWallpaperAndItsSettings() throws Exception {
		PackageManager pm = service.getPackageManager();
		List<ResolveInfo> found = pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		assertEquals(MainActivity.class.getName(), found.get(0).serviceInfo.name);
		assertEquals(Settings.class.getName(), new WallpaperInfo(service, found.get(0)).getSettingsActivity());
	}

	@Test
	public void drawsBackgroundThenOverlayOfTheSetting() {
		start();
		// -16777216 is opaque black as an ARGB int; with no setting stored, the overlay drawn is
		// im8.
		assertTrue(lastFrame().matches("draw color -16777216\nBitmap at .*\nBitmap for resource:com.jalnolia:drawable/im8 .*"));
		assertEquals(64, ((Bitmap) ReflectionHelpers.getField(engine, "background")).getWidth());
		// available() must throw, which shows the engine's stream is closed by the time it draws.
		assertThrows(Exception.class, ((InputStream) ReflectionHelpers.getField(engine, "in"))::available);
		setImage("im3");
		// Setting "im3" draws resource im2, one number lower than the stored value.
		assertTrue(lastFrame().contains("drawable/im2 "));
		setImage("other");
		assertFalse(lastFrame().contains("drawable/"));
	}

	@Test
	public void hiddenStopsDrawingAndVisibleResumes() {
		start();
		String drawn = frames();
		engine.onVisibilityChanged(false);
		// While hidden, no frame is added, so the text stays the same.
		assertEquals(drawn, frames());
		engine.onVisibilityChanged(true);
		assertNotEquals(drawn, frames());
	}

	@Test
	public void surfaceDestroyedStopsTheLoop() {
		start();
		frames();
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		String drawn = frames();
		// Another 100 ms shows that no frame is still queued after the surface is gone.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(drawn, frames());
	}

	@Test
	public void missingAssetShowsErrorAndLoopGoesOn() {
		start();
		// With count 2, the engine looks for a file ending in "(2).jpg", and the toast names it.
		ReflectionHelpers.setField(engine, "count", 2);
		frames();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("(2).jpg"));
		int toasts = ShadowToast.shownToastCount();
		frames();
		// More toasts after further idling show the loop keeps running past the missing file.
		assertTrue(ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void overlayPickedInSettingsIsDrawn() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListPreference image = (ListPreference) settings.findPreference("image");
		assertEquals(Arrays.asList("Default", "im1", "im2", "im3", "im4", "im5", "im6", "im7", "im8"),
				Arrays.asList(image.getEntryValues()));
		start();
		ListView list = settings.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowLooper.idleMainLooper();
		ListView items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		// Entry index 5 is "im5" because index 0 is "Default"; the engine then draws im4.
		items.performItemClick(items.getAdapter().getView(5, null, items), 5, 5);
		ShadowLooper.idleMainLooper();
		assertEquals("im5", PreferenceManager.getDefaultSharedPreferences(service).getString("image", null));
		assertTrue(lastFrame().contains("drawable/im4 "));
	}
}
