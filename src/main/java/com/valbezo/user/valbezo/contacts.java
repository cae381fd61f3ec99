package com.valbezo.user.valbezo;

/**
 * One pass of the user's list, bound by recyclerAdapter.
 */
public class contacts {
    String plate,carclass,passtype,validtext,status,key,vhid,imgid;

    public String getKey() {
        return key;
    }

    public String getvhid() {
        return vhid;
    }

    public String getimgid() {
        return imgid;
    }

    public String getStatus() {
        return status;
    }
}
