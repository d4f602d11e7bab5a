/*
 * Walks one activity through every plug-in in turn and prints what each produces instead of
 * asserting. It covers the ID plug-in's replies, the Google sign-in proxy round trip, the
 * notification settings intents, the maintenance page, the reflection bridge, a push tap, the
 * permission dialog, order extras and the review manager's broadcast. startedIntent takes and
 * prints the next activity the host started, right after each step that opens a screen. Every step
 * shares the activity and the plug-ins' process-wide state, so the order of steps matters.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.eltenix.analytics.internal.bridge.EventsRouter;
import com.eltenix.push.internal.logic.ClickReceiver;
import com.eltenix.push.internal.utils.ConfigData;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;
import com.zentevik.googleid.GoogleId;
import com.zentevik.googleid.SignInProxyActivity;
import com.zentevik.keepers.utils.NotificationStatusChecker;
import com.zentevik.maintenance.MaintenanceWebView;
import com.zentevik.vkid.Plugin;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.jalnotro.pay.ipc.entity.SdkOrder;
import ru.jalnotro.sdk.R;
import ru.jalnotro.sdk.presentation.permission.PermissionDialogActivity;
import ru.jalnotro.sdk.utlis.SdkOrderExtensionsKt;
import ru.soldeza.common.UnityReflection;
import ru.vk.store.sdk.review.RuStoreReviewManagerFactory;

/**
 * Does the Unity game's part: one activity, UnityPlayer.currentActivity set, and each plug-in
 * called the way the game's C# calls it. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private Activity activity;

    @Test
    public void runEachPlugin() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        System.out.println("== VK ID");
        // Debug logging is switched on here, unlike in PluginTest.
        Plugin.INSTANCE.init(activity, "{\"VKIDClientID\":\"1\",\"VKIDRedirectHost\":\"vk.com\","
            + "\"VKIDRedirectScheme\":\"vk1\",\"VKIDEnableDebugLog\":true}", "1");
        // Only one config key, so this init replies with a parse error.
        Plugin.INSTANCE.init(activity, "{\"VKIDClientID\":\"1\"}", "2");
        Plugin.INSTANCE.authorize(activity, "email phone", "s", null, "BLANK", "3");
        // Runs the queued plug-in work so the first replies are sent before the next batch of
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
        // A code challenge is given, so this call answers with an auth code instead of a token.
        Plugin.INSTANCE.authorize(activity, "email", "s", "challenge", "LOGIN", "4");
        Plugin.INSTANCE.refreshToken(activity, null, "5");
        Plugin.INSTANCE.getUserData(activity, null, "6");
        Plugin.INSTANCE.exchangeToken(activity, "v1-token", null, null, null, "7");
        Plugin.INSTANCE.logout(activity, "8");
        // Coming after logout, this user-data call is the failing case.
        Plugin.INSTANCE.getUserData(activity, null, "9");
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== Google sign-in");
        GoogleId.Callback print = (idToken, name) -> System.out.println("callback " + idToken + ", " + name);
        // Starts the proxy activity; startedIntent hands its intent to Robolectric to build the
        // proxy.
        GoogleId.signIn(activity, "web-client", print);
        SignInProxyActivity proxy = Robolectric.buildActivity(
            SignInProxyActivity.class, startedIntent(activity)).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(proxy).getNextStartedActivityForResult();
        System.out.println("proxy started for result " + signIn.requestCode + ": " + signIn.intent);
        // An OK result with a token and a name. The callback prints both and the proxy finishes.
        shadowOf(proxy).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
            .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann"));
        // The first silent call uses the kept account. After signOut the second one prints nulls.
        GoogleId.silentIdToken(activity, "web-client", print);
        GoogleId.signOut(activity);
        GoogleId.silentIdToken(activity, "web-client", print);

        System.out.println("== Notifications");
        // Reads the system's enabled flag, which Robolectric leaves on.
        NotificationStatusChecker checker = new NotificationStatusChecker(activity);
        System.out.println("areNotificationsEnabled " + checker.areNotificationsEnabled());
        checker.goToSettings();
        // Each goTo call starts a settings screen, and startedIntent consumes and prints it.
        startedIntent(activity);
        checker.goToCertainChannel("news");
        startedIntent(activity);

        System.out.println("== Maintenance page");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Shows the page over the game's content view; the last child printed next is that page.
        MaintenanceWebView.show(activity, "<h1>Back soon</h1>");
        System.out.println("after show: " + content.getChildAt(content.getChildCount() - 1));
        MaintenanceWebView.hide(activity);
        System.out.println("after hide: " + content.getChildCount() + " views over the content");

        System.out.println("== ru.soldeza UnityReflection");
        UnityReflection.SendMessage("Game", "OnReflection", "ping");
        System.out.println("GetUnityActivity " + UnityReflection.GetUnityActivity());

        System.out.println("== Push tap");
        // A url action with no buttons, and no button-id extra, so this is a body tap.
        HashMap<String, String> push = new HashMap<>();
        push.put("id", "7");
        push.put("action_type", "url");
        push.put("action", "https://example.org/news");
        activity.sendBroadcast(new Intent(ClickReceiver.ACTION_CLICK).setPackage(activity.getPackageName())
            .putExtra(ConfigData.MESSAGE_BUNDLE, push));
        shadowOf(Looper.getMainLooper()).idle();
        // Prints the activity the tap started; for a url action ActionExecutor builds an
        // ACTION_VIEW intent.
        startedIntent(activity);
        // From Java the Kotlin object is reached through INSTANCE, and the list through its
        // getter.
        System.out.println("reported " + EventsRouter.INSTANCE.getPendingEvents());

        System.out.println("== Permission dialog");
        // getIntent is declared on the companion, so Java calls it through Companion.
        PermissionDialogActivity dialog = Robolectric.buildActivity(PermissionDialogActivity.class,
            PermissionDialogActivity.Companion.getIntent(activity)).setup().get();
        // Agree starts the permission settings screen and then finishes the dialog.
        dialog.findViewById(R.id.bAgree).performClick();
        startedIntent(activity);
        System.out.println("dialog finishing " + dialog.isFinishing());

        System.out.println("== Order extras");
        Intent orderIntent = new Intent();
        // putOrder and getOrder are Kotlin extension functions. Java calls them as static methods
        // of SdkOrderExtensionsKt with the intent as the first argument.
        SdkOrderExtensionsKt.putOrder(orderIntent, new SdkOrder("app-1", "order-9", "coins_100", 2, 13));
        System.out.println("getOrder " + SdkOrderExtensionsKt.getOrder(orderIntent));

        System.out.println("== RuStore review");
        System.out.println("create " + RuStoreReviewManagerFactory.INSTANCE.create(activity));
        // Prints the extras of the last broadcast the application recorded after create.
        System.out.println("posted " + shadowOf(activity.getApplication()).getBroadcastIntents()
            .get(shadowOf(activity.getApplication()).getBroadcastIntents().size() - 1).getExtras());
    }

    /**
     * Pops the next activity start. One must exist, because a null result makes getExtras throw
     * NullPointerException.
     */
    private static Intent startedIntent(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        System.out.println("started " + started + " " + started.getExtras());
        return started;
    }
}
