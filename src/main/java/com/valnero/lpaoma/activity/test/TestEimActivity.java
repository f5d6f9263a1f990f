/*
 * Test screen that sends one of two fixed command payloads to the card over the OMA channel, then
 * posts an event. A button click picks the payload. transmitAPDU splits the hex string into APDUs
 * with CLA 80 and INS E2, each carrying at most 255 data bytes, and returns the last response in
 * upper case. The channel field is filled lazily, either by the open button or on the first
 * transmit.
 */
package com.valnero.lpaoma.activity.test;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.channel.ChannelImpl;
import com.valnero.channel.OmaChannel;
import com.valnero.lpa.ui.eventbus.EventKEY;
import com.valnero.lpa.ui.eventbus.EventMessage;
import com.valnero.lpaoma.R;

import org.greenrobot.eventbus.EventBus;

public class TestEimActivity extends AppCompatActivity {
    private static final String TAG = "TestEimActivity";
    /**
     * Null until the open button or the first transmit fills it from OmaChannel.getInstance();
     * this class sets no AID on it.
     */
    ChannelImpl channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_eim);
    }

    /**
     * Both send cases follow one path: transmit, then post OPEN_CHIANNEL. An exception is printed
     * and skips the event. IDs with no case do nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_disable: {
                ELog.d("------eim:disable-------");
                try {
                    String data = "BF518191304c8013312E332E362E312E342E312E3939392E312E315A10890490321234512345123456789012358101088210990CD99749803371E811E8B992C30AE3A00eA40c5A0a982920042212453061155F3740235C31A269F19C972C4228A56C35545A5A342C66DF20485F893BCA9F3C9F741B6C5C3AD37ADAA497B7235A53272B40F9DB33E8CBCFF74AD2BD923690852825EC";
                    transmitAPDU(data);
                    EventBus.getDefault().post(new EventMessage(EventKEY.OPEN_CHIANNEL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.btn_open: {
                channel = OmaChannel.getInstance();
            }
            break;
            case R.id.btn_enable: {
                ELog.d("-------eim:enable-------");
                try {
                    String data = "BF518191304c8013312E332E362E312E342E312E3939392E312E315A10890490321234512345123456789012358101078210F66C8CDB555539BCF3FC6FE72E60A6FEA00eA30c5A0a982920042212453061155F37406853B171FD927101EE133CA0FB7E1E90B6BCA23692A0655D04D5539CC895578979526313134E9E220D9349724AEDFA7C28B485FDF5917DAA6ED87B2E1E79A947";
                    transmitAPDU(data);
                    EventBus.getDefault().post(new EventMessage(EventKEY.OPEN_CHIANNEL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    private String transmitAPDU(String data) throws Exception {
        String response = null;
        if (channel == null) channel = OmaChannel.getInstance();
        //最大数据域大小
        int maxLength = Integer.parseInt("FF", 16) * 2;
        if (data.length() <= maxLength) {
            // Single-APDU case uses P1 0x91 and P2 0x00, with P3 as the byte count; for example,
            // 300 hex characters give P3 = 150 (0x96).
            int p3 = data.length() / 2;
            response = channel.transmitAPDU(0x80, 0xE2, 0x91, 0x00, p3, data);
            ELog.i("head=" + String.format("%02X%02X%02X%02X%02X", 0x80, 0xE2, 0x91, 0x00, p3));
            ELog.i("data=" + data + "\nresponse=" + response);
        } else {
            // The block count rounds up: 1200 characters give 1200/510 + 1 = 3 blocks of 510, 510
            // and 180. Exactly 1020 also gives 3, which the check below cuts to 2 so that no empty
            // block is sent.
            int num = data.length() / maxLength + 1;
            if(data.length() % maxLength == 0){
                num = num - 1;
            }

            for (int i = 0; i < num; i++) {
                //最后一包
                if (i == num - 1) {
                    // The final block takes whatever is left and is sent with P1 0x91, the same P1
                    // as a single-APDU send, with P2 set to its block index.
                    String last = data.substring(i * maxLength, data.length());
                    int p3 = last.length() / 2;
                    response = channel.transmitAPDU(0x80, 0xE2, 0x91, i, p3, last);
                    ELog.i("head=" + String.format("%02X%02X%02X%02X%02X", 0x80, 0xE2, 0x91, i, p3));
                    ELog.i("data=" + last + "\nresponse=" + response);
                } else {
                    String part = data.substring(i * maxLength, (i + 1) * maxLength);
                    // Every earlier block is full, so P3 is fixed at 255 and P1 is 0x11; their
                    // responses are only logged, never returned.
                    int p3 = 0xFF;
                    String childResponse = channel.transmitAPDU(0x80, 0xE2, 0x11, i, p3, part);
                    ELog.i("head=" + String.format("%02X%02X%02X%02X%02X", 0x80, 0xE2, 0x11, i, p3));
                    ELog.i("data=" + part + "\nchildResponse=" + childResponse);
                }
            }
        }
        return response.toUpperCase();
    }

}
