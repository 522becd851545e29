/*
 * Exercises the utility library through the app: network tasks and their client factory, retries
 * and error reporting, tasks run in turn versus side by side, view annotation binding,
 * WebImageView loading, and the graphics helpers. Every task callback reports through deliver,
 * which asserts that it runs on the main looper and appends to results; the tests wait on the size
 * of results and check its order. text builds a TextTask that delivers the body text, an "error"
 * line with the failure message, and finally "end".
 */
package fi.brivevo.androidutilslib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.zalbevex.app.BackendTestCase;
import com.zalbevex.app.BatronApplication;
import com.zalbevex.app.R;
import com.zalbevex.app.activity.RegisterActivity;
import com.zalbevex.app.model.*;
import com.zalbevex.app.network.*;
import com.zalbevex.app.page.CalendarPage;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.factory.HttpClientFactory;
import fi.brivevo.androidutilslib.graphics.SvgLoader;
import fi.brivevo.androidutilslib.graphics.UnitConverter;
import fi.brivevo.androidutilslib.task.*;
import fi.brivevo.androidutilslib.view.WebImageView;

import org.apache.http.impl.client.HttpClientBuilder;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LibraryTest extends BackendTestCase {

	private final List<Object> results = new ArrayList<>();
	/**
	 * This is the application-wide context. The last part of the retry test shows that tasks
	 * started on it still deliver after an activity has been destroyed.
	 */
	private final WorkContext global = BatronApplication.getGlobalWorkContext();

	private void deliver(Object result) {
		assertSame(Looper.getMainLooper(), Looper.myLooper());
		results.add(result);
	}

	private TextTask text(WorkContext context, String path) {
		TextTask task = new TextTask(context) {
			protected void onFinishText(String text) { deliver(text); }
			// For an HTTP failure the message carries the status, which is why later checks look
			// for "404".
			protected void onError() { deliver("error " + getError().getMessage()); }
			protected void onEnd() { deliver("end"); }
		};
		task.setBaseUrl("http://backend.dining.example/client/" + path);
		return task;
	}

	@Test
	public void tasksBuildClientsThroughFactoryAndDeliverOnMainThread() throws Exception {
		List<Object> calls = new ArrayList<>();
		// The factory records its calls: configureClient adds the builder, and newClient adds the
		// task and then the builder.
		NetworkTask.httpClientFactory = new HttpClientFactory() {
			public void configureClient(HttpClientBuilder builder) { calls.add(builder); }
			public HttpClientBuilder newClient(NetworkTask task, HttpClientBuilder builder) {
				Collections.addAll(calls, task, builder);
				return builder;
			}
		};
		try {
			var register = new RegisterTask(global, 1985, "male") {
				protected void onFinishObject(RegisterResponse response) { deliver(response.userId); }
			};
			register.start();
			await(() -> results.size() == 1);
			// The register task produces three entries: configureClient ran first, then newClient
			// received this task and the same builder object.
			assertEquals(Arrays.asList(calls.get(0), register, calls.get(0)), calls);
			registerUser("r2");
			new FavoriteRestaurantsTask(global) {
				protected void onFinishObjects(List<Restaurant> list) { deliver(list.size() + list.get(0).id); }
			}.start();
			new RestaurantsTask(global) {
				protected void onFinishObject(RestaurantResponse response) { deliver(response.restaurants.size()); }
			}.start();
			new RestaurantSearchTask(global, "Hämeentie Café") {
				protected void onFinishObjects(List<RestaurantSearchResult> list) { deliver(list.get(0).id + list.get(1).id); }
			}.start();
			await(() -> results.size() == 4);
			assertTrue(results.get(0).toString().matches("u\\d+"));
			// "1r2" means one favourite whose id is r2. The list call returns three restaurants,
			// and the search finds r2 and then r3.
			assertEquals(Arrays.asList("1r2", 3, "r2r3"), results.subList(1, 4));
			// The logged path is decoded, so the space and the umlaut appear as typed.
			assertTrue(backend.requests().contains("GET /client/restaurant_search/Hämeentie Café"));
			// Twelve is three entries for each of the four tasks, so every task built its client
			// once through the factory.
			assertEquals(12, calls.size());
		} finally {
			// Restores the default factory so that later tests build plain clients.
			NetworkTask.httpClientFactory = new HttpClientFactory();
		}
	}

	@Test
	public void failedTasksTryAgainThenShowErrorAndEndUnlessDestroyed() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		var missing = text(activity.getWorkContext(), "restaurant/r1/nobody");
		// With two tries the failing GET is sent twice, as counted below.
		missing.setTryCount(2);
		missing.setProgressDialog(R.string.fetch_progress, false);
		missing.setErrorDialog(R.string.fetch_error);
		missing.setErrorToast(R.string.registering_error);
		missing.start();
		// The latest dialog right after start is the progress dialog; it must be closed once the
		// task ends.
		var progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(() -> results.size() == 2);
		assertFalse(progress.isShowing());
		// The two deliveries are the 404 error line and "end". onFinishText is not called, and
		// removing the error leaves "end" at index 0.
		assertTrue(results.remove(0).toString().contains("404"));
		assertEquals(2, Collections.frequency(backend.requests(), "GET /client/restaurant/r1/nobody"));
		assertEquals(activity.getString(R.string.fetch_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(activity.getString(R.string.registering_error), ShadowToast.getTextOfLatestToast());

		// A port bound and then released has nothing listening on it, so HTTP requests through
		// that proxy are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		try {
			text(global, "restaurant_list").start();
			// Three results means "end", then an error line, then a second "end".
			await(() -> results.size() == 3);
		} finally {
			backend.useAsProxy();
		}
		// A refused connection still reaches onError, with the exception's message.
		assertTrue(results.get(1).toString().startsWith("error "));
		results.clear();

		var destroyed = Robolectric.buildActivity(RegisterActivity.class).setup();
		text(destroyed.get().getWorkContext(), "restaurant_list").start();
		// Destroying the activity before its task ends is expected to stop that task from
		// delivering anything.
		destroyed.destroy();
		text(global, "restaurant/r1/nobody").start();
		await(() -> results.contains("end"));
		// Index 0 holds the global task's 404 error, so nothing was delivered by the task of the
		// destroyed activity.
		assertTrue(results.get(0).toString().contains("404"));
	}

	@Test
	public void startRunsTasksInTurnAndStartParallelSideBySide() throws Exception {
		// With start, the first task waits 300 ms on a latch that needs both tasks, times out and
		// records false; the second then counts down to zero and records true. With startParallel
		// both count down together, and both see true.
		assertEquals(Arrays.asList(false, true), meet(false));
		results.clear();
		assertEquals(Arrays.asList(true, true), meet(true));
	}

	private List<Object> meet(boolean parallel) throws Exception {
		CountDownLatch latch = new CountDownLatch(2);
		for (int i = 0; i < 2; i++) {
			WorkAsyncTask task = new WorkAsyncTask(global) {
				boolean met;
				protected void onAsyncRun() throws Exception {
					latch.countDown();
					// await returns false when the timeout passes before the count reaches zero.
					met = latch.await(300, TimeUnit.MILLISECONDS);
				}
				protected void onFinish() { deliver(met); }
			};
			if (parallel) task.startParallel(); else task.start();
		}
		await(() -> results.size() == 2);
		return results;
	}

	@Test
	public void viewAnnotationsBindPrivateMembersOnActivityAndRootView() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		activity.findViewById(R.id.btn_year_down).performClick();
		activity.findViewById(R.id.btn_sex_female).performClick();
		((CheckBox) activity.findViewById(R.id.check_accept_terms)).setChecked(true);
		// The button becomes enabled only if the activity's annotated views and click handlers
		// were bound.
		await(() -> activity.findViewById(R.id.btn_register).isEnabled());

		CalendarPage page = new CalendarPage();
		// The page is bound to its own root view rather than to an activity, and the button checks
		// below use that root.
		View root = page.onCreate(new FrameLayout(activity));
		RestaurantDetails details = new RestaurantDetails();
		details.events = new ArrayList<>();
		// An empty event list gives the page nothing to show, yet the offer and event buttons must
		// still work.
		page.refresh(details);
		root.findViewById(R.id.btn_show_offers).performClick();
		assertTrue(root.findViewById(R.id.btn_show_offers).isSelected());
		assertFalse(root.findViewById(R.id.btn_show_events).isSelected());
	}

	@Test
	public void webImageViewLoadsOffMainThreadAndFadesIn() throws Exception {
		WebImageView view = new WebImageView(Robolectric.buildActivity(RegisterActivity.class).setup().get());
		view.setAnimateFadeIn(true);
		view.setImageURI("http://server.example/client/restaurant_photo/photo-pk");
		// Right after setImageURI there is no drawable yet, so loading does not finish on the
		// calling thread.
		assertNull(view.getDrawable());
		await(() -> view.getDrawable() != null);
		// Fade-in adds exactly one animation to the view.
		assertEquals(1, shadowOf(view).getAnimations().size());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void graphicsConvertByDensityAndLoadSvgs() {
		var context = global.getContext();
		// hdpi has a density of 1.5, so 3 dip is 4.5 px, and converting back gives 3.
		assertEquals(4.5f, UnitConverter.dipToPx(context, 3), 0);
		assertEquals(3f, UnitConverter.pxToDip(context, 4.5f), 0);
		var svg = SvgLoader.loadAsset(context, "square.svg");
		assertEquals(8, svg.getPicture().getWidth());
		assertEquals(new RectF(0, 0, 8, 8), svg.getLimits());
		RuntimeException e = assertThrows(RuntimeException.class, () -> SvgLoader.loadAsset(context, "missing.svg"));
		// A missing asset fails with a RuntimeException that names the asset and keeps the
		// original cause.
		assertTrue(e.getMessage().contains("missing.svg") && e.getCause() != null);
		// loadRaw fails the same way for a raw id that cannot be loaded, putting the requested id
		// in the message.
		e = assertThrows(RuntimeException.class, () -> SvgLoader.loadRaw(context, 0x7f990000));
		assertTrue(e.getMessage().contains("" + 0x7f990000) && e.getCause() != null);
	}
}
