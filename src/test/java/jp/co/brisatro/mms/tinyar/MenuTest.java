package jp.co.brisatro.mms.tinyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import projectkyoto.jme3.mmd.c.h;
import projectkyoto.jme3.mmd.g;

public class MenuTest extends AppTest {

	boolean loaded(String modelName) {
		return !mt.loading && mt.simulation != null && mt.model != null && modelName.equals(mt.model.getName());
	}

	boolean reloaded(h before) {
		return !mt.loading && mt.simulation != null && mt.physicsControl != null && mt.physicsControl != before;
	}

	@Test
	public void builtInModelReplacesModelZeroAndShowsTheAdScreen() {
		g before = mt.model;
		choose(0, 1);
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(InterstitialAdActivity.class.getName(), ad.getComponent().getClassName());
		InterstitialAdActivity adScreen = Robolectric.buildActivity(InterstitialAdActivity.class, ad).setup().get();
		assertFalse(adScreen.isFinishing());
		run(200);
		assertTrue(adScreen.isFinishing());
		runUntil(() -> loaded("兵士"));
		assertTrue(mt.headingNode.hasChild(mt.model));
		assertFalse(mt.headingNode.hasChild(before));

		h control = mt.physicsControl; // the motion dialog's Yes, untouched, keeps motion 0
		shadowOf(activity).clickMenuItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runUntil(() -> reloaded(control));
	}

	@Test
	public void pickedModelLoads() throws IOException {
		File file = asset("Model/pawn/pawn.pmd");
		pick(0, 2, file);
		runUntil(() -> loaded("兵士"));
		assertEquals(file.getPath(), mt.modelPath);
		assertTrue(mt.headingNode.hasChild(mt.model));
	}

	@Test
	public void pickedModelErrorsShowTheirDialogs() throws IOException {
		pick(0, 2, new File(activity.getCacheDir(), "missing.pmd"));
		runUntil(() -> dialogShows(R.string.fileNotFound));
		pick(0, 2, file("bad.pmd", new byte[400]));
		runUntil(() -> dialogShows(R.string.illegalFormat));
		assertNull(mt.model);
		choose(1, 0);
		run(50);
		runUntil(() -> !mt.loading);
	}

	@Test
	public void builtInMotionReloadsTheControl() {
		h before = mt.physicsControl;
		choose(1, 0);
		runUntil(() -> reloaded(before));
		assertSame(mt.physicsControl, mt.model.getControl(h.class));
		assertEquals(180, mt.simulation.h());
	}

	@Test
	public void pickedMotionLoadsAndANonMotionShowsItsDialog() throws IOException {
		File file = asset("motion/koshihuri.vmd");
		h before = mt.physicsControl;
		pick(1, 1, file);
		runUntil(() -> reloaded(before));
		assertEquals(file.getPath(), mt.motionPath);

		pick(1, 1, file("bad.vmd", new byte[400]));
		runUntil(() -> dialogShows(R.string.illegalMotionFile));
		assertEquals(0, mt.modelIndex);
		assertEquals(-1, mt.motionIndex);
	}

	@Test
	public void musicChoices() throws IOException {
		choose(2, 1);
		assertTrue(activity.isMusicPlaying());
		assertTrue(activity.musicPlayer.isLooping());
		choose(2, 0);
		assertNull(activity.musicPlayer);
		File song = file("song.ogg", new byte[16]);
		pick(2, 2, song);
		assertTrue(activity.isMusicPlaying());
		assertEquals(Uri.fromFile(song), activity.musicUri);
	}

	@Test
	public void withAutoPlayOffTheFrameFollowsTheMusic() {
		choose(2, 1);
		tap();
		assertFalse(mt.autoPlay);
		activity.seekMusic(4000);
		run(50);
		assertEquals(120, mt.simulation.f(), 5);
	}

	@Test
	public void settingsSetOnTheirScreenReachTheAppOnResume() {
		shadowOf(activity).clickMenuItem(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		assertEquals(4, screen.getPreferenceCount());
		((ListPreference) screen.findPreference("edgeSize_key")).setValue("0.02");
		((ListPreference) screen.findPreference("physicsAccuracy_key")).setValue("30");
		controller.pause().resume();
		run(50);
		assertEquals(0.02f, mt.edgeSize, 0f);
		assertEquals(1f / 30, mt.accuracy, 1e-6f);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
