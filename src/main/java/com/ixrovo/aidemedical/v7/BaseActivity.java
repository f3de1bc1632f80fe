package com.ixrovo.aidemedical.v7;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.aidemedical.v7.ui.pop.ProgressDialogHolder;
import com.ryg.dynamicload.DLBasePluginActivity;

/**
 * Base of the plug-in's plain activities.
 * <p>
 * onCreate runs setViewProperties(), puts up the base layout (ac_base, with the common title bar
 * when mViewProperties asks for it), then initView(Bundle) and initData(). A subclass calls
 * setContentView(layout) in initView: the layout goes into the base layout's content area, so
 * findViewById reaches both the subclass views and the title bar (R.id.cm_title_bar_left).
 */
public abstract class BaseActivity extends DLBasePluginActivity {

    /** Only the content, no common title bar. */
    public static final int ACTIVITY_SUPPORT_BASE = 0;
    /**
     * The page works on the network. Plain activities have no network error page of their own
     * (BaseFragmentActivity has one); the flag is kept with the page's properties.
     */
    public static final int ACTIVITY_SUPPORT_NETWORK = 1;
    /** The common title bar (back text, centred title) above the content. */
    public static final int ACTIVITY_SUPPORT_TITLE_BAR = 1 << 1;

    /** Set by setViewProperties(), read once by onCreate. */
    protected int mViewProperties;

    private LinearLayout mContentLayout;
    private View mTitleBar;
    private TextView mTitleView;
    private final ProgressDialogHolder mProgressDialog = new ProgressDialogHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewProperties();
        super.setContentView(R.layout.ac_base);
        mContentLayout = (LinearLayout) findViewById(R.id.ll_content);
        if ((mViewProperties & ACTIVITY_SUPPORT_TITLE_BAR) != 0) {
            mTitleBar = ((ViewStub) findViewById(R.id.cm_title_bar_stub)).inflate();
            mTitleView = (TextView) mTitleBar.findViewById(R.id.cm_title_bar_title);
        }
        initView(savedInstanceState);
        initData();
    }

    /**
     * Default page: title bar and network state. Subclasses assign mViewProperties here; an empty
     * override keeps ACTIVITY_SUPPORT_BASE.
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
