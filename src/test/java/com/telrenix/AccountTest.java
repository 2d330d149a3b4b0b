/*
 * Robolectric tests drive the account screens against a local backend server reached through
 * AppRun. Each test starts from the main screen, signs out if needed, and clicks through login,
 * registration, profile and password screens. They check toasts, dialogs, the user state, and the
 * server's own answers read straight over HTTP. Verification codes come from the server's codeFor.
 * The private helpers handle waiting: next finds screens from the started intents, and until waits
 * through AppRun.until for up to 3 s, then asserts.
 */
package com.telrenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrenix.Control.Setting.System.ChangePasswordActivity;
import com.telrenix.Control.Setting.System.SystemSettingActivity;
import com.telrenix.Control.User.SetPassword.SetPasswordActivity;
import com.telrenix.Control.User.Start.FindPassword.FindPasswordActivity;
import com.telrenix.Control.User.Start.Login.LoginActivity;
import com.telrenix.Control.User.Start.Register.RegisterActivity;
import com.telrenix.Control.User.Start.RegisterInformation.RegisterInformationActivity;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.Tool.Activity.Crop.CropperActivity;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.ThirdServiceFunction;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: sign in, register with a profile, find and change the password, third-party sign-in, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // The return value is not used here; the tests call AppRun.server() again for the port and
        // for verification codes.
        AppRun.server();
    }

    @After
    public void tearDown() {
        // Signing out after each test keeps the static TelreNixUser state from carrying into the
        // next test.
        signOutIfSignedIn();
    }

    @Test
    public void signInFromTheUserTab() throws Exception {
        Activity main = AppRun.mainScreen();
        signOutIfSignedIn();
        Activity login = openLogin(main);
        type(login, R.id.accountEditText, "13900000001");
        type(login, R.id.passwordEditText, "123456");
        login.findViewById(R.id.loginButton).performClick();
        // The login screen finishing is the success signal; until fails the test if it has not
        // happened within 3 s.
        until(login::isFinishing);

        assertTrue(TelreNixUser.IsLogin());
        assertEquals("晚风小调", TelreNixUser.getUser().getNickname());
        // IsEMChatConnected must also be true, so sign-in is checked to connect that service as
        // well.
        assertTrue(ThirdServiceFunction.IsEMChatConnected());
        // The sign-in state saved for the next start keeps the account, not the password typed.
        String state = main.getSharedPreferences("State", android.content.Context.MODE_PRIVATE).getString("State", "");
        assertTrue(state, state.contains("13900000001"));
        assertFalse(state, state.contains("123456"));
        // A user with a profile goes straight back to the main screen.
        AppRun.resume(main);
        assertEquals("晚风小调", ((TextView) main.findViewById(R.id.nicknameView)).getText().toString());
    }

    @Test
    public void wrongPasswordUnknownMobileAndShortPasswordShowTheErrorAndStaySignedOut() throws Exception {
        Activity main = AppRun.mainScreen();
        signOutIfSignedIn();
        Activity login = openLogin(main);

        // tryLogin returns the dialog text and dismisses the dialog, so the three attempts run one
        // after another on the same screen. The third attempt checks the length rule with a
        // three-character password.
        assertEquals("密码错误", tryLogin(login, "13900000002", "654321"));
        assertEquals("用户不存在，请核对您的账号", tryLogin(login, "13810019999", "123456"));
        assertEquals("抱歉，密码长度至少为六位", tryLogin(login, "13900000002", "123"));
        assertFalse(TelreNixUser.IsLogin());
        // The screen stays open after every failed attempt.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithCodeThenFillTheProfile() throws Exception {
        String mobile = "13810010001";
        Activity main = AppRun.mainScreen();
        signOutIfSignedIn();
        Activity login = openLogin(main);
        login.findViewById(R.id.goRegisterLayout).performClick();
        // next skips unrelated started screens until RegisterActivity appears, and AppRun.start
        // builds that screen from the intent.
        Activity register = AppRun.start(next(login, RegisterActivity.class));

        // A mobile already registered gets no code.
        type(register, R.id.accountEditText, "13900000001");
        assertEquals("该手机号已注册", toastAfter(register.findViewById(R.id.getVerifyCodeButton)::performClick));
        ViewPager pager = (ViewPager) register.findViewById(R.id.registerViewPager);
        // The pager is still on page 0, so a refused send does not move to the code page.
        assertEquals(0, pager.getCurrentItem());

        type(register, R.id.accountEditText, mobile);
        assertEquals("验证码发送成功", toastAfter(register.findViewById(R.id.getVerifyCodeButton)::performClick));
        // A successful send moves the pager to page 1, the code page.
        assertEquals(1, pager.getCurrentItem());
        // The refused send's countdown stops, so the new one counts down a second a second.
        TextView resend = (TextView) register.findViewById(R.id.resendVerifyCodeButton);
        assertEquals("重新获取(59)", resend.getText().toString());
        // idleFor advances the main looper's clock by exactly one second, so a single running
        // countdown shows 58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(58)", resend.getText().toString());
        // The code is read from the server for this mobile number.
        type(register, R.id.verifyCodeEditText, AppRun.server().codeFor(mobile));
        type(register, R.id.passwordEditText, "secret1");
        register.findViewById(R.id.completeButton).performClick();
        until(register::isFinishing);
        assertTrue(TelreNixUser.IsLogin());
        // Registration also finishes the login screen below it.
        assertTrue(login.isFinishing());

        // After registration the app opens the profile screen.
        Activity information = AppRun.start(next(register, RegisterInformationActivity.class));
        // With every field empty, the nickname check is the one reported first.
        assertEquals("请输入昵称", toastAfter(information.findViewById(R.id.completeButton)::performClick));
        type(information, R.id.nicknameEditText, "林间小鹿");
        information.findViewById(R.id.femaleCheckboxLayout).performClick();
        ListView jobs = (ListView) information.findViewById(R.id.jobListView);
        // The second job row is picked; the later assertion expects the stored job to be "2".
        jobs.getChildAt(1).findViewById(R.id.jobLayout).performClick();
        // Nickname, gender and job are now set but no photo, so the photo check is the one that
        // fails.
        assertEquals("请上传头像", toastAfter(information.findViewById(R.id.completeButton)::performClick));

        // The photo: picked from the gallery, then cropped.
        information.findViewById(R.id.userPhotoView).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((ViewGroup) options.findViewById(R.id.optionDialogLayout)).getChildAt(1).performClick();
        Intent pick = shadowOf(information).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(information.getCacheDir(), "photo.png");
        // A 200x200 bitmap is written to the cache directory, so the provider can return a real
        // file path.
        ImageFunction.saveImageToSdcard(photo.getPath(), Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), 0, true);
        Gallery.path = photo.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // receiveResult delivers the pick to the profile screen as RESULT_OK, as the gallery
        // would.
        shadowOf(information).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Activity cropper = AppRun.start(next(information, CropperActivity.class));
        cropper.findViewById(R.id.cropButton).performClick();
        // Cropping finishes the cropper at once.
        assertTrue(cropper.isFinishing());

        information.findViewById(R.id.completeButton).performClick();
        until(information::isFinishing);
        // The success toast is checked only after the profile screen has finished.
        assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
        TelreNixUser user = TelreNixUser.getUser();
        assertEquals("林间小鹿", user.getNickname());
        // Picking the female option stores "f".
        assertEquals("f", user.getGender());
        assertEquals("2", user.getJob());

        // The server keeps the profile and the uploaded photo.
        String detail = get("c=user&m=detail&userId=" + user.getUserId());
        // detail comes straight from the server through get, so this checks what was saved there
        // and not only the local user.
        assertTrue(detail, detail.contains("\"nickname\":\"林间小鹿\"") && detail.contains("\"job\":\"2\""));
        assertTrue(user.getAvatar(), detail.contains("\"avatar\":\"" + user.getAvatar() + "\""));
    }

    /** Finding a forgotten password from the login screen: the new password signs in at once. */
    @Test
    public void findPasswordFromLoginThenTheNewPasswordSignsIn() throws Exception {
        String mobile = "13810010002";
        // The user is registered straight on the server, so the test starts from a known old
        // password.
        registerOnServer(mobile, "oldpass1");
        Activity main = AppRun.mainScreen();
        signOutIfSignedIn();
        Activity login = openLogin(main);
        login.findViewById(R.id.findPasswordLayout).performClick();
        Activity setPassword = AppRun.start(next(login, SetPasswordActivity.class));

        type(setPassword, R.id.accountEditText, mobile);
        assertEquals("验证码发送成功", toastAfter(setPassword.findViewById(R.id.getVerifyCodeButton)::performClick));
        // A wrong code keeps the screen open and the password unchanged.
        type(setPassword, R.id.verifyCodeEditText, "000000");
        type(setPassword, R.id.passwordEditText, "newpass1");
        assertEquals("验证码错误", toastAfter(setPassword.findViewById(R.id.completeButton)::performClick));
        assertFalse(setPassword.isFinishing());

        type(setPassword, R.id.verifyCodeEditText, AppRun.server().codeFor(mobile));
        assertEquals("密码修改成功", toastAfter(setPassword.findViewById(R.id.completeButton)::performClick));
        assertTrue(setPassword.isFinishing());

        // Back on the login screen, it signs in with the new password.
        AppRun.resume(login);
        until(login::isFinishing);
        assertTrue(TelreNixUser.IsLogin());
    }

    /** Changing the password from the system settings; then only the new password signs in. */
    @Test
    public void changePasswordFromSettingsThenSignOut() throws Exception {
        String mobile = "13810010003";
        registerOnServer(mobile, "oldpass1");
        Activity main = AppRun.mainScreen();
        signOutIfSignedIn();
        Activity login = openLogin(main);
        // null means the sign-in succeeded with no error dialog.
        assertEquals(null, tryLogin(login, mobile, "oldpass1"));
        // No profile yet: the app asks for it.
        next(login, RegisterInformationActivity.class);

        main.findViewById(R.id.systemSettingLayout).performClick();
        Activity settings = AppRun.start(next(main, SystemSettingActivity.class));
        settings.findViewById(R.id.changePasswordLayout).performClick();
        Activity setPassword = AppRun.start(next(settings, SetPasswordActivity.class));
        // The code goes to the signed-in mobile at once.
        BackendServer server = AppRun.server();
        // The code is sent without any click, so the test waits until the server has issued one.
        until(() -> server.codeFor(mobile) != null);
        // The pager is already on page 1, the code page, so no mobile number is typed.
        assertEquals(1, ((ViewPager) setPassword.findViewById(R.id.setPasswordViewPager)).getCurrentItem());
        type(setPassword, R.id.verifyCodeEditText, AppRun.server().codeFor(mobile));
        type(setPassword, R.id.passwordEditText, "newpass2");
        assertEquals("密码修改成功", toastAfter(setPassword.findViewById(R.id.completeButton)::performClick));
        assertTrue(setPassword.isFinishing());

        // Sign out from the settings: the app drops the user, ends the session and opens the login screen.
        String token = TelreNixUser.getUser().getToken();
        // The token was taken before this click because logging out drops the user.
        settings.findViewById(R.id.logoutButton).performClick();
        // Polls the server until an update with the old token answers with status 20000.
        until(() -> get("c=user&m=update&sign=x&token=" + token).contains("\"status\":20000"));
        assertFalse(TelreNixUser.IsLogin());
        assertFalse(ThirdServiceFunction.IsEMChatConnected());
        assertTrue(settings.isFinishing());
        // Logging out starts the login screen from the settings screen.
        login = AppRun.start(next(settings, LoginActivity.class));
        // The old password now fails, and the new one signs in.
        assertEquals("密码错误", tryLogin(login, mobile, "oldpass1"));
        assertEquals(null, tryLogin(login, mobile, "newpass2"));
        assertTrue(TelreNixUser.IsLogin());
    }

    /** The older find and change password screens (declared for the host to start): each changes the password, which then signs in. */
    @Test
    public void olderFindAndChangePasswordScreensChangeThePassword() throws Exception {
        String mobile = "13810010004";
        registerOnServer(mobile, "oldpass1");
        Activity main = AppRun.mainScreen();
        signOutIfSignedIn();
        // Both screens use the same ids and steps; indexOf gives each its own password, newpass0
        // and then newpass1.
        List<Class<? extends Activity>> screens = Arrays.asList(FindPasswordActivity.class, ChangePasswordActivity.class);
        for (Class<? extends Activity> screen : screens) {
            String password = "newpass" + screens.indexOf(screen);
            Activity activity = AppRun.start(new Intent(main, screen));
            type(activity, R.id.accountEditText, mobile);
            assertEquals("验证码发送成功", toastAfter(activity.findViewById(R.id.sendVerifyCodeButton)::performClick));
            type(activity, R.id.passwordEditText, password);
            type(activity, R.id.verifyCodeEditText, "000000");
            // These screens report through a dialog rather than a toast, so each dialog is read
            // and then dismissed before the next step.
            assertEquals("验证码错误", dialogAfter(activity.findViewById(R.id.findPasswordButton)::performClick));
            ShadowDialog.getLatestDialog().dismiss();
            type(activity, R.id.verifyCodeEditText, AppRun.server().codeFor(mobile));
            assertEquals("密码修改成功", dialogAfter(activity.findViewById(R.id.findPasswordButton)::performClick));
            ShadowDialog.getLatestDialog().dismiss();
            // The screen finishes after a successful change.
            until(activity::isFinishing);

            // Back on the main screen, the login screen then signs in with the new password by itself.
            AppRun.resume(main);
            Activity login = openLogin(main);
            until(login::isFinishing);
            assertTrue(TelreNixUser.IsLogin());
            // A direct login request to the server returns a token, confirming the new password
            // there.
            assertTrue(get("c=user&m=login&mobile=" + mobile + "&password=" + password).contains("\"token\""));
            // Signing out lets the next round start signed out, so openLogin reaches the login
            // screen again.
            TelreNixApplication.getInstance().logout();
        }
    }

    /** Third-party sign-in: the sign-in service is not available, so the app says so and stays signed out. */
    @Test
    public void thirdPartySignInShowsTheFailure() throws Exception {
        Activity main = AppRun.mainScreen();
        signOutIfSignedIn();
        Activity login = openLogin(main);
        // The third-party entry reports its failure in the same message dialog that dialogMessage
        // reads.
        assertEquals("授权失败", dialogAfter(login.findViewById(R.id.qqLoginLayout)::performClick));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(TelreNixUser.IsLogin());
        assertFalse(login.isFinishing());
    }

    /** The gallery's side of a pick: the picked image's file path. */
    public static class Gallery extends AppRun.HostProvider {
        /**
         * Static, so the test can set it while Robolectric builds the provider itself; it must be
         * set before the pick result is delivered.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns a one-row cursor with only the DATA column holding path, whatever the
            // projection or selection asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    private static void signOutIfSignedIn() {
        if (TelreNixUser.IsLogin()) {
            TelreNixApplication.getInstance().logout();
        }
    }

    /** From the main screen: the user tab, then the photo entry that asks for sign-in. */
    private static Activity openLogin(Activity main) throws Exception {
        main.findViewById(R.id.userMenuLayout).performClick();
        // Idles through AppRun.idle(200) so the tab switch is handled before the next click.
        AppRun.idle(200);
        main.findViewById(R.id.userInformationLayout).performClick();
        return AppRun.start(next(main, LoginActivity.class));
    }

    /** The next started screen of the expected class (screens started meanwhile by others, e.g. the music guide, are passed over). */
    private static Intent next(Activity activity, Class<? extends Activity> expected) {
        Intent intent;
        do {
            // Each round waits through AppRun.nextStarted with a limit of 2000; a null intent
            // fails the test, naming the expected class.
            intent = AppRun.nextStarted(activity, 2000);
            assertNotNull("no " + expected.getSimpleName() + " started", intent);
        } while (!expected.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Idles until the condition holds; fails after 3 s. */
    private static void until(BooleanSupplier condition) {
        AppRun.until(condition, 3000);
        // The assert turns a timeout into a test failure when the condition still does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The text of the toast that the action brings. */
    private static String toastAfter(Runnable action) {
        // The count taken before the action makes the wait ignore toasts shown earlier, such as
        // those from a previous step.
        int shown = ShadowToast.shownToastCount();
        action.run();
        until(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in on the login screen; null when signed in, else the message of the dialog shown. */
    private static String tryLogin(Activity login, String mobile, String password) {
        type(login, R.id.accountEditText, mobile);
        type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.loginButton).performClick();
        // Waits for either outcome: the user signed in, or an error dialog showing.
        until(() -> TelreNixUser.IsLogin() || dialogMessage() != null);
        String message = dialogMessage();
        if (message != null) {
            // Dismissing makes dialogMessage return null until a new dialog shows, because it
            // reads only a dialog that is showing.
            ShadowDialog.getLatestDialog().dismiss();
        }
        return message;
    }

    /** The message of the dialog that the action brings. */
    private static String dialogAfter(Runnable action) {
        action.run();
        until(() -> dialogMessage() != null);
        return dialogMessage();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A message is returned only when the latest dialog is showing and has the message view;
        // otherwise the result is null.
        TextView message = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.messageContentView) : null;
        return message == null ? null : message.getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A user registered straight on the server, as set-up for the password jobs. */
    private static void registerOnServer(String mobile, String password) throws IOException {
        get("c=user&m=checkMobile&type=1&mobile=" + mobile);
        get("c=user&m=register&mobile=" + mobile + "&password=" + password + "&code=" + AppRun.server().codeFor(mobile));
    }

    /** The server's answer to a request made straight to it. */
    private static String get(String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + AppRun.server().port()
                    + "/index.php?" + query).openConnection(Proxy.NO_PROXY);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                // Only the first line of the answer is returned, and callers search it for JSON
                // fragments.
                return reader.readLine();
            }
        } catch (IOException e) {
            // IO failures are rethrown unchecked, so get can be used inside lambdas such as until
            // conditions.
            throw new UncheckedIOException(e);
        }
    }
}
