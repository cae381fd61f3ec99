package com.valbezo.user.valbezo;

/**
 * One row of a list: a top-up (rech_list) or a toll transaction (detail).
 */
public class contact2 {
    String date,amount,pmtmode,pmtdate,pmtdetail,time,charge,plaza;
}
