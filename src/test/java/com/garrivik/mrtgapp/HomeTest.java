/*
 * Robolectric tests of the signed-in Home screen and the drawer screens. Each test logs in through
 * AppDriver.loginToHome, clicks views, and checks which activity each click starts or whether the
 * screen finishes. Logout is checked in three places: on the StandInServer, which must no longer
 * know the jwt, in the stored preferences, and in HttpUtil.logoutFlag.
 */
package com.garrivik.mrtgapp;

import static com.garrivik.mrtgapp.AppDriver.server;
import static com.garrivik.mrtgapp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.barrier.util.HttpUtil;
import app.traffic.DrawerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * getNextStartedActivity pops the oldest unchecked start, so successive calls check clicks in
     * the order they were made; if nothing was started, the call ends in a NullPointerException.
     */
    private static void assertStarted(DrawerActivity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Jobs 1 and 7: the tiles open their screens (terms shows its text); a resume with an ended session leaves Home. */
    @Test
    public void tilesAndSessionCheck() {
        HomeActivity home = AppDriver.loginToHome();
        home.findViewById(R.id.tv_left1).performClick();
        // Only this tile is followed into a real activity, to read its text; the other tiles are
        // checked by their intent alone.
        TermOfServiceActivity terms = AppDriver.next(home, TermOfServiceActivity.class);
        assertTrue(((TextView) terms.findViewById(R.id.tv_textarea)).getText().toString().startsWith("MRTG 服務條款"));
        home.findViewById(R.id.btn_left2).performClick();
        assertStarted(home, TrafficManagerActivity.class);
        home.findViewById(R.id.tv_left3).performClick();
        assertStarted(home, AlarmAndMessageActivity.class);
        home.findViewById(R.id.btn_right1).performClick();
        assertStarted(home, AccountManagerActivity.class);
        home.findViewById(R.id.tv_right2).performClick();
        assertStarted(home, BarrierManagerActivity.class);

        // A second Home is built so its resume can be driven through the controller after the
        // server-side logout.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> controller.get().loggedIn, "the session check on resume");
        String jwt = home.preferences.getString("jwt", "");
        // Logging out directly through HttpUtil with the stored jwt ends the session outside Home,
        // so only the next resume's check can notice.
        HttpUtil.basicToken = HttpUtil.bearerPrefix + jwt;
        HttpUtil.postJson(HttpUtil.baseUrl + HttpUtil.logoutPath, new JSONObject());
        assertFalse(server().isLoggedIn(jwt));
        // Pausing and resuming reruns the session check, which now finds the jwt ended and
        // finishes Home.
        controller.pause().resume();
        waitUntil(() -> controller.get().isFinishing(), "Home to leave for the login screen");
        assertEquals("Y", HttpUtil.logoutFlag);
    }

    /** Job 2: the drawer opens and closes; item 1 goes back, items 2 to 6 open their screens. */
    @Test
    public void drawerMenu() {
        AppDriver.loginToHome();
        TermOfServiceActivity terms = Robolectric.buildActivity(TermOfServiceActivity.class).setup().get();
        View drawer = terms.findViewById(R.id.left_RelativeLayout);
        // btn_left_top shows the drawer, and tapping the shadow layer hides it again.
        terms.findViewById(R.id.btn_left_top).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        terms.findViewById(R.id.shadow_RelativeLayout).performClick();
        assertEquals(View.GONE, drawer.getVisibility());
        terms.findViewById(R.id.menu1_RelativeLayout).performClick();
        // Item 1 finishes the screen without starting anything.
        assertTrue(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());

        int[] items = {R.id.menu2_RelativeLayout, R.id.menu3_RelativeLayout, R.id.menu4_RelativeLayout,
                R.id.menu5_RelativeLayout, R.id.menu6_RelativeLayout};
        Class<?>[] screens = {TermOfServiceActivity.class, AccountManagerActivity.class, TrafficManagerActivity.class,
                BarrierManagerActivity.class, AlarmAndMessageActivity.class};
        // Each item gets a fresh screen because an item click finishes the screen it was made on;
        // items[i] must stay paired with screens[i].
        for (int i = 0; i < items.length; i++) {
            TermOfServiceActivity screen = Robolectric.buildActivity(TermOfServiceActivity.class).setup().get();
            screen.findViewById(R.id.btn_left_top).performClick();
            screen.findViewById(items[i]).performClick();
            assertStarted(screen, screens[i]);
            assertTrue(screen.isFinishing());
        }
    }

    private static void confirmLogout(DrawerActivity screen) {
        // The jwt is read first because the logout overwrites it in preferences.
        String jwt = screen.preferences.getString("jwt", "");
        AppDriver.dialog(screen.getString(R.string.logout_confirm)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.dialog(screen.getString(R.string.logout_fin)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(screen.isFinishing());
        assertFalse(server().isLoggedIn(jwt));
        // The null default makes the check exact: the key must hold an empty string, not be
        // removed.
        assertEquals("", screen.preferences.getString("jwt", null));
        assertEquals("Y", HttpUtil.logoutFlag);
    }

    /** Job 3: logout from Home's tile and from the drawer; the login screen then wants the password again. */
    @Test
    public void logout() {
        HomeActivity home = AppDriver.loginToHome();
        home.findViewById(R.id.btn_right3).performClick();
        confirmLogout(home);
        // A MainActivity built after logout consumes the flag, clearing it back to empty. It also
        // shows an empty password field and stays on the form instead of skipping to Home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.captchaImage.getDrawable() != null, "the captcha of the login form");
        assertEquals("", HttpUtil.logoutFlag);
        assertEquals("", main.input3Field.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        home = AppDriver.loginToHome();
        home.findViewById(R.id.btn_right1).performClick();
        AccountManagerActivity account = AppDriver.next(home, AccountManagerActivity.class);
        // The account screen's email field fills once its data arrives, and menu7 is clicked only
        // after that.
        waitUntil(() -> account.emailInput.length() > 0, "the account");
        account.findViewById(R.id.menu7_RelativeLayout).performClick();
        confirmLogout(account);
    }
}
