/*
 * Shows which eUICC capabilities are supported, as yes/no icons beside fixed labels. The fragment
 * reads an EuiccInfo2 from its arguments under "euiccInfo2Obj" and marks the UICC, RSP and
 * forbidden-policy-rule flags. A group whose sub-object is null keeps the layout's default
 * drawables.
 */
package com.valnero.lpa.ui.ui.euiccinfoui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo2;
import com.eastcompeace.lpa.sdk.bean.es10.PprIds;
import com.eastcompeace.lpa.sdk.bean.es10.RSPCapability;
import com.eastcompeace.lpa.sdk.bean.es10.UiccCapability;
import com.valnero.lpa.ui.R;

public class CapaBilityFragment extends Fragment {

    private TextView tvUsim, tvIsim, tvCsim, tvAdditionalProfile, tvTestProfile, tvPpr1, tvPpr2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root LayoutParams are not applied; the container is not
        // used.
        View view = inflater.inflate(R.layout.fragment_euicc_capability, null);

        tvUsim = view.findViewById(R.id.tv_usim);
        tvIsim = view.findViewById(R.id.tv_isim);
        tvCsim = view.findViewById(R.id.tv_csim);
        tvAdditionalProfile = view.findViewById(R.id.tv_additional_profile);
        tvTestProfile = view.findViewById(R.id.tv_test_profile);
        tvPpr1 = view.findViewById(R.id.tv_ppr1);
        tvPpr2 = view.findViewById(R.id.tv_ppr2);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("eid");
            // The key and the cast must match how the caller packed the arguments; a Serializable
            // of another type throws ClassCastException here.
            EuiccInfo2 euiccInfo2Object = (EuiccInfo2) bundle.getSerializable("euiccInfo2Obj");
            if (euiccInfo2Object != null) {
                UiccCapability uiccCapability = euiccInfo2Object.getUiccCapability();
                if (uiccCapability != null) {
                    setDrawableLeft(tvUsim, uiccCapability.getUsimSupport());
                    setDrawableLeft(tvIsim, uiccCapability.getIsimSupport());
                    setDrawableLeft(tvCsim, uiccCapability.getCsimSupport());
                }

                RSPCapability rspCapability = euiccInfo2Object.getRspCapability();
                if (rspCapability != null) {
                    setDrawableLeft(tvAdditionalProfile, rspCapability.getAdditionalProfile());
                    setDrawableLeft(tvTestProfile, rspCapability.getTestProfileSupport());
                }

                // These rows show the forbidden profile policy rules, so a yes icon here marks a
                // rule as forbidden rather than as a supported feature.
                PprIds pprIds = euiccInfo2Object.getForbiddenProfilePolicyRules();
                if (pprIds != null) {
                    setDrawableLeft(tvPpr1, pprIds.getPpr1());
                    setDrawableLeft(tvPpr2, pprIds.getPpr2());
                }
            }
        }
        return view;
    }

    /**
     * Only the value 1 gives ic_yes, so 0 or any other value such as 2 shows ic_no.
     * WithIntrinsicBounds sizes the icon itself, so no setBounds call is needed.
     */
    private void setDrawableLeft(TextView textView, int state) {
        //state == 1 yes; otherwise no
        textView.setCompoundDrawablesWithIntrinsicBounds(state == 1 ? R.drawable.ic_yes : R.drawable.ic_no, 0, 0, 0);
    }
}
