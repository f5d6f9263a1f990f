/*
 * Adapts the shared settings screen to an OMA channel: it sets the base screen's view visibility
 * and opens the channel under one of two AIDs. Opening under the update AID passes the opened
 * channel to the base class's update on success. On failure it logs, reopens under the LPA AID,
 * then on the UI thread closes the dialog and shows an unsupported-eUICC message. Opening under
 * the LPA AID only closes the dialog.
 */
package com.valnero.lpaoma.activity.nav;

import android.view.View;

import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.channel.ChannelImpl;
import com.valnero.channel.OmaChannel;
import com.valnero.lpa.ui.activity.nav.BaseSettingActivity;
import com.valnero.lpa.ui.utils.DialogHelp;
import com.valnero.lpaoma.R;

public class SettingActivity extends BaseSettingActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";
    /**
     * Holds the channel from the latest open call; each open method replaces it, and a successful
     * update-AID open passes it to update.
     */
    ChannelImpl channel;

    @Override
    protected void initViews() {
        // Five visibility flags, passed by position to the base class, whose setViewVisible
        // signature fixes what each one controls.
        setViewVisible(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
    }

    @Override
    protected void openChannelByUpdateAid() {
        String euiccAid = "A000000533C000FF860000000427";
        channel = OmaChannel.getInstance().aid(euiccAid);
        channel.openChannel(new ChannelImpl.CallBack() {
            @Override
            public void success() {
                update(channel);
            }

            @Override
            public void failed(Exception e) {
                ELog.e(TAG, "failed", e);
                // The shared channel now names the update AID: go back to the LPA one.
                openChannelByLpaAid();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        DialogHelp.getMessageDialog(SettingActivity.this, getString(R.string.euicc_not_suport)).show();
                    }
                });
            }
        });
    }

    @Override
    protected void openChannelByLpaAid() {
        String lpaAid = "A0000005591010FFFFFFFF8900000100";
        channel = OmaChannel.getInstance().aid(lpaAid);
        channel.openChannel(new ChannelImpl.CallBack() {
            // Either outcome dismisses the dialog; a failed open is logged.
            @Override
            public void success() {
                dismissDialog();
            }

            @Override
            public void failed(Exception e) {
                ELog.e(TAG, "failed", e);
                dismissDialog();
            }
        });
    }

}
