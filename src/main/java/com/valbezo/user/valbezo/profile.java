/*
 * Fetches one user's vehicle profile from the profile URL resource as soon as the screen is
 * created, and shows it in eight labels. onCreate binds the labels, then getdata posts the
 * username extra as rf_id through a Volley queue. The first server object in the reply either
 * yields a toast with its MESSAGE or fills the labels, some with a fixed prefix. renewnow only
 * opens a dialog saying the payment gateway is under maintenance.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class profile extends Activity {

    TextView plateLabel,customerNameLabel,mobileLabel,carClassLabel,passTypeLabel,validityLabel,rcDateLabel,insuranceExpiryLabel;
    /**
     * username comes from the intent; the rest are filled from the reply in getdata.
     */
    String username,VEHID,CUSTOMERNAME,MOBILENO,PLATENO,CARCLASS,PASSTYPE,VALIDMONTHS,CHARGES,VALIDITYTEXT,RCDATE,INSDATE;
    Dialog dialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile2);

        Bundle extras = getIntent().getExtras();
        // The username extra is required because it is posted as rf_id. The labels below must be
        // bound before getdata's reply can set them.
        username = extras.getString("username");

        plateLabel = (TextView) findViewById(R.id.prof1);
        customerNameLabel = (TextView) findViewById(R.id.prof2);
        mobileLabel = (TextView) findViewById(R.id.prof3);
        carClassLabel = (TextView) findViewById(R.id.prof4);
        passTypeLabel = (TextView) findViewById(R.id.prof5);
        validityLabel = (TextView) findViewById(R.id.prof6);
        rcDateLabel = (TextView) findViewById(R.id.prof7);
        insuranceExpiryLabel = (TextView) findViewById(R.id.prof8);

        // Runs once per creation, so a rotation or any other recreation sends the request again.
        getdata();

    }

    private void getdata() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        // Non-cancelable, so the screen stays blocked until a reply or an error dismisses it.
        loading.show();

        String url=getString(R.string.profile);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray result= jsonObject.getJSONArray("server");

                    final JSONObject c = result.getJSONObject(0);

                    String st=c.getString("RESPONSESTATUS");

                    // MESSAGE is read before the status test, so a reply missing it goes to the
                    // catch even on success.
                    String msg=c.getString("MESSAGE");

                    // Any status other than the string 0 counts as success, and then all eleven
                    // keys below must be present. The labels are set only after every key is read,
                    // so a missing key sends the reply to the catch and leaves the labels
                    // untouched.
                    if (st.equals("0")) {

                        Toast.makeText(profile.this, msg, Toast.LENGTH_LONG).show();
                    }
                    else{
                        VEHID = c.getString("VEHID");
                        CUSTOMERNAME = c.getString("CUSTOMERNAME");
                        MOBILENO = c.getString("MOBILENO");
                        PLATENO = c.getString("PLATENO");
                        CARCLASS = c.getString("CARCLASS");
                        PASSTYPE = c.getString("PASSTYPE");
                        VALIDMONTHS = c.getString("VALIDMONTHS");
                        CHARGES = c.getString("CHARGES");
                        VALIDITYTEXT = c.getString("VALIDITYTEXT");
                        RCDATE = c.getString("RCDATE");
                        INSDATE = c.getString("INSDATE");

                        // A plate of X shows as Veh No.:X with no space after the colon, unlike
                        // the Pass: and RC Date: prefixes.
                        plateLabel.setText("Veh No.:"+PLATENO);
                        customerNameLabel.setText(CUSTOMERNAME);
                        mobileLabel.setText("Mobile No.:"+MOBILENO);
                        carClassLabel.setText(CARCLASS);
                        passTypeLabel.setText("Pass: "+PASSTYPE);
                        validityLabel.setText(VALIDITYTEXT);
                        rcDateLabel.setText("RC Date: "+RCDATE);
                        insuranceExpiryLabel.setText("Ins Expiry: "+INSDATE);

                    }
                } catch (JSONException e) {
                    Toast.makeText(profile.this,"error!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(profile.this,"connection problem !",Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rf_id",username);
                return params;

            }
        };
        // A new queue per call. getdata runs only from onCreate, so there is one queue per screen
        // and onDestroy can stop it without a null check.
        requestQueue = Volley.newRequestQueue(profile.this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        requestQueue.stop();
        super.onDestroy();
    }

    public void renewnow(View v){

        dialog=new Dialog(profile.this);
        // Window features must be requested before content is set, so this line has to come before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        // Not cancelable, so only a tap on the refresh view closes it.
        dialog.setCancelable(false);
        TextView dialogdesc=(TextView)dialog.findViewById(R.id.dialogdesc2);
        TextView ref_dia=(TextView)dialog.findViewById(R.id.refresh);
        dialogdesc.setText("Payment Gateway Under Maintenance !");

        dialog.show();
        ref_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
