/*
 * Base class of the screens. onCreate sets the context fields, inflates getLayoutId(), binds views
 * with ButterKnife, registers with EventBus only when the subclass declares @Subscribe methods,
 * then calls initView() and initViews(). onResume calls refresh() only after a pause. onDestroy
 * undoes these steps in reverse. The ad hooks never wait: showAd() and chooseVideos() go straight
 * to onAdClosed(), which runs onLayoutReady(), afterInit() and requestStoragePermission() in that
 * order.
 */
package tai.mengzhu.circle.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens: sets the layout, binds the views, shows tips and loading, and stands in
 * for the ad service, which this app has none of: an "ad" closes at once, ad containers stay empty.
 */
public abstract class AdActivity extends AppCompatActivity {
    /**
     * How long a tip stays up before it closes itself, in milliseconds.
     */
    private static final int TIP_MILLIS = 1500;
    /**
     * context, mContext, activity, mActivity and baseActivity all refer to this same activity
     * under different names.
     */
    protected Context context;
    protected Context mContext;
    protected AdActivity activity;
    protected AdActivity mActivity;
    protected AdActivity baseActivity;
    private Unbinder unbinder;
    private QMUITipDialog loading;
    /**
     * Set in onPause, so onResume can tell the first resume from a return.
     */
    private boolean paused;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = this;
        activity = mActivity = baseActivity = this;
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // EventBus.register throws for a class with no @Subscribe methods, so screens without any
        // are not registered.
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
        // Runs after binding, so bound views are ready in both hooks. A subclass may override
        // either one.
        initView();
        initViews();
    }

    private boolean hasSubscribers() {
        // getDeclaredMethods sees only the runtime class, not its superclasses. A @Subscribe
        // method inherited from an intermediate base class does not by itself cause registration.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate. It runs once for each pause-then-resume.
        if (paused) {
            paused = false;
            refresh();
        }
    }

    /** Runs when the screen returns to the front. */
    protected void refresh() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog does not outlive the activity.
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        super.onDestroy();
    }

    public void showLoading(String msg) {
        // Dismisses any earlier loading dialog first, so at most one is held.
        hideLoading();
        loading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void showTip(String msg) {
        // The view argument is ignored by every overload; only the icon type differs between them.
        showTip(null, msg);
    }

    public void showTip(View view, String msg) {
        showTip(QMUITipDialog.Builder.ICON_TYPE_NOTHING, msg);
    }

    public void showSuccessTip(View view, String msg) {
        showTip(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    public void showErrorTip(View view, String msg) {
        showTip(QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showNormalTip(View view, String msg) {
        showTip(QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    /**
     * Each call makes a new dialog, so quick calls stack tips. Each one closes itself after
     * TIP_MILLIS.
     */
    private void showTip(int iconType, String msg) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg).create();
        tip.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Skips dismissing when the tip is already gone or the activity was destroyed during
            // the delay.
            if (tip.isShowing() && !isDestroyed()) {
                tip.dismiss();
            }
        }, TIP_MILLIS);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** No ad service: the ad closes at once. */
    protected void showAd() {
        onAdClosed();
    }

    /** No ad service: the ad before choosing closes at once. */
    protected void chooseVideos() {
        onAdClosed();
    }

    /** Goes on with what the screen waits for after an ad. */
    protected void onAdClosed() {
        onLayoutReady();
        afterInit();
        requestStoragePermission();
    }

    protected void onLayoutReady() {
    }

    protected void afterInit() {
    }

    protected void requestStoragePermission() {
    }

    /** No ad service: the containers stay empty. */
    protected void showBannerAd(View container, View other) {
    }

    protected void loadBanner(View container, View other) {
    }

    protected void showAds(View container, View other) {
    }

    protected void initAd(View container, View other) {
    }

    protected void loadFeedAd(View container) {
    }
}
