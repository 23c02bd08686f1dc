/*
 * Builds an ad request, attaches a listener to the interstitial object and then hands that object
 * the request. The listener's single-argument a() logs and calls interstitialAd.a(), b() does
 * nothing, and the other handlers end the activity.
 */
package jp.co.brisatro.mms.tinyar;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.a_2;
import com.google.ads.c_2;
import com.google.ads.d_2;
import com.google.ads.e_2;
import com.google.ads.i;

import java.util.logging.Logger;

/**
 * Shows no content of its own: finish() runs when the ad fails to load, is closed or is left.
 */
public class InterstitialAdActivity extends Activity {

	static final Logger logger = Logger.getLogger(InterstitialAdActivity.class.getName());

	/**
	 * Held as a field so the anonymous listener can call back into the same object.
	 */
	protected i interstitialAd;
	protected d_2 adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.info("onCreate");

	    // AdMobの広告を作成
	    adRequest = new d_2();

	    adRequest.a("A35856A018A81DD5719B4679F829A6F4");
	    adRequest.a("66D1C89EE3F08A6593712F01B4BD7695");
	    adRequest.a("1D3CC0A14CCFEA2CCE3B50C2FC66A140");
	    adRequest.a("B9FDB5A3DC4A25A2C99997BCCE5D5A0B");

		// インタースティシャル広告
	    interstitialAd = new i( this,"ca-app-pub-0000000000000000/0000000000"); 

	    // Attached before the request is passed at the end of onCreate, so the handlers are set
	    // before the request goes out.
	    interstitialAd.a(new c_2(){

			@Override
			public void a(a_2 ad) {
				logger.info("InterstitialAd receive ad");
				interstitialAd.a();
			}

			@Override
			public void a(a_2 ad, e_2 error) {
				logger.info("InterstitialAd receive ad failed.");
				finish();
			}

			@Override
			public void b(a_2 ad) {
			}

			@Override
			public void c(a_2 ad) {
				finish();
			}

			@Override
			public void d(a_2 ad) {
				finish();
			}
	    });
	    interstitialAd.a(adRequest);
	}
}
