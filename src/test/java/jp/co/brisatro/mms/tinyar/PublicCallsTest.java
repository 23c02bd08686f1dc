package jp.co.brisatro.mms.tinyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.StoreServer;

@RunWith(PublicCallsTest.Runner.class)
public class PublicCallsTest {

	/**
	 * Takes org.apache.http whole from httpclient, as a device takes it from org.apache.http.legacy,
	 * and not the few newer-API-clashing classes of it that android-all carries.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http")
					// The class named too, since sandboxes are shared by their named classes, not packages.
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
		}
	}

	final Context context = RuntimeEnvironment.getApplication();
	Path catalog;
	StoreServer server;

	@Before
	public void startServer() throws Exception {
		catalog = Files.createTempFile("catalog", ".json");
		server = new StoreServer(catalog, Paths.get("stubs/store/images"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	View cell(GalleryAdapter adapter, int position, View recycled) {
		return adapter.getView(position, recycled, new FrameLayout(context));
	}

	String badge(View cell) {
		GalleryAdapter.ViewHolder holder = (GalleryAdapter.ViewHolder) cell.getTag();
		return holder.badge.getVisibility() == View.VISIBLE ? holder.badge.getText().toString() : null;
	}

	@Test
	public void galleryCellsTakeTheirBadgeAndTheServersImage() throws Exception {
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		JSONArray products = new JSONArray("[{productId: 'mms2sample', time: " + (now - day) + "},"
				+ "{productId: 'mms2old', time: " + (now - 15 * day) + "}, {productId: 'mms1paid'}]");
		PreferenceActivity.setProducts(context, products.toString());
		JSONArray stored = new JSONArray(PreferenceActivity.getProducts(context));
		JSONObject[] items = new JSONObject[stored.length()];
		for (int i = 0; i < items.length; i++)
			items[i] = stored.getJSONObject(i);
		GalleryAdapter adapter = new GalleryAdapter(context, items);

		View fresh = cell(adapter, 0, null);
		assertEquals("new", badge(fresh));
		assertEquals("free", badge(cell(adapter, 1, null)));
		assertEquals(null, badge(cell(adapter, 2, null)));
		assertEquals("free", badge(cell(adapter, 1, cell(adapter, 0, null))));

		ImageView image = fresh.findViewById(R.id.productImage);
		AppTest.runUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 3);
		assertEquals(0xff00a000, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
	}

	boolean updateAvailable(String catalogText) throws Exception {
		Files.writeString(catalog, catalogText);
		return MMSUtil.isUpdateAvailable(context);
	}

	@Test
	public void updateIsAvailableOnlyForAHigherListedSerialNo() throws Exception {
		int installed = MMSUtil.getVersionCode(context, context.getPackageName());
		assertEquals(3, installed);
		assertEquals(-1, MMSUtil.getVersionCode(context, "no.such.app"));
		assertFalse(MMSUtil.isPackageInstalled(context, "no.such.app"));
		String entry = "[{packageName: 'other', serialNo: 9}, {packageName: '" + context.getPackageName() + "', serialNo: ";
		assertTrue(updateAvailable(entry + (installed + 1) + "}]"));
		assertFalse(updateAvailable(entry + installed + "}]"));
		assertFalse(updateAvailable("[{packageName: 'other', serialNo: 9}]"));
		Files.delete(catalog);
		Thread.currentThread().interrupt(); // stops the retries' pauses
		assertThrows(JSONException.class, () -> MMSUtil.isUpdateAvailable(context));
	}
}
