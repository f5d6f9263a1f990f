/*
 * Lists the notifications that LPAManager returns, lets the user delete one or send them all, and
 * reloads the list after each change. The activity owns notificationList and hands that same
 * instance to NotificationAdapter, so each load clears and refills it in place and then calls
 * refreshView to redraw. Loads start from onCreate, from a pull on the refresh layout, after a
 * successful delete and after a send whose counts match. Deletes arrive from the adapter through
 * OnDeleteCallBack, carrying the notification's sequence number.
 */
package com.valnero.lpa.ui.activity.nav;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.es10.Notification;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.adapter.NotificationAdapter;
import com.valnero.lpa.ui.bean.NotificationOperaResult;
import com.valnero.lpa.ui.ui.customui.PtrMateriaFrameLayout;
import com.valnero.lpa.ui.utils.LPAManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class NotificaionActivity extends BaseActivity {

    private ListView lvNotifycaion;
    /**
     * Shared with the adapter by reference. It is only cleared and refilled, never replaced, so
     * the adapter always reads the current contents.
     */
    private List<Notification> notificationList = new ArrayList<>();
    private NotificationAdapter notificationAdapter;
    private ImageView ivNodata;
    PtrMateriaFrameLayout ptrMateriaFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaion);
        ivNodata = findViewById(R.id.iv_nodata);
        lvNotifycaion=findViewById(R.id.lv_notifycaion);
        notificationAdapter = new NotificationAdapter(NotificaionActivity.this, notificationList);
        lvNotifycaion.setAdapter(notificationAdapter);
        // The adapter calls this once the user confirms its delete dialog. It must be set before
        // any row can be confirmed, because the adapter calls it without a null check.
        notificationAdapter.setOnDeleteCallBack(new NotificationAdapter.OnDeleteCallBack() {
            @Override
            public void callBack(String seqNumber) {
                deleteNotifycation(seqNumber);
            }
        });

        ptrMateriaFrameLayout = findViewById(R.id.refresh_layout);
        ptrMateriaFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshNotifycation();
            }
        });

        MaterialHeader header = new MaterialHeader(this);
        ptrMateriaFrameLayout.addView(header);

        // Initial load. Until its callback runs refreshView, the no-data image and the refresh
        // layout keep the visibility set in the layout.
        refreshNotifycation();
    }

    private void deleteNotifycation(String seqNumber) {
        LPAManager.getInstance().removeNotificationFromList(seqNumber, new IEs10xFunction.CallBack<Void>() {
            @Override
            public void onComplete(int result, Void data, String err) {
                // A result of 0 means success. On success the list is reloaded from the manager
                // rather than edited locally. On failure the shown list is left as it is and err
                // is appended to the message.
                if (result == 0) {
                    Toast.makeText(NotificaionActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    refreshNotifycation();
                } else {
                    Toast.makeText(NotificaionActivity.this, getString(R.string.delete_failed) + ": " + err, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshNotifycation() {
        // The callback always ends the refresh animation and clears the list before it checks the
        // result. A failed load therefore leaves an empty list, shows the no-data image and puts
        // err in a toast.
        LPAManager.getInstance().listNotification(15, new IEs10xFunction.CallBack<List<Notification>>() {
            @Override
            public void onComplete(int result, List<Notification> data, String err) {
                ptrMateriaFrameLayout.refreshComplete();
                notificationList.clear();
                if (result != 0) {
                    showToast(err);
                } else {
                    // Null or empty data leaves the list empty, which refreshView shows as the
                    // no-data image.
                    if (null != data && data.size() != 0) {
                        notificationList.addAll(data);
                    }
                }
                refreshView();
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.notificaion_list);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profileinfo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the action_save item starts a send. Every item, including this one, returns the
        // superclass result.
        if (id == R.id.action_save) {
            showDialog(getString(R.string.loading));
            LPAManager.getInstance().notificationOpera(new IEs10xFunction.CallBack() {
                @Override
                public void onComplete(int result, Object data, String err) {
                    // The error string is parsed into a sent count and a total. The dialog is
                    // dismissed and the list reloaded only when the two are equal. For example, 3
                    // of 3 closes the dialog, while 2 of 3 keeps the loading dialog up and still
                    // shows a toast reporting 2.
                    NotificationOperaResult operaResult = new NotificationOperaResult(err);
                    if(operaResult.getCount() == operaResult.getTotal()) {
                        dismissDialog();
                        refreshNotifycation();
                    }
                    // A toast is shown on every callback, whether or not the counts matched. The
                    // failure text adds the parsed error message in parentheses.
                    if (result == 0) {
                        showToast(getString(R.string.send_notifycaion_success, operaResult.getCount()));
                    } else {
                        showToast(getString(R.string.send_notification_error,operaResult.getCount())+"("+operaResult.getErrorMsg()+")");
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshView() {
        // Posted with runOnUiThread so the adapter notification and the visibility changes run on
        // the UI thread, whatever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notificationAdapter.notifyDataSetChanged();
                // Exactly one of the two views is visible: the refresh layout when the list has
                // entries, the no-data image when it is empty.
                if (notificationList.size() > 0) {
                    ivNodata.setVisibility(View.GONE);
                    ptrMateriaFrameLayout.setVisibility(View.VISIBLE);
                } else {
                    ivNodata.setVisibility(View.VISIBLE);
                    ptrMateriaFrameLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
