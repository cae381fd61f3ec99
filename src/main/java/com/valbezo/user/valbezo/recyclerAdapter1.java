/*
 * Shows contact2 records as trans rows with date, time, charge and plaza, one row per list entry.
 * It keeps the caller's list by reference and has no click handling.
 */
package com.valbezo.user.valbezo;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class recyclerAdapter1 extends RecyclerView.Adapter<recyclerAdapter1.ViewHolder> {

    Context context1;
    List<contact2> list1;
    TypedArray imgdata;

    public recyclerAdapter1(Context context, List<contact2> list) {
        this.context1 =context;
        this.list1=list;
    }

    @Override
    public recyclerAdapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater,parent);
    }

    @Override
    public void onBindViewHolder(recyclerAdapter1.ViewHolder holder, int position) {
        // Reads only the date, time, charge and plaza fields of contact2; the other fields that
        // rech_list fills are not shown here.
        contact2 cont = list1.get(position);
        holder.date.setText(cont.date);
        holder.time.setText(cont.time);
        holder.charge.setText(cont.charge);
        holder.plaza.setText(cont.plaza);

    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView date;
        public TextView time;
        public TextView charge;
        public TextView plaza;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // The four views are looked up once here and reused each time the row is bound to
            // another entry.
            super(inflater.inflate(R.layout.trans, parent, false));
            date = (TextView) itemView.findViewById(R.id.date);
            time = (TextView) itemView.findViewById(R.id.time);
            charge = (TextView) itemView.findViewById(R.id.charge);
            plaza = (TextView) itemView.findViewById(R.id.plaza);

        }

        }
        }
