/*
 * Looks up one record on the server by a scanned code and shows it. onCreate takes the code and
 * user name from the launching intent, then getInfo posts both with Volley. The response listener
 * either toasts the server's message or fills seven text views from the first element of the
 * reply's "server" array. A non-cancellable progress dialog covers the request, and each callback
 * path dismisses it.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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

public class selectbycode extends Activity {
    /**
     * Both come from the intent extras "code" and "key". They are read in getParams, which Volley
     * calls when it builds the request body, not when the request object is created.
     */
    String code,username;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        // getExtras returns null when the launcher set no extras, so this screen expects to be
        // started with both extras present.
        Bundle bundle=getIntent().getExtras();
        code=bundle.getString("code");
        username=bundle.getString("key");
        getInfo();
    }
    private void getInfo()
    { final ProgressDialog loading = new ProgressDialog(this);
        // The dialog can't be cancelled by the user, so every listener path below has to call
        // dismiss or the screen stays covered.
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String url= getString(R.string.selectbycode);
        StringRequest stringRequest=new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be an object whose "server" array holds at least one
                            // object, and only element 0 is read. A non-JSON body or a missing key
                            // throws JSONException, which goes to the catch below.
                            JSONObject jsonObject=new JSONObject(response);
                            JSONArray jsonArray=jsonObject.getJSONArray("server");
                            JSONObject c=jsonArray.getJSONObject(0);
                            String status=c.getString("RESPONSESTATUS");
                            String message=c.getString("MESSAGE");

                            TextView[] t=new TextView[7];
                            // Status "0" means there is only the message to show. Any other value,
                            // not just "1", counts as success and fills the fields.
                            if(status.equals("0")){
                                loading.dismiss();
                                Toast.makeText(selectbycode.this,message,Toast.LENGTH_LONG).show();
                            }
                            else{
                                loading.dismiss();
                                // Views are looked up only on success. Reply fields map to pas1 to
                                // pas7 in the order read, except that pas6 gets CHARGES and pas7
                                // gets VALIDITYTEXT.
                                t[0]=findViewById(R.id.pas1);
                                t[1]=findViewById(R.id.pas2);
                                t[2]=findViewById(R.id.pas3);
                                t[3]=findViewById(R.id.pas4);
                                t[4]=findViewById(R.id.pas5);
                                t[5]=findViewById(R.id.pas6);
                                t[6]=findViewById(R.id.pas7);
                                String plate_no=c.getString("PLATENO");
                                String car_class=c.getString("CARCLASS");
                                String customer_name=c.getString("CUSTOMERNAME");
                                String mobile_no=c.getString("MOBILENO");
                                String valid_month=c.getString("VALIDMONTHS");
                                String validity_text=c.getString("VALIDITYTEXT");
                                String charges=c.getString("CHARGES");
                                t[0].setText(plate_no);
                                t[1].setText(car_class);
                                t[2].setText(customer_name);
                                t[3].setText(mobile_no);
                                t[4].setText(valid_month);
                                t[5].setText(charges);
                                t[6].setText(validity_text);
                                Toast.makeText(selectbycode.this,message,Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            Toast.makeText(selectbycode.this,"error!",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(selectbycode.this,"connection problem !",Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are sent form-encoded, with the scanned code going out under the name
                // rf_id.
                Map<String, String> params=new HashMap<>();
                params.put("username",username);
                params.put("rf_id",code);

                return params;
            }
        };
        // A new queue is made per call, and the field keeps it so onDestroy can stop it.
        requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    public void next1(View view)
    {
        // Closes this screen, returning to the previous one in the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        requestQueue.stop();
        super.onDestroy();
    }

}
