package com.valbezo.user.valbezo;

/**
 * One payment listed by payment, bound by RecyclerAdapter_pay.
 */
public class contacts_led {
    String plate,carclass,name,mob,pass,amount,pmtmode,pmtdetail;
}
