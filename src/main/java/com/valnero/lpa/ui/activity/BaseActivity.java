/*
 * Base screen for activities with a toolbar. Each setContentView call installs the layout, then
 * sets up the toolbar with the subclass's getActionBarTitle and an up button that finishes the
 * screen. It also plays a slide transition on every activity it starts, and gives UI-thread
 * helpers for toasts and one reusable progress dialog. The dialog and baseHandler work together:
 * showing the dialog arms a 15000 ms timeout message, dismissing it removes that message, and if
 * the timeout fires first the dialog is dismissed and a time-out toast is shown.
 */
package com.valnero.lpa.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.valnero.lpa.ui.R;

public abstract class BaseActivity extends BaseParentActivity {

    ProgressDialog progressDialog;
    private final static int DISMISS_DIALOG = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public abstract String getActionBarTitle();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after the layout is set because findViewById needs it. getActionBarTitle is
        // therefore called during setContentView, so subclasses must be able to answer it by then.
        initToolBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolBar();
    }

    /**
     * Every layout passed to setContentView must contain a view with id toolbar.
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getActionBarTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // This is applied after every start, including starts made by subclasses, so started
        // screens slide in from the right.
        overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
    }

    protected void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(final String message, final int duration) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty messages are dropped, so callers can pass a message from a
                // callback without checking it first.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(BaseActivity.this, message, duration).show();
                }
            }
        });
    }

    private Handler baseHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // This message arrives 15000 ms after showDialog unless dismissDialog or a newer
            // showDialog removes it first.
            if (msg.what == DISMISS_DIALOG){
                dismissDialog();
                showToast(getString(R.string.time_out));
            }
            return false;
        }
    });

    private static int DISMISS_DIALOG_TIME_OUT = 15000;

    protected void showDialog(String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier timeout is cancelled, so each call restarts the full 15000 ms
                // window.
                baseHandler.removeMessages(DISMISS_DIALOG);
                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(false);
                progressDialog.show();
                baseHandler.sendEmptyMessageDelayed(DISMISS_DIALOG,DISMISS_DIALOG_TIME_OUT);
            }
        });
    }

    protected void dismissDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                    baseHandler.removeMessages(DISMISS_DIALOG);
                }
            }
        });
    }
}
