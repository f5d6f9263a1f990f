/*
 * Lists activation codes for the user to pick from and returns the chosen one to the caller. The
 * list is filled in onCreate with a single entry built from a fixed LPA-format string. Tapping a
 * row puts that ActivationCode into a result Intent under the "activationCode" extra and closes
 * the screen.
 */
package com.valnero.lpa.ui.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.adapter.ChoiceNumberAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选号页面
 */
public class ChoiceNumberActivity extends BaseActivity {
    /**
     * Created empty in the constructor and filled in onCreate, so each activity instance starts
     * with an empty list.
     */
    private List<ActivationCode> activationCodes;

    public ChoiceNumberActivity() {
        super();

        activationCodes = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_number);

        // The list ends up with exactly one element, so the only index the click handler below can
        // receive is 0.
        ActivationCode activationCode = new ActivationCode ("LPA:1$smdp.example$MATCHING_ID_PLACEHOLDER");
        activationCodes.add(activationCode);

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ChoiceNumberAdapter(this, activationCodes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The index maps straight into activationCodes because the adapter was built over
                // this same list.
                ActivationCode activationCode = activationCodes.get(index);
                // The result code is RESULT_CANCELED, so the caller must check the extra rather
                // than rely on the code.
                setResult(RESULT_CANCELED, new Intent().putExtra("activationCode", activationCode));
                finish();
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.get_sim);
    }
}
