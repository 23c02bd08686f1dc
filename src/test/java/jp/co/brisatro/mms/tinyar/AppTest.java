package jp.co.brisatro.mms.tinyar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Opens MainActivity as a user does and runs its frames until model 0 dances. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	MainMT mt;

	@Before
	public void open() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		mt = activity.getMainMt();
		runUntil(() -> mt.simulation != null && !mt.loading);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/** Runs the main thread (the engine's frames among it) for ms of its clock. */
	static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs frames, and lets the loader's thread work, until the condition holds. */
	static void runUntil(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			run(16);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	void tap() {
		View view = activity.getContext().getView();
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
		run(50);
	}

	/** A touch event of the fingers' x, y pairs. */
	static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Picks the dialog's entry from the menu's item and presses OK. */
	void choose(int menuItem, int entry) {
		shadowOf(activity).clickMenuItem(menuItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(entry);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(0);
	}

	/** Chooses the dialog's file entry and answers its picker with the file. */
	void pick(int menuItem, int entry, File file) {
		choose(menuItem, entry);
		shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	File file(String name, byte[] content) throws IOException {
		File file = new File(activity.getCacheDir(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	File asset(String path) throws IOException {
		try (InputStream in = activity.getAssets().open(path)) {
			return file(new File(path).getName(), in.readAllBytes());
		}
	}

	/** Whether a shown dialog's text holds the string. */
	boolean dialogShows(int string) {
		String text = activity.getString(string);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text))
				return true;
		return false;
	}
}
