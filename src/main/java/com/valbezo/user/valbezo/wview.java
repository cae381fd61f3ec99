/*
 * Opens a payment page in a WebView, with the vehicle and pass details in the query string.
 * onCreate binds the view, and receive builds the query from the intent extras and loads the page.
 * Back walks the page history before leaving for Main2Activity.
 */
package com.valbezo.user.valbezo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class wview extends AppCompatActivity {
    private WebView wv;
    String passtype,vhid,amount,monthstart,totalmonths;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wview);
        wv=(WebView)findViewById(R.id.wv);
        receive();
    }

    public void skip(View view) {wv.destroy();
        startActivity(new Intent(this,Main2Activity.class));
    }

    private void receive() {
        WebSettings webSettings = wv.getSettings();
        // For "Periodic" the query carries months and start, and any other pass type carries amt.
        // For example, vhid 12 with 3 total months starting at 1 gives
        // veh=12&type=Periodic&months=3&start=1.
        String query="";
        Bundle b=getIntent().getExtras();
        vhid=b.getString("vhid");
        passtype=b.getString("pass");
        if(passtype.equals("Periodic"))
        {   totalmonths=b.getString("totalmonths");
            monthstart=b.getString("months");
            query="veh=" +vhid + "&type=" + passtype+ "&months=" + totalmonths +"&start="+ monthstart;
        }else{
            amount=b.getString("amount");
            query="veh=" +vhid + "&type=" + passtype+ "&amt=" + amount;
        }

        webSettings.setJavaScriptEnabled(true);
        wv.loadUrl("https://payments.example/sbimob/PayNow.aspx?" + query);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser app.
        wv.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened in the WebView. Only when there is no history does
        // it leave, finishing this screen and opening Main2Activity.
        if(wv.canGoBack())
        {  wv.goBack();  }
        else{
            super.onBackPressed();
            startActivity(new Intent(wview.this,Main2Activity.class));
        }
    }
}
