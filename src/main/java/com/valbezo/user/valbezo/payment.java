/*
 * Lets a user pick a from date and a to date, then posts both with the username to the payment URL
 * resource and lists the returned rows in a RecyclerView. from and to each open a picker over a
 * shared Calendar field, and write the formatted result into a label and the matching date field.
 * get reads those two fields and refuses to send while either still equals dd/mm/yy. Otherwise it
 * queues a Volley POST whose reply toasts an error, clears the list, or fills it with one row per
 * DATA entry.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class payment extends Activity {

    /**
     * Sent as the username form field; it comes from the launching intent's key extra, so onCreate
     * needs that extra to be present.
     */
    String username;
    /**
     * Hold the dates that get sends. They start as the labels' initial text and change only when a
     * picker is confirmed, which lets get spot an untouched label by comparing it with dd/mm/yy.
     */
    String datefrom,dateto;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    TextView fromDateLabel,toDateLabel;
    /**
     * Shared by from and to; each call replaces it with a Calendar for the current moment, and
     * that value also sets where the picker opens.
     */
    Calendar myCalendar;
    private RecyclerView recycle;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payments);
        Bundle extras = getIntent().getExtras();
        username = extras.getString("key");
        fromDateLabel = (TextView) findViewById(R.id.Birthday1);
        toDateLabel = (TextView) findViewById(R.id.Birthday3);
        datefrom = fromDateLabel.getText().toString();
        dateto = toDateLabel.getText().toString();
    }
    public void from(View v){
        // A fresh instance each time, so the picker opens on today rather than on the last chosen
        // date.
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear goes in
                // unchanged: index 2 is March.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        new DatePickerDialog(this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLabel() {
        // With Locale.US the month name is always English. Day 5 of month index 2 becomes 05-Mar
        // followed by a dash and the four-digit year, which is the exact string later posted as
        // from_dt.
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        datefrom =sdf.format(myCalendar.getTime());
        fromDateLabel = (TextView) findViewById(R.id.Birthday1);
        fromDateLabel.setText(datefrom);
    }
    public void to(View v){
        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel2();
            }
        };
        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateLabel2() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        toDateLabel = (TextView) findViewById(R.id.Birthday3);
        dateto = sdf.format(myCalendar.getTime());
        toDateLabel.setText(dateto);
    }

    public void get(View v){

        String url = getString(R.string.payment);
        // Both dates must differ from the dd/mm/yy placeholder; if either does not, nothing is
        // sent and the ENTER DATE toast shows instead.
        if(!datefrom.equals("dd/mm/yy") && !dateto.equals("dd/mm/yy")) {
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("\tAuthenticating...");
            // A non-cancelable dialog keeps the user from firing another request until one of the
            // two listeners dismisses it.
            loading.setCancelable(false);
            loading.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray result = jsonObject.getJSONArray("server");

                        JSONObject c = result.getJSONObject(0);

                        String st = c.getString("RESPONSESTATUS");
                        // RECORDCOUNT is read before the status is tested, so a reply without it
                        // ends in the catch even when the status is 0.
                        String recordcount = c.getString("RECORDCOUNT");

                        // Only the strings 0 and 1 are handled; any other status leaves the screen
                        // as it was, with the dialog already gone.
                        if (st.equals("0")) {
                            Toast.makeText(payment.this, "error !", Toast.LENGTH_LONG).show();
                        } else if(st.equals("1")) {
                            if(recordcount.equals("0")){
                                Toast.makeText(payment.this,"NO RECORDS",Toast.LENGTH_LONG).show();
                                // Rows of an earlier range are not of this one.
                                ((RecyclerView) findViewById(R.id.recycler_led1)).setAdapter(null);
                            }else {

                                List<contacts_led> list1 = new ArrayList<>();

                                JSONArray datas = c.getJSONArray("DATA");

                                // Each DATA entry must have all eight keys, or the whole response
                                // falls to the catch.
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject data = datas.getJSONObject(i);

                                    contacts_led list = new contacts_led();
                                    list.plate = data.getString("PLATENO");
                                    list.carclass = data.getString("CARCLASS");
                                    list.name = data.getString("CUSTOMERNAME");
                                    list.mob = data.getString("MOBILENO");
                                    list.pass = data.getString("PASSTYPE");
                                    list.amount = data.getString("AMOUNT");
                                    list.pmtmode = data.getString("PMTMODE");
                                    list.pmtdetail = data.getString("MODEDETAILS");

                                    list1.add(list);
                                }
                                // The layout manager and a new adapter are set on each successful
                                // reply, so the new list fully replaces rows from an earlier
                                // range.
                                recycle = (RecyclerView) findViewById(R.id.recycler_led1);
                                recycle.setHasFixedSize(false);
                                recylemanager = new LinearLayoutManager(payment.this);
                                recycle.setLayoutManager(recylemanager);
                                recycleadapter = new RecyclerAdapter_pay(payment.this,list1);
                                recycle.setAdapter(recycleadapter);
                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(payment.this, "error!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures land here; the dialog is dismissed just as it is
                    // on success.
                    loading.dismiss();
                    Toast.makeText(payment.this, "connection problem", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the form body and reads the three fields at
                    // that moment; they are posted as username, from_dt and to_dt.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username",username);
                    params.put("from_dt",datefrom);
                    params.put("to_dt",dateto);

                    return params;

                }
            };
            // The first tap creates the screen's request queue.
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        } else{
            Toast.makeText(payment.this,"ENTER DATE..",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * requestQueue is still null if every tap of get failed the date check, hence the guard below.
     */
    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
