/*
 * Binds a list of contacts_led payments to rows of the uitem_pay layout. onCreateViewHolder
 * inflates a row, and its ViewHolder looks up the eight text views once. onBindViewHolder then
 * copies the fields of the item at that position into those views.
 */
package com.valbezo.user.valbezo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows payments built by payment.
 */
public class RecyclerAdapter_pay extends RecyclerView.Adapter<RecyclerAdapter_pay.ViewHolder> {

    Context context1;
    /**
     * The caller's list is stored as given. getItemCount and onBindViewHolder read it on every
     * call, so its current size sets the row count.
     */
    List<contacts_led> list1;

    public RecyclerAdapter_pay(Context context, List<contacts_led> list) {
        this.context1 =context;
        this.list1=list;
    }

    @Override
    public RecyclerAdapter_pay.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater,parent);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter_pay.ViewHolder holder, int position) {
        contacts_led cont = list1.get(position);

        holder.plate.setText(cont.plate);
        holder.carclass.setText(cont.carclass);
        holder.name.setText(cont.name);
        holder.mob.setText(cont.mob);
        holder.pass.setText(cont.pass);
        // The amount gets a rupee sign and a space, so "500" shows as "₹ 500".
        holder.amount.setText("₹ "+cont.amount);
        holder.pmtmode.setText(cont.pmtmode);
        holder.pmtdetail.setText(cont.pmtdetail);
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView plate,carclass,name,mob,pass,amount,pmtmode,pmtdetail;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
            super(inflater.inflate(R.layout.uitem_pay, parent, false));
            plate=(TextView)itemView.findViewById(R.id.pay_plate);
            carclass=(TextView)itemView.findViewById(R.id.pay_class);
            name=(TextView)itemView.findViewById(R.id.pay_name);
            mob=(TextView)itemView.findViewById(R.id.pay_mob);
            pass=(TextView)itemView.findViewById(R.id.pay_pass);
            amount=(TextView)itemView.findViewById(R.id.pay_amount);
            pmtmode=(TextView)itemView.findViewById(R.id.pay_mode);
            pmtdetail=(TextView)itemView.findViewById(R.id.pay_details);
        }
    }
}
