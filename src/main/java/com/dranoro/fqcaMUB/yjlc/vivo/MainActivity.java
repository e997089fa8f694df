/*
 * Android activity that runs a game-side integration with the SuperPlatform SDK singleton.
 * onCreate loads the layout, binds every button in init, and then starts SDK initialisation, whose
 * result switches the screen between three states: login button only, a simulated role-loading
 * panel, and the main content. Each button calls one SDK feature (login, account switch, payment,
 * role data reports, sharing, shake sharing, nearby users, platform entry) and reports the outcome
 * in a toast. Both the back key and the exit button route through the SDK logout flow, and every
 * lifecycle callback is forwarded to the SDK after the framework's own handling.
 */
package com.dranoro.fqcaMUB.yjlc.vivo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.InitInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperInitListener;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperLogoutListener;
import cn.mibetia.supersdk.open.SuperNearbyUserListener;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;
import cn.mibetia.supersdk.open.SuperShareListener;

/**
 * View fields are assigned once in init and are later read by runnables posted to the UI thread,
 * so they must not be used before init has run.
 */
public class MainActivity extends Activity {

    /* 进度条Layout */
    private LinearLayout progressBarLayout;
    /* 主内容Layout */
    private LinearLayout mainContentLayout;
    /* 模拟加载角色数据进度条文字 */
    private TextView dialogTv;
    /* 登录按钮 */
    private Button loginBtn;
    /* 支付按钮 */
    private Button payBtn;
    /* 创角按钮(角色上报) */
    private Button collectGameCreateRoleDataBtn;
    /* 角色登入(角色上报) */
    private Button collectGameRoleEntryDataBtn;
    /* 分享按钮 */
    private Button shareBtn;
    /* 进入平台按钮 */
    private Button entryplatformBtn;
    /* 切换账号按钮 */
    private Button switchaccountBtn;
    /* 附近的用户按钮 */
    private Button nearbyUserBtn;
    /* 支付价格输入框 */
    private EditText priceEt;
    /* 注册摇一摇分享按钮 */
    private Button registerYaoUserBtn;
    /* 取消摇一摇分享按钮 */
    private Button unregisterYaoUserBtn;
    /* 退出按钮 */
    private Button exitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById returns null without it and the
        // setOnClickListener calls in init would then throw.
        setContentView(com.jbdfw.vivo.R.layout.activity_game);
        SuperPlatform.getInstance().onCreate(this);
        // init runs before initSdk, so every view field is assigned before an SDK callback can
        // call showLoginViews or hideAllViews.
        init();
        initSdk();
    }

    /**
     * 功能:显示Toast信息
     */
    private void showToast(final String msg) {
        // runOnUiThread posts the toast to the main thread, or runs it at once when already there,
        // so SDK callbacks may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 功能:初始化SDK
     */
    private void initSdk() {
        // 后设置的参数覆盖先设置的参数
        InitInfo initInfo = new InitInfo();
        initInfo.setAppId("YOUR_DEMO_APP_ID");
        initInfo.setSignKey("YOUR_DEMO_SIGN_KEY");
        initInfo.setPacketId("10000");
        initInfo.setDebugMode(1);
        initInfo.setAppId("YOUR_APP_ID");
        initInfo.setSignKey("YOUR_SIGN_KEY");
        initInfo.setPacketId("10000");
        initInfo.setDebugMode(1);

        // On success only the login button is shown; on failure all three view groups are hidden
        // and the failure message passed in is not displayed.
        SuperPlatform.getInstance().init(this, initInfo, new SuperInitListener() {
            @Override
            public void onSuccess() {
                showToast("初始化成功！");
                showLoginViews();
            }

            @Override
            public void onFail(String msg) {
                showToast("初始化失败！");
                hideAllViews();
            }
        });
    }

    /**
     * 功能:初始化各按钮事件
     */
    private void init() {
        /* 初始化界面布局 */
        progressBarLayout = findViewById(R.id.super_content_bg);
        mainContentLayout = findViewById(R.id.notification_main_column);
        dialogTv = findViewById(R.id.super_splash_bg);

        /* 登录按钮 */
        loginBtn = findViewById(R.id.notification_background);
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both login and account switch lead to the loading panel and differ only in its
                // text (isSwitchAccount true or false); onNoticeGameToSwitchAccount returns to the
                // login-only state instead.
                SuperPlatform.getInstance().login(MainActivity.this, new SuperLoginListener() {

                    @Override
                    public void onSwitchAccountSuccess(SuperLogin superLoginInfo) {
                        showToast("切换帐号成功\n先释放旧角色，再重新加载游戏角色！");
                        showContentViews(true);
                    }

                    @Override
                    public void onLoginSuccess(SuperLogin superLoginInfo) {
                        showToast("登入成功\n加载数据角色！");
                        showContentViews(false);
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        showToast("登入失败\n\nmsg = " + msg);
                    }

                    @Override
                    public void onLoginCancel() {
                        showToast("取消登入");
                    }

                    @Override
                    public void onNoticeGameToSwitchAccount() {
                        showToast("游戏弹出登入页面");
                        showLoginViews();
                    }
                });
            }
        });

        /* 进入平台按钮 */
        entryplatformBtn = findViewById(R.id.fill);
        // isHasPlatform is read only once, here, so the button keeps the state chosen at creation
        // for the activity's whole life.
        if (SuperPlatform.getInstance().isHasPlatform()) {// 第三方平台可用状态
            entryplatformBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SuperPlatform.getInstance().enterPlatform(MainActivity.this);
                }

            });
        } else {// 第三方平台不可用状态
            // The label gets a suffix appended, for example a label "X" becomes "X(不可用状态)", and is
            // greyed so the unavailable state is visible.
            entryplatformBtn.setText(entryplatformBtn.getText().toString() + "(不可用状态)");
            entryplatformBtn.setTextColor(Color.GRAY);
            // No listener is attached in this branch, so a tap would do nothing even without this
            // call.
            entryplatformBtn.setClickable(false);// 设置不可用
        }

        /* 切换账号按钮 */
        switchaccountBtn = findViewById(R.id.super_ring_3);
        // Same pattern as the platform button, but gated on isHasSwitchAccount.
        if (SuperPlatform.getInstance().isHasSwitchAccount()) {// 切换账号可用状态
            switchaccountBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SuperPlatform.getInstance().switchAccount(MainActivity.this);
                }

            });
        } else {// 切换账号不可用状态
            switchaccountBtn.setText(switchaccountBtn.getText().toString() + "(不可用状态)");
            switchaccountBtn.setTextColor(Color.GRAY);
            switchaccountBtn.setClickable(false);// 设置不可用
        }

        priceEt = findViewById(R.id.super_code_et);
        /* 支付按钮 */
        payBtn = findViewById(R.id.super_back_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The price is checked in three stages (empty text, not an int, not positive), and
                // each failure shows the same toast and returns before any PayInfo is built.
                String price = priceEt.getText().toString();
                if (price == null || price.equals("") || price.length() <= 0) {
                    showToast("支付金额有误！");
                    return;
                }
                int priceInt;
                try {
                    // parseInt accepts a sign, so "-3" parses to -3 and is then rejected by the
                    // positive check; "12.5" or "99999999999" throw and are rejected here.
                    priceInt = Integer.parseInt(price);
                } catch (NumberFormatException e) {
                    // Text that is no number, or a number too large for an int.
                    showToast("支付金额有误！");
                    return;
                }
                // Zero and negative amounts are rejected.
                if (priceInt <= 0) {
                    showToast("支付金额有误！");
                    return;
                } else {
                    PayInfo payInfo = new PayInfo();

                    // Only input that passed every check reaches here, so priceInt is at least 1.
                    payInfo.setPrice(priceInt);
                    payInfo.setProductName("元宝");
                    payInfo.setServerId("1");
                    // Server id and order string are constants, so every payment from this screen
                    // sends the same order value.
                    payInfo.setOrder("20130412191122-002-002");
                    // The product count is ten times the price and is computed as a long: a price
                    // of 12 gives 120, and even Integer.MAX_VALUE gives 21474836470 without
                    // overflow.
                    payInfo.setProductNumber(priceInt * 10L);

                    // Each outcome only produces a toast; the failure message from the SDK is not
                    // shown to the user.
                    SuperPlatform.getInstance().pay(MainActivity.this, payInfo, new SuperPayListener() {

                        @Override
                        public void onComplete() {
                            showToast("支付成功！");
                        }

                        @Override
                        public void onCancel() {
                            showToast("支付取消！");
                        }

                        @Override
                        public void onFail(String msg) {
                            showToast("支付失败！");
                        }

                    });

                }

            }
        });

        /* 创角按钮（角色上报） */
        collectGameCreateRoleDataBtn = findViewById(R.id.end_padder);
        /* 角色登入按钮(角色上报) */
        collectGameRoleEntryDataBtn = findViewById(com.jbdfw.vivo.R.id.ew_game_main_bg);
        // The two report buttons send the same server and role values and differ only in the type
        // constant and the int argument, 0 here and 119 in the role-entry report.
        collectGameCreateRoleDataBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 创角参数封装
                CollectInfo collectInfo = new CollectInfo(CollectInfo.TYPE_CREATE_ROLE,
                        "1",
                        "益玩测试服",
                        "12000",
                        "superSdkDemo测试",
                        0,
                        "create role");
                // 上报数据
                SuperPlatform.getInstance().collectData(MainActivity.this, collectInfo);

            }
        });

        collectGameRoleEntryDataBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 角色登入参数封装
                CollectInfo collectInfo = new CollectInfo(CollectInfo.TYPE_ROLE_ENTRY,
                        "1",
                        "益玩测试服",
                        "12000",
                        "superSdkDemo测试",
                        119,
                        "create role");
                // 上报数据
                SuperPlatform.getInstance().collectData(MainActivity.this, collectInfo);
            }
        });

        /* 分享按钮 */
        shareBtn = findViewById(com.jbdfw.vivo.R.id.super_cp_account_et);
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share board gets the activity, an int and a string, and its listener reports
                // success, failure or cancel by toast.
                SuperPlatform.getInstance().enterShareBoardView(MainActivity.this,// Activity实例
                        1,
                        "1234567890",
                        new SuperShareListener() {
                            @Override
                            public void onSuccess() {
                                showToast("分享成功");
                            }

                            @Override
                            public void onFail(String msg) {
                                showToast("分享失败!");
                            }

                            @Override
                            public void onCancel() {
                                showToast("取消分享!");
                            }
                        });

            }
        });

        // This button is also gated on isHasPlatform, not on a separate capability check, and is
        // disabled the same way as the platform button.
        nearbyUserBtn = findViewById(R.id.right);
        /* 附近的用户按钮 */
        if (SuperPlatform.getInstance().isHasPlatform()) {// 第三方平台可用状态
            nearbyUserBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SuperPlatform.getInstance().entryThirdNearbyUser(MainActivity.this, new SuperNearbyUserListener() {
                        @Override
                        public void onCloseView() {
                            showToast("附近用户界面关闭！");
                        }

                    });

                }

            });
        } else {// 第三方平台不可用状态
            nearbyUserBtn.setText(nearbyUserBtn.getText().toString() + "(不可用状态)");
            nearbyUserBtn.setTextColor(Color.GRAY);
            nearbyUserBtn.setClickable(false);// 设置不可用
        }

        /* 摇一摇分享按钮 */
        registerYaoUserBtn = findViewById(R.id.super_content_title_tv);
        unregisterYaoUserBtn = findViewById(R.id.super_splash_root);

        registerYaoUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shake sharing is registered with the same arguments and toasts as the share
                // board; it stays registered until the unregister button calls
                // unregisterShareShake.
                SuperPlatform.getInstance().registerShareShake(MainActivity.this,
                        1,
                        "1234567890",
                        new SuperShareListener() {
                            @Override
                            public void onSuccess() {
                                showToast("分享成功");
                            }

                            @Override
                            public void onFail(String msg) {
                                showToast("分享失败!");
                            }

                            @Override
                            public void onCancel() {
                                showToast("取消分享!");
                            }
                        });
            }
        });
        unregisterYaoUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregistering takes only the activity, so it does not depend on which listener
                // was registered.
                SuperPlatform.getInstance().unregisterShareShake(MainActivity.this);
            }
        });

        /* 退出按钮 */
        exitBtn = findViewById(R.id.forever);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button and the back key both end up in onBackPressedCancel, so the SDK
                // decides which exit path is taken.
                onBackPressedCancel();
            }
        });
    }


    /**
     * 功能:退出监听
     */
    public void onBackPressedCancel() {

        // The SDK answers through one of two callbacks: onGamePopExitDialog asks the game to show
        // its own confirm dialog, while onGameExit ends at once with no prompt.
        SuperPlatform.getInstance().logout(this, new SuperLogoutListener() {

            @Override
            public void onGamePopExitDialog() {
                // setCancelable(false) stops the back key or an outside tap from closing the
                // dialog, so the user must choose confirm or cancel.
                new AlertDialog.Builder(MainActivity.this).setTitle("CP自带退出框").setCancelable(false).setMessage("您确定要退出游戏吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is finished and the dialog dismissed before exit, because
                        // exit may end the process and nothing after it is guaranteed to run.
                        MainActivity.this.finish();
                        dialog.dismiss();
                        exit();
                    }

                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }

            @Override
            public void onGameExit() {
                MainActivity.this.finish();
                exit();
            }
        });


    }

    /**
     * 功能：退出程序
     */
    private void exit() {
        // ECLAIR_MR1 is API level 7, so every newer device takes this branch: it launches the home
        // screen in a new task and then ends the process with status 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // 回到手机Home并结束进程
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The home intent is started before System.exit, so the user lands on the launcher
            // rather than on a blank screen once the process ends.
            startActivity(home);
            System.exit(0);
        } else {// 旧版本系统通过restartPackage结束进程
            // Only devices at API level 7 or lower reach this branch, which ends the app through
            // ActivityManager.restartPackage.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    /**
     * 功能:logout
     */
    private void logout() {
        // logout only delegates, so the back key and the exit button behave the same.
        onBackPressedCancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press triggers logout; returning true consumes it,
        // so the default back handling does not finish the activity, while repeats from a held key
        // and all other keys fall through to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            logout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 功能:界面隐藏
     */
    private void hideAllViews() {
        // All three groups are hidden, which happens only when SDK initialisation fails.
        runOnUiThread(new Runnable() {
            public void run() {

                loginBtn.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 功能:只显示登录页面
     */
    private void showLoginViews() {
        // The login state: only the login button is visible; this is used after init succeeds and
        // when the SDK asks the game to switch account.
        runOnUiThread(new Runnable() {
            public void run() {
                /* login页面 */
                loginBtn.setVisibility(View.VISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                mainContentLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 功能:界面显示
     */
    private void showContentViews(final boolean isSwitchAccount) {
        // The loading panel is shown at once and, after a fixed delay, replaced by the main
        // content, with no real data loading behind it.
        runOnUiThread(new Runnable() {
            public void run() {
                /* 展示加载角色页面 */
                loginBtn.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
                mainContentLayout.setVisibility(View.GONE);
                // A switched account shows the reload text, a first login the load text; nothing
                // else differs between the two paths.
                if (isSwitchAccount) {
                    dialogTv.setText("模拟重新加载数据角色中，请稍候...");
                } else {
                    dialogTv.setText("模拟加载数据角色中，请稍候...");
                }

                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // Looper and its callback may touch views directly.
                Handler handler = new Handler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        loginBtn.setVisibility(View.GONE);
                        progressBarLayout.setVisibility(View.GONE);
                        mainContentLayout.setVisibility(View.VISIBLE);
                        // Returning false lets Handler.handleMessage run after the callback; that
                        // default does nothing here.
                        return false;
                    }
                });

                // The message is delivered 5000 ms later, so content appears five seconds after
                // login; each call schedules its own message, and since every message sets the
                // same final state, overlapping calls end up in the same state.
                handler.sendEmptyMessageDelayed(0, 5000);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every lifecycle override calls super first and then passes the same event to the SDK
        // with this activity.
        SuperPlatform.getInstance().onDestroy(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running instance are passed on so the SDK sees them as well.
        SuperPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SuperPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SuperPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SuperPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SuperPlatform.getInstance().onStop(this);
    }
}
