package com.eldeno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldeno.main.MainActivity;
import com.eldeno.the_car_business.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import store.StoreApiServer;

/** Launches MainActivity as its host does and drives it as a user: type, click, read. */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
	/**
	 * Robolectric's runner, leaving org.apache.http to httpclient: Android's part of that package
	 * has an SSL socket factory that httpclient's https scheme can't take.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected StoreApiServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Starts the store API stand-in, launches the app and logs in as the demo store. */
	protected MainActivity loggedIn() throws Exception {
		server = StoreApiServer.start();
		launch();
		type(R.id.new_login_et1, "demo");
		type(R.id.new_login_et2, "123456");
		click(R.id.login_dlu);
		until(() -> activity.getSupportFragmentManager().findFragmentByTag("search") != null
				&& "洁净洗车店".equals(text(R.id.search_name)));
		return activity;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, while worker threads talk to the server. */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (holds(condition)) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A condition about a view that is not on screen yet does not hold yet. */
	private static boolean holds(BooleanSupplier condition) {
		try {
			return condition.getAsBoolean();
		} catch (AssertionError e) {
			return false;
		}
	}

	protected static void untilToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The view with that id on screen: in the screen placed last, which hides those below it. */
	protected View view(int id) {
		View root = activity.findViewById(R.id.login_frag);
		View found = topmost(root, id);
		if (found == null && popup() != null) {
			found = popup().getContentView().findViewById(id);
		}
		if (found == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		return found;
	}

	private static View topmost(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View child = g.getChildAt(i);
				View f = topmost(child, id);
				if (f != null) {
					return f;
				}
				if (g instanceof FrameLayout && child.getVisibility() == View.VISIBLE) {
					break; // a screen placed over others hides them
				}
			}
		}
		return v.getId() == id ? v : null;
	}

	/** Whether the view with that id is on screen. */
	protected boolean shown(int id) {
		try {
			return view(id).isShown();
		} catch (AssertionError e) {
			return false;
		}
	}

	protected PopupWindow popup() {
		PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	protected void click(int id) {
		assertTrue(view(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	protected String text(int id) {
		return ((android.widget.TextView) view(id)).getText().toString();
	}

	/** Runs the action, which must end the process with System.exit; the exit is caught. */
	@SuppressWarnings("removal")
	protected static void expectExit(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			action.run();
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertTrue(e.getMessage().startsWith("exit"));
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Runs the action, then waits until the worker threads that it started have ended. */
	protected static void workersEnd(Runnable action) {
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				until(() -> !t.isAlive());
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list's footer, as a user does to load more. */
	protected static void loadMore(ListView list) {
		android.widget.HeaderViewListAdapter adapter = (android.widget.HeaderViewListAdapter) list.getAdapter();
		assertTrue(adapter.getView(adapter.getCount() - 1, null, list).performClick());
	}

	/** Waits until the list shows at least n rows. */
	protected ListView list(int id, int n) {
		until(() -> ((ListView) view(id)).getAdapter() != null
				&& ((ListView) view(id)).getAdapter().getCount()
						- ((ListView) view(id)).getFooterViewsCount() >= n);
		return (ListView) view(id);
	}
}
