/*
 * Drives the whole app through AppHost. Each launch is a new device, so the server registers a new
 * account, and the test clicks views by id while AppHost.settle runs the looper and starts
 * whatever the app asks for. Assertions read screen text, values stored through SpUtils, the
 * latest toast, drawable resource ids and the VPN state service. Helpers build on each other: type
 * fills the login fields and clicks login, renew sets a far expiry on the server and reloads the
 * Link tab, pickSecondLine chooses a line, and vpnState binds the state service.
 */
package org.dy.project2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.R;
import org.dy.project2.activity.BindActivity;
import org.dy.project2.activity.LoginActivity;
import org.dy.project2.activity.MainActivity;
import org.dy.project2.activity.ServerListActivity;
import org.dy.project2.base.activity.BaseTitleActivity;
import org.dy.project2.base.activity.SimpleBrowserActivity;
import org.dy.project2.fragment.AccountFragment;
import org.dy.project2.fragment.LinkFragment;
import org.dy.project2.fragment.PkgFragment;
import org.dy.project2.stub.AppHost;
import org.dy.project2.stub.AppServer;
import org.dy.project2.utils.SpUtils;
import org.dy.project2.utils.URLConfiguration;
import org.dy.project2.widget.LogoutDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.VpnStateService;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Returns whatever activity is on top after settling, which may be a newly started screen or
     * the same one.
     */
    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return AppHost.settle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * On a rejected login the same activity stays on top, which wrongPasswordToastsFailure relies
     * on.
     */
    private static Activity type(Activity activity, String name, String pwd) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        return click(activity, R.id.btn_login);
    }

    /**
     * The default's type picks which stored type is read, so callers cast to match it.
     */
    private static Object sp(String key, Object value) {
        return SpUtils.getInstance().getParam(key, value);
    }

    /**
     * Compares the resource id a drawable was created from, which tells the selected and normal
     * mipmaps apart.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Tab fragments are looked up by their class name as tag; the result is null if that tab has
     * not been added yet.
     */
    private static Fragment tab(Activity main, Class<?> cls) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** The server's billing side marks the account paid; the Link tab fetches it again after the Package tab. */
    private static Activity renew(Activity main) {
        // The username is read from preferences, so this renews whichever account the app
        // currently uses.
        AppServer.setExpiration((String) sp("username", ""), "2099-12-31");
        click(main, R.id.ll_pkg);
        return click(main, R.id.ll_link);
    }

    /** Link tab: the line list, then a tap on its second row. */
    private static Activity pickSecondLine(Activity main) {
        Activity list = click(main, R.id.tv_route);
        assertTrue(list instanceof ServerListActivity);
        ListView lines = list.findViewById(R.id.lv_server);
        // The server offers three lines. populateItems lays out the rows so that child 1, the
        // second row, exists to be clicked.
        assertEquals(3, lines.getAdapter().getCount());
        shadowOf(lines).populateItems();
        lines.getChildAt(1).performClick();
        return AppHost.settle();
    }

    /** The VPN engine's state service, bound as LinkFragment binds it. */
    private static VpnStateService vpnState(Activity main) {
        // A one-slot array carries the service out of the callback; the bind only completes during
        // settle below.
        final VpnStateService[] service = new VpnStateService[1];
        main.bindService(new Intent(main, VpnStateService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((VpnStateService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        AppHost.settle();
        return service[0];
    }

    @Test
    public void startRegistersTheDeviceAndShowsItsAccount() {
        Activity main = AppHost.launch();
        assertTrue(main instanceof MainActivity);
        String name = (String) sp("username", ""), expire = (String) sp("expiretime", "");
        // A freshly registered account's name starts with "u".
        assertTrue(name.startsWith("u"));
        assertEquals("您的账户有效期:" + expire, text(main, R.id.tv_expire));
        click(main, R.id.ll_account);
        View account = tab(main, AccountFragment.class).getView();
        assertEquals("帐号：" + name + "    密码：" + sp("password", ""), text(account, R.id.tv_name));
        assertEquals(expire, text(account, R.id.tv_expire));
        assertEquals("绑定帐号", text(main, R.id.tv_account));
        assertEquals("使用帐号密码登录", text(main, R.id.btn_login));
    }

    @Test
    public void logInWithAccountThenStartLogsInWithIt() {
        AppHost.launch();
        String name = (String) sp("username", ""), pwd = (String) sp("password", "");
        // The second launch is a new device and gets a different account, which the next assertion
        // checks.
        Activity main = AppHost.launch();
        assertNotEquals(name, sp("username", ""));
        click(main, R.id.ll_account);
        Activity login = click(main, R.id.btn_login);
        assertTrue(login instanceof LoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.view_splash).getVisibility());
        // Logging in with the first device's credentials replaces the stored username and marks it
        // bound.
        assertTrue(type(login, name, pwd) instanceof MainActivity);
        assertEquals(name, sp("username", ""));
        assertEquals(true, sp("binded", false));
        // Preferences persist between launches within a test, so a further launch keeps the
        // logged-in account instead of registering another.
        assertTrue(AppHost.launch() instanceof MainActivity);
        assertEquals(name, sp("username", ""));
    }

    @Test
    public void wrongPasswordToastsFailure() {
        Activity main = AppHost.launch();
        click(main, R.id.ll_account);
        Activity login = click(main, R.id.btn_login);
        assertSame(login, type(login, (String) sp("username", ""), "wrong"));
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the bound flag false.
        assertEquals(false, sp("binded", false));
    }

    @Test
    public void bindThenUnbind() {
        AppHost.launch();
        String name = (String) sp("username", ""), pwd = (String) sp("password", "");
        Activity main = AppHost.launch();
        String own = (String) sp("username", "");
        click(main, R.id.ll_account);
        Activity bind = click(main, R.id.tv_account);
        assertTrue(bind instanceof BindActivity);
        // Binding uses the first account's credentials from the second device; its own name is
        // kept in own for after unbinding.
        main = type(bind, name, pwd);
        assertTrue(main instanceof MainActivity);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        click(main, R.id.ll_account);
        assertEquals("帐号已绑定", text(main, R.id.tv_account));
        assertEquals("退出绑定帐号", text(main, R.id.btn_login));
        assertTrue(text(main, R.id.tv_name).contains(name));

        // Once bound, the login button unbinds, which restores the device's own account.
        click(main, R.id.btn_login);
        assertEquals(false, sp("binded", false));
        assertEquals(own, sp("username", ""));
        assertEquals("使用帐号密码登录", text(main, R.id.btn_login));
        assertTrue(text(main, R.id.tv_name).contains(own));
    }

    @Test
    public void tabsKeepOneInstanceAndLinkRefreshesAfterPackage() {
        Activity main = AppHost.launch();
        Fragment link = tab(main, LinkFragment.class);
        click(main, R.id.ll_pkg);
        assertEquals(R.mipmap.ic_package_selected, icon(main, R.id.iv_pkg));
        assertEquals(R.mipmap.ic_link_normal, icon(main, R.id.iv_link));
        assertTrue(link.isHidden());
        assertFalse(tab(main, PkgFragment.class).isHidden());
        renew(main);
        // The same Link fragment is shown again rather than recreated, and its expiry text is
        // refreshed from the server.
        assertSame(link, tab(main, LinkFragment.class));
        assertFalse(link.isHidden());
        assertTrue(tab(main, PkgFragment.class).isHidden());
        assertEquals(R.mipmap.ic_link_selected, icon(main, R.id.iv_link));
        assertEquals(R.mipmap.ic_package_normal, icon(main, R.id.iv_pkg));
        assertEquals("您的账户有效期:2099-12-31", text(main, R.id.tv_expire));
    }

    @Test
    public void backOnceToastsTwiceQuits() {
        Activity main = AppHost.launch();
        // The first back press only toasts; the second within the app's window finishes the
        // activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.double_click_quit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickALine() {
        Activity main = pickSecondLine(AppHost.launch());
        assertTrue(main instanceof MainActivity);
        assertEquals("日本线路", text(main, R.id.tv_route));
        assertEquals("vpn2.app-service.example", sp("server_ip", ""));
        // Choosing the second row stores that line's server host and line username in preferences.
        assertEquals("line2", sp("s_username", ""));
    }

    @Test
    public void connectThenDisconnect() {
        // The account is renewed first because connecting is refused while it is expired, as the
        // next test shows.
        Activity main = renew(pickSecondLine(AppHost.launch()));
        // Settle grants the VPN consent screen and starts CharonVpnService, which moves the state
        // to CONNECTED.
        click(main, R.id.iv_status);
        assertEquals(VpnStateService.State.CONNECTED, vpnState(main).getState());
        assertEquals("line2", vpnState(main).getProfile().getUsername());
        assertEquals(R.mipmap.ic_call_disconnect, icon(main, R.id.iv_status));
        click(main, R.id.iv_status);
        assertEquals(R.mipmap.ic_call_connect, icon(main, R.id.iv_status));
        assertEquals(VpnStateService.State.DISABLED, vpnState(main).getState());
    }

    @Test
    public void connectRefusedWhenExpiredOrWithoutLine() {
        Activity main = AppHost.launch();
        click(main, R.id.iv_status);
        // Expiry is checked before the line, so the expired account gets its toast first.
        assertEquals("已过期,请续费", ShadowToast.getTextOfLatestToast());
        // After renewing, the missing line is what refuses the connection, and the button keeps
        // its connect icon.
        click(renew(main), R.id.iv_status);
        assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_call_connect, icon(main, R.id.iv_status));
    }

    @Test
    public void vpnErrorStateToastsAndResetsTheButton() {
        Activity main = AppHost.launch();
        // The error is injected straight into the state service; the app's listener turns it into
        // a toast and resets the button.
        vpnState(main).setState(VpnStateService.State.DISABLED, VpnStateService.ErrorState.AUTH_FAILED, null);
        AppHost.settle();
        assertEquals(main.getString(R.string.error_auth_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.ic_call_connect, icon(main, R.id.iv_status));
    }

    @Test
    public void serverDownToastsTheNetworkError() {
        Activity main = AppHost.launch();
        AppServer.stop();
        try {
            click(main, R.id.tv_route);
            assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        } finally {
            AppServer.start();
        }
    }

    @Test
    public void helpRowOpensItsPageAndBackStepsThroughHistory() {
        Activity main = AppHost.launch();
        click(main, R.id.ll_help);
        Activity page = click(main, R.id.view_use);
        assertTrue(page instanceof SimpleBrowserActivity);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_title).getVisibility());
        WebView web = page.findViewById(R.id.bv_container);
        assertEquals("http://www.app.example/androidapi/help-1.html", shadowOf(web).getLastLoadedUrl());
        // Two history entries make the web view able to go back, so back calls goBack once instead
        // of finishing.
        shadowOf(web).pushEntryToHistory("http://www.app.example/androidapi/help-1.html");
        shadowOf(web).pushEntryToHistory("http://www.app.example/androidapi/help-2.html");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The title bar's left button finishes the page and returns to the main activity.
        assertEquals(main, click(page, R.id.tv_left));
    }

    @Test
    public void packageTabShowsThePurchasePage() {
        Activity main = AppHost.launch();
        click(main, R.id.ll_pkg);
        WebView web = tab(main, PkgFragment.class).getView().findViewById(R.id.bv_container);
        // The purchase page URL is BUY followed by the current username.
        assertEquals(URLConfiguration.BUY + sp("username", ""), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoutDialogShowsTheNameConfirmsAndCancels() {
        // which holds the button constant of the last click, so confirm and cancel can be told
        // apart.
        final AtomicInteger which = new AtomicInteger();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int button) {
                which.set(button);
            }
        };
        LogoutDialog dialog = new LogoutDialog.Builder(AppHost.launch()).setName("u100001")
                .setPositiveButton(listener).setNegativeButton("取消", listener).create();
        dialog.show();
        assertEquals("u100001", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.view_logout_confirm).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which.get());
        dialog.findViewById(R.id.view_logout_cancel).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which.get());
    }

    /**
     * A bare subclass lets the base title screen be built and driven directly.
     */
    public static class TitleScreen extends BaseTitleActivity {
    }

    @Test
    public void titleScreenTakesContentFromLayoutViewOrFragment() {
        TitleScreen screen = Robolectric.buildActivity(TitleScreen.class).setup().get();
        screen.getCommonTitleView().setTitleText("标题");
        FrameLayout content = screen.findViewById(R.id.content);
        screen.setContentLayout(R.layout.item_server);
        // Each overload is checked through the frame's first child, so each puts its content there
        // in place of the previous one.
        assertTrue(content.getChildAt(0).findViewById(R.id.tv_name) != null);
        TextView view = new TextView(screen);
        screen.setContentLayout(view);
        assertSame(view, content.getChildAt(0));
        screen.setContentLayout(new PkgFragment());
        // Settling lets the fragment transaction commit before it is looked up by FRAGMENT_TAG.
        AppHost.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(BaseTitleActivity.FRAGMENT_TAG) instanceof PkgFragment);
    }
}
