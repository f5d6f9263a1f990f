/*
 * Lists the given locales, one item_language row each, and marks the row whose language code
 * equals the selected language. setSelectLanguage swaps the selection and redraws at once through
 * notifyDataSetChanged, so the owning activity only passes in the new language string.
 */
package com.valnero.lpa.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnero.lpa.common.SPUtils;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.language.LanguageActivity;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends BaseAdapter {

    Context context;
    private List<Locale> locales;
    private String selectLanguage;

    /**
     * The redraw moves the marker to the new selection right away.
     */
    public void setSelectLanguage(String selectLanguage) {
        this.selectLanguage = selectLanguage;
        notifyDataSetChanged();
    }

    public LanguageAdapter(LanguageActivity context, List<Locale> locales, String selectLanguage) {
        this.context = context;
        this.locales = locales;
        this.selectLanguage=selectLanguage;
    }

    @Override
    public int getCount() {
        return locales.size();
    }

    OnDeleteCallBack onDeleteCallBack;
    public interface OnDeleteCallBack{
        void callBack(String seqNumber);
    }

    @Override
    public Object getItem(int position) {
        return locales.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_language,null);
        }
        TextView tvName=convertView.findViewById(R.id.tv_name);
        TextView tvState=convertView.findViewById(R.id.tv_state);
        SPUtils.getCache(context, "sp_language");
        SPUtils.getCache(context, "sp_country");
        Locale locale = locales.get(position);
        // The row label is the locale's variant, not its display name, so a locale with no variant
        // shows an empty label.
        tvName.setText(locale.getVariant());
        // The marker compares only against getLanguage, so locales that share a language code but
        // differ in country are all marked. For example, a selection of "en" marks both an en-US
        // and an en-GB locale. When the selection is null or empty, the state view keeps the
        // visibility the inflated or recycled view already had.
        if(!TextUtils.isEmpty(selectLanguage)) {
            if (selectLanguage.equals(locale.getLanguage())) {
                tvState.setVisibility(View.VISIBLE);
            } else {
                tvState.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
