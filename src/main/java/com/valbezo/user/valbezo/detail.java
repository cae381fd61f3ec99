/*
 * Lists the toll transactions of one vehicle. onCreate reads the login name from "key" and the
 * vehicle id from "vhid". fetch_lis then posts both to the transactions address and, on a success
 * reply, fills contact2 rows and installs a recyclerAdapter1 on recycler_trans. The reply follows
 * the same status and count rules as the home screen's pass list, and onDestroy stops the queue
 * that fetch_lis created.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the toll transactions of the pass that recyclerAdapter opens with key and vhid.
 */
public class detail extends Activity {

    String username,vhid;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView recycle;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);

        // The intent must carry extras, because getExtras returns null when none were put and the
        // next line would then throw.
        Bundle extras = getIntent().getExtras();
        username = extras.getString("key");
        vhid = extras.getString("vhid");

        fetch_lis();
    }

    private void fetch_lis() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        String url=getString(R.string.transactions);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed first, so the dialog closes whether parsing succeeds or throws.
                loading.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray result = jsonObject.getJSONArray("server");
                        // Only the first element of the "server" array is read. Absent keys or a
                        // body that is not JSON end in the "error!" toast.
                        JSONObject c = result.getJSONObject(0);

                        String st=c.getString("RESPONSESTATUS");
                        String recordcount=c.getString("RECORDCOUNT");
                        // A status of "0" shows the RECORDCOUNT text and takes precedence over the
                        // count check. A count of "0" then gives "No Data Found", and only status
                        // "1" fills the list.
                        if (st.equals("0")) {

                            Toast.makeText(detail.this,recordcount, Toast.LENGTH_LONG).show();
                        }
                        else if(recordcount.equals("0")){
                            Toast.makeText(detail.this,"No Data Found",Toast.LENGTH_LONG).show();
                        }
                        else if(st.equals("1")) {

                            List<contact2> list1 = new ArrayList<>();

                            JSONArray datas = c.getJSONArray("DATA");

                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);

                                // Only date, time, charge and plaza are filled; the other contact2
                                // fields stay null.
                                contact2 list = new contact2();
                                list.date = data.getString("DATE");
                                list.time = data.getString("TIME");
                                list.charge = data.getString("CHARGE");
                                list.plaza = data.getString("PLAZA");
                                list1.add(list);
                            }
                            recycle = (RecyclerView) findViewById(R.id.recycler_trans);
                            recycle.setLayoutManager(new LinearLayoutManager(detail.this));
                            // Set only on success, so with no data recycler_trans has no adapter,
                            // as ErrorPathsTest checks.
                            recycleadapter = new recyclerAdapter1(detail.this,list1);
                            recycle.setAdapter(recycleadapter);

                        }

                    } catch (JSONException e) {
                        Toast.makeText(detail.this,"error!",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(detail.this,"connection problem",Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username",username);
                // The vehicle id goes out as "data_id" alongside the login name.
                params.put("data_id",vhid);

                return params;

            }
        };
        // A fresh queue per call. onCreate calls fetch_lis once, so onDestroy finds the field set.
        requestQueue = Volley.newRequestQueue(detail.this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        requestQueue.stop();
        super.onDestroy();
    }
}
