package host;

import android.app.Activity;
import android.content.Intent;

import com.pellator.merchantclient.IndexTabActivity;
import com.pellator.merchantclient.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.BackEnd;
import standin.PushServer;

/**
 * The start command (README): starts the stand-in back end and push server of stubs/ on their
 * configured ports, then the app from its launcher MainActivity under Robolectric, and prints
 * each screen it reaches (activity and visible texts) with a PNG screenshot in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PushServer push = PushServer.start(Integer.parseInt(BackEnd.setting("standin.pushPort", "18081")));
		BackEnd backEnd = BackEnd.start(Integer.parseInt(BackEnd.setting("standin.port", "18080")), push);
		try {
			Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
			Screens.print(splash);
			Screens.shoot(splash, "1-splash");
			Intent next = Screens.awaitStarted(15000);
			if (next == null) {
				throw new AssertionError("the splash opened no screen");
			}
			IndexTabActivity index = Screens.launch(next);
			Screens.settle(1500);
			Screens.print(index);
			Screens.shoot(index, "2-home");
			Screens.tap(index, "更多");
			Screens.settle(500);
			Screens.print(index);
			Screens.shoot(index, "3-more");
		} finally {
			backEnd.stop();
			push.stop();
		}
	}
}
