/*
 * Photographs a vehicle, uploads the picture and then links it to a vehicle record before showing
 * the collected details. capture either asks for camera permission or starts a camera app that
 * writes into a new file in the app's pictures directory. On a successful result, setPic shrinks
 * and Base64-encodes the photo, and send posts it with OkHttp. A successful HTTP reply then
 * triggers deliver, which posts the file name with Volley; status "1" forwards everything received
 * in onCreate to viewdetail. The path and name fields link these steps and are kept across
 * recreation through the saved state.
 */
package com.valbezo.user.valbezo;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class vehpic extends Activity {
  /**
   * Copied from the launching intent in onCreate. Most are only passed on to viewdetail by
   * deliver, while username and vid are also sent to the server.
   */
  String username,name,lnam,email,mob,office,rc_nam,tc,state,city,addr,pin,rfid,plate,
          vtype,color,vclass,vid,topup,famt,home,mon,mc,type,make,model,regdte,insdate,ptyp,ip_nam,id_nam,idc,count;
  String pmode,otp_rec,check_otp,maxtrip;
  Uri photoURI;
  RequestQueue requestQueue;
    /**
     * Both constants equal 1. The permission request and the camera launch both use
     * REQUEST_TAKE_PHOTO.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * mCurrentPhotoPath and filenm are set by createImageFile, and pic_nam receives filenm through
     * capture. filenm goes out as the upload's "name" and pic_nam as "img_path", so after a
     * successful capture both carry the same file name.
     */
    String mCurrentPhotoPath,filenm,pic_nam;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehpic);
        Bundle bundle=getIntent().getExtras();
        username=bundle.getString("key");
        vid=bundle.getString("vid");
        name=bundle.getString("name");
        lnam=bundle.getString("lnam");
        email=bundle.getString("email");
        mob=bundle.getString("mob");
        ptyp=bundle.getString("passtyp");
        office=bundle.getString("office");
        home=bundle.getString("home");
        addr=bundle.getString("addr");
        city=bundle.getString("city");
        state=bundle.getString("state");
        pin=bundle.getString("pin");
        rfid=bundle.getString("rfid");
        plate=bundle.getString("plate");
        make=bundle.getString("make");
        model=bundle.getString("model");
        color=bundle.getString("color");
        type=bundle.getString("type");
        vtype=bundle.getString("vtyp");
        vclass=bundle.getString("vclass");
        regdte=bundle.getString("regdte");
        insdate=bundle.getString("insdate");
        mc=bundle.getString("mc");
        tc=bundle.getString("tc");
        idc=bundle.getString("idc");
        ip_nam=bundle.getString("ip_nam");
        rc_nam=bundle.getString("rc_nam");
        id_nam=bundle.getString("id_nam");
        count=bundle.getString("count");
        topup=bundle.getString("topup");
        famt=bundle.getString("famt");
        // Read from "validmon" but forwarded to viewdetail under "months".
        mon=bundle.getString("validmon");
        // The camera app may run while this screen is recreated: the photo's path and name come back.
        if (savedInstanceState != null) {
            mCurrentPhotoPath=savedInstanceState.getString("mCurrentPhotoPath");
            filenm=savedInstanceState.getString("filenm");
            pic_nam=savedInstanceState.getString("pic_nam");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath",mCurrentPhotoPath);
        outState.putString("filenm",filenm);
        outState.putString("pic_nam",pic_nam);
    }

    /**
     * When the permission is already granted this starts the camera. Otherwise it only requests
     * permission, and this class does not react to the permission result, so the user has to tap
     * again after granting.
     */
    public void capture(View view) {
        pic_nam= dispatchTakePictureIntent();
    }
    private File createImageFile() throws IOException {
        // Create an image file name
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The prefix is Pic_, the device's ANDROID_ID and a local time in the pattern
        // yyyyMMdd_HHmmss, plus a trailing underscore. createTempFile then appends a random number
        // and ".jpg", so two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Pic_"+android_id+"_"+timeStamp+"_";
        // This is app-specific external storage. FileProvider.getUriForFile throws if the
        // provider's configured paths don't cover this directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        filenm = image.getName();
        return image;
    }
    /**
     * Returns filenm, which is the new file's name only when createImageFile succeeded. After a
     * permission request, a missing camera app or an IOException, it returns whatever filenm held
     * before, which is null on a fresh screen.
     */
    private String dispatchTakePictureIntent() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_TAKE_PHOTO);

        }else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // resolveActivity is null when no installed app handles image capture. In that case
            // nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Toast.makeText(this,"error!",Toast.LENGTH_LONG).show();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera app gets a content URI under the provider authority rather than a
                    // file path, because newer Android versions reject file URIs shared with other
                    // apps.
                    photoURI = FileProvider.getUriForFile(this,
                            "com.example.android.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The camera writes the full-size picture into photoFile and returns no image
                    // data, so setPic later reads the file through mCurrentPhotoPath.
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        }
        return filenm;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves no picture in the file.
        if (resultCode == RESULT_OK) setPic();
    }
    /**
     * Turns the saved photo into Base64 text and hands it to send.
     */
    private void setPic() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, options);

        int targetW = options.outWidth;
        int targetH = options.outHeight;

        options.inJustDecodeBounds = false;
        // A sample size of 4 keeps every fourth pixel in each direction, so a 4000 by 3000 photo
        // decodes as 1000 by 750. createScaledBitmap then stretches it to exactly 500 by 500,
        // whatever the aspect ratio.
        options.inSampleSize = 4;
        options.inPurgeable = true;
        int desiredWidth = 500;
        int desiredHeight = 500;
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath,options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap scaledSelectedImage = Bitmap.createScaledBitmap(bitmap,desiredWidth,desiredHeight,true);
        // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT wraps the text
        // with line breaks, which the form body percent-encodes with the rest.
        scaledSelectedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] rawBitmapData = baos.toByteArray();
        String base64Image = Base64.encodeToString(rawBitmapData, Base64.DEFAULT);

        try {
            send(base64Image);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //picture send
    private void send(String base64Image) throws IOException {

        final String api_link = getString(R.string.upload);

        // The form has two fields: img with the Base64 text and name with filenm.
        RequestBody mRequestBody = new FormBody.Builder().add("img", base64Image).add("name", filenm).build();
        Request mRequest = new Request.Builder()
                .url(api_link)
                .post(mRequestBody)
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call mCall = mOkHttpClient.newCall(mRequest);
        // enqueue runs the call on OkHttp's threads and returns at once, and no progress dialog is
        // shown during the upload.
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run off the main thread; toasts must be shown on it
                vehpic.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(vehpic.this,"shit",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() does blocking I/O, so the body is read on the background thread and
                // only the resulting text is handed to the UI thread.
                final String responseData = response.body().string();
                vehpic.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Shows the server's raw reply text, whatever the status.
                        Toast.makeText(vehpic.this, responseData, Toast.LENGTH_LONG).show();
                        // OkHttp reports any HTTP status here, including error codes: the file name
                        // is registered only once the server has stored the image.
                        if (response.isSuccessful()) deliver();
                    }
                });
            }

        });

    }
    /**
     * Registers the uploaded file name against the vehicle record, then moves to the detail screen
     * on success.
     */
    private void deliver()
    { final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("\tAuthenticating...");
        loading.setCancelable(false);
        loading.show();
        String url= getString(R.string.vehpic);
        StringRequest stringRequest=new StringRequest(com.android.volley.Request.Method.POST,url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, so every outcome below, including a parse
                        // error, clears it.
                        loading.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            JSONArray jsonArray=jsonObject.getJSONArray("server");
                            JSONObject c=jsonArray.getJSONObject(0);
                            String status=c.getString("RESPONSESTATUS");
                            String message=c.getString("MESSAGE");
                            // Status "0" keeps the user here and shows the message, and "1" moves
                            // on. Any other status only closes the dialog, with no message.
                            if(status.equals("0")){
                                Toast.makeText(vehpic.this,message,Toast.LENGTH_LONG).show();


                            }
                            else if (status.equals("1")){
                                Toast.makeText(vehpic.this,message,Toast.LENGTH_LONG).show();
                                // Every field from onCreate is forwarded under the key it arrived
                                // with, except mon, which goes under "months", the key viewdetail
                                // reads.
                                Intent intent=new Intent(vehpic.this,viewdetail.class);
                                intent.putExtra("key",username);
                                intent.putExtra("name",name);
                                intent.putExtra("lnam",lnam);
                                intent.putExtra("email",email);
                                intent.putExtra("months",mon);
                                intent.putExtra("mob",mob);
                                intent.putExtra("office",office);
                                intent.putExtra("home",home);
                                intent.putExtra("addr",addr);
                                intent.putExtra("city",city);
                                intent.putExtra("state",state);
                                intent.putExtra("pin",pin);
                                intent.putExtra("rfid",rfid);
                                intent.putExtra("plate",plate);
                                intent.putExtra("make",make);
                                intent.putExtra("model",model);
                                intent.putExtra("color",color);
                                intent.putExtra("type",type);
                                intent.putExtra("vclass",vclass);
                                intent.putExtra("vtyp",vtype);
                                intent.putExtra("regdte",regdte);
                                intent.putExtra("insdate",insdate);
                                intent.putExtra("mc",mc);
                                intent.putExtra("tc",tc);
                                intent.putExtra("idc",idc);
                                intent.putExtra("rc_nam",rc_nam);
                                intent.putExtra("id_nam",id_nam);
                                intent.putExtra("ip_nam",ip_nam);
                                intent.putExtra("count",count);
                                intent.putExtra("vid",vid);
                                intent.putExtra("topup",topup);
                                intent.putExtra("famt",famt);
                                intent.putExtra("passtyp",ptyp);
                                startActivity(intent);
                                // Finishing here means Back from the detail screen doesn't return
                                // to this camera screen.
                                finish();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(vehpic.this,"error!",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(vehpic.this,"connection problem",Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params=new HashMap<>();
                // data_id carries vid, and img_path carries the name capture stored in pic_nam.
                params.put("username",username);
                params.put("data_id",vid);
                params.put("img_path",pic_nam);

                return params;
            }
        };
        // The queue is created once and reused for later calls. onDestroy checks for null because
        // the queue exists only after deliver has run.
        if (requestQueue == null) requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue's threads run until it is stopped.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
    public void end(View view) {
        // Goes back to Main2Activity with only the user name and finishes this screen, whether or
        // not a photo was sent.
        Intent intent1=new Intent(this,Main2Activity.class);
        intent1.putExtra("key",username);
        startActivity(intent1);
        finish();
    }

    public void uplodpic(View view) {
    }
}
