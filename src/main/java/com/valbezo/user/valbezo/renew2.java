/*
 * Shows the pass found by renew and submits a renewal for it. onCreate fills name and plate
 * read-only from the extras and shapes the form by pass type: for "Trip-Based" the months field
 * shows "--" and the amounts start at zero, while for other types the per-month charges times the
 * months typed fills the top-up field and the charges label. The payment-mode spinner reveals the
 * cheque section for any item after the first, and a date picked through dater is formatted and
 * marked with dateSelected. renewe POSTs the form to the renew string resource URL and, for status
 * "0" or "1", shows a dialog whose button closes the activity.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class renew2 extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * dateSelected becomes 1 in updateLabel and goes back to 0 when the first spinner item is
     * chosen; renewe sends a cheque date and details only while it is 1.
     */
    int ek2 = 0,dateSelected;

    EditText nameField,plateField,monthsField,maxTripField,topupField,chequeDetailsField;
    TextView dateView,chargesView;
    String pt, username, cn, mob, vid, vm, vt, pn, cc, charges, det, maxtrip, pmode, mon;
    LinearLayout vis;
    Spinner pmt_mode;
    /**
     * Parsed once in onCreate from charges and used by the months watcher; it stays null for
     * trip-based passes, which never register that watcher.
     */
    Long charge;
    SimpleDateFormat sdf;
    /**
     * Starts at the current time, so the first picker opens on today, and later opens on the last
     * date chosen.
     */
    Calendar myCalendar = Calendar.getInstance();
    /**
     * DatePicker's month is zero-based like Calendar.MONTH, so it is stored without adjustment.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            updateLabel();

        }

    };
    Dialog dialog;
    RequestQueue requestQueue;

    public void dater(View v) {
        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    /**
     * sdf is created here and renewe formats with it only when dateSelected is 1, which only this
     * method sets, so it is never used before this runs; the fifth of March shows as 05-Mar
     * followed by the four-digit year.
     */
    private void updateLabel() {
        TextView tv=(TextView)findViewById(R.id.daterss);
        String myFormat = "dd-MMM-yyyy";
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv.setText(sdf.format(myCalendar.getTime()));
        dateSelected=1;
    }
    /**
     * Overload taking a View so a layout button can call it; it just delegates to
     * Activity.finish().
     */
    public void finish(View v){

        finish();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renew2);
        Bundle n = getIntent().getExtras();
        username = n.getString("key");
        pn = n.getString("pn");
        vid = n.getString("vid");
        cc = n.getString("cc");
        cn = n.getString("cn");
        mob = n.getString("mob");
        vm = n.getString("vm");
        vt = n.getString("vt");
        pt = n.getString("pt");
        charges = n.getString("charges");

        nameField=findViewById(R.id.pass220);
        nameField.setText(cn);
        nameField.setFocusable(false);
        plateField=findViewById(R.id.pass230);
        plateField.setText(pn);
        plateField.setFocusable(false);
        monthsField=findViewById(R.id.pass2);
        topupField=findViewById(R.id.pass);
        chequeDetailsField=findViewById(R.id.pass208);
        maxTripField=findViewById(R.id.pass203);
        chargesView=findViewById(R.id.pass0);
        dateView=findViewById(R.id.daterss);



        // Exact text match; every other pass type takes the per-month path.
        if(pt.equals("Trip-Based")){
            monthsField.setText("--");
            monthsField.setFocusable(false);
            maxTripField.setFocusable(false);
            maxTripField.setText("0");
            topupField.setText("0");
            chargesView.setText("0.00");

        }else{

            // charges must be a whole-number string here, for example "500".
            charge=Long.valueOf(charges);

            maxTripField.setText("0");
            chargesView.setText(charges);
            // For per-month passes the top-up is not typed but computed from the months field.
            topupField.setFocusable(false);
            monthsField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // An empty or "--" months value leaves top-up and the charges label as they
                    // were, so clearing the field keeps the last total.
                    if (monthsField.getText().toString().equals("") || monthsField.getText().toString().equals("--")) {


                    } else {
                        // With charge 500 and months "3", 1500 is written to both the top-up field
                        // and the charges label.
                        Long val = charge * Long.valueOf(monthsField.getText().toString());
                        topupField.setText(String.valueOf(val));
                        chargesView.setText(String.valueOf(val));

                    }
                }
            });

        }



            // Registered for every pass type, so each top-up change, typed for trip-based or set
            // by the months watcher, is copied to the charges label.
            topupField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    chargesView.setText(topupField.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });



        pmt_mode = (Spinner) findViewById(R.id.gen02211);
        pmt_mode.setOnItemSelectedListener(this);
        vis = (LinearLayout) findViewById(R.id.visiblity);
        vis.setVisibility(View.GONE);
        // Items come from the mode array; the first one is the choice that hides the cheque
        // section.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.mode, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pmt_mode.setAdapter(adapter);
        vis.setVisibility(View.GONE);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // For an ArrayAdapter the row id equals the position, so only the first item takes the
        // else branch.
        if (l > 0) {
            vis.setVisibility(View.VISIBLE);

        } else {
            vis.setVisibility(View.GONE);
            // A date picked under an earlier mode is therefore not sent unless picked again after
            // switching back to a later mode, even though its label still shows.
            dateSelected=0;

        }
    }

    public void onNothingSelected(AdapterView<?> parent) {


    }
    public void renewe(View v){
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        mon=monthsField.getText().toString();

        // An empty months field just closes the progress dialog with no message or request;
        // trip-based passes never reach this because their months field holds "--".
        if(mon.equals("")) {
            loading.dismiss();
        }else {
            if (mon.equals("--")) {
                mon = "0";

            }
            maxtrip = plateField.getText().toString();
            pmode = pmt_mode.getSelectedItem().toString();
            // Final so the anonymous getParams below can capture it.
            final String cd;
            if (dateSelected == 1) {

                cd=sdf.format(myCalendar.getTime());
                det = chequeDetailsField.getText().toString();
            } else {
                det = "";
                cd="";


            }


        String url=getString(R.string.renew);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so every reply path, including a JSON error, clears it.
                loading.dismiss();

                    try {

                        JSONObject json = new JSONObject(response);
                        JSONArray jarray = json.getJSONArray("server");
                        JSONObject jobject = jarray.getJSONObject(0);
                        String responsestatus = jobject.getString("RESPONSESTATUS");
                        String msg = jobject.getString("MESSAGE");
                        // Statuses "0" and "1" both show the same dialog; any other status shows
                        // nothing.
                        if(responsestatus.equals("0")){

                            dialog = new Dialog(renew2.this);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog);
                            // Not cancellable, so the only way out is its button, which closes
                            // this activity and returns to renew.
                            dialog.setCancelable(false);
                            TextView dialogdesc = (TextView) dialog.findViewById(R.id.dialogdesc2);
                            Button ref_dia = (Button) dialog.findViewById(R.id.refresh);

                            dialogdesc.setText(msg);

                            dialog.show();

                            ref_dia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();


                                    finish();


                                }
                            });

                        }
                        else if(responsestatus.equals("1")){


                            dialog = new Dialog(renew2.this);
                            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog);
                            dialog.setCancelable(false);
                            TextView dialogdesc = (TextView) dialog.findViewById(R.id.dialogdesc2);
                            Button ref_dia = (Button) dialog.findViewById(R.id.refresh);

                            dialogdesc.setText(msg);

                            dialog.show();


                            ref_dia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();


                                    finish();


                                }
                            });

                        }




                    } catch (JSONException e) {
                        Toast.makeText(renew2.this,"error!",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(renew2.this,"connection problem",Toast.LENGTH_LONG).show();
            }
        }) {

            // months carries mon ("0" for trip-based), while maxtrip and topup are read from their
            // fields when Volley builds the body; chqdate and chqdets are empty strings unless a
            // date was picked.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("username",username);
                map.put("id",vid);
                map.put("pass_type",pt);
                map.put("months",mon);
                map.put("maxtrip",maxTripField.getText().toString());
                map.put("topup",topupField.getText().toString());
                map.put("pmtmode",pmode);
                map.put("chqdate",cd);
                map.put("chqdets",det);
                return map;

            }
        };

        // Created on the first submit and reused if the user submits again.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }}

    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

}
