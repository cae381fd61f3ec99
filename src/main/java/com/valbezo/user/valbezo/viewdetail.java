/*
 * Shows a read-only summary of a customer, a vehicle and its pass. onCreate copies the launching
 * intent's extras into fields, binds 21 text views pas1 to pas21 from the viewdetail layout and
 * writes the fields into them. next returns to Main2Activity, carrying only the user name.
 */
package com.valbezo.user.valbezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

public class viewdetail extends Activity {
    /**
     * Filled from the extras under the keys vehpic sends. mon is read from "months".
     */
    String username,name,lnam,email,mob,office,rc_nam,tc,state,city,addr,pin,rfid,plate,
            vtype,color,vclass,topup,famt,home,mon,mc,type,make,model,regdte,insdate,ptyp,ip_nam,id_nam,idc,count,v_mon;
    String pmode,otp_rec,check_otp,maxtrip;
    /**
     * Index i holds the view pas(i+1), so the array covers pas1 to pas21.
     */
    TextView []t=new TextView[21];
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView(R.layout.viewdetail);
        Bundle bundle=getIntent().getExtras();
        username=bundle.getString("key");
        name=bundle.getString("name");
        lnam=bundle.getString("lnam");
        email=bundle.getString("email");
        mob=bundle.getString("mob");
        office=bundle.getString("office");
        home=bundle.getString("home");
        addr=bundle.getString("addr");
        city=bundle.getString("city");
        state=bundle.getString("state");
        pin=bundle.getString("pin");
        rfid=bundle.getString("rfid");
        plate=bundle.getString("plate");
        make=bundle.getString("make");
        ptyp=bundle.getString("passtyp");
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
        mon=bundle.getString("months");
        t[0]=findViewById(R.id.pas1);
        t[1]=findViewById(R.id.pas2);
        t[2]=findViewById(R.id.pas3);
        t[3]=findViewById(R.id.pas4);
        t[4]=findViewById(R.id.pas5);
        t[5]=findViewById(R.id.pas6);
        t[6]=findViewById(R.id.pas7);
        t[7]=findViewById(R.id.pas8);
        t[8]=findViewById(R.id.pas9);
        t[9]=findViewById(R.id.pas10);
        t[10]=findViewById(R.id.pas11);
        t[11]=findViewById(R.id.pas12);
        t[12]=findViewById(R.id.pas13);
        t[13]=findViewById(R.id.pas14);
        t[14]=findViewById(R.id.pas15);
        t[15]=findViewById(R.id.pas16);
        t[16]=findViewById(R.id.pas17);
        t[17]=findViewById(R.id.pas18);
        t[18]=findViewById(R.id.pas19);
        t[19]=findViewById(R.id.pas20);
        t[20]=findViewById(R.id.pas21);
        // The pass type decides the last row: "Periodic" shows the month count and is relabelled
        // Monthly, and any other value shows the top-up amount and is relabelled Trip-Based. ptyp
        // is overwritten with that label, which index 19 shows.
        if(ptyp.equals("Periodic"))
        {
            ptyp="Monthly";
            t[20].setText(mon);
        }
        else
            {ptyp="Trip-Based";
            t[20].setText(topup);}
        t[0].setText(name+" "+lnam);
        t[1].setText(mob);
        t[2].setText(type);
        t[3].setText(home);
        t[4].setText(office);
        t[5].setText(email);
        t[6].setText(addr);
        t[7].setText(city);
        t[8].setText(state);
        t[10].setText(type);
        t[11].setText(vclass);
        t[12].setText(vtype);
        t[13].setText(plate);
        t[14].setText(regdte);
        t[15].setText(insdate);
        t[16].setText(make);
        t[17].setText(model);
        t[18].setText(color);
        t[19].setText(ptyp);

    }

    public void next(View view) {
        // Passes the user name under "key" and finishes, so Back from Main2Activity doesn't return
        // here.
        Intent i=new Intent(this,Main2Activity.class);
        i.putExtra("key",username);
        startActivity(i);
        finish();
    }
}
