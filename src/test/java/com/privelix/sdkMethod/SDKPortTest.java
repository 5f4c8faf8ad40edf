/*
 * Drives SDKPort through the same hooks the game uses. Each test builds HelloLua, which joins
 * SDKPort in onCreate, and sets a lambda callback that queues "type msg" strings. Screen answers
 * are fed through HelloLua.onActivityResult. Billing goes to one PlayStoreBilling: tests give it
 * purchases with own() and check what was consumed with consumePurchase. SDKPort's single instance
 * and Facebook's current token are static, so startGame clears both before each test.
 */
package com.privelix.sdkMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.privelix.passport.AsynPassport;

import org.cocos2dx.hellolua.HelloLua;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** SDKPort as the game drives it: joined to HelloLua, with the Play Store stand-in bound as the billing service. */
@RunWith(RobolectricTestRunner.class)
public class SDKPortTest {
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayStoreBilling store = new PlayStoreBilling(app);
    private HelloLua game;
    private SDKPort port;

    @Before
    public void startGame() {
        // Without this reset, getInstance would hand back the previous test's object, with its old
        // context and callback.
        SDKPort.instance = null;
        // The current Facebook token is static. Left set, a bind in one test could pick up a user
        // who signed in during an earlier test.
        AccessToken.setCurrentAccessToken(null);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        game = Robolectric.buildActivity(HelloLua.class).setup().get();
        port = SDKPort.getInstance();
        // Each entry is the type, a space, then the JSON. For payment answers "11 " is three
        // characters, which is why substring(3) is used below.
        port.setcallBackObj((AsynPassport) (type, msg) -> calls.add(type + " " + msg));
    }

    private void init() {
        port.init("{\"SDKInitConfig\":{\"AppKey\":\"key\",\"AppId\":\"1\"}}");
        // Runs the work that init posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next callBack, once the main looper and SDKPort's threads have answered. */
    private String next() throws InterruptedException {
        // Idling first runs answers that were posted to the main thread. The poll then waits up to
        // 5 seconds for answers from other threads and returns null if none arrives. assertNull
        // relies on that null, at the cost of the full wait.
        shadowOf(Looper.getMainLooper()).idle();
        return calls.poll(5, TimeUnit.SECONDS);
    }

    private void answer(int requestCode, int resultCode, Intent data) {
        // Takes the same route as a real screen answer: HelloLua.onActivityResult, which passes it
        // to SDKPort.
        shadowOf(game).callOnActivityResult(requestCode, resultCode, data);
    }

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void theGameJoinsSDKPortAndHandsItsResultsOn() throws Exception {
        assertSame(game, port.getContext());
        // The tracker is expected to have started during HelloLua's setup, with the app's package
        // and a dev key.
        assertTrue(logged("AppsFlyer").contains("startTracking com.eltavia.omg key YOUR_APPSFLYER_DEV_KEY"));
        answer(1234, Activity.RESULT_CANCELED, null);
        // With requestCode 1234, RESULT_CANCELED (0) and null data, SDKPort is expected to log
        // "1234---0---" with nothing after it.
        assertTrue(logged("SDKLOG").contains("onActivityResult:1234---0---"));

        port.logout("");
        // poll() here does not wait, so logout must answer before it returns.
        assertEquals("1 {\"return\":\"success\"}", calls.poll());
    }

    @Test
    public void initConsumesWhatTheStoreStillOwns() throws Exception {
        // The purchase is owned before init, so init's query finds it and consumes it.
        String purchase = store.own("gem_100", "o-0");
        init();
        JSONObject paid = new JSONObject(next().substring(3));
        assertEquals("gp_success", paid.getString("return"));
        assertEquals("gem_100", paid.getString("productId"));
        assertEquals(new JSONObject(purchase).getString("purchaseToken"), paid.getString("payToken"));
        assertEquals(purchase, paid.getString("payMessage"));
        assertEquals("GP_PAY", paid.getString("payType"));
        // 8 is the store's "not owned" answer, so this shows init has already consumed that token.
        assertEquals(8, store.consumePurchase(3, app.getPackageName(), paid.getString("payToken")));
    }

    @Test
    public void startPurchaseOpensTheBuyScreenAndConsumesWhatIsPaid() throws Exception {
        init();
        // The test expects payCode to become the sku and orderNum the developer payload, as
        // checked at 353 and 354.
        port.startPurchase("{\"payType\":\"google\",\"payCode\":\"gem_100\",\"orderNum\":\"o-1\",\"id\":\"u-1\",\"price\":\"0.99\"}");
        ShadowActivity.IntentSenderRequest buy = shadowOf(game).getLastIntentSenderRequest();
        assertEquals(7003, buy.requestCode);
        // Fires the buy PendingIntent, which starts the purchase screen on the application, not on
        // the game.
        buy.send();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayStoreBilling.PURCHASE_ACTION, screen.getAction());
        assertEquals("gem_100", screen.getStringExtra("sku"));
        assertEquals("o-1", screen.getStringExtra("developerPayload"));
        // There is no payment answer until the buy screen answers.
        assertNull(next());

        // own() makes the store hold this purchase, so consuming it succeeds and SDKPort reports
        // gp_success.
        answer(7003, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", store.own("gem_100", "o-1")));
        assertEquals("gp_success", new JSONObject(next().substring(3)).getString("return"));

        String unpaid = "{\"productId\":\"gem_100\",\"purchaseToken\":\"not-owned\",\"purchaseState\":0}";
        // The store does not own this token, so consumePurchase returns 8 and SDKPort reports a
        // type-11 fail.
        answer(7003, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", unpaid));
        assertEquals("11 {\"return\":\"fail\"}", next());
    }

    @Test
    public void facebookLoginBindAndShare() throws Exception {
        init();
        port.login("fb");
        assertEquals(LoginManager.LOGIN_ACTION, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        // A cancel reaches LoginManager's onCancel, which SDKPort reports as a type-0 fail.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("0 {\"return\":\"fail\"}", next());

        port.login("fb");
        // The answer's "id" becomes the uid with "fb-" in front, and this login sets the current
        // token.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "1001").putExtra("email", "a@b.c"));
        assertEquals("0 {\"uid\":\"fb-1001\",\"return\":\"success\"}", next());

        // Removes the second login screen from the queue, so the check at 380 only sees what
        // bindFacebook opened.
        shadowOf(game).getNextStartedActivityForResult(); // the answered login screen
        port.others("{\"funType\":\"bindFacebook\"}");
        // The user is already signed in, so bindFacebook answers from the current token's id and
        // email without opening a screen.
        assertEquals("1 {\"uid\":\"fb-1001\",\"email\":\"a@b.c\",\"return\":\"fbBindSuccess\"}", next());
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        port.others("{\"funType\":\"bindFacebookAccount\"}");
        // bindFacebookAccount opens the login screen even when a user is signed in, and reports
        // the newly signed-in user.
        assertEquals(LoginManager.LOGIN_ACTION, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "1002").putExtra("email", "d@e.f"));
        assertEquals("1 {\"uid\":\"fb-1002\",\"email\":\"d@e.f\",\"return\":\"fbBindAccountSuccess\"}", next());

        port.others("{\"funType\":\"shareFacebook\",\"title\":\"t\",\"desc\":\"d\",\"imgUrl\":\"https://i/p.png\"}");
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ShareDialog.SHARE_ACTION, share.intent.getAction());
        assertEquals("https://i/p.png", share.intent.getStringExtra("image"));
        // The request code is read from the started share screen rather than assumed.
        answer(share.requestCode, Activity.RESULT_OK, null);
        assertEquals("1 {\"return\":\"fbShareSuccess\"}", next());

        port.others("{\"funType\":\"bindFacebookAccount\"}");
        // The cancelled bind must queue nothing, or next() at 398 would return it instead of the
        // sign-in answer. After the cancel, a plain login must still be reported as type 0.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        port.login("fb");
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "1003").putExtra("email", "g@h.i"));
        assertEquals("0 {\"uid\":\"fb-1003\",\"return\":\"success\"}", next());
    }

    @Test
    public void facebookInviteOpensTheInviteScreen() {
        port.others("{\"funType\":\"inviteFacebook\",\"linkUrl\":\"https://app/link\",\"imgUrl\":\"https://i/p.png\"}");
        Intent invite = shadowOf(game).getNextStartedActivity();
        assertEquals(AppInviteDialog.INVITE_ACTION, invite.getAction());
        assertEquals("https://app/link", invite.getStringExtra("applink"));
        assertEquals("https://i/p.png", invite.getStringExtra("previewImage"));
    }

    @Test
    public void googleLoginWithTheAccountOnThePhone() throws Exception {
        Account player = new Account("player@example.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(player);
        // The uid is "gp-" plus this accountId: 42 gives "gp-42".
        AccountManager.get(app).setUserData(player, "accountId", "42");
        port.login("google");
        assertEquals("0 {\"uid\":\"gp-42\",\"return\":\"success\"}", next());
        port.login("google");
        // The second login is expected to answer before it returns, because this poll does not
        // wait.
        assertEquals("0 {\"uid\":\"gp-42\",\"return\":\"success\"}", calls.poll());
    }

    @Test
    public void googleLoginWithoutAnAccountAsksForOne() throws Exception {
        port.login("google");
        shadowOf(Looper.getMainLooper()).idle();
        // With no account on the phone, SDKPort starts a chooser through an IntentSender with code
        // 7002 and reports nothing yet.
        assertEquals(7002, shadowOf(game).getLastIntentSenderRequest().requestCode);
        assertTrue(calls.isEmpty());

        // This account has no accountId user data, so even a RESULT_OK answer ends in a type-0
        // fail.
        shadowOf(AccountManager.get(app)).addAccount(new Account("noid@example.com", "com.google"));
        answer(7002, Activity.RESULT_OK, null);
        assertEquals("0 {\"return\":\"fail\"}", next());
    }

    @Test
    public void trackerEvents() {
        init();
        port.others("{\"funType\":\"finshLevel_beimei\",\"value\":\"5\"}");
        // A value of 5 is expected to produce the AppsFlyer event af_level_achieved_5 with
        // af_level=5, and the Kochava event finshLevel_5.
        assertTrue(logged("AppsFlyer").contains("trackEvent af_level_achieved_5 {af_level=5}"));
        assertTrue(logged("Kochava").contains("event finshLevel_5 5"));

        port.others("{\"funType\":\"finshPay_beimei\",\"value\":\"9.99\"}");
        // The test does not fix the order in which the event's map prints, so each entry is
        // checked on its own.
        String purchase = logged("AppsFlyer").stream().filter(m -> m.startsWith("trackEvent af_purchase ")).findFirst().get();
        assertTrue(purchase.contains("af_revenue=9.99") && purchase.contains("af_currency=USD"));
        assertTrue(logged("Kochava").contains("event Purchase 9.99"));

        for (String event : new String[]{"startLogin", "createRole", "Register"}) {
            port.others("{\"funType\":\"" + event + "\"}");
            // Only the Kochava log is checked for these three events.
            assertTrue(logged("Kochava").contains("event " + event + " success"));
        }

        int events = logged("AppsFlyer").size() + logged("Kochava").size();
        // A message with no funType must add nothing to either tracker's log.
        port.others("{\"value\":\"5\"}");
        assertEquals(events, logged("AppsFlyer").size() + logged("Kochava").size());
    }
}
