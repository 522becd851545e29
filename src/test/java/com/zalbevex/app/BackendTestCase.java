/*
 * Base class for the app's Robolectric tests. It gives them a shared backend server, a way to wait
 * for background work, raw HTTP calls to that server, and helpers that set up users and look up
 * restaurants the way the app sees them.
 */
package com.zalbevex.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zalbevex.app.model.Restaurant;
import com.zalbevex.app.model.RestaurantResponse;
import com.zalbevex.app.storage.UserSettings;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import backendstub.BackendStandIn;

/**
 * Runs the app under Robolectric with the backend stand-in behind the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

	protected static BackendStandIn backend;

	@BeforeClass
	public static void startBackend() {
		// Created once and kept in the static field, so later test classes reuse the same server;
		// only the proxy setting is applied again.
		if (backend == null) {
			backend = BackendStandIn.start();
		}
		backend.useAsProxy();
	}

	/** Runs the main looper until the condition holds, while background tasks work. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// A deadline of 10,000 ms: a condition that is still false after ten seconds fails the
		// test.
		long end = System.currentTimeMillis() + 10000;
		// Idles the looper once first, so a condition already met by queued main-thread work
		// passes without any sleep.
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	protected static String http(String method, String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://backend.dining.example/client/" + path).openConnection();
		connection.setRequestMethod(method);
		// A null body means no request body is sent at all.
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(UTF_8));
		}
		// getInputStream throws an IOException for an error status, so a failed call fails the
		// test.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	/** A user made on the stand-in and stored as the app does after registering. */
	protected static String registerUser(String... favoriteIds) throws Exception {
		// Registers on the server first to get the userId, then stores the same values locally.
		// Each favourite is then posted with push allowed.
		String userId = JsonParser.parseString(http("POST", "register",
				"{\"birthYear\":1990,\"gender\":\"female\",\"platform\":\"android\"}")).getAsJsonObject().get("userId").getAsString();
		UserSettings.get().register(userId, 1990, "female");
		for (String id : favoriteIds) {
			http("POST", "restaurant_favorite/" + id + "/" + userId, "{\"push\":{\"allow\":true}}");
		}
		return userId;
	}

	/** A restaurant as the stand-in's full list gives it. */
	protected static Restaurant restaurant(String id) throws Exception {
		for (Restaurant restaurant : new Gson().fromJson(http("GET", "restaurant_list", null), RestaurantResponse.class).restaurants) {
			if (restaurant.id.equals(id)) {
				return restaurant;
			}
		}
		// The assertion message is the id that was not found.
		throw new AssertionError(id);
	}
}
