package jp.co.brisatro.mms.tinyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	void store(String edgeSize, String physicsAccuracy, String textureQuality) {
		prefs.edit().putString("edgeSize_key", edgeSize).putString("physicsAccuracy_key", physicsAccuracy)
				.putString("textureQuality_key", textureQuality).commit();
	}

	@Test
	public void gettersReadStoredValuesAndDefaults() {
		assertEquals(0.01f, PreferenceActivity.getEdgeSize(context), 0f);
		assertEquals(60, PreferenceActivity.getPhysicsAccuracy(context));
		assertEquals(256, PreferenceActivity.getTextureQuality(context));
		assertFalse(PreferenceActivity.isKeepScreenOn(context));
		store("0.02", "30", "512");
		prefs.edit().putBoolean("keepScreenOn_key", true).commit();
		assertEquals(0.02f, PreferenceActivity.getEdgeSize(context), 0f);
		assertEquals(30, PreferenceActivity.getPhysicsAccuracy(context));
		assertEquals(512, PreferenceActivity.getTextureQuality(context));
		assertTrue(PreferenceActivity.isKeepScreenOn(context));
	}

	@Test
	public void zeroFallsBackButForTheEdgeSize() {
		store("0", "0", "0");
		assertEquals(0f, PreferenceActivity.getEdgeSize(context), 0f);
		assertEquals(60, PreferenceActivity.getPhysicsAccuracy(context));
		assertEquals(256, PreferenceActivity.getTextureQuality(context));
	}

	@Test
	public void textThatIsNoNumberThrowsButForTheEdgeSize() {
		store("thick", "often", "fine");
		assertEquals(0.01f, PreferenceActivity.getEdgeSize(context), 0f);
		assertThrows(NumberFormatException.class, () -> PreferenceActivity.getPhysicsAccuracy(context));
		assertThrows(NumberFormatException.class, () -> PreferenceActivity.getTextureQuality(context));
	}
}
