/*
 * Walks from the main screen's drawer to settings and then to the language list, picks the second
 * language, saves, and expects the app to restart in it. The save path ends by exiting, so a
 * SecurityManager turns the exit into a SecurityException that the test catches. The restart
 * intent the language screen started is then used to build a new MainActivity, whose drawer title
 * must now be "设置".
 */
package com.valnero.lpa.ui.activity.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valnero.lpaoma.MainActivity;
import com.valnero.lpaoma.R;
import com.valnero.lpaoma.StartedAppTest;
import com.valnero.lpaoma.activity.nav.SettingActivity;
import com.valnero.standin.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest extends StartedAppTest {

    @Test
    public void chosenLanguageIsSavedAndTheRestartedAppShowsIt() {
        // The drawer's settings title shows the language in use, English before the change.
        assertEquals("Settings", navTitle(main.get()));
        SettingActivity settings = open(R.id.nav_setting, SettingActivity.class);
        settings.findViewById(R.id.tv_language).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();

        ListView list = language.findViewById(R.id.lv_language);
        assertEquals("English*,中文", rows(list));
        // performItemClick at position 1 only moves the mark to the second row; nothing is saved
        // until the menu action.
        list.performItemClick(null, 1, 1);
        assertEquals("English,中文*", rows(list));
        shadowOf(language).clickMenuItem(R.id.action_save);
        clickPositive();
        // checkPermission allows everything, so only checkExit interferes. The manager is removed
        // in finally so the rest of the run can exit normally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // Running the looper lets the save reach its exit; reaching fail means no exit was
            // attempted.
            Phone.idleFor(100);
            fail("the app did not restart");
        } catch (SecurityException exit) {
            assertEquals("exit", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }

        Intent restart = shadowOf(language).getNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK clears the task, so no old activity stays under the new
        // MainActivity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("设置", navTitle(Robolectric.buildActivity(MainActivity.class, restart).setup().get()));
    }

    private static String navTitle(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(R.id.nav_setting).getTitle().toString();
    }

    /** Each row's label, with "*" where the current-language mark shows. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows are joined with commas, for example "English*,中文" when the first row carries
            // the mark.
            sb.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.tv_name)).getText());
            sb.append(row.findViewById(R.id.tv_state).getVisibility() == View.VISIBLE ? "*" : "");
        }
        return sb.toString();
    }
}
