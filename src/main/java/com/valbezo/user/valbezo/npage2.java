/*
 * Takes the customer, vehicle and document details handed over in the launching Intent, lets the
 * user pick a pass type and payment mode, and keeps a top-up amount and a total (top-up plus 236)
 * in step as the fields change. The otp25 View handler asks the server for a one-time code for the
 * username and mobile number, then shows a masked prompt, and check compares the typed code with
 * the one returned. Only on a match does registerat post every collected field as a form. A
 * success reply yields a vehicle id, and the user moves on to vehpic carrying the same data plus
 * the pass values. Cheque state lives in the dateSet and cheque flags, which are read at submit
 * time.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener itself so both spinners report to the one onItemSelected,
 * which tells them apart by view id.
 */
public class npage2 extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Container for the cheque fields (details and date); hidden at start and shown only while a
     * payment mode other than the first is selected.
     */
    LinearLayout vis;
    /**
     * monthsField drives topupField through a watcher, and topupField drives totalView;
     * maxTripField and chequeDetailsField are only read at submit.
     */
    EditText monthsField,maxTripField,topupField,chequeDetailsField;
    TextView totalView,maxTripLabel;
    /**
     * Holds the picked cheque date; until a date is picked it holds the current time and seeds the
     * picker's initial day.
     */
    Calendar myCalendar = Calendar.getInstance();
    // dateSet: a cheque date has been picked; cheque: a non-cash payment mode is selected
    int dateSet,cheque;
    /**
     * Assigned only in updateLabel; registerat formats with it just when dateSet is 1, which
     * updateLabel sets after assigning it, so it is never read unassigned.
     */
    SimpleDateFormat sdf;
    /**
     * Mostly Intent extras forwarded unchanged, plus ptyp, mon, maxtrip, pmode and det, which
     * registerat fills from the widgets just before posting.
     */
    String fuel_type,vtype,vclass,ptyp,mon,maxtrip,pmode,det,email,home,office,addr,plate,make,model,color;
    /**
     * The success dialog built in registerat's response handler; kept as a field so its button
     * listener can dismiss it.
     */
    Dialog dialog;
    /**
     * Read as strings from the extras: ncount equal to "1" locks the pass type to its first entry,
     * count equal to "0" locks it to the second; onCreate calls equals on both, so both extras
     * must be present.
     */
    String count,ncount;
    Button reg;
    String city,state,pin,rfid,insdate,username,name,lnam,mob;
    /**
     * Names of the uploaded proof documents; onCreate closes the screen with a toast if any of the
     * three is null, and registerat posts all three.
     */
    String id_nam,ip_nam,rc_nam;
    Spinner gen0,gen00,pass_ty,pmt_mode;
    Button bak;
    /**
     * otp_rec is the code the server returned and check_otp the code typed; check compares them.
     * mc is parsed as a number in onCreate and used as the per-month top-up amount.
     */
    String type,regdte,otp_rec,check_otp,mc,tc,idc;
    /**
     * Created on first use by otp25 and reused for later requests; stopped in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.np2);

        // The launching Intent must carry extras, since each key is read straight from the bundle.
        Bundle extras= getIntent().getExtras();
        username = extras.getString("key");
        name= extras.getString("name");
        lnam= extras.getString("lnam");
        email= extras.getString("email");
        mob= extras.getString("mob");
        office= extras.getString("office");
        home= extras.getString("home");
        addr= extras.getString("addr");
        city= extras.getString("city");
        state= extras.getString("state");
        pin= extras.getString("pin");
        rfid = extras.getString("rfid");
        plate=extras.getString("plate");
        make = extras.getString("make");
        model = extras.getString("model");
        color=extras.getString("color");
        type=extras.getString("type");
        vtype=extras.getString("vtyp");
        vclass = extras.getString("vclass");
        regdte = extras.getString("regdte");
        insdate = extras.getString("insdate");
        mc = extras.getString("mc");
        tc = extras.getString("tc");
        idc = extras.getString("idc");
        ip_nam=extras.getString("ip_nam");
        rc_nam=extras.getString("rc_nam");
        id_nam=extras.getString("id_nam");
        count=extras.getString("count");
        ncount=extras.getString("ncount");
        fuel_type=extras.getString("fuel_type");
        pass_ty = (Spinner)findViewById(R.id.pass_ty);
        pmt_mode = (Spinner)findViewById(R.id.pmt_mode);

        // All three document names are required; if any is missing the user is told to upload
        // again and the activity is asked to finish.
        if (rc_nam==null || ip_nam==null ||id_nam==null ){
            Toast.makeText(this,"Please reupload the documents.",Toast.LENGTH_LONG).show();
            finish();
        }

        vis=(LinearLayout) findViewById(R.id.visiblity);
        monthsField = (EditText) findViewById(R.id.pass202);
        maxTripField = (EditText) findViewById(R.id.pass203);
        topupField = (EditText) findViewById(R.id.pass204);
        chequeDetailsField= (EditText) findViewById(R.id.pass206);
        totalView = (TextView)findViewById(R.id.pass205);
        maxTripLabel= (TextView)findViewById(R.id.pass106);
        reg = (Button) findViewById(R.id.reg_now);
        // Parsed once so the months watcher can multiply by it; mc must be a whole number or
        // Long.valueOf throws NumberFormatException.
        final Long mct = Long.valueOf(mc);

        monthsField.setText("1");
        monthsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips the empty field and the "--" placeholder used for trip-based passes, since
                // Long.valueOf would throw on either. Example: mct 500 and months "3" give a
                // top-up of 1500 and a total of 1736.
                if(!(monthsField.getText().toString()).equals("") && !(monthsField.getText().toString()).equals("--")){
                    // Writing topupField also fires its own watcher, which sets the same total;
                    // the next line then sets it once more.
                    topupField.setText(String.valueOf((mct * Long.valueOf(monthsField.getText().toString()))));
                    totalView.setText(String.valueOf(((mct * Long.valueOf(monthsField.getText().toString()))+236)));
                }
            }
        });
        topupField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Total is the top-up plus a fixed 236, and an empty top-up shows 236 alone. The
                // top-up is parsed with Integer.valueOf, so it must hold digits only.
                if(!(topupField.getText().toString()).equals("")){
                    totalView.setText(String.valueOf(((Integer.valueOf(topupField.getText().toString()))+236)));
                }else{
                    totalView.setText("236");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Defaults before any pass rule applies: zero trips, a top-up equal to mc for one month,
        // and a read-only top-up field.
        maxTripField.setText("0");
        topupField.setText(mc);
        topupField.setFocusable(false);

        totalView.setText(String.valueOf((Integer.valueOf(mc)+236)));
        // Cheque fields start hidden; the payment spinner's branch in onItemSelected reveals them.
        vis.setVisibility(View.GONE);
        pass_ty.setOnItemSelectedListener(this);
        // ArrayAdapter reports each row's position as its id, which onItemSelected relies on when
        // it tests id against 0 and 1.
        ArrayAdapter<CharSequence> adapter =ArrayAdapter.createFromResource(this,R.array.pass,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pass_ty.setAdapter(adapter);

        pmt_mode.setOnItemSelectedListener(this);
        ArrayAdapter<CharSequence> adap = ArrayAdapter.createFromResource(this,R.array.mode,android.R.layout.simple_spinner_item);
        adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pmt_mode.setAdapter(adap);


        // The three blocks run in order and each overwrites the fields. When ncount is "1" and
        // count is "0", the last block wins, so the pass stays on the first entry with top-up mc.
        // The top-up of "0" set here is always replaced by that last block.
        if (ncount.equals("1")) {
            pass_ty.setSelection(0);
            pass_ty.setEnabled(false);
            maxTripLabel.setText("Max Trip Allowed");
            maxTripField.setText("0");
            maxTripField.setFocusableInTouchMode(true);
            monthsField.setText("1");
            monthsField.setFocusableInTouchMode(true);
            topupField.setText("0");
            topupField.setFocusable(false);
            totalView.setText(String.valueOf((Integer.valueOf(mc)+236)));
        }
        // count equal to "0" forces the second pass entry: months show "--" and are read-only, the
        // top-up is typed by hand, max trip is locked, and the total starts at 236.
        if (count.equals("0")){
            pass_ty.setSelection(1);
            pass_ty.setEnabled(false);
            maxTripLabel.setText("Max Trip Allowed");
            maxTripField.setText("0");
            monthsField.setText("--");
            monthsField.setFocusable(false);
            topupField.setText("");
            topupField.setFocusableInTouchMode(true);
            totalView.setText("236");
            maxTripField.setFocusable(false);
        }
        // Same condition as the first block but with top-up mc, so it decides the final state
        // whenever ncount is "1".
        if (ncount.equals("1")) {
            pass_ty.setSelection(0);
            pass_ty.setEnabled(false);
            maxTripLabel.setText("Max Trip Allowed");
            maxTripField.setText("0");
            maxTripField.setFocusableInTouchMode(true);
            monthsField.setText("1");
            monthsField.setFocusableInTouchMode(true);
            topupField.setText(mc);
            topupField.setFocusable(false);
            totalView.setText(String.valueOf((Integer.valueOf(mc)+236)));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener; the parent's view id picks the branch.
        switch (parent.getId()) {
            case R.id.pass_ty:{
                // Second entry gives the trip-based layout. Setting monthsField to "--" is ignored
                // by its watcher, so the top-up is cleared only by this branch.
                if (id==1) {
                    maxTripLabel.setText("Max Trip Allowed");
                    maxTripField.setText("0");
                    monthsField.setText("--");
                    monthsField.setFocusable(false);
                    topupField.setText("");
                    topupField.setFocusableInTouchMode(true);
                    totalView.setText("236");
                    maxTripField.setFocusable(false);
                }
                // First entry gives the periodic layout with one month; the top-up returns to mc
                // and the total to mc plus 236, e.g. 736 for mc 500.
                if (id==0) {
                    maxTripLabel.setText("Max Trip Allowed");
                    maxTripField.setText("0");
                    maxTripField.setFocusableInTouchMode(true);
                    monthsField.setText("1");
                    monthsField.setFocusableInTouchMode(true);
                    topupField.setText(mc);
                    topupField.setFocusable(false);
                    totalView.setText(String.valueOf((Integer.valueOf(mc)+236)));
                }
                break;
            } case R.id.pmt_mode:{
                // Any mode after the first is treated as needing cheque details: the fields appear
                // and otp25 then demands a date. Switching back to the first mode clears both
                // flags, so an earlier date is not sent.
                if (id>0) {
                    vis.setVisibility(View.VISIBLE);
                    cheque=1;
                }else {
                    vis.setVisibility(View.GONE);
                    dateSet=0;
                    cheque=0;
                }

                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * View handler that leaves this screen without submitting.
     */
    public void bak(View v){
        finish();
    }

    /**
     * Copies the picked day into myCalendar (the month is zero-based, as Calendar expects) and
     * then refreshes the label.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    /**
     * Opens the picker on the last chosen date, or on today before any pick.
     */
    public void dater(View v){
        new DatePickerDialog(npage2.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * Shows the date as two-digit day, month and year separated by slashes; the same formatter
     * later produces chqdate in registerat.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yy";
        TextView dtset = (TextView) findViewById(R.id.daters);
        sdf = new SimpleDateFormat(myFormat, Locale.US);
        dtset.setText(sdf.format(myCalendar.getTime()));
        // Marks a date as chosen; registerat sends chqdate and cheque details only when this is 1.
        dateSet=1;
    }

    /**
     * Both branches send the same OTP request. The cheque branch first insists that the date label
     * no longer reads "dd/mm/yyyy", which differs from anything updateLabel writes.
     */
    public void otp25(View v){
        if (cheque==1){
            TextView dtset = (TextView) findViewById(R.id.daters);
            String datevai = dtset.getText().toString();
            if (datevai.equals("dd/mm/yyyy")){
                Toast.makeText(this,"ENTER DATE",Toast.LENGTH_LONG).show();
            }else{

                // A non-cancelable progress dialog covers the wait; both the success and the error
                // listener dismiss it.
                final ProgressDialog loading = new ProgressDialog(this);
                loading.setMessage("\tAuthenticating...");
                loading.setCancelable(false);
                loading.show();
                String url = getString(R.string.otp_register);
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                loading.dismiss();
                                try {

                                    JSONObject jresponse =  new JSONObject(response);
                                    // The reply is expected as an object whose "server" array
                                    // holds one status object; a missing key or a body that is not
                                    // JSON lands in the catch and shows "error!".
                                    JSONArray jarray = jresponse.getJSONArray("server");
                                    JSONObject jobject = jarray.getJSONObject(0);
                                    String responsestatus = jobject.getString("RESPONSESTATUS");
                                    String msg = jobject.getString("MESSAGE");
                                    // Status "0" shows the server's message and "1" carries the
                                    // OTP; any other status ends with no message at all.
                                    if (responsestatus.equals("0")){
                                        Toast.makeText(npage2.this,msg,Toast.LENGTH_LONG).show();
                                    }else if(responsestatus.equals("1")){
                                        // Stored before the prompt opens so check can compare
                                        // against it when OK is pressed.
                                        otp_rec = jobject.getString("OTP");
                                        // A second progress dialog stays behind the OTP prompt; OK
                                        // dismisses it directly, and Cancel or Back dismiss it
                                        // through the cancel listener.
                                        final ProgressDialog prc2 = new ProgressDialog(npage2.this);
                                        prc2.setMessage("\tAuthenticating...");
                                        prc2.setCancelable(false);
                                        prc2.show();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(npage2.this);
                                        builder.setTitle("Enter OTP");
                                        final EditText input = new EditText(npage2.this);
                                        // Masked text input, so letters as well as digits can be
                                        // typed.
                                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                        builder.setView(input);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                check_otp = input.getText().toString();
                                                prc2.dismiss();
                                                // check compares the typed code with otp_rec; a
                                                // wrong code closes the prompt and nothing further
                                                // happens.
                                                check(check_otp);
                                            }
                                        });
                                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                        // Cancel and Back both end here.
                                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                prc2.dismiss();
                                            }
                                        });
                                        builder.show();
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(npage2.this,"error!",Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                loading.dismiss();
                                Toast.makeText(npage2.this, "connection problem", Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> data = new HashMap<>();
                        data.put("username",username);
                        data.put("data_mob",mob);
                        return data;
                    }
                };
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);
            }
        }else {
            // No cheque mode selected, so the OTP is requested without checking for a date.
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("\tAuthenticating...");
            loading.setCancelable(false);
            loading.show();
            String url = getString(R.string.otp_register);
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            try {

                                JSONObject jresponse =  new JSONObject(response);
                                JSONArray jarray = jresponse.getJSONArray("server");
                                JSONObject jobject = jarray.getJSONObject(0);
                                String responsestatus = jobject.getString("RESPONSESTATUS");
                                String msg = jobject.getString("MESSAGE");
                                if (responsestatus.equals("0")){
                                    Toast.makeText(npage2.this,msg,Toast.LENGTH_LONG).show();
                                }else if(responsestatus.equals("1")){
                                    otp_rec = jobject.getString("OTP");
                                    final ProgressDialog prc2 = new ProgressDialog(npage2.this);
                                    prc2.setMessage("\tAuthenticating...");
                                    prc2.setCancelable(false);
                                    prc2.show();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(npage2.this);
                                    builder.setTitle("Enter OTP");
                                    final EditText input = new EditText(npage2.this);
                                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                    builder.setView(input);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            check_otp = input.getText().toString();
                                            prc2.dismiss();
                                            check(check_otp);
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    // Cancel and Back both end here.
                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            prc2.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(npage2.this,"error!",Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            loading.dismiss();
                            Toast.makeText(npage2.this, "connection problem", Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> data = new HashMap<>();
                    data.put("username",username);
                    data.put("data_mob",mob);
                    return data;
                }
            };
            if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }


    }
    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
    /**
     * Only an exact, case-sensitive match proceeds to registration; if no OTP was received,
     * otp_rec is null and equals returns false.
     */
    private void check(String s1){
        if(s1.equals(otp_rec)){
            registerat();
        }
    }

    /**
     * Builds the registration form from the extras and the current widget values and posts it
     * asynchronously with OkHttp; the loading dialog stays up until a reply or a failure arrives.
     */
    private void registerat(){
       final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        // The pass spinner's text decides the server value: "Monthly" maps to "Periodic" and every
        // other entry to "Trip-Based".
        ptyp= pass_ty.getSelectedItem().toString();
        if(ptyp.equals("Monthly")){
            ptyp="Periodic";
        }else{
            ptyp="Trip-Based";
        }

        mon= monthsField.getText().toString();
        // The trip-based placeholder is sent as one month.
        if (mon.equals("--")){
            mon="1";
        }
        maxtrip=maxTripField.getText().toString();
        pmode = pmt_mode.getSelectedItem().toString();
        String chqdate;
        // Without a picked date, chqdate is a single space and the details are empty, whatever the
        // details field holds.
        if (dateSet==1) {
            chqdate = sdf.format(myCalendar.getTime());
            det = chequeDetailsField.getText().toString();
        }else {
            chqdate=" ";
            det="";
        }
        String url = getString(R.string.register);

        // These field names form the request the server reads. name joins the first and last name
        // with a space, and remarks is always a single space.
        RequestBody formbody = new FormBody.Builder()
                .add("username",username)
                .add("cst_type",type)
                .add("name",name+" "+lnam)
                .add("mob",mob)
                .add("home",home)
                .add("office",office)
                .add("email",email)
                .add("addr",addr)
                .add("city",city)
                .add("state",state)
                .add("pincode",pin)
                .add("remarks"," ")
                .add("veh_class_id",idc)
                .add("plate",plate)
                .add("make",make)
                .add("model",model)
                .add("color",color)
                .add("type_format",ptyp)
                .add("months",mon)
                .add("maxtrip",maxtrip)
                .add("topup",topupField.getText().toString())
                .add("pmtmode",pmode)
                .add("chqdate",chqdate)
                .add("chqdets",det)
                .add("rfid_sr",rfid)
                .add("veh_reg_dt",regdte)
                .add("veh_type",vtype)
                .add("ins_valid",insdate)
                .add("rc_proof",rc_nam)
                .add("ins_proof",ip_nam)
                .add("id_proof",id_nam)
                .add("fuel_type",fuel_type)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formbody)
                .build();

        // enqueue runs the call on OkHttp's own threads and returns at once, so the callbacks
        // below arrive later.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // callbacks run off the main thread; UI work must be posted
                npage2.this.runOnUiThread(new Runnable() {
                    public void run(){
                        loading.dismiss();
                        Toast.makeText(npage2.this,"error!",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Reading the body does network I/O, so it happens here on the callback thread;
                // only parsing and UI work move to the main thread.
                final String myResponse = response.body().string();
                    loading.dismiss();
                npage2.this.runOnUiThread(new Runnable() {
                    public void run(){
                        try {
                            // The reply has the same shape as the OTP reply; status "1" also
                            // carries VEHID, the id handed to the next screen.
                            JSONObject jresponse = new JSONObject(myResponse);
                            JSONArray jarray = jresponse.getJSONArray("server");
                            JSONObject jobject = jarray.getJSONObject(0);
                            String responsestatus = jobject.getString("RESPONSESTATUS");
                            String msg = jobject.getString("MESSAGE");
                           if (responsestatus.equals("0")){
                                Toast.makeText(npage2.this,msg,Toast.LENGTH_LONG).show();
                            }else if(responsestatus.equals("1")) {
                                final String vid = jobject.getString("VEHID");
                                dialog = new Dialog(npage2.this);
                                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog);
                                // Not cancelable, so the only way out is its button, which moves
                                // on to vehpic.
                                dialog.setCancelable(false);
                                TextView dialogdesc = (TextView) dialog.findViewById(R.id.dialogdesc2);
                                Button ref_dia = (Button) dialog.findViewById(R.id.refresh);
                                dialogdesc.setText(msg);
                                dialog.show();
                                ref_dia.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Forwards everything this screen received plus the new
                                        // vehicle id and the pass choices; famt is the total
                                        // shown, i.e. top-up plus 236. This activity is not
                                        // finished here, so Back returns to it.
                                        Intent i = new Intent(npage2.this,vehpic.class);
                                        i.putExtra("key",username);
                                        i.putExtra("name",name);
                                        i.putExtra("lnam",lnam);
                                        i.putExtra("email",email);
                                        i.putExtra("mob",mob);
                                        i.putExtra("office",office);
                                        i.putExtra("home",home);
                                        i.putExtra("addr",addr);
                                        i.putExtra("city",city);
                                        i.putExtra("state",state);
                                        i.putExtra("pin",pin);
                                        i.putExtra("rfid",rfid);
                                        i.putExtra("plate",plate);
                                        i.putExtra("make",make);
                                        i.putExtra("model",model);
                                        i.putExtra("color",color);
                                        i.putExtra("type",type);
                                        i.putExtra("vclass",vclass);
                                        i.putExtra("vtyp",vtype);
                                        i.putExtra("regdte",regdte);
                                        i.putExtra("insdate",insdate);
                                        i.putExtra("mc",mc);
                                        i.putExtra("tc",tc);
                                        i.putExtra("idc",idc);
                                        i.putExtra("rc_nam",rc_nam);
                                        i.putExtra("id_nam",id_nam);
                                        i.putExtra("ip_nam",ip_nam);
                                        i.putExtra("count",count);
                                        i.putExtra("vid",vid);
                                        i.putExtra("passtyp",ptyp);
                                        i.putExtra("validmon",mon);
                                        i.putExtra("topup",topupField.getText().toString());
                                        i.putExtra("famt",totalView.getText().toString());


                                        startActivity(i);
                                    }
                                });
                            }
                        }catch (JSONException e) {
                            // A malformed registration reply shows the same "error!" toast as a
                            // network failure.
                            Toast.makeText(npage2.this,"error!",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
