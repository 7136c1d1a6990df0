/*
 * Tests that tapping a home-screen widget starts UnityPlayerActivity. Two widgets are created from
 * the Widget provider and its layout, and each is clicked in turn and its started intent checked.
 */
package com.alderix.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Test
    public void eachWidgetsTapOpensTheLauncherActivity() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);

        for (int id : ids) {
            View view = widgets.getViewFor(id);
            view.findViewById(R.id.widgetLayout).performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass of the loop
            // reads the activity started by its own widget's click.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
