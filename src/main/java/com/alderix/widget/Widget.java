/*
 * Home-screen widget provider whose tap opens the app's launcher activity. onUpdate passes each
 * widget id to updateAppWidget, which loads the launch activity class by name, falls back to
 * UnityPlayerActivity if it can't load it, and sets a click intent on the widget layout.
 */
package com.alderix.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Implementation of App Widget functionality.
 */
public class Widget extends AppWidgetProvider {

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews widgetLayout = new RemoteViews(context.getPackageName(),
                R.layout.widget);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class runCls;
        try {
            // Loads the class named by the package's launch intent, so the click opens whichever
            // activity the manifest declares as launcher.
            runCls = Class.forName(intent.getComponent().getClassName());
        }catch (ClassNotFoundException ex){
            // Used when that class name cannot be loaded.
            runCls =  UnityPlayerActivity.class;
        }

       PendingIntent pendingIntent = PendingIntent.getActivity(context,0,new Intent(context,runCls),0);
        widgetLayout.setOnClickPendingIntent(R.id.widgetLayout,pendingIntent);
// Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, widgetLayout);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id gets the same layout and click target.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
