/*
 * Binds notifications to item_notifycation rows that show the operation type, notification address
 * and ICCID, each with a delete action. Tapping delete opens a confirm dialog whose listener
 * passes the notification's sequence number to the OnDeleteCallBack set by the owner. The owner
 * does the actual removal, and the adapter never edits its list itself.
 */
package com.valnero.lpa.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eastcompeace.lpa.sdk.bean.es10.Notification;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.utils.DialogHelp;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    List<Notification> notifications;
    Context context;


    public NotificationAdapter(Context context,
                               List<Notification> notifications){
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    /**
     * Must be set before any delete is confirmed, because the dialog listener calls it without a
     * null check.
     */
    OnDeleteCallBack onDeleteCallBack;
    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack){
        this.onDeleteCallBack = onDeleteCallBack;
    }
    public interface OnDeleteCallBack{
        void callBack(String seqNumber);
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_notifycation,null);
        }
        TextView tvType=convertView.findViewById(R.id.tv_type);
        TextView tvSmdpAddress=convertView.findViewById(R.id.tv_smdp_address);
        TextView tvIccid=convertView.findViewById(R.id.tv_iccid);
        TextView tvDelete=convertView.findViewById(R.id.tv_delete);
        Notification notification = notifications.get(position);

        // The operation value is checked as one of four exact single-bit codes: 0x01 install, 0x02
        // enable, 0x04 disable, 0x08 delete. Any other value, including a combination such as
        // 0x03, leaves the label empty.
        int manOp = notification.getProfileManagementOperation();
        String manOpStr="";
        if(manOp==0x01){
            manOpStr=context.getString(R.string.install);
        }else if(manOp==0x02){
            manOpStr=context.getString(R.string.enable);
        }else if(manOp==0x04){
            manOpStr=context.getString(R.string.disable);
        }else if(manOp==0x08){
            manOpStr=context.getString(R.string.delete);
        }
        tvType.setText(manOpStr);
        tvSmdpAddress.setText(notification.getNotificationAddress());
        tvIccid.setText(notification.getIccid());

        // Replaced on every bind, so a recycled row acts on the notification now at its position.
        // That notification is captured when the row is bound.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelp.getConfirmDialog(context,context.getString(R.string.delete_notifycation), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The sequence number comes from the notification captured when this row
                        // was bound.
                        onDeleteCallBack.callBack(notification.getSeqNumber());
                    }
                }).show();
            }
        });
        return convertView;
    }
}
