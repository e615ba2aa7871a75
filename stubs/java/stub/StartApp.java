/*
 * Stand-in for the device: Robolectric is the app's host here. It starts the back-end stand-in,
 * launches the activity that the manifest's launcher intent names, lets the screen settle, optionally
 * taps drawer entries by title (-Dstart.args, comma-separated), prints what the screen shows and saves a screenshot PNG.
 * Run with: mvn -q test-compile exec:exec [-Dstart.args="Training Providers"]
 */
package stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartApp.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		BackendServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		settle();
		for (String title : System.getProperty("start.taps", "").split(",")) {
			if (title.isEmpty()) {
				continue;
			}
			ListView drawer = findDrawerList(activity.getWindow().getDecorView());
			for (int i = 0; i < drawer.getCount(); i++) {
				if (title.equals(String.valueOf(drawer.getItemAtPosition(i)))) {
					System.out.println("tap drawer: " + title);
					drawer.performItemClick(null, i, i);
				}
			}
			settle();
		}
		View root = activity.getWindow().getDecorView();
		Toolbar toolbar = (Toolbar) activity.findViewById(uk.co.norlanex.R.id.toolbar_actionbar);
		System.out.println("toolbar: " + toolbar.getTitle());
		ListView drawer = findDrawerList(root);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drawer.getCount(); i++) {
			titles.add(String.valueOf(drawer.getItemAtPosition(i)));
		}
		System.out.println("drawer: " + titles);
		View content = activity.findViewById(uk.co.norlanex.R.id.container);
		List<String> texts = new ArrayList<String>();
		collectTexts(content, texts);
		System.out.println("screen: " + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("start.png", "target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png);
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	private static ListView findDrawerList(View view) {
		View drawer = view.findViewById(uk.co.norlanex.R.id.fragment_drawer);
		return (ListView) findFirst(drawer, ListView.class);
	}

	private static View findFirst(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findFirst(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
