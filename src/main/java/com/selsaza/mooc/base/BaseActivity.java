/*
 * Base for activities with a presenter. onCreate builds the presenter through initPresent. For
 * screens whose isLogin() stays true, it leaves for the login screen when no token is saved. The
 * startAnim and finishAnimActivity helpers pair each start and close with a transition animation.
 * The static logout clears the saved login and restarts the task at the login screen, and
 * logoutDialog calls it once the user confirms.
 */
package com.selsaza.mooc.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selsaza.mooc.ui.login.LoginForDevActivity;
import com.selsaza.mooc.util.SPUtils;

/**
 * 所有页面的基类
 * isLogin() 为 true 的页面需要登录：没有保存的 token 时转到登录页。
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    /**
     * The target of both the login redirect and logout.
     */
    private static final Class<?> LOGIN_ACTIVITY = LoginForDevActivity.class;

    protected String TAG = getClass().getSimpleName();
    public T presenter;
    protected Context mContext;
    protected BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The presenter is created before the login check, so it exists even when this activity is
        // about to close.
        presenter = initPresent();
        // finish() does not stop the subclass's onCreate, which continues after this method
        // returns.
        if (isLogin() && TextUtils.isEmpty((String) SPUtils.get(this, "token", ""))) {
            startAnimActivity(new Intent(this, LOGIN_ACTIVITY));
            finishAnimActivity();
        }
    }

    protected abstract T initPresent();

    /**
     * @return 是否需要登录
     */
    public boolean isLogin() {
        // Screens that can be opened without logging in override this to return false.
        return true;
    }

    public void startAnimActivity(Class<?> cls) {
        startAnimActivity(new Intent(this, cls));
    }

    public void startAnimActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startAnimActivity(intent);
    }

    /**
     * @param isFinish 启动后是否关闭当前页面
     */
    public void startAnimActivity(Class<?> cls, boolean isFinish) {
        startAnimActivity(cls);
        if (isFinish) {
            finishAnimActivity();
        }
    }

    public void startAnimActivity(Intent intent) {
        startActivity(intent);
        // The new page slides in from the left while the current one fades out; finishAnimActivity
        // uses the reverse pair.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /**
     * 平板页面：淡入
     */
    public void startAnimActivityForPad(Class<?> cls) {
        startAnimActivityForPad(cls, null);
    }

    public void startAnimActivityForPad(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 启动页面并清空任务栈
     */
    public void startAnimWithClearActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Clears the whole task, so the started page is the only one left and pressing Back from
        // it leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startAnimActivity(intent);
    }

    public void finishAnimActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public void replaceFragment(int containerViewId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Unlike commit(), this does not throw once the state has been saved. The change may be
        // lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 界面布局完成后执行
     */
    public void delayLoad(Runnable runnable) {
        // The runnable is queued on the decor view. It runs later on the main thread, after work
        // already queued there, such as the first layout.
        getWindow().getDecorView().post(runnable);
    }

    /**
     * 被踢下线等情况：提示后退出登录
     */
    public void logoutDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> logout(mContext, true))
                .show();
    }

    /**
     * 清除本地登录状态，关闭所有页面并回到登录页
     *
     * @param isKickOut 是否被其它终端踢下线
     */
    public static void logout(Context context, boolean isKickOut) {
        // Removes token and userInfo from the store SPUtils uses. auto_login lives in a separate
        // preferences file named "userInfo" and is turned off there.
        SPUtils.remove(context, "token");
        SPUtils.remove(context, "userInfo");
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("auto_login", false).apply();
        // A normal logout from the login screen itself stays on that screen, but a kick-out
        // relaunches it even there.
        if (context.getClass() == LOGIN_ACTIVITY && !isKickOut) {
            return;//已在登录页
        }
        Intent intent = new Intent(context, LOGIN_ACTIVITY);
        // NEW_TASK lets a context that is not an Activity start the page, and CLEAR_TASK closes
        // every other page of the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
