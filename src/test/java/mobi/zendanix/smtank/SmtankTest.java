/*
 * Robolectric tests of the Smtank activity: start-up, billing through SMSPurchase, the strings the
 * game sends through sendString, system bars and the key id. SMSPurchase posts its answers on the
 * main looper after the call that asked for them, so tests idle it to deliver them. Its static
 * paid flag is set per test and cleared after each one.
 */
package mobi.zendanix.smtank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmtankTest {
	/**
	 * Assertions mask with these three flags, so other UI visibility bits are ignored.
	 */
	private static final int HIDDEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	/** Starts Smtank as the launcher does and lets the billing start answer. */
	private Smtank start() {
		// setup() drives the activity through create, start and resume. The idle that follows
		// delivers the billing start answer posted during start-up.
		Smtank activity = Robolectric.buildActivity(Smtank.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void unpaid() {
		// The paid flag is static and would leak into later tests without this reset.
		SMSPurchase.setPaidForTest(false);
	}

	@Test
	public void startPutsTheGameViewOnScreenAndSetsUpBilling() {
		Smtank activity = start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity, Smtank.s_instance);
		assertNotNull(Smtank.purchase);
	}

	@Test
	public void startShowsTheBillingStartResult() {
		start();
		// The toast is the start prefix followed by the reason text for INIT_DONE.
		assertEquals("初始化结果：" + SMSPurchase.getReason(SMSPurchase.INIT_DONE), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemBarsStayHidden() {
		Smtank activity = start();
		View decor = activity.getWindow().getDecorView();
		assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
		// After the flags are cleared and the change is dispatched, the activity must apply them
		// again.
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);
	}

	@Test
	public void paidOrderGivesEachItemToTheGame() {
		start();
		SMSPurchase.setPaidForTest(true);
		for (int id : new int[] { 1, 2, 3, 4, 6, 7, 8, 9 }) {
			Smtank.sendString("pay" + id);
			// A dialog stays up while the order is pending. The idle delivers the paid answer,
			// which must close the dialog and toast "paid:" with the id.
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			idle();
			assertFalse(dialog.isShowing());
			assertEquals("paid:" + id, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void orderWithoutPaymentOrPaycodeGivesNoItem() {
		Smtank activity = start();
		// This listener is built directly, so the test can feed it results by hand without going
		// through SMSPurchase.
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> blank = new HashMap<String, String>();
		blank.put("Paycode", " ");
		int toasts = ShadowToast.shownToastCount();
		// The three results are null, an empty map and a blank paycode. Each is sent with 1001,
		// the value of ORDER_PAID, yet none may grant an item.
		for (HashMap<String, String> result : Arrays.asList(null, new HashMap<String, String>(), blank)) {
			Smtank.sendString("pay1");
			Dialog dialog = ShadowDialog.getLatestDialog();
			listener.onBillingFinish(1001, result);
			assertFalse(dialog.isShowing());
			// With the paid flag cleared, SMSPurchase answers pay2 as unpaid after the idle. The
			// first order's dialog must still be closed.
			Smtank.sendString("pay2");
			idle();
			assertFalse(dialog.isShowing());
		}
		// Neither the incomplete results nor the unpaid answers may show a toast.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void otherMessagesFromTheGameShowAsToasts() {
		start();
		int toasts = ShadowToast.shownToastCount();
		// These three strings are dropped silently. Any other string, as the next check shows,
		// appears as a toast.
		for (String ignored : new String[] { "ad_list", "ad_popup", "feed_back" }) {
			Smtank.sendString(ignored);
		}
		assertEquals(toasts, ShadowToast.shownToastCount());
		Smtank.sendString("level up");
		assertEquals("level up", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyIdIsTheSignatureDigest() throws Exception {
		Smtank activity = start();
		// The package's signatures are replaced with one built from these bytes. The expected key
		// id is the Base64 SHA-1 of those bytes, without line breaks.
		byte[] certificate = { 1, 2, 3, 4, 5 };
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature(certificate) };
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate);
		assertEquals(Base64.encodeToString(digest, Base64.NO_WRAP), Smtank.getKeyId());
	}

	@Test
	public void resumeWithoutBillingStartsItAgainASecondLater() {
		// The activity is only created and then idled, so billing starts. Clearing purchase
		// afterwards makes it look as if billing never started.
		ActivityController<Smtank> controller = Robolectric.buildActivity(Smtank.class).create();
		idle();
		Smtank.purchase = null;
		ShadowToast.reset();
		controller.start().resume();
		// Right after resume, billing has not restarted yet; it comes back only after one second
		// of looper time, together with a new start toast.
		idle();
		assertNull(Smtank.purchase);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertNotNull(Smtank.purchase);
		assertEquals("初始化结果：" + SMSPurchase.getReason(SMSPurchase.INIT_DONE), ShadowToast.getTextOfLatestToast());
	}
}
