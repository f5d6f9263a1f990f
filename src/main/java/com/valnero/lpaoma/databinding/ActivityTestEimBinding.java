/*
 * View binding for the EIM test layout, a constraint layout holding four buttons. inflate builds
 * the tree from the layout resource and passes its root to bind, which finds each button by ID in
 * a fixed order and wraps them with the root. The first button not found stops the search and
 * raises a NullPointerException carrying its resource name, so the layout must contain all four.
 */
package com.valnero.lpaoma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnero.lpaoma.R;

public final class ActivityTestEimBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button btnDisable;

    public final Button btnEnable;

    public final Button btnOpen;

    public final Button btnSeEnableStatus;

    private ActivityTestEimBinding(ConstraintLayout rootView, Button btnDisable, Button btnEnable,
            Button btnOpen, Button btnSeEnableStatus) {
        this.rootView = rootView;
        this.btnDisable = btnDisable;
        this.btnEnable = btnEnable;
        this.btnOpen = btnOpen;
        this.btnSeEnableStatus = btnSeEnableStatus;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The one-argument form inflates with no parent and does not attach.
     */
    public static ActivityTestEimBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTestEimBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by adding the view after inflation, which needs a non-null
        // parent when it is true.
        View root = inflater.inflate(R.layout.activity_test_eim, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityTestEimBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // Each lookup first stores its ID in id, so after the break leaves the block, the code
            // that follows can name the missing button.
            id = R.id.btn_disable;
            Button btnDisable = rootView.findViewById(id);
            if (btnDisable == null) {
                break missingId;
            }

            id = R.id.btn_enable;
            Button btnEnable = rootView.findViewById(id);
            if (btnEnable == null) {
                break missingId;
            }

            id = R.id.btn_open;
            Button btnOpen = rootView.findViewById(id);
            if (btnOpen == null) {
                break missingId;
            }

            id = R.id.btn_se_enable_status;
            Button btnSeEnableStatus = rootView.findViewById(id);
            if (btnSeEnableStatus == null) {
                break missingId;
            }

            // The root is cast here, so a layout whose root is not a ConstraintLayout fails with a
            // ClassCastException.
            return new ActivityTestEimBinding((ConstraintLayout) rootView, btnDisable, btnEnable,
                    btnOpen, btnSeEnableStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
