/*
 * Loads a user's top-up history once when the screen opens and shows it through recyclerAdapter2.
 * onCreate reads the username extra and calls fetch_lis. fetch_lis posts the username as rf_id to
 * the topup URL resource with Volley, then builds one contact2 per DATA entry from the reply's
 * first server object. The queue made there is stopped in onDestroy.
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

public class rech_list extends Activity {

    String lid,key,cat,bal,checksm,username;
    String err="connection problem";
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView.LayoutManager recylemanager;
    private RecyclerView recycle;
    RequestQueue requestQueue;
    private boolean load = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount, lastvisibleitem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rech_list);

        Bundle extras = getIntent().getExtras();
        // A required extra, and the only form field that fetch_lis posts.
        username = extras.getString("username");

        fetch_lis();
    }

    private void fetch_lis() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        // Non-cancelable, so the screen stays blocked until one of the listeners dismisses it.
        loading.show();

        String url=getString(R.string.topup);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray result = jsonObject.getJSONArray("server");
                        JSONObject c = result.getJSONObject(0);

                        String st=c.getString("RESPONSESTATUS");
                        String recordcount=c.getString("RECORDCOUNT");
                        // On status 0 the toast shows the RECORDCOUNT value itself, not a fixed
                        // message.
                        if (st.equals("0")) {

                            Toast.makeText(rech_list.this,recordcount, Toast.LENGTH_LONG).show();
                        }
                        else if(recordcount.equals("0")){
                            Toast.makeText(rech_list.this,"No Data Found",Toast.LENGTH_LONG).show();
                        }
                        else if(st.equals("1")) {

                            List<contact2> list1 = new ArrayList<>();

                            JSONArray datas = c.getJSONArray("DATA");

                            // Every entry must carry all five keys, or the whole reply falls to
                            // the catch and no list is shown.
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);

                                contact2 list = new contact2();
                                list.date = data.getString("DATE");
                                list.amount = data.getString("AMOUNT");
                                list.pmtmode = data.getString("PMTMODE");
                                list.pmtdate = data.getString("MODEDATE");
                                list.pmtdetail = data.getString("MODEDETAILS");
                                list1.add(list);
                            }
                            // A new adapter is set on each reply, holding the list built above, so
                            // rows appear in DATA order.
                            recycle = (RecyclerView) findViewById(R.id.recycler2);
                            recylemanager = new LinearLayoutManager(rech_list.this);
                            recycle.setLayoutManager(recylemanager);
                            recycleadapter = new recyclerAdapter2(rech_list.this,list1);
                            recycle.setAdapter(recycleadapter);

                        }

                    } catch (JSONException e) {
                        Toast.makeText(rech_list.this,"error!",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Shows the text of the Volley error itself.
                Toast.makeText(rech_list.this,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rf_id",username);

                return params;

            }
        };
        // fetch_lis runs only from onCreate, so this queue is set before onDestroy stops it.
        requestQueue = Volley.newRequestQueue(rech_list.this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        requestQueue.stop();
        super.onDestroy();
    }

    private void fetch_new(final String begin, final String end, final List<contact2> list1) {
    }
}
