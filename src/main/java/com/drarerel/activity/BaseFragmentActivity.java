/*
 * Supplies a shared screen frame for fragment-based activities. onCreate removes the window title,
 * installs the base layout and caches its header widgets and content frame, so subclasses must
 * call super.onCreate before touching any of these fields, which stay null until then. One
 * progress dialog reference is shared by the show and dismiss helpers. Those helpers post their
 * work to the UI thread, so worker threads may call them.
 */
package com.drarerel.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarerel.R;
import com.drarerel.view.KJListView;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public final String TAG = BaseFragmentActivity.class.getSimpleName();
    protected ViewGroup mLastClick;
    protected ImageButton mLeftButton;
    protected ImageButton mRightButton;
    protected Button mRightTextButton;
    protected TextView mTitle;
    /**
     * Frame from the base layout that holds each screen's own content below the header.
     */
    protected FrameLayout mContentView;
    /**
     * Created in onCreate but not attached to any layout here.
     */
    protected KJListView mListView;
    protected LayoutInflater mInflater;
    /**
     * Last dialog opened by showProcessDlg; it is kept after dismissal and replaced on the next
     * show.
     */
    private ProgressDialog progressDialog;
    protected LinearLayout mLeftButtonNew;
    protected LinearLayout mRightButtonNew;
    protected ImageView mLeftButtonImageview;
    protected ImageView mRightButtonImageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base);

        mContentView = (FrameLayout) findViewById(R.id.base_content);
        mLeftButton = (ImageButton) findViewById(R.id.base_left_btn);
        mLeftButtonNew = (LinearLayout)findViewById(R.id.mLeftButtonNew);
        mLeftButtonImageview = (ImageView)findViewById(R.id.mLeftButtonImageview);
        mRightButtonNew = (LinearLayout)findViewById(R.id.mRightButtonNew);
        mRightButtonImageview = (ImageView)findViewById(R.id.mRightButtonImageview);
        mRightButton = (ImageButton) findViewById(R.id.base_right_btn);
        mRightTextButton = (Button) findViewById(R.id.base_text_btn);
        mTitle = (TextView) findViewById(R.id.base_center_txt);
        mInflater = LayoutInflater.from(this);
        mListView = new KJListView(this);
    }

    /**
     * True when the activity is re-created from saved state, since the bundle is null on a first
     * launch.
     */
    public boolean isFromRestore(Bundle saveInstance) {
        return (saveInstance != null);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProcessDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog opens only when none is showing, so repeated calls during one load
                // leave a single dialog on screen. The dialog is indeterminate and the user cannot
                // cancel it.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = ProgressDialog.show(BaseFragmentActivity.this, "loading...", "数据加载中，请稍候...", true, false);
                }
            }
        });
    }

    /**
     * Same as showProcessDlg() but shows the given message instead of the default text.
     */
    public void showProcessDlg(final String str) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = ProgressDialog.show(BaseFragmentActivity.this, "loading...", str, true, false);
                }
            }
        });
    }

    public void dismissProcessDlg() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Null only if no dialog was ever shown.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Takes a View so it can serve as a click handler; it closes this screen.
     */
    public void back(View view) {
        this.finish();
    }
}
