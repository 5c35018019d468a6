/*
 * Robolectric tests of the ZendaNixSDK facade, each run against a newly created singleton. Results
 * are compared with the Android values the test reads itself, with Robolectric shadows, or with a
 * loopback HTTP server. Tests share the static ENABLE_SSL flag, which tearDown puts back to true.
 * They also share the bodies list, which the server's threads fill while the test thread reads it.
 */
package mobi.zendanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZendaNixSDKTest {
	private Application app;
	private HttpServer server;
	/**
	 * The server appends to this list on its own threads, which is why the add is synchronized.
	 */
	private final List<String> bodies = new ArrayList<String>();

	/** The singleton outlives a test: each test starts with none. */
	private static ZendaNixSDK fresh(android.content.Context context) throws Exception {
		Field instance = ZendaNixSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// This clears the private static field, so getInstance builds a new SDK for the given
		// context instead of returning one left over from an earlier test.
		instance.set(null, null);
		return ZendaNixSDK.getInstance(context);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// failedRequestsGiveNull needs SSL on at its start, so every test that turns it off
		// depends on this reset.
		ZendaNixSDK.ENABLE_SSL = true;
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void oneInstanceKeepsTheApplicationContext() throws Exception {
		// Passing a wrapper rather than the app itself shows that the instance still reports the
		// app's package. The next assertion shows that a later getInstance(null) returns the same
		// object.
		ZendaNixSDK sdk = fresh(new ContextWrapper(app));
		assertSame(sdk, ZendaNixSDK.getInstance(null));
		assertEquals(app.getPackageName(), sdk.getAppInfo().getPackageName());
	}

	@Test
	public void appInfoIsTheAppsOwnAndCached() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		AppInfo info = sdk.getAppInfo();
		assertEquals("mobi.zendanix.smtankTT", info.getPackageName());
		assertEquals("1.0", info.getVersionName());
		assertEquals(1, info.getVersionCode());
		// A second call returns the identical object, so the info is cached, not read again.
		assertSame(info, sdk.getAppInfo());
	}

	@Test
	public void deviceInfoDescribesThisDevice() throws Exception {
		DeviceInfo info = fresh(app).getDeviceInfo();
		assertEquals(Build.MODEL, info.getModel());
		assertEquals(Build.VERSION.RELEASE, info.getOsVersion());
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.getScreenWidth());
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, info.getScreenHeight());
	}

	@Test
	public void storageKeepsValuesAcrossInstances() throws Exception {
		// Each fresh call builds a new SDK, yet the value written here is read back by the next
		// one. A key that was never written returns the given default.
		fresh(app).getStorage().putString("level", "7");
		assertEquals("7", fresh(app).getStorage().getString("level", "none"));
		assertEquals("none", fresh(app).getStorage().getString("score", "none"));
	}

	@Test
	public void permissionOnlyWhenGranted() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		assertTrue(sdk.hasPermission(Manifest.permission.INTERNET));
		assertFalse(sdk.hasPermission(Manifest.permission.CAMERA));
	}

	@Test
	public void assetIsReadAndAMissingOneThrows() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		assertEquals("hello asset", new BufferedReader(new InputStreamReader(sdk.getAsset("hello.txt"))).readLine());
		try {
			sdk.getAsset("missing.txt");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void networkOnlyWhenConnected() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		// Robolectric starts with a connected active network; clearing it to null must turn the
		// answer to false.
		assertTrue(sdk.isNetworkAvaliable());
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(sdk.isNetworkAvaliable());
	}

	@Test
	public void apkInstalledOnlyWhenItIs() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		assertFalse(sdk.isApkInstalled("com.example.other"));
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		assertTrue(sdk.isApkInstalled("com.example.other"));
	}

	@Test
	public void toastOnlyWithAContext() throws Exception {
		// With a null context no toast may appear. With the app, the toast's text and its long
		// duration are checked.
		fresh(null).makeToast("no context");
		assertEquals(0, ShadowToast.shownToastCount());
		fresh(app).makeToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	/** A server on 127.0.0.1 that records each body and answers /ok with JSON, /error with 500, /text with text. */
	private String serve() throws IOException {
		// Port 0 lets the system pick a free port, which is read back below. The host:port string
		// is returned without a scheme because SyncRequest adds one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			synchronized (bodies) {
				bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			}
			String path = exchange.getRequestURI().getPath();
			byte[] answer = (path.equals("/text") ? "not json" : "{\"ok\":true}").getBytes("UTF-8");
			exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	private static ServerRequest request(String url) {
		// A LinkedHashMap keeps insertion order, so the encoded body is predictably
		// user=tank+one&score=42.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("user", "tank one");
		params.put("score", "42");
		return new ServerRequest(url, params);
	}

	@Test
	public void syncRequestPostsTheParametersAndParsesTheAnswer() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		// The local server speaks plain HTTP, so SSL is turned off before sending.
		ZendaNixSDK.ENABLE_SSL = false;
		String host = serve();
		JSONObject answer = (JSONObject) sdk.makeSyncRequest(request(host + "/ok"));
		assertTrue(answer.getBoolean("ok"));
		assertEquals("user=tank+one&score=42", bodies.get(0));
	}

	@Test
	public void failedRequestsGiveNull() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		// With ENABLE_SSL the request opens with a TLS handshake record (0x16); this end then hangs up.
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final int[] first = new int[1];
		Thread peer = new Thread(() -> {
			try (Socket client = socket.accept()) {
				first[0] = client.getInputStream().read();
			} catch (IOException e) {
			}
		});
		peer.start();
		// Once the peer closes after one byte, the handshake fails, SyncRequest catches the
		// exception and null comes back.
		assertNull(sdk.makeSyncRequest(request("127.0.0.1:" + socket.getLocalPort() + "/ok")));
		// Joining before reading first[0] guarantees the peer thread's write is visible here.
		peer.join();
		socket.close();
		assertEquals(0x16, first[0]);
		// The socket is closed now, so the connection is refused and null is returned.
		assertNull("nothing listening", sdk.makeSyncRequest(request("127.0.0.1:" + socket.getLocalPort() + "/ok")));
		ZendaNixSDK.ENABLE_SSL = false;
		String host = serve();
		// A 500 status returns null before the body is read, and "not json" fails to parse as a
		// JSON object, so both give null.
		assertNull(sdk.makeSyncRequest(request(host + "/error")));
		assertNull(sdk.makeSyncRequest(request(host + "/text")));
		// Four failures give four logs: the handshake error, the refused connection, the 500
		// status and the parse error. Each path in SyncRequest logs exactly once, under the
		// package name as the tag.
		assertEquals(4, ShadowLog.getLogsForTag(app.getPackageName()).size());
	}

	@Test
	public void asyncRequestAnswersOnTheMainThread() throws Exception {
		ZendaNixSDK sdk = fresh(app);
		ZendaNixSDK.ENABLE_SSL = false;
		String host = serve();
		final List<Object> answers = new ArrayList<Object>();
		// The callback checks that it runs on the main looper's thread, and it records a failed
		// response as the string "null".
		ServerCallback callback = response -> {
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			answers.add(response == null ? "null" : response);
		};
		sdk.makeRequest(request(host + "/ok"), callback);
		sdk.makeRequest(request(host + "/error"), callback);
		// This request has no callback, so it adds a third body but no answer.
		sdk.makeRequest(request(host + "/text"));
		// The loop waits at most about 5 seconds (500 × 10 ms) and stops early once 2 answers and
		// 3 bodies have arrived. Each pass idles the main looper so posted callbacks run.
		for (int i = 0; i < 500 && (answers.size() < 2 || bodies.size() < 3); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, bodies.size());
		assertEquals(2, answers.size());
		// Each request has its own thread, so the two answers may come in either order. Removing
		// "null" leaves the /ok reply.
		assertTrue(answers.contains("null"));
		answers.remove("null");
		assertTrue(((JSONObject) answers.get(0)).getBoolean("ok"));
	}
}
