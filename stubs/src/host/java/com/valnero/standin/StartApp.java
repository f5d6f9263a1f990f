/*
 * Host-side launcher for the start command (`mvn -q test -Dtest=StartApp`): plays the phone under
 * Robolectric, starts the app's main activity, waits until the home list is filled, prints the
 * screen's texts and the activation codes the SM-DP+ stand-in accepts, and saves a screenshot to
 * target/start-screen.png. Its name keeps it out of the plain `mvn test` run.
 */
package com.valnero.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnero.lpaoma.MainActivity;
import com.valnero.lpaoma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = Phone.start();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.listView);
            boolean filled = Phone.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 20000);
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);

            System.out.println("=== " + activity.getTitle() + (filled ? "" : " (the home list stayed empty)"));
            printTexts(root);
            System.out.println("=== Activation codes the SM-DP+ stand-in accepts (" + phone.server.getAddress() + "):");
            for (String code : phone.server.activationCodes()) {
                System.out.println(code);
            }

            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== Screenshot: target/start-screen.png");
        } finally {
            phone.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
