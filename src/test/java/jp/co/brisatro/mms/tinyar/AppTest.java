package jp.co.brisatro.mms.tinyar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			run(16);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Whether a shown dialog's text holds the string. */
	boolean dialogShows(int string) {
		String text = activity.getString(string);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof android.app.AlertDialog && dialog.isShowing()
					&& String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()).contains(text))
				return true;
		return false;
	}
}
