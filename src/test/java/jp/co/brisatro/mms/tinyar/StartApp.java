package jp.co.brisatro.mms.tinyar;

import android.view.Menu;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/**
 * The start command (README), not a test: opens the app in its host as a user does, lets about two
 * seconds of frames run and prints what the screen holds. The test command does not run it.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws InterruptedException {
		for (int i = 0; i < 120; i++) {
			run(16);
			Thread.sleep(16);
		}
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			entries.append(i == 0 ? "" : ", ").append(menu.getItem(i).getTitle());
		System.out.println("\n" + activity.getString(R.string.app_name) + " after 2 s of frames:"
				+ "\n  scene: model \"" + mt.model.getName() + "\" (" + mt.modelPath + "), "
				+ mt.model.i().getBoneCount() + " bones, " + mt.getRootNode().getLocalLightList().size() + " lights"
				+ "\n  motion: " + mt.motionPath + ", frame " + mt.simulation.f() + " of " + mt.simulation.h()
				+ ", auto play " + (mt.autoPlay ? "on" : "off")
				+ "\n  menu: " + entries + "\n");
	}
}
