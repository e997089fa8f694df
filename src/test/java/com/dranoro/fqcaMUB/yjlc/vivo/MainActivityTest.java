/*
 * Robolectric tests of MainActivity, each on a freshly set-up activity, checking toasts, view
 * visibility, the exit dialog and the lifecycle calls passed to the channel SDK. clickForToast
 * clicks a view, runs the main looper and returns the latest toast text; login presses the login
 * button and moves the looper 5 s so the main buttons show, which the tests of those buttons call
 * first.
 */
package com.dranoro.fqcaMUB.yjlc.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.mibetia.supersdk.channel.ChannelSdk;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperPlatform;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so init has already finished and shown its toast
        // before each test body.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String clickForToast(int id) {
        // performClick returns true only when a click listener is set, so this also checks the
        // view is wired to one.
        assertTrue(view(id).performClick());
        ShadowLooper.idleMainLooper();
        // This may still be an earlier toast if the click showed none; tests that must tell these
        // apart call ShadowToast.reset first.
        return ShadowToast.getTextOfLatestToast();
    }

    private void login() {
        clickForToast(R.id.notification_background);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void initShowsOnlyTheLoginButton() {
        // This toast comes from the activity setup in setUp, not from anything this test does.
        assertEquals("初始化成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.notification_background).getVisibility());
        assertEquals(View.GONE, view(R.id.notification_main_column).getVisibility());
    }

    @Test
    public void loginShowsLoadingTextThenMainButtonsAfterFiveSeconds() {
        assertEquals("登入成功\n加载数据角色！", clickForToast(R.id.notification_background));
        assertEquals(View.VISIBLE, view(R.id.super_content_bg).getVisibility());
        assertEquals("模拟加载数据角色中，请稍候...", ((TextView) view(R.id.super_splash_bg)).getText().toString());
        // At 4 s the main column is still hidden and at 5 s it is shown, so the reveal delay falls
        // between the two.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.notification_main_column).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.notification_main_column).getVisibility());
        assertEquals(View.GONE, view(R.id.notification_background).getVisibility());
    }

    @Test
    public void switchAccountShowsReloadText() {
        login();
        assertEquals("切换帐号成功\n先释放旧角色，再重新加载游戏角色！", clickForToast(R.id.super_ring_3));
        assertEquals("模拟重新加载数据角色中，请稍候...", ((TextView) view(R.id.super_splash_bg)).getText().toString());
    }

    @Test
    public void payRefusesBadPricesAndAnswersWhatBillingSays() {
        login();
        EditText price = (EditText) view(R.id.super_code_et);
        // An empty price field is refused with the same toast as the bad values below.
        assertEquals("支付金额有误！", clickForToast(R.id.super_back_btn));
        // Negative, too large and non-numeric input each give the same error toast.
        for (String bad : new String[] {"-1", "99999999999", "abc"}) {
            price.setText(bad);
            assertEquals("支付金额有误！", clickForToast(R.id.super_back_btn));
        }
        price.setText("6");
        // With no result set by the test a valid price gives the failure toast; setNextPayResult
        // picks the answer for the following press.
        assertEquals("支付失败！", clickForToast(R.id.super_back_btn));
        ChannelSdk.setNextPayResult(ChannelSdk.PAY_COMPLETE);
        assertEquals("支付成功！", clickForToast(R.id.super_back_btn));
        ChannelSdk.setNextPayResult(ChannelSdk.PAY_CANCEL);
        assertEquals("支付取消！", clickForToast(R.id.super_back_btn));
    }

    @Test
    public void channelButtonsAnswerThroughTheirListeners() {
        login();
        assertEquals("分享成功", clickForToast(com.jbdfw.vivo.R.id.super_cp_account_et));
        // Both share buttons give the same text, so the reset makes the next assertion see a fresh
        // toast rather than the first one.
        ShadowToast.reset();
        assertEquals("分享成功", clickForToast(R.id.super_content_title_tv));
        ShadowToast.reset();
        // This button shows no toast, which the count of 0 after the reset proves.
        view(R.id.super_splash_root).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("附近用户界面关闭！", clickForToast(R.id.right));
        // This toast carries the uid from login, which starts with local_.
        assertTrue(clickForToast(R.id.fill).startsWith("用户中心: local_"));
    }

    @Test
    public void exitButtonAndBackShowTheGamesExitDialog() {
        // No login is needed for the exit dialog.
        view(R.id.forever).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The neutral button closes the dialog; reset then clears the recorded dialogs so the next
        // lookup finds only the one back raises.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowAlertDialog.reset();
        // onKeyDown returns true when back is taken to show the exit dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("您确定要退出游戏吗?",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void lifecycleIsHandedToTheChannel() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A second activity is driven through every lifecycle step so each one reaches the
        // ChannelSdk log.
        controller.pause().stop().restart().resume().newIntent(new Intent()).destroy();
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSdk")) {
            // Only the first word of each message, the callback name, is kept.
            events.append(item.msg.split(" ")[0]).append(',');
        }
        // endsWith, because the activity from setUp logged its own calls earlier under the same
        // tag.
        assertTrue(events.toString().endsWith(
                "onCreate,onStart,onResume,onPause,onStop,onRestart,onStart,onResume,onNewIntent,onDestroy,"));
    }

    @Test
    public void initRefusesAnEmptyAppId() {
        InitInfo info = new InitInfo();
        info.setAppId("");
        info.setSignKey("k");
        info.setPacketId("1");
        // An array slot lets the anonymous listener hand the message back; the assertion below
        // relies on init calling onFail before it returns.
        final String[] failed = new String[1];
        SuperPlatform.getInstance().init(activity, info, new SuperInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String msg) {
                failed[0] = msg;
            }
        });
        // An empty app id must be refused through onFail with a non-null message.
        assertNotNull(failed[0]);
    }
}
