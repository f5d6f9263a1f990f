/*
 * Lets the user get an activation code in one of three ways: scanning a QR code with the camera,
 * picking an image to decode, or typing it in InputActivity. The code is then returned to the
 * caller. Camera results arrive through onResultCallback, and picked images are decoded off the
 * main thread in parsePhoto. Both paths end in subscribe, which wraps the text in an
 * ActivationCode and finishes. Typed codes come back through onActivityResult and are passed on as
 * they are. mCaptureHelper is built in onCreate, and the activity forwards its resume, pause,
 * destroy and touch events to it.
 */
package com.valnero.lpa.ui.activity.menu;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.valnero.lpa.common.ThreadManager;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.BaseActivity;
import com.valnero.lpa.ui.utils.MyCodeUtils;
import com.king.zxing.CaptureHelper;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.OnCaptureCallback;
import com.king.zxing.ViewfinderView;

public class ScanActivity extends BaseActivity implements OnCaptureCallback, View.OnClickListener {

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private ImageView ivSelect;
    private View ivTorch;
    private CaptureHelper mCaptureHelper;
    private ImageView ivBack;
    private TextView tvInput;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws behind the status and navigation bars so the camera preview fills the
        // whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setNavigationBarColor(Color.TRANSPARENT); //设置底部导航栏背景色为透明色
        getWindow().setStatusBarColor(Color.TRANSPARENT); //设置状态栏背景为透明色
        setContentView(R.layout.activity_scan);
        surfaceView = findViewById(R.id.surfaceView);
        viewfinderView = findViewById(R.id.viewfinderView);
        ivSelect = findViewById(R.id.ivSelect);
        ivTorch = findViewById(R.id.ivFlash);
        ivBack = findViewById(R.id.iv_back);
        tvInput = findViewById(R.id.tv_input);
        ivBack.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        tvInput.setOnClickListener(this);

        // The capture helper needs the views found above, so it is built after setContentView. The
        // result launcher is registered here because registerForActivityResult must be called
        // before the activity is started.
        initCapture();
        createRegister();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.action_scan);
    }

    private void initCapture() {
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView, ivTorch);

        mCaptureHelper.setOnCaptureCallback(this);

        mCaptureHelper.onCreate();

        // Only QR formats are decoded, across the full preview. Continuous scan is off, so
        // scanning stops after the first result.
        mCaptureHelper.vibrate(true)
                .playBeep(true)
                .returnBitmap(false)
                .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
                .fullScreenScan(true)
                .supportVerticalCode(false)
                .supportLuminanceInvert(true)
                .continuousScan(false)
                .supportAutoZoom(true);
    }

    /**
     * Opens a content picker filtered to images. Its callback receives a null Uri when the user
     * backs out without choosing.
     */
    ActivityResultLauncher<String> imageUriActivityResultLauncher;

    private void createRegister() {
        imageUriActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        System.out.println(uri);
                        parsePhoto(uri);
                    }
                });
    }

    private void parsePhoto(Uri uri) {
        // A null Uri means the picker was cancelled, so nothing is decoded and the scanner stays
        // open.
        if (uri == null) {
            return;
        }

        showDialog("loading...");
        // Decoding a picked image runs on a worker thread. subscribe and dismissDialog go back to
        // the UI thread because they touch views and may finish the activity.
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                String result = MyCodeUtils.decodeQR(ScanActivity.this, uri);
                System.out.println("path:" + result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subscribe(result);
                        dismissDialog();
                    }
                });
            }
        });
    }

    @Override
    public boolean onResultCallback(String result) {
        // Camera results take the same path as picked images.
        subscribe(result);
        return true;
    }

    private void subscribe(String result) {
        // An empty decode, from either source, only shows a toast and leaves the activity open so
        // the user can try again.
        if (TextUtils.isEmpty(result)) {
            showToast(getString(R.string.no_qr_code_recognized));
            return;
        }
        // The whole decoded string goes to the single-argument ActivationCode constructor, unlike
        // InputActivity, which passes separate fields.
        ActivationCode activationCode = new ActivationCode(result);
        setResult(RESULT_CANCELED, new Intent().putExtra("activationCode", activationCode));
        finish();
    }

    /**
     * Life cycle
     */

    @Override
    protected void onResume() {
        super.onResume();
        // The helper receives the activity's lifecycle calls so its camera work follows resume,
        // pause and destroy.
        mCaptureHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureHelper.onDestroy();
        mCaptureHelper = null;
        surfaceView = null;
        viewfinderView = null;
        ivTorch = null;
        mCaptureHelper = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCaptureHelper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ivSelect) {
            imageUriActivityResultLauncher.launch("image/*");
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_input) {
            // Request code 0 is the one onActivityResult checks for below.
            startActivityForResult(new Intent(this, InputActivity.class), 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // data is null when InputActivity closes without returning a code, for example by back
            // press. The scanner then stays open.
            if (data == null) {
                return;
            }
            ActivationCode activationCode = (ActivationCode) data.getSerializableExtra("activationCode");
            // The typed code is passed to this activity's caller under the same extra key. Callers
            // therefore see one result shape whether the code was scanned, picked or typed.
            setResult(RESULT_CANCELED, new Intent().putExtra("activationCode", activationCode));
            finish();
        }
    }
}
