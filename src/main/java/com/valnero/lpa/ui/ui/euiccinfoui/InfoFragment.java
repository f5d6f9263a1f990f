/*
 * Shows the EID together with the GSMA RSP and profile versions read from the fragment arguments.
 * The EID is shown whenever arguments exist, and the versions only when an EuiccInfo2 is present
 * under "euiccInfo2Obj".
 */
package com.valnero.lpa.ui.ui.euiccinfoui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo2;
import com.valnero.lpa.ui.R;

public class InfoFragment extends Fragment {

    private TextView tvEid, tvGsmaRspVersion, tvProfileVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_euicc_info, null);
        tvEid = view.findViewById(R.id.tv_eid);
        tvGsmaRspVersion = view.findViewById(R.id.tv_gsma_rsp_version);
        tvProfileVersion = view.findViewById(R.id.tv_profile_version);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String eid = bundle.getString("eid");
            EuiccInfo2 euiccInfo2 = (EuiccInfo2) bundle.getSerializable("euiccInfo2Obj");
            // Set before the null check, so the EID still shows when the info object is missing.
            tvEid.setText(eid);
            if (euiccInfo2 != null) {
                tvGsmaRspVersion.setText(euiccInfo2.getSvn());
                tvProfileVersion.setText(euiccInfo2.getProfileVersion());
            }
        }

        return view;
    }

}
