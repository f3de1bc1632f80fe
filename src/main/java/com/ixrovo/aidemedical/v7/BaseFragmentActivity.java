package com.ixrovo.aidemedical.v7;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.common.PlugContextWrapper;
import com.ixrovo.aidemedical.v7.ui.base.BaseActivityEmptyViewDelegate;
import com.ixrovo.aidemedical.v7.ui.pop.ProgressDialogHolder;
import com.ryg.dynamicload.DLBasePluginFragmentActivity;

/**
 * Base of the plug-in's fragment activities.
 * <p>
 * onCreate runs setViewProperties(), puts up the base layout (ac_base, with the common title bar
 * when mViewProperties asks for it), then initView(Bundle) and initData(). A subclass calls
 * setContentView(layout) in initView: the layout goes into the base layout's content area, so
 * findViewById reaches both the subclass views and the title bar (R.id.cm_title_bar_left).
 * Over the content lies a layer for the network error page and the empty page.
 */
public abstract class BaseFragmentActivity extends DLBasePluginFragmentActivity {

    /** Only the content, no common title bar, no network error page. */
    public static final int ACTIVITY_SUPPORT_BASE = 0;
    /** showNetWorkError shows the network error page over the content. */
    public static final int ACTIVITY_SUPPORT_NETWORK = 1;
    /** The common title bar (back text, centred title) above the content. */
    public static final int ACTIVITY_SUPPORT_TITLE_BAR = 1 << 1;

    /** Set by setViewProperties(), read by onCreate and showNetWorkError. */
    protected int mViewProperties;

    /** This plug-in page as a context; fragments reach the activity through it. */
    protected PlugContextWrapper mContextWrapper;

    private LinearLayout mContentLayout;
    private ViewGroup mErrorLayer;
    private BaseActivityEmptyViewDelegate mEmptyViewDelegate;
    private View mTitleBar;
    private TextView mTitleView;
    private boolean mLayerShown;
    private int mTitleBarVisibility;
    private final ProgressDialogHolder mProgressDialog = new ProgressDialogHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextWrapper = new PlugContextWrapper(that);
        setViewProperties();
        super.setContentView(R.layout.ac_base);
        mContentLayout = (LinearLayout) findViewById(R.id.ll_content);
        mErrorLayer = (ViewGroup) findViewById(R.id.cm_error_layer);
        mEmptyViewDelegate = new BaseActivityEmptyViewDelegate(mErrorLayer);
        if ((mViewProperties & ACTIVITY_SUPPORT_TITLE_BAR) != 0) {
            mTitleBar = ((ViewStub) findViewById(R.id.cm_title_bar_stub)).inflate();
            mTitleView = (TextView) mTitleBar.findViewById(R.id.cm_title_bar_title);
        }
        initView(savedInstanceState);
        initData();
    }

    /**
     * Default page: title bar and network error page. Subclasses assign mViewProperties here; an
     * empty override keeps ACTIVITY_SUPPORT_BASE.
     */
    protected void setViewProperties() {
        mViewProperties = ACTIVITY_SUPPORT_NETWORK | ACTIVITY_SUPPORT_TITLE_BAR;
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Puts the layout into the content area of the base layout, below the title bar. Views set
     * before are replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        mContentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentLayout, true);
    }

    /**
     * Shows or hides the common title bar; a page without it is left as it is.
     */
    public void showTitleBar(boolean show) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the activity title and, when the page has the common title bar, its centred text.
     * setTitle(int) comes here with the resource's text.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Shows the network error page over the content (pages with ACTIVITY_SUPPORT_NETWORK). Its
     * reload button hides the page again and then calls the listener with the button.
     */
    public void showNetWorkError(final View.OnClickListener listener) {
        if ((mViewProperties & ACTIVITY_SUPPORT_NETWORK) == 0) {
            return;
        }
        mEmptyViewDelegate.showEmptyView(true, R.drawable.base_ic_network_error,
                getString(R.string.base_network_error), new Runnable() {
                    @Override
                    public void run() {
                        View reloadButton = mErrorLayer.findViewById(R.id.cm_error_reload_btn);
                        hideNetWorkError();
                        if (listener != null) {
                            listener.onClick(reloadButton);
                        }
                    }
                });
        onLayerShown(true);
    }

    public void hideNetWorkError() {
        mEmptyViewDelegate.showEmptyView(false);
        onLayerShown(false);
    }

    /**
     * Shows (or hides) the empty page over the content: the image (0 keeps the last one) and the
     * message, without a reload button.
     */
    public void showEmptyView(boolean show, int imageResId, String message) {
        mEmptyViewDelegate.showEmptyView(show, imageResId, message);
        onLayerShown(show);
    }

    /**
     * The error / empty page covers the whole content, a page's own title bar included, so while
     * it is up the common title bar (title and back) is shown; afterwards it gets back the
     * visibility it had.
     */
    private void onLayerShown(boolean shown) {
        if (mTitleBar == null || shown == mLayerShown) {
            return;
        }
        mLayerShown = shown;
        if (shown) {
            mTitleBarVisibility = mTitleBar.getVisibility();
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(mTitleBarVisibility);
        }
    }

    /**
     * Shows the loading dialog with the message (empty: no message). While it is showing, a new
     * call only changes the message.
     */
    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        mProgressDialog.show(that, message);
    }

    /**
     * Closes the loading dialog opened by showProgressDialog, if it is showing.
     */
    public void dismissDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
