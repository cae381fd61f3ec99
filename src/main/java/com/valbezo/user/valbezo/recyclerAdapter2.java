/*
 * Renders each contact2 as a uitem2 row with amount, date, payment mode, mode date and mode
 * details, in list order and with no click handling. The list is the caller's own, kept by
 * reference.
 */
package com.valbezo.user.valbezo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows top-up records built by rech_list.
 */
public class recyclerAdapter2 extends RecyclerView.Adapter<recyclerAdapter2.ViewHolder> {

    Context context1;
    List<contact2> list1;
    TypedArray imgdata;
    public Drawable[] imagesl;

    public recyclerAdapter2(Context context, List<contact2> list) {
        this.context1 =context;
        this.list1=list;
    }

    @Override
    public recyclerAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater,parent);
    }

    @Override
    public void onBindViewHolder(recyclerAdapter2.ViewHolder holder, int position) {
        contact2 cont = list1.get(position);

        // The amount gets a rupee sign and a space in front, so an amount of 500 shows as ₹ 500;
        // the other four fields go in as received.
        holder.amt1.setText("₹ "+cont.amount);
        holder.date1.setText(cont.date);
        holder.pmtmode.setText(cont.pmtmode);
        holder.pmtdate.setText(cont.pmtdate);
        holder.pmtdetail.setText(cont.pmtdetail);
    }

    @Override
    public int getItemCount() {
        // Reads the size on every call, so the row count follows the list the adapter was given.
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView place;
        public TextView price;
        public TextView op_nmae;
        public TextView no;
        public TextView status;
        public TextView date;
        public TextView t_status;
        public TextView acc_no;
        public TextView txn;
        private TextView txt_grid;
        public ImageView imga;
        private ImageView img_grid;

        public TextView amt1;
        public TextView date1;
        public TextView pmtmode,pmtdate,pmtdetail;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Looks up the five views that onBindViewHolder writes, once per row view, for reuse
            // on every later bind.
            super(inflater.inflate(R.layout.uitem2, parent, false));
            date1=(TextView)itemView.findViewById(R.id.date1);
            amt1=(TextView)itemView.findViewById(R.id.amount1);
            pmtmode=(TextView)itemView.findViewById(R.id.pmt_mode1);
            pmtdate=(TextView) itemView.findViewById(R.id.pmtdate);
            pmtdetail=(TextView)itemView.findViewById(R.id.pmtdetail);
        }
    }
}
