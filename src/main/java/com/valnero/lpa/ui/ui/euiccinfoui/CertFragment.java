/*
 * Shows the eUICC's certificate-related fields, taken from the EuiccInfo2 passed in the arguments
 * under "euiccInfo2Obj". The two CI public-key identifier lists are shown as they are, while the
 * SAS accreditation number, platform label and discovery base URL first go through
 * StringUtils.filterEmptyString. Without arguments or the object, the layout's default text
 * remains.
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
import com.valnero.lpa.ui.utils.StringUtils;

public class CertFragment extends Fragment {

    private TextView tvPkidForVerificaion, tvPkidForSigning, tvSasAccreditationNumber, tvPlatformLabel, tvDiscoveryBaseUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_euicc_cert, null);
        tvPkidForVerificaion = view.findViewById(R.id.tv_pkid_for_verificaion);
        tvPkidForSigning = view.findViewById(R.id.tv_pkid_for_signing);
        tvSasAccreditationNumber = view.findViewById(R.id.tv_sas_accreditation_number);
        tvPlatformLabel = view.findViewById(R.id.tv_platform_label);
        tvDiscoveryBaseUrl = view.findViewById(R.id.tv_discovery_base_url);

        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("eid");
            EuiccInfo2 euiccInfo2Object = (EuiccInfo2) bundle.getSerializable("euiccInfo2Obj");
            if (euiccInfo2Object != null) {
                // Verification and signing key ids are set directly, without the filtering the
                // three optional fields below get.
                tvPkidForVerificaion.setText(euiccInfo2Object.getEuiccCiPKIdForVerify());
                tvPkidForSigning.setText(euiccInfo2Object.getEuiccCiPKIdForSign());
                tvSasAccreditationNumber.setText(StringUtils.filterEmptyString(euiccInfo2Object.getSasAcreditationNumber()));
                tvPlatformLabel.setText(StringUtils.filterEmptyString(euiccInfo2Object.getPlatformLabel()));
                tvDiscoveryBaseUrl.setText(StringUtils.filterEmptyString(euiccInfo2Object.getDiscoveryBaseURL()));
            }
        }
        return view;
    }

}
