package com.solbelix.quhao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solbelix.quhao.activity.LaunchActivity;
import com.solbelix.quhao.util.tool.YunyanConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Drives the app's screens as Android would: activities from the intents the app starts, the main looper run on. */
public class Screens {
	/** The previous test's request queue, whose late answers would reach the next test's main looper. */
	private static RequestQueue lastQueue;

	/**
	 * The stand-in server, started once; the app's HTTP_URL (res/raw/application) names its default port, and a
	 * run given -Dquhao.server.port points the app at that port instead.
	 */
	public static StubServer server() throws Exception {
		RequestQueue queue = BaseApplication.getInstance().getMyVolleyQueue();
		if (lastQueue != null && lastQueue != queue) {
			lastQueue.cancelAll(request -> true);
			lastQueue.stop();
		}
		lastQueue = queue;
		StubServer server = StubServer.start();
		YunyanConstant.HTTP_URL = "http://127.0.0.1:" + server.port + "/";
		return server;
	}

	/** Runs the main looper (its clock too) until the condition holds; fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	/** The next activity the app started, waited for. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates, starts and resumes the activity the intent names. */
	public static <T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts LaunchActivity from the launcher and returns the intent of the screen the splash goes on to. */
	public static Intent launch() throws Exception {
		Robolectric.buildActivity(LaunchActivity.class).setup();
		return nextStarted();
	}

	/**
	 * Taps a view of an open screen as a user would, after the looper has laid it out: fails unless the view is
	 * shown and has a size.
	 */
	public static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError(name + " is not shown to the user");
		}
		view.performClick();
	}

	/** The visible texts of a screen, each with its view id. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
			out.append("  ").append(id).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
