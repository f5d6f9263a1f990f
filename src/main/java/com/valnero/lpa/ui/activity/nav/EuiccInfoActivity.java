/*
 * Shows eUICC details in three tabs. initViews makes one asynchronous getEuiccInfo call. On
 * success it puts the EID and both info objects into a single Bundle, gives that Bundle to the
 * info, capability and certificate fragments, and attaches them to the view pager and tab layout.
 * On failure it only shows the error message.
 */
package com.valnero.lpa.ui.activity.nav;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo1;
import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo2;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.adapter.SectionsPagerAdapter;
import com.valnero.lpa.ui.bean.EuiccInfoObj;
import com.valnero.lpa.ui.databinding.ActivityEuiccInfoBinding;
import com.valnero.lpa.ui.ui.euiccinfoui.CapaBilityFragment;
import com.valnero.lpa.ui.ui.euiccinfoui.CertFragment;
import com.valnero.lpa.ui.ui.euiccinfoui.InfoFragment;
import com.valnero.lpa.ui.utils.LPAManager;
import com.google.android.material.tabs.TabLayout;

/**
 * @描述 euicc 信息
 **/
public class EuiccInfoActivity extends BaseActivity {

    /**
     * View binding. It holds the pager and tabs filled in after the info arrives.
     */
    private ActivityEuiccInfoBinding binding ;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEuiccInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.menu_euicc_info);
    }

    /**
     * The pager stays empty until the callback returns, so the tabs appear only after a successful
     * read.
     */
    private void initViews() {
        LPAManager.getInstance().getEuiccInfo(new IEs10xFunction.CallBack<EuiccInfoObj>() {
            @Override
            public void onComplete(int statusCode, EuiccInfoObj data, String errorMsg) {
                if(statusCode == 0){
                    EuiccInfo1 euiccInfo1 =  data.getEuiccInfo1();
                    EuiccInfo2 euiccInfo2 =  data.getEuiccInfo2();
                    String eid =  data.getEid();
                    Fragment infoFragment =  new InfoFragment();
                    Fragment capabilityFragment =   new CapaBilityFragment();
                    Fragment certFragment =   new CertFragment();

                    // One Bundle instance is shared by all three fragments, using the keys "eid",
                    // "euiccInfo1Obj" and "euiccInfo2Obj".
                    Bundle bundle = new Bundle();
                    bundle.putString("eid", eid);
                    bundle.putSerializable("euiccInfo1Obj",euiccInfo1);
                    bundle.putSerializable("euiccInfo2Obj",euiccInfo2);
                    infoFragment.setArguments(bundle);
                    capabilityFragment.setArguments(bundle);
                    certFragment.setArguments(bundle);


                    // The array order sets the tab order: info, capability, certificate.
                    Fragment[] fragments = new Fragment[]{
                            infoFragment,
                            capabilityFragment,
                            certFragment
                    } ;
                    SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(EuiccInfoActivity.this, getSupportFragmentManager(),fragments);
                    ViewPager viewPager = binding.viewPager;
                    viewPager.setAdapter(sectionsPagerAdapter);
                    TabLayout tabs = binding.tabs;
                    // Tabs are linked after the adapter is set, so that they take their titles
                    // from the adapter.
                    tabs.setupWithViewPager(viewPager);
                }else {
                    // On failure only a toast is shown, and the pager keeps no adapter.
                    showToast(errorMsg);
                }
            }
        });

    }
}
