/*
 * Checks the two list screens end to end. The home screen posts the login name and lists the
 * passes from a queued reply, and a tap on a row opens detail with that pass's vehicle id, image
 * id and the login name. detail posts the vehicle id and lists its transactions.
 */
package com.valbezo.user.valbezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Main2ActivityTest extends ServerTest {

    /**
     * Two passes; the second, with vehicle id 9 and image b.jpg, is the one tapped below.
     */
    static final String PASSES = "{\"server\":[{\"RESPONSESTATUS\":\"1\",\"RECORDCOUNT\":\"2\",\"DATA\":["
            + "{\"PLATENO\":\"KA01AB1234\",\"CARCLASS\":\"Car\",\"PASSTYPE\":\"Periodic\",\"VALIDITYTEXT\":\"Valid till 31-Jan-2027\",\"STATUS\":\"ACTIVE\",\"VEHID\":\"7\",\"IMGID\":\"a.jpg\"},"
            + "{\"PLATENO\":\"KA02CD5678\",\"CARCLASS\":\"Bus\",\"PASSTYPE\":\"Trip-Based\",\"VALIDITYTEXT\":\"Balance 0\",\"STATUS\":\"EXPIRED\",\"VEHID\":\"9\",\"IMGID\":\"b.jpg\"}]}]}";

    @Test
    public void startListsPassesAndOpensDetailOfATappedOne() throws Exception {
        answer(PASSES);
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class,
                new Intent().putExtra("key", "alice")).setup().get();
        assertEquals("alice", sent("passes").get("username"));

        RecyclerView list = home.findViewById(R.id.recycler1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, rows(list));
        // Index 1 is the second pass, bound into the plate and stater views.
        assertEquals("KA02CD5678", row(list, 1, R.id.plate));
        assertEquals("EXPIRED", row(list, 1, R.id.stater));

        // A click on the second row's view must start detail with that row's own values.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(detail.class.getName(), opened.getComponent().getClassName());
        assertEquals("9", opened.getStringExtra("vhid"));
        assertEquals("alice", opened.getStringExtra("key"));
        assertEquals("b.jpg", opened.getStringExtra("imgid"));
    }

    @Test
    public void detailListsTheTransactionsOfThePass() throws Exception {
        answer("{\"server\":[{\"RESPONSESTATUS\":\"1\",\"RECORDCOUNT\":\"2\",\"DATA\":["
                + "{\"DATE\":\"02-Dec-2026\",\"TIME\":\"08:14\",\"CHARGE\":\"65\",\"PLAZA\":\"Khed\"},"
                + "{\"DATE\":\"05-Dec-2026\",\"TIME\":\"11:02\",\"CHARGE\":\"90\",\"PLAZA\":\"Talegaon\"}]}]}");
        detail trips = Robolectric.buildActivity(detail.class,
                new Intent().putExtra("key", "alice").putExtra("vhid", "9")).setup().get();
        // The vehicle id from the extra goes out as data_id.
        assertEquals("9", sent("transactions").get("data_id"));

        RecyclerView list = trips.findViewById(R.id.recycler_trans);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, rows(list));
        // Row 1 is the second transaction.
        assertEquals("Talegaon", row(list, 1, R.id.plaza));
        assertEquals("90", row(list, 1, R.id.charge));
    }
}
