/*
 * Binds profile entries to item_profile rows that show the ICCID, the provider name, a display
 * name and a switch for the profile state. A switch tap is passed, with its row position, to the
 * OnItemSwitchListener given at construction, and any state change is left to that listener. A tap
 * on the rest of the row opens ProfileInfoActivity for that profile. The list is held by reference
 * and read again on every bind.
 */
package com.valnero.lpa.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.ProfileInfoActivity;

import java.util.List;

public class LPAMenuAdapter extends BaseAdapter {

    private Context context;
    private List<ProfileInfo> profileInfos;
    private OnItemSwitchListener onItemSwitchListener;
    public LPAMenuAdapter(Context context, List<ProfileInfo> profileInfos, OnItemSwitchListener onItemSwitchListener) {
        this.context = context;
        this.profileInfos = profileInfos;
        this.onItemSwitchListener = onItemSwitchListener;
    }

    @Override
    public int getCount() {
        return profileInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return profileInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if(null == view){
            view= LayoutInflater.from(context).inflate(R.layout.item_profile,null);
        }
        TextView tvName=view.findViewById(R.id.tv_iccid);
        TextView tvProName=view.findViewById(R.id.tv_provider_name);
        TextView tvNickName=view.findViewById(R.id.tv_nick_name);
        Switch switch_state=view.findViewById(R.id.swi_state);
        ProfileInfo profileInfo = profileInfos.get(position);

        tvName.setText(profileInfo.getIccid());
        tvProName.setText(profileInfo.getServiceProviderName());
        // The nickname is used when present. TextUtils.isEmpty treats null and "" alike, so either
        // one falls back to the profile name.
        tvNickName.setText(TextUtils.isEmpty(profileInfo.getProfileNickname())?profileInfo.getProfileName():profileInfo.getProfileNickname());
        // Any non-zero state checks the switch, and only 0 shows it off.
        switch_state.setChecked(profileInfo.getProfileState()!=0);
        // Listeners are set again on every bind, so a recycled view reports its current position,
        // not the one it was first built for. The switch has already flipped its checked state
        // when the listener runs, and it returns to the profile's state only on the next bind.
        switch_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onItemSwitchListener.onItemSwitch(view, position);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is read again at click time, from the list as it is then.
                ProfileInfo profileInfo = profileInfos.get(position);
                Intent intent = new Intent(context, ProfileInfoActivity.class);
                // Putting ProfileInfo in an extra requires it to be Parcelable or Serializable.
                // The receiving activity reads it under the key "profileInfo".
                intent.putExtra("profileInfo", profileInfo);
                context.startActivity(intent);
            }
        });
        return view;
    }

    public interface OnItemSwitchListener{
        void onItemSwitch(View v, int position);
    }
}
