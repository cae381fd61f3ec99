/*
 * Shows the passes registered to the login name received in the "key" extra, and routes to the
 * other screens. onCreate stores that name and the tag-code field, then fetch_lis posts the name
 * to the passes address through a Volley queue kept in requestQueue. Volley runs the listener on
 * the main thread; on success it builds a contacts list and installs a recyclerAdapter on
 * recycler1. onDestroy stops that queue, and each button handler starts another screen, handing on
 * the login name or the typed tag code as extras.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start and home screen: lists the passes of the login name passed in as "key" and opens the
 * other screens.
 */
public class Main2Activity extends Activity {

    /**
     * Login name from the "key" extra. It is posted to the server, copied into every row, and
     * passed to renew, payment and selectbycode.
     */
    String username;
    EditText tagcode;
    private RecyclerView.Adapter recycleadapter;
    private RecyclerView recycle;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        username = getIntent().getStringExtra("key");
        tagcode = (EditText) findViewById(R.id.tagcode);

        fetch_lis();
    }

    private void fetch_lis() {
        // A non-cancelable dialog holds the screen until the listener or the error listener
        // dismisses it.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();

        String url=getString(R.string.passes);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so the screen is freed whatever the reply holds,
                // including a body that is not JSON.
                loading.dismiss();

                    try {
                        // Expects an object whose "server" array holds the reply and reads only
                        // its first element. A missing key or a non-JSON body throws JSONException
                        // and ends in the "error!" toast.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray result = jsonObject.getJSONArray("server");
                        JSONObject c = result.getJSONObject(0);

                        String st=c.getString("RESPONSESTATUS");
                        String recordcount=c.getString("RECORDCOUNT");
                        // Branch order matters. A status of "0" shows the RECORDCOUNT text and
                        // stops, even when the count is "0". Otherwise a count of "0" shows "No
                        // Data Found". Only status "1" with another count builds the list, and any
                        // other status shows nothing.
                        if (st.equals("0")) {

                            Toast.makeText(Main2Activity.this,recordcount, Toast.LENGTH_LONG).show();
                        }
                        else if(recordcount.equals("0")){
                            Toast.makeText(Main2Activity.this,"No Data Found",Toast.LENGTH_LONG).show();
                        }
                        else if(st.equals("1")) {

                            List<contacts> list1 = new ArrayList<>();

                            JSONArray datas = c.getJSONArray("DATA");

                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);

                                contacts list = new contacts();
                                list.plate = data.getString("PLATENO");
                                list.carclass = data.getString("CARCLASS");
                                list.passtype = data.getString("PASSTYPE");
                                list.validtext = data.getString("VALIDITYTEXT");
                                list.status = data.getString("STATUS");
                                list.vhid = data.getString("VEHID");
                                list.imgid = data.getString("IMGID");
                                // Each row carries the login name so that a tap on it can pass the
                                // name on to detail.
                                list.key = username;
                                list1.add(list);
                            }
                            // The adapter is set only here, so recycler1 has no adapter after an
                            // empty reply or an error.
                            recycle = (RecyclerView) findViewById(R.id.recycler1);
                            recycle.setLayoutManager(new LinearLayoutManager(Main2Activity.this));
                            recycleadapter = new recyclerAdapter(Main2Activity.this,list1);
                            recycle.setAdapter(recycleadapter);

                        }

                    } catch (JSONException e) {
                        Toast.makeText(Main2Activity.this,"error!",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Reached when the server cannot be reached or answers with an error status.
                // Nothing is parsed.
                Toast.makeText(Main2Activity.this,"connection problem",Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username",username);

                return params;

            }
        };
        // Created anew on each fetch_lis call. onCreate always calls it, so the field is set
        // before onDestroy stops it.
        requestQueue = Volley.newRequestQueue(Main2Activity.this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        requestQueue.stop();
        super.onDestroy();
    }

    public void renew(View v){
        Intent i=new Intent(this,renew.class);
        i.putExtra("key",username);
        startActivity(i);
    }

    public void payment(View v){
        Intent i=new Intent(this,payment.class);
        i.putExtra("key",username);
        startActivity(i);
    }

    public void code(View v){
        Intent i=new Intent(this,selectbycode.class);
        i.putExtra("code",tagcode.getText().toString());
        i.putExtra("key",username);
        startActivity(i);
    }

    public void profile(View v){
        Intent i=new Intent(this,profile.class);
        // The typed tag code travels under the "username" extra, which profile sends as the tag id
        // rf_id.
        i.putExtra("username",tagcode.getText().toString());
        startActivity(i);
    }

    public void topups(View v){
        Intent i=new Intent(this,rech_list.class);
        // As with profile, rech_list receives the tag code under "username".
        i.putExtra("username",tagcode.getText().toString());
        startActivity(i);
    }
}
