/*
 * Robolectric tests of the statistics widget provider. Before each test the app's content provider
 * is registered if needed, user 55 is selected, the provider's static interval is reset to
 * Monthly, three sessions are inserted and a widget is created through the shadow
 * AppWidgetManager. The tests then send arrow and update actions straight to onReceive and read
 * the widget's texts from the view the shadow manager renders.
 */
package com.dradatro.android.appWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradatro.android.contentProvider.DradatroContentProvider;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.user.UserSettings2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The statistics widget: totals of the user's sessions in the period its arrows pick, kept current. */
@RunWith(RobolectricTestRunner.class)
public class DradatroStatisticsAppWidgetProviderTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        String authority = app.getPackageName() + ".contentProvider.SQLite";
        // The provider is registered only when its authority does not resolve yet, so running
        // several tests in one process does not register it twice.
        if (app.getPackageManager().resolveContentProvider(authority, 0) == null) {
            Robolectric.setupContentProvider(DradatroContentProvider.class, authority);
        }
        UserSettings2.getInstance().userId.set(55L);
        // interval is static and outlives a test, so each test starts from the monthly period.
        DradatroStatisticsAppWidgetProvider.interval = TimeInterval.Monthly;
        long now = System.currentTimeMillis();
        // User 55 has one session a minute ago and one about 400 days ago, outside both the month
        // and the year. User 66's session must never count. Monthly therefore shows 1 session and
        // 500 kcal, and "all" shows 2 and 1000.
        insertSession(55L, now - 60_000, 12_000);
        insertSession(55L, now - 400L * 24 * 3600_000, 30_000);
        insertSession(66L, now - 60_000, 99_000);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(DradatroStatisticsAppWidgetProvider.class, R.layout.widget_layout_history);
    }

    private void insertSession(long userId, long startTime, int distance) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("sportType", 4);
        values.put("distance", distance);
        // Each session lasts one hour and has 500 calories, so totals grow by 500 per counted
        // session.
        values.put("runtime", 3600_000);
        values.put("calories", 500);
        values.put("startTime", startTime);
        values.put("endTime", startTime + 3600_000);
        app.getContentResolver().insert(DradatroContentProvider.sessionsUri, values);
    }

    private String text(int id) {
        View view = widgets.getViewFor(widgetId);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void press(String action) {
        new DradatroStatisticsAppWidgetProvider().onReceive(app, new Intent(app, DradatroStatisticsAppWidgetProvider.class).setAction(action));
    }

    @Test
    public void arrowsStepThroughThePeriodsAndTheTotalsFollow() {
        assertEquals(app.getString(R.string.sync_month), text(R.id.widget_txt_interval_desc));
        assertEquals("1", text(R.id.widget_txt_sessions));
        assertEquals("500", text(R.id.widget_txt_calories));

        // Right steps month, year, all, then wraps to week; left from week goes back to all.
        press("ACTION_UPDATE_DIRECTION_RIGHT");
        assertEquals(app.getString(R.string.sync_year), text(R.id.widget_txt_interval_desc));
        press("ACTION_UPDATE_DIRECTION_RIGHT");
        assertEquals(app.getString(R.string.sync_all), text(R.id.widget_txt_interval_desc));
        assertEquals("2", text(R.id.widget_txt_sessions));
        assertEquals("1000", text(R.id.widget_txt_calories));
        press("ACTION_UPDATE_DIRECTION_RIGHT");
        assertEquals(app.getString(R.string.sync_week), text(R.id.widget_txt_interval_desc));
        press("ACTION_UPDATE_DIRECTION_LEFT");
        assertEquals(app.getString(R.string.sync_all), text(R.id.widget_txt_interval_desc));
    }

    @Test
    public void aNewSessionInTheDatabaseUpdatesTheWidget() {
        // After the update action, the new session is inserted and only the main looper is idled,
        // with no second press. The count still reaches 2, so a change in the provider alone must
        // reach the widget.
        press("UPDATE_DRADATRO_WIDGET");
        insertSession(55L, System.currentTimeMillis() - 30_000, 5_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(R.id.widget_txt_sessions));
    }
}
