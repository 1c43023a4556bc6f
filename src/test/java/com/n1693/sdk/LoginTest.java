/*
 * Drives the SDK's login screen and login flows: account login and registration, Google and
 * Facebook sign-in, auto-login with a saved token, password change, links, the floating account
 * button and logout. On first use, openLoginScreen starts the game and lets it open the login
 * activity; later calls ask the SDK to log in again. In both cases the N1693LoginActivity is built
 * from the game's next started intent. Views are found by resource name and fragments are read
 * after the main looper drains. Results are checked through the status text, saved preferences,
 * log tags and the requests the server received.
 */
package com.n1693.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.n1693.sdk.helper.GameSdkHelper;
import com.n1693.sdk.helper.N1693LocalSaveHelper;
import com.n1693.sdk.ui.N1693LoginActivity;
import com.n1693.sdk.ui.fragment.AccountCenterFragment;
import com.n1693.sdk.ui.fragment.ChangePasswordFragment;
import com.n1693.sdk.ui.fragment.LoginSuccessFragment;
import com.n1693.sdk.ui.fragment.MainLoginFragment;
import com.n1693.sdk.ui.fragment.UserLoginFragment;
import com.n1693.sdk.util.ResourceUtil;
import com.n1693.sdk.util.SpfUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class LoginTest extends SdkTestBase {

    /**
     * Kept so that a test can recreate the same login activity, as after a configuration change.
     */
    private ActivityController<N1693LoginActivity> loginController;

    /**
     * With no game yet, starting it is enough for the login screen to be requested after init.
     * With a running game, login is called again, which also tries auto-login when a token is
     * saved.
     */
    private N1693LoginActivity openLoginScreen() {
        if (main == null) {
            startGame();
            waitForStatus("initSuccess");
        } else {
            N1693Sdk.getInstance().login(main);
        }
        loginController = startNext(main, N1693LoginActivity.class);
        return loginController.get();
    }

    /**
     * Resolves the view's id from its resource name through ResourceUtil.
     */
    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    private static Fragment shown(N1693LoginActivity login) {
        // Fragment transactions are committed through the main looper, so it is drained before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return login.getSupportFragmentManager().findFragmentById(ResourceUtil.getId(login, "fl_content"));
    }

    /**
     * Arguments come in pairs of view name and text; an odd count makes the last name throw on its
     * missing text.
     */
    private static void type(Activity activity, String... namesAndTexts) {
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            ((EditText) view(activity, namesAndTexts[i])).setText(namesAndTexts[i + 1]);
        }
    }

    /**
     * Returns the first ImageView placed directly in the game's content view, where the floating
     * button sits, or null when there is none.
     */
    private ImageView floatingView() {
        ViewGroup content = main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static long count(String tag, String prefix) {
        return logs(tag).stream().filter(msg -> msg.startsWith(prefix)).count();
    }

    private void noUiLogin() {
        // split gives one more piece than the number of "loginSuccess" occurrences when text
        // follows each one, so a rise in pieces means a new success; one success gives 2 pieces.
        int before = status().split("loginSuccess").length;
        GameSdkHelper.noUiAutoLogin(main);
        waitFor(() -> status().split("loginSuccess").length > before);
    }

    @Test
    public void loginScreenLoadsBannerLogsOpeningOnceAndCloses() {
        N1693LoginActivity login = openLoginScreen();
        assertTrue(shown(login) instanceof MainLoginFragment);
        View tag = view(login, "rl_tag");
        // The banner arrives from the server asynchronously. A background not created from a
        // resource id reports -1, which tells it apart from the bundled image.
        waitFor(() -> tag.getBackground() != null);
        assertEquals(-1, shadowOf(tag.getBackground()).getCreatedFromResId());
        click(view(login, "img_close"));
        assertTrue(login.isFinishing());
        // Opening the screen a second time must not log the opening event again, so the count
        // stays at 1.
        openLoginScreen();
        assertEquals(1, count("Firebase", "open_login_ui "));
    }

    @Test
    public void loginScreenWithoutBannerUrlShowsBundledTag() throws Exception {
        // An empty bannerUrl makes the screen fall back to the bundled n1693_img_tag drawable,
        // which is set without waiting.
        server.init().put("bannerUrl", "");
        N1693LoginActivity login = openLoginScreen();
        View tag = view(login, "rl_tag");
        assertEquals(ResourceUtil.getDrawableId(login, "n1693_img_tag"), shadowOf(tag.getBackground()).getCreatedFromResId());
    }

    @Test
    public void accountLoginRegistersStoresAndShowsSuccess() throws Exception {
        N1693LoginActivity login = openLoginScreen();
        click(view(login, "img_guest_login"));
        // Recreating the activity must keep the chosen account-login fragment on screen.
        login = loginController.recreate().get();
        assertTrue(shown(login) instanceof UserLoginFragment);
        type(login, "et_account", "player_a", "et_password", "pw_a");
        click(view(login, "btn_login"));
        waitForStatus("loginSuccess");
        // The request body must carry the password as typed.
        assertEquals("pw_a", last("/user/login").getString("password"));
        String uid = N1693LocalSaveHelper.getInstance().getUid();
        assertTrue(status().contains("loginSuccess " + uid));
        // uid, token and account are saved to preferences as well as held in memory.
        assertEquals(uid, SpfUtil.getParam(main, "uid", ""));
        assertEquals(N1693LocalSaveHelper.getInstance().getToken(), SpfUtil.getParam(main, "token", ""));
        assertEquals("player_a", SpfUtil.getParam(main, "account", ""));
        assertTrue(logs("Firebase").stream().anyMatch(msg -> msg.startsWith("complete_registration ") && msg.contains("login_type=user")));
        assertTrue(logged("AppsFlyer", "af_complete_registration "));
        assertTrue(shown(login) instanceof LoginSuccessFragment);
        assertTrue(((TextView) view(login, "tv_account")).getText().toString().contains("player_a"));
        assertTrue(floatingView() != null);
        // The success screen closes itself after a delay, and two seconds of looper time are
        // enough for that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginRefusesEmptyFieldAndWrongPassword() {
        startGame();
        noUiLogin();
        // The account saved by the no-UI login is read so that the account field can be checked
        // for being prefilled.
        String account = (String) SpfUtil.getParam(main, "account", "");
        N1693Sdk.getInstance().logout(main);
        N1693LoginActivity login = openLoginScreen();
        click(view(login, "img_guest_login"));
        assertEquals(account, ((EditText) view(login, "et_account")).getText().toString());
        int sent = server.received("/user/login").size();
        // An empty password must stop the login with a toast and send no request, which is checked
        // by comparing request counts.
        type(login, "et_password", "");
        click(view(login, "btn_login"));
        assertEquals("Account and password cannot be empty!", lastTip());
        assertEquals(sent, server.received("/user/login").size());
        type(login, "et_password", "not-it");
        click(view(login, "btn_login"));
        // A wrong password reaches the server and comes back as failure 10002, with the server's
        // message shown.
        waitForStatus("loginFailure 10002");
        assertEquals("wrong account or password", lastTip());
    }

    @Test
    public void googleLoginVerifiesWithServer() throws Exception {
        N1693LoginActivity login = openLoginScreen();
        click(view(login, "img_google_login"));
        // Google sign-in is started for a result, and the result intent is fed back with a token,
        // email and display name.
        IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("idToken", "g-id-token").putExtra("email", "gamer@example.com").putExtra("displayName", "Gamer"));
        waitForStatus("loginSuccess");
        assertEquals("g-id-token", last("/user/gg_login").getString("token"));
        // The account saved for a Google login is the email from the result.
        assertEquals("gamer@example.com", N1693LocalSaveHelper.getInstance().getAccount());
        assertTrue(logs("Firebase").stream().anyMatch(msg -> msg.contains("login_type=google")));
    }

    @Test
    public void facebookLoginThenLogoutEndsFacebookSession() throws Exception {
        N1693LoginActivity login = openLoginScreen();
        click(view(login, "img_facebook_login"));
        IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The Facebook login is recognised by LoginManager's request code.
        assertEquals(LoginManager.REQUEST_CODE, request.requestCode);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb42"));
        waitForStatus("loginSuccess");
        assertEquals("fb-token", last("/user/fb_login").getString("token"));
        assertEquals(3, N1693LocalSaveHelper.getInstance().getLoginType());
        N1693Sdk.getInstance().logout(main);
        // Logging out after a Facebook login also ends the Facebook session for that user id.
        assertTrue(logged("Facebook", "logOut fb42"));
    }

    @Test
    public void autoLoginWithSavedToken() {
        startGame();
        noUiLogin();
        String uid = N1693LocalSaveHelper.getInstance().getUid();
        openLoginScreen();
        // noUiLogin leaves two pieces; reopening the screen with a saved token logs in
        // automatically, which gives three.
        waitFor(() -> status().split("loginSuccess").length == 3);
        assertEquals(uid, last("/user/auto_login").optString("uid"));
    }

    @Test
    public void autoLoginErrorKeepsTokenOnlyFor10010() throws Exception {
        startGame();
        noUiLogin();
        String uid = N1693LocalSaveHelper.getInstance().getUid();
        server.refuseNext("/user/auto_login", 10010, "busy");
        openLoginScreen();
        waitForStatus("loginFailure 10010 busy");
        // Error 10010 leaves the saved uid in place.
        assertEquals(uid, N1693LocalSaveHelper.getInstance().getUid());
        server.refuseNext("/user/auto_login", 10003, "expired");
        openLoginScreen();
        // 10003, the only other code tried here, shows the message and clears both uid and token.
        waitForStatus("loginFailure 10003 expired");
        assertEquals("expired", lastTip());
        assertEquals("", N1693LocalSaveHelper.getInstance().getUid());
        assertEquals("", N1693LocalSaveHelper.getInstance().getToken());
    }

    @Test
    public void changePasswordChecksOldPassword() throws Exception {
        startGame();
        noUiLogin();
        N1693Sdk.getInstance().logout(main);
        N1693LoginActivity login = openLoginScreen();
        click(view(login, "tv_change_pwd"));
        assertTrue(shown(login) instanceof ChangePasswordFragment);
        type(login, "et_old_pwd", "wrong", "et_new_pwd", "new-pw");
        click(view(login, "btn_submit"));
        waitFor(() -> "wrong account or old password".equals(lastTip()));
        // Only the old password is retyped; the new one stays in its field from the first attempt.
        type(login, "et_old_pwd", (String) SpfUtil.getParam(main, "pwd", ""));
        click(view(login, "btn_submit"));
        waitFor(() -> "Password changed!".equals(lastTip()));
        // The saved password becomes the new one, and the screen returns to the main login
        // fragment.
        assertEquals("new-pw", SpfUtil.getParam(main, "pwd", ""));
        assertEquals("new-pw", last("/user/change_pwd").getString("newPassword"));
        assertTrue(shown(login) instanceof MainLoginFragment);
    }

    @Test
    public void agreementAndPolicyOpenInitUrls() {
        N1693LoginActivity login = openLoginScreen();
        click(view(login, "tv_user_agreement"));
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        // Links are built from the server's base url plus the path it supplied, and clicks open
        // them with ACTION_VIEW.
        assertEquals(server.url() + "/page/agreement", agreement.getDataString());
        click(view(login, "tv_private_policy"));
        assertEquals(server.url() + "/page/privacy", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void floatingViewOpensAccountCenter() {
        startGame();
        noUiLogin();
        // Earlier started intents are dropped so that startNext picks the one started by the
        // floating button.
        shadowOf(main).clearNextStartedActivities();
        click(floatingView());
        N1693LoginActivity center = startNext(main, N1693LoginActivity.class).get();
        // The account center is the same activity, opened with startType 11.
        assertEquals(11, center.getIntent().getIntExtra("startType", 0));
        assertTrue(shown(center) instanceof AccountCenterFragment);
        assertEquals(N1693LocalSaveHelper.getInstance().getAccount(), ((TextView) view(center, "tv_account")).getText().toString());
        click(view(center, "tv_customer_service"));
        assertEquals(server.url() + "/page/service", shadowOf(center).getNextStartedActivity().getDataString());
        click(view(center, "tv_change_pwd"));
        assertTrue(shown(center) instanceof ChangePasswordFragment);
    }

    @Test
    public void noUiLoginRegistersOnceThenAutoLogs() throws Exception {
        startGame();
        noUiLogin();
        // The first no-UI login registers an account with an eight-character username. The second
        // must reuse it through auto_login, and only one registration event may be logged.
        assertEquals(8, last("/user/login").getString("username").length());
        noUiLogin();
        assertEquals(N1693LocalSaveHelper.getInstance().getUid(), last("/user/auto_login").getString("uid"));
        assertEquals(1, count("Firebase", "complete_registration "));
    }

    @Test
    public void logoutClearsLoginAndFloatingView() {
        startGame();
        noUiLogin();
        N1693Sdk.getInstance().logout(main);
        waitForStatus("logoutSuccess");
        // The default "x" makes a removed key fail the check, so the values must be stored as
        // empty strings.
        assertEquals("", SpfUtil.getParam(main, "uid", "x"));
        assertEquals("", SpfUtil.getParam(main, "token", "x"));
        assertEquals("", N1693LocalSaveHelper.getInstance().getToken());
        assertNull(floatingView());
        // No Facebook logout is logged, because this login did not go through Facebook.
        assertFalse(logged("Facebook", "logOut"));
    }

    @Test
    public void lifecycleDetachesAndReattachesFloatingView() {
        startGame();
        noUiLogin();
        // Stopping the game detaches the floating button and restarting reattaches it; the pause
        // and the resume are each logged under the Singular tag.
        controller.pause().stop();
        assertNull(floatingView());
        assertTrue(logged("Singular", "paused"));
        controller.restart().resume();
        assertTrue(floatingView() != null);
        assertTrue(logged("Singular", "resumed"));
    }
}
