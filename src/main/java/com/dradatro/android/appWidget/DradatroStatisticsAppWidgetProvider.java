/*
 * Fills the statistics home-screen widget. For each widget id it builds a RemoteViews, wires the
 * left and right buttons to broadcasts back to this provider, labels the current interval, queries
 * totals for sessions starting at or after the interval's start, and puts a launch intent on the
 * icon. The chosen interval is a static field shared by every widget instance; onReceive shifts it
 * for the left and right actions and then calls the inherited refresh.
 */
package com.dradatro.android.appWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.dradatro.android.contentProvider.ContentProviderDataManager;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.DradatroViewModel;
import com.dradatro.android.viewmodel.converter.DISTANCEFORMAT;
import com.dradatro.android.viewmodel.converter.TIMEFORMAT;

import java.util.Calendar;

public class DradatroStatisticsAppWidgetProvider extends DradatroAbstractAppWidgetProvider {
    /**
     * Static, so all widget ids show the same interval, and it starts again at Monthly whenever
     * the class is loaded anew.
     */
    public static TimeInterval interval = TimeInterval.Monthly;
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        String distanceUnit;
        int cheers;
        int sessions;
        int appWidgetId;
        int calories;
        Intent DradatroDashboardIntent;
        PendingIntent pendingIntent;
        boolean _metric;
        long distance;
        long sessionduration;
        Intent intentLeft;
        RemoteViews views;
        
        int widgetCount;
        // An empty id array updates nothing.
        widgetCount = appWidgetIds.length;
        for( int i = 0; i < widgetCount; i++ )
        {
            appWidgetId = appWidgetIds[i];
            Log.d("mtbtracker", "Updating widget " + appWidgetId);
            
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_history);
            
            //handle left button          
            intentLeft = new Intent(context, DradatroStatisticsAppWidgetProvider.class);
            intentLeft.setAction("ACTION_UPDATE_DIRECTION_LEFT");
            // Both buttons use request code 0, but their intents differ in action, so the system
            // keeps two separate pending intents instead of one replacing the other.
            views.setOnClickPendingIntent(R.id.widget_btn_left, PendingIntent.getBroadcast(context, 0, intentLeft, PendingIntent.FLAG_UPDATE_CURRENT));
                
            //handle right button
            Intent intentRight = new Intent(context, DradatroStatisticsAppWidgetProvider.class);
            intentRight.setAction("ACTION_UPDATE_DIRECTION_RIGHT");
            views.setOnClickPendingIntent(R.id.widget_btn_right, PendingIntent.getBroadcast(context, 0, intentRight, PendingIntent.FLAG_UPDATE_CURRENT));
            
            //set interval summary descr
            switch( interval )
            {
                case Weekly:
                    views.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_week));
                    break;
                    
                case Monthly:
                    views.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_month));
                    break;
                
                case Yearly:
                    views.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_year));
                    break;
                    
                case Overall:
                    views.setTextViewText(R.id.widget_txt_interval_desc, context.getString(R.string.sync_all));
                    break;
                    
                    default:
                        break;
            }               
                
            distanceUnit = context.getString(R.string.km_short);
            
            //execute sql-query to get stats
            _metric = DradatroViewModel.getInstance().getSettingsViewModel().getGeneralSettings().isMetric();
            // Reset on every pass so that a null query result shows zeros instead of values left
            // over from the previous widget id.
            distance = 0;
            sessionduration = 0;
            calories = 0;
            cheers = 0; 
            sessions = 0;       
            
            
            long millis = getPeriodStartMillis();
            // For Overall the start is 0, so the query becomes "startTime >= 0" and covers every
            // session.
            String queryString = "startTime >= " + millis;
            WidgetState stats = ContentProviderDataManager.getInstance(context).getAppWidgetData(queryString);
            if(stats != null)
            {
                distance = stats.getDistance();
                sessionduration = stats.getDuration();
                calories = stats.getCalories();
                cheers = stats.getCheers();
                sessions = stats.getSessionCount();
            }
                    
            //show data
            if( !_metric )
            {
                distanceUnit = context.getString(R.string.miles_short);
            }                    
                    
            // Only the unit label changes with the metric setting; the conversion of the value
            // itself is left to DISTANCEFORMAT with the same flag.
            views.setTextViewText(R.id.widget_txt_distance, DISTANCEFORMAT.formatValue(distance, _metric, 2) + " " + distanceUnit);
            views.setTextViewText(R.id.widget_txt_duration, TIMEFORMAT.formatValue(sessionduration, "hh:mm:ssV"));
            views.setTextViewText(R.id.widget_txt_calories,  Integer.toString(calories));
            views.setTextViewText(R.id.widget_txt_cheers,  Integer.toString(cheers));               
            views.setTextViewText(R.id.widget_txt_sessions, Integer.toString(sessions));
            
            //set start-activity icon
            DradatroDashboardIntent = createLaunchIntent(context);
            // Request code 0 and flags 0 are used for every widget id, so all icons share one
            // pending intent.
            pendingIntent = PendingIntent.getActivity(context, 0, DradatroDashboardIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_img_icon, pendingIntent);
            
            //update widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }               
    }
    
    /**
     * Starts from local midnight today and moves back to the start of the period; e.g. on the
     * 15th, Monthly gives 00:00 on the 1st of the same month, and Yearly gives 00:00 on 1 January.
     */
    private static long getPeriodStartMillis()
    {
        long millis = 0;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        switch (interval) {
        case Weekly:
            // The first day of the week must be Monday before DAY_OF_WEEK is set, so that setting
            // Monday resolves within the current Monday-to-Sunday week; a Sunday moves back six
            // days rather than forward one.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Log.e("Widget", cal.toString());
            millis = cal.getTimeInMillis();
            break;
        case Monthly:
            cal.set(Calendar.DATE,1);
            millis = cal.getTimeInMillis();
            break;
        case Yearly:
            cal.set(Calendar.DAY_OF_YEAR,1);
            millis = cal.getTimeInMillis();
            break;
        }
        
        return millis;
    }
    
    //shifts the interval by the given direction: 1=left, 2=right
    private TimeInterval shiftInterval( int direction )
    {
        // Works on a copy of the static field and returns the result; the caller assigns it, so
        // calling this alone changes nothing.
        TimeInterval chartInterval = interval;
        
        switch( chartInterval )
        {
            // Direction 2 cycles Weekly, Monthly, Yearly, Overall and back to Weekly; direction 1
            // runs the same cycle backwards. Any other direction returns the interval unchanged.
            case Weekly:
                if( direction == 2 )
                {
                    chartInterval = TimeInterval.Monthly;
                }
                else if( direction == 1 )
                {
                    chartInterval = TimeInterval.Overall;
                }               
                
                break;
            
            case Monthly:
                if( direction == 2 )
                {
                    chartInterval = TimeInterval.Yearly;
                }
                else if( direction == 1 )
                {
                    chartInterval = TimeInterval.Weekly;
                }
                
                break;
            
            case Yearly:
                if( direction == 2 )
                {
                    chartInterval = TimeInterval.Overall;
                }
                else if( direction == 1 )
                {
                    chartInterval = TimeInterval.Monthly;
                }
                
                break;
                
            case Overall:
                if( direction == 1 )
                {
                    chartInterval = TimeInterval.Yearly;
                }
                else if( direction == 2 )
                {
                    chartInterval = TimeInterval.Weekly;
                }               
                
                break;
                
            default:
                break;
        }
        return chartInterval;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {      
        // The superclass handles the intent first, so the standard widget actions still reach
        // onUpdate.
        super.onReceive(context, intent);
        
        Log.d("mtbtracker","onReceived detected new status update");
        
        //set direction to update to 
        if( intent.getAction().equals("UPDATE_DRADATRO_WIDGET") )
        {
            //update only
        }
        else if( intent.getAction().equals("ACTION_UPDATE_DIRECTION_LEFT") )
        {
            //update left
            interval = shiftInterval(1); 
        }
        else if( intent.getAction().equals("ACTION_UPDATE_DIRECTION_RIGHT") )
        {
            //update right
            interval = shiftInterval(2);
        }
        // Called after every received intent, including the plain update action and actions not
        // matched above, where the interval stays unchanged.
        refresh();
    }
}
