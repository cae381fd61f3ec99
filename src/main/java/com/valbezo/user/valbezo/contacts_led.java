package com.valbezo.user.valbezo;

/**
 * One payment listed by payment, bound by RecyclerAdapter_pay.
 */
public class contacts_led {
    String date,head,from,trans,partic,in,bal,out;
}
