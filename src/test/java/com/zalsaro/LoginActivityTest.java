/*
 * Robolectric tests of the login screen. login fills the phone and password fields and taps the
 * button, the fake API answers /user/login, and idleUntil waits for the activity to finish. The
 * tests check the sent params, the stored phone, the input checks that stop a request, and the
 * state 101 path, where a code dialog opens and its code goes with the next login.
 */
package com.zalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.zalsaro.activity.LoginActivity;
import com.zalsaro.util.PrefHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String LOGGED_IN = "{\"state\":0,\"msg\":\"登录成功\",\"uid\":\"7\",\"nick_name\":\"Li\"}";

    @Rule
    public final FakeApi api = new FakeApi();

    private LoginActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.uid_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd_et)).setText(password);
        activity.findViewById(R.id.login_bt).performClick();
    }

    @Test
    public void goodLoginSendsPhoneAndPasswordSavesThePhoneAndFinishes() {
        api.answer("/user/login", LOGGED_IN);
        login("13800000000", "123456");
        FakeApi.idleUntil(activity::isFinishing);

        FakeApi.Request request = api.requests.get(0);
        assertEquals("13800000000", request.params.get("phone"));
        assertEquals("123456", request.params.get("password"));
        // Without an image code, the code param is still sent, as an empty string.
        assertEquals("", request.params.get("code"));
        // A good login stores the phone under key_login_tel.
        assertEquals("13800000000", PrefHelper.getString("key_login_tel"));
        assertTrue(HSApplication.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badInputShowsItsToastAndSendsNothing() {
        login("", "123456");
        assertEquals(activity.getString(R.string.toast_no_uid), ShadowToast.getTextOfLatestToast());
        login("13800000000", "");
        assertEquals(activity.getString(R.string.toast_no_pwd), ShadowToast.getTextOfLatestToast());
        // A five-character password is refused, while the six-character one in the other tests
        // passes.
        login("13800000000", "12345");
        assertEquals(activity.getString(R.string.toast_pwd_length), ShadowToast.getTextOfLatestToast());
        // Refused input leaves the button enabled and sends no request.
        assertTrue(activity.findViewById(R.id.login_bt).isEnabled());
        assertTrue(api.requests.isEmpty());
    }

    @Test
    public void state101AsksForTheImageCodeAndSendsItWithTheNextLogin() {
        // State 101 makes the screen ask for an image code in a dialog.
        api.answer("/user/login", "{\"state\":101,\"msg\":\"请输入图片验证码\"}");
        login("13800000000", "123456");
        FakeApi.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Success is queued before the confirm tap, so the second login gets it.
        api.answer("/user/login", LOGGED_IN);
        ((EditText) dialog.findViewById(R.id.et_code)).setText("4321");
        dialog.findViewById(R.id.bt_confirm).performClick();
        FakeApi.idleUntil(activity::isFinishing);

        // The second request, at index 1, carries the typed code.
        assertEquals("4321", api.requests.get(1).params.get("code"));
        assertTrue(activity.isFinishing());
    }
}
