package uk.co.norlanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.BackendServer;
import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests: start the app as the device does and wait for loopj's replies. */
public final class TestSupport {

	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private TestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts HomeActivity from the manifest's launcher intent, against the back-end stand-in. */
	public static HomeActivity launchHome() {
		return launchHomeKept().get();
	}

	/** HomeActivity as launchHome() starts it, kept with its controller so that it can be returned to. */
	public static ActivityController<HomeActivity> launchHomeKept() {
		// The server runs before setup(), which takes the activity through onCreate to onResume,
		// where the screen may already send its requests.
		BackendServer.start();
		// The launcher intent gives HomeActivity the action and category the device launcher would
		// use.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		// Runs what setup() posted to the main looper, so the first screen is drawn before the
		// test looks at it.
		idle();
		return home;
	}

	/** Starts the activity from a plain intent for it, as a caller with no extras would. */
	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(context(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		BackendServer.start();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs only the tasks already due on the main looper; delayed tasks wait, which is why
	 * openFilter() advances the clock instead.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies arrive on it), at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Lets pending replies arrive for a while when nothing visible is awaited. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static ListView drawerList(Activity activity) {
		return first(activity.findViewById(R.id.fragment_drawer), ListView.class);
	}

	/** Taps the drawer entry with this title. */
	public static void tapDrawer(Activity activity, String title) {
		ListView list = drawerList(activity);
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail("no drawer entry " + title);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = first(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible TextViews under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * An invisible or gone group hides all its children. The length is checked before trim(), so a
	 * text of only spaces adds "".
	 */
	private static void collect(View view, List<String> texts) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The rows an adapter view shows, each as the texts of its row view. */
	public static List<String> rows(android.widget.AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(String.join(" | ", texts(row)));
		}
		return rows;
	}

	/** The intent of the activity the screen started last, checked to be for that screen. */
	public static Intent nextStartedActivity(Activity from, Class<?> screen) {
		// getNextStartedActivity() removes the intent it returns, so two calls see two different
		// starts. It is null when nothing was started, and then getComponent() throws
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity the screen started last, checked to be of this type. */
	public static <T extends Activity> T startNextActivity(Activity from, Class<T> type) {
		return start(type, nextStartedActivity(from, type));
	}

	/** An intent for a details screen: the id under its key, and the title. */
	public static Intent detailsIntent(Class<?> screen, String idKey, int id, String title) {
		Intent intent = new Intent(context(), screen);
		intent.putExtra(idKey, id);
		intent.putExtra("title", title);
		return intent;
	}

	/**
	 * Career details take their title under "acTitle", not "title" as in detailsIntent().
	 */
	public static Intent careerIntent(int id, String title) {
		Intent intent = new Intent(context(), CareerDetailsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("acTitle", title);
		return intent;
	}

	/** Takes the device's network away. */
	public static void goOffline() {
		// Only what ConnectivityManager reports changes. Connections still go out, so this reaches
		// only code that checks the network first.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the steps while the server cannot be reached (every connection is refused), then gives the network back. */
	public static void whileServerUnreachable(Steps steps) throws Exception {
		// Plain Java sockets ask the default ProxySelector for a proxy. Each connection is sent to
		// a SOCKS proxy on a loopback port that nothing listens on, so the connection is refused.
		ProxySelector device = ProxySelector.getDefault();
		try {
			// Port 0 takes a free port; closing the socket at once leaves that port with no
			// listener.
			ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			final InetSocketAddress nowhere = new InetSocketAddress(InetAddress.getLoopbackAddress(), closed.getLocalPort());
			closed.close();
			ProxySelector.setDefault(new ProxySelector() {
				@Override
				public List<Proxy> select(URI uri) {
					return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, nowhere));
				}

				// Nothing needs to happen on a failed connection; the refusal itself is the point.
				@Override
				public void connectFailed(URI uri, SocketAddress address, IOException e) {
				}
			});
			steps.run();
		} finally {
			// The selector is restored even when the steps throw, so later tests reach the server
			// again.
			ProxySelector.setDefault(device);
		}
	}

	/** Test steps that may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** The toolbar's menu, once the main looper has run what is due. */
	public static Menu toolbarMenu(Activity activity) {
		// The menu may be filled by a posted invalidate, so due tasks are run first.
		idle();
		return ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
	}

	/** Taps the toolbar's menu item. */
	public static void tapMenuItem(Activity activity, int id) {
		toolbarMenu(activity).performIdentifierAction(id, 0);
		idle();
	}

	/** The title the toolbar shows. */
	public static String title(Activity activity) {
		return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
	}

	/** Opens LoginActivity from the screen's Log in menu item. */
	public static LoginActivity openLogin(Activity home) {
		tapMenuItem(home, R.id.action_login);
		return startNextActivity(home, LoginActivity.class);
	}

	/** Logs the stand-in's registered user in through the menu's Log in and LoginActivity's own views. */
	public static LoginActivity logIn(Activity home) {
		LoginActivity login = openLogin(home);
		logIn(login, "alex.morgan@norlanex.example", "pass1234");
		return login;
	}

	/** Types the e-mail address and password, taps Log in and waits until the screen closes. */
	public static void logIn(LoginActivity login, String email, String password) {
		type(login, R.id.et_email_address, email);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// The login reply is asynchronous, and the screen finishing is the sign that it succeeded.
		// Wrong credentials fail only after the 15 s timeout.
		waitFor(() -> login.isFinishing());
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The error the field shows, or null. */
	public static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Taps the field, waits until its list dialog has the item (the lists arrive with their replies), picks it and
	 * checks that the field shows it; returns the dialog's items. A null item leaves the field as it is. */
	@SuppressWarnings("unchecked")
	public static List<String> choose(View field, String item) {
		// A null item returns null, not the list of items.
		if (item == null) {
			return null;
		}
		// A one-element array lets the lambda hand the items out.
		final List<String>[] items = new List[1];
		waitFor(() -> {
			// The click is repeated each round because the list arrives with its reply. A dialog
			// without the item is dismissed, so the next click opens a new one. Before any dialog
			// exists, getLatestAlertDialog() gives null, and waitFor fails at once.
			field.performClick();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ListView list = dialog.getListView();
			items[0] = new ArrayList<String>();
			for (int i = 0; i < list.getCount(); i++) {
				items[0].add(String.valueOf(list.getItemAtPosition(i)));
			}
			if (!items[0].contains(item)) {
				dialog.dismiss();
				return false;
			}
			// For a duplicate item, the first match is picked.
			shadowOf(dialog).clickOnItem(items[0].indexOf(item));
			idle();
			return true;
		});
		assertEquals(item, ((TextView) field).getText().toString());
		return items[0];
	}

	/** Opens the filter panel from the toolbar (its menu is made on the next frame) and checks that it shows. */
	public static void openFilter(Activity home) {
		// Advances the looper clock by 100 ms so that delayed menu creation runs; idle() alone
		// would leave it pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tapMenuItem(home, R.id.action_right_drawer);
		assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_training_providers).getVisibility());
	}

	/** Opens the filter panel, picks the category and region (null: leave as it is), and taps Search. */
	public static List<String> search(HomeActivity home, String category, String region) {
		// Unlike openFilter(), this does not wait, so the menu must already exist.
		tapMenuItem(home, R.id.action_right_drawer);
		choose(home.findViewById(R.id.et_cetagory), category);
		choose(home.findViewById(R.id.et_country), region);
		home.findViewById(R.id.btn_search).performClick();
		ListView list = first(home.findViewById(R.id.container), ListView.class);
		idle();
		return names(list);
	}

	/** The list once its reply has filled it. */
	public static ListView loaded(Activity activity, int listId) {
		// An empty reply never satisfies this, so it fails on timeout.
		ListView list = (ListView) activity.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The visible row of the list that shows this text. */
	public static View row(ListView list, String text) {
		// Only laid-out children are searched, not every adapter row. The match is exact against
		// the trimmed texts.
		idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Each row by its first text: the header's name, or the row's title. */
	public static List<String> titles(ListView list) {
		List<String> titles = rows(list);
		titles.replaceAll(r -> r.split(" \\| ")[0]);
		return titles;
	}

	/** Each row by its first two texts: the header's name, or the company and what it offers. */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (String row : rows(list)) {
			String[] parts = row.split(" \\| ");
			// Header rows have a single text and give only that text.
			names.add(parts.length > 1 ? parts[0] + " | " + parts[1] : parts[0]);
		}
		return names;
	}

	/** Row i of the list as its adapter binds it (a tab shows only the first rows at a time). */
	@SuppressWarnings("unchecked")
	public static View row(RecyclerView list, int i) {
		// The holder is created and bound directly and is never attached, so rows beyond the
		// laid-out ones can be reached.
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
		adapter.bindViewHolder(holder, i);
		return holder.itemView;
	}

	public static List<String> rows(RecyclerView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			rows.add(String.join(" | ", texts(row(list, i))));
		}
		return rows;
	}

	/** The HTML the row's WebView was given. */
	public static String html(View row) {
		WebView web = first(row, WebView.class);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Touches the A-Z side index at the letter ('#' then 'A'..'Z', 27 rows), as a finger does, and checks that the
	 * index shows the letter. */
	public static void touchIndex(Activity activity, char letter) {
		View index = activity.findViewById(R.id.index);
		// '@' comes just before 'A', so 'A' is row 1 and 'Z' is row 26; only '#' and capitals fall
		// within the 27 rows. Example: with a height of 540, 'C' touches the centre of row 3 at
		// 540 * 3.5 / 27 = 70.
		int row = letter == '#' ? 0 : letter - '@';
		float y = index.getHeight() * (row + 0.5f) / 27;
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, and the index is checked before idle(), so it must update on
		// the down event itself.
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, y, 0));
		assertEquals(String.valueOf(letter), text(activity, R.id.select_index));
		idle();
	}
}
