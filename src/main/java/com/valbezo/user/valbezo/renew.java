/*
 * Looks up a vehicle pass by plate number for the user named in the launching Intent, then passes
 * the returned pass details on to renew2. details reads the plate field, rejects an empty value
 * locally, and otherwise POSTs username and plate_no to the URL held in the selbyplate string
 * resource through a Volley queue that is created once. The first entry of the reply's "server"
 * array decides the path: status "0" only shows the server message, and any other status copies
 * nine fields into Intent extras and starts renew2. onDestroy stops the queue created here.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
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

public class renew extends Activity {
    EditText plateField;
    /**
     * Filled from the lookup reply just before they are sent as extras; getParams reads username
     * and pno only when Volley builds the request body, after details has set pno.
     */
    String username,cn,vm,cc,pn,vid,mob,vt,pt,pno,charges,maxtrip;
    RequestQueue requestQueue;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renew);
        plateField=findViewById(R.id.vhpn);
        Bundle n=getIntent().getExtras();
        // username comes from the "key" extra and goes with every lookup and on to renew2.
        username=n.getString("key");
    }
    public void details(View v){
        // The dialog cannot be cancelled by the user, so each exit path below (empty plate, status
        // "0", success, JSON error, network error) has to dismiss it.
        final ProgressDialog loading=new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String url=getString(R.string.selbyplate);
        pno=plateField.getText().toString();
        // Only an exactly empty field is caught here; a plate of spaces is still sent.
        if(pno.equals("")){
            loading.dismiss();
            Toast.makeText(this,"FILL PLATE NO.", Toast.LENGTH_LONG).show();
        }
        else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply must look like {"server":[{...}]}; a missing array, entry or
                        // key throws JSONException and lands in the catch below.
                        JSONObject json = new JSONObject(response);
                        JSONArray jarray = json.getJSONArray("server");
                        JSONObject jobject = jarray.getJSONObject(0);
                        String responsestatus = jobject.getString("RESPONSESTATUS");
                        String msg = jobject.getString("MESSAGE");
                        // Status is compared as text, so any value other than "0" is taken as a
                        // found pass.
                        if (responsestatus.equals("0")) {
                            loading.dismiss();
                            Toast.makeText(renew.this, msg, Toast.LENGTH_LONG).show();
                        } else {
                            loading.dismiss();
                            pn = jobject.getString("PLATENO");
                            vid = jobject.getString("VEHID");
                            cc = jobject.getString("CARCLASS");
                            cn = jobject.getString("CUSTOMERNAME");
                            mob = jobject.getString("MOBILENO");
                            vm = jobject.getString("VALIDMONTHS");
                            vt = jobject.getString("VALIDITYTEXT");
                            pt = jobject.getString("PASSTYPE");
                            charges = jobject.getString("CHARGES");

                            // These extra names must match the ones renew2 reads back in its
                            // onCreate.
                            Intent i = new Intent(renew.this, renew2.class);
                            i.putExtra("key", username);
                            i.putExtra("pn", pn);
                            i.putExtra("vid", vid);
                            i.putExtra("cc", cc);
                            i.putExtra("cn", cn);
                            i.putExtra("mob", mob);
                            i.putExtra("vm", vm);
                            i.putExtra("vt", vt);
                            i.putExtra("pt", pt);
                            i.putExtra("charges", charges);
                            startActivity(i);
                            // This activity is not finished, so backing out of renew2 returns here
                            // with the plate still filled in.
                            Toast.makeText(renew.this, msg, Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        loading.dismiss();
                        Toast.makeText(renew.this, "error!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Toast.makeText(renew.this, "connection problem !", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", username);
                    params.put("plate_no", pno);
                    return params;
                }
            };
            // Created on the first lookup and reused by later ones.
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
