/*
 * Plays the whole start of the game on a Robolectric phone and prints what the script would be
 * told. It grants the three permissions, makes PlayStoreBilling the billing service, adds a Google
 * account with an accountId, and opens EgameSplash from the app's launch intent. It then builds
 * HelloLua from whatever the splash started, sets a callback object, and calls init,
 * login("google") and logout on SDKPort. Each answer goes into a queue and is printed in the order
 * SDKPort delivers it.
 */
package com.privelix.example;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBilling;
import com.privelix.passport.AsynPassport;
import com.privelix.sdkMethod.EgameSplash;
import com.privelix.sdkMethod.SDKPort;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The README's start, left out of the test run: Robolectric plays the phone (with the Play Store stand-in and a
 * Google account) and this class the game's script. Run it with: mvn -B test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        // Sends Android Log output to the console, so the log lines written by SDKPort and the
        // tracker classes print next to the two callbacks.
        ShadowLog.stream = System.out;
        Application phone = RuntimeEnvironment.getApplication();
        // The permissions are granted before the splash is built. EgameSplashTest shows that a
        // splash missing any of them asks for them and does not open the game, and then 144 would
        // have no HelloLua intent to use.
        shadowOf(phone).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService call with this action and package is answered with PlayStoreBilling as
        // the bound service.
        shadowOf(phone).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), new PlayStoreBilling(phone));
        Account player = new Account("player@example.com", "com.google");
        shadowOf(AccountManager.get(phone)).addAccount(player);
        // SDKPortTest expects login("google") to answer with uid "gp-" plus this value, here
        // "gp-42".
        AccountManager.get(phone).setUserData(player, "accountId", "42");

        Intent launch = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        EgameSplash splash = Robolectric.buildActivity(EgameSplash.class, launch).setup().get();
        // HelloLua.onCreate gives SDKPort its context, so this must run before any port call
        // below.
        Robolectric.buildActivity(HelloLua.class, shadowOf(splash).getNextStartedActivity()).setup();

        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        SDKPort port = SDKPort.getInstance();
        // The cast is needed because setcallBackObj takes an Object, and a lambda with no
        // interface type will not compile.
        port.setcallBackObj((AsynPassport) (type, msg) -> calls.add("callBack(" + type + ", " + msg + ")"));
        port.init("{\"SDKInitConfig\":{\"AppKey\":\"key\",\"AppId\":\"1\"}}");
        port.login("google");
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 5 seconds and prints null if no answer came. Per SDKPortTest, this should
        // print the type-0 sign-in answer.
        System.out.println(calls.poll(5, TimeUnit.SECONDS));
        port.logout("");
        // Per SDKPortTest, logout answers with type 1 and return "success".
        System.out.println(calls.poll(5, TimeUnit.SECONDS));
    }
}
