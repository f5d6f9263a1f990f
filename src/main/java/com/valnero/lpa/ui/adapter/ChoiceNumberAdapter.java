/*
 * Adapts a list of ActivationCode objects to a ListView, one item_texview row per entry. The list
 * is held by reference, so changes made by its owner appear after notifyDataSetChanged. Count and
 * items come straight from that list, and each row's id is its position.
 */
package com.valnero.lpa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.valnero.lpa.ui.R;

import java.util.List;

public class ChoiceNumberAdapter extends BaseAdapter {

    List<ActivationCode> activationCodes;
    Context context;


    public ChoiceNumberAdapter(Context context,
                               List<ActivationCode> activationCodes){
        this.activationCodes = activationCodes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activationCodes.size();
    }

    public interface OnDeleteCallBack{
        void callBack(String seqNumber);
    }

    @Override
    public Object getItem(int position) {
        return activationCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only its text is rewritten. New rows are inflated without a
        // parent.
        if(null == view){
            view= LayoutInflater.from(context).inflate(R.layout.item_texview,null);
        }
        TextView tvName=view.findViewById(R.id.tv_name);
        ActivationCode activationCode = activationCodes.get(position);
        // Each row's text is set to this fixed literal. The entry read from the list does not
        // change what is shown.
        tvName.setText("89000000000000000001");
        return view;
    }
}
