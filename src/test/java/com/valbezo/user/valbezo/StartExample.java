package com.valbezo.user.valbezo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start, not a test: does the host's part under Robolectric against the stand-in
 * server of stubs/ (java stubs/Backend.java), and prints the passes that the home screen shows.
 * mvn -q test -Dtest=StartExample -Dkey=LOGIN
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class,
                new Intent().putExtra("key", System.getProperty("key"))).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler1);
        ServerTest.waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        if (list.getAdapter() == null) System.out.println(ShadowToast.getTextOfLatestToast());
        else for (int i = 0; i < ServerTest.rows(list); i++) {
            View row = list.getChildAt(i);
            StringBuilder line = new StringBuilder();
            for (int id : new int[]{R.id.plate, R.id.carclass, R.id.passtyp, R.id.valid, R.id.stater}) {
                line.append(((TextView) row.findViewById(id)).getText()).append("  ");
            }
            System.out.println(line.toString().trim());
        }
    }
}
