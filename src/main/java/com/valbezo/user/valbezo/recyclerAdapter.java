/*
 * Turns a list of contacts into uitem rows showing plate, car class, pass type, validity text and
 * a colored status badge. A tap on a row opens the detail screen and passes that row's key, vhid,
 * imgid and status as extras. The adapter keeps the caller's list by reference and reads its size
 * on every getItemCount.
 */
package com.valbezo.user.valbezo;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class recyclerAdapter extends RecyclerView.Adapter<recyclerAdapter.ViewHolder> {

    Context context1;
    List<contacts> list1;
    TypedArray imgdata;
    public Drawable[] imagesl;

    public recyclerAdapter(Context context, List<contacts> list) {
        this.context1 =context;
        // No copy is made, so later changes to the caller's list show up only once the adapter is
        // notified.
        this.list1=list;
    }

    @Override
    public recyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater,parent);
    }

    @Override
    public void onBindViewHolder(recyclerAdapter.ViewHolder holder, int position) {
        contacts cont = list1.get(position);
        holder.plate.setText(cont.plate);
        holder.carclass.setText(cont.carclass);
        holder.pass.setText(cont.passtype);
        holder.valid.setText(cont.validtext);

        // Case is ignored, so active or Active also count and are shown as ACTIVE. Any other value
        // is shown as received on the second background color.
        if(cont.status.equalsIgnoreCase("ACTIVE")){
            holder.status.setBackgroundColor(Color.parseColor("#087f23"));
            holder.status.setText("ACTIVE");
        }
        else{
            holder.status.setText(cont.status);
            holder.status.setBackgroundColor(Color.parseColor("#f44336"));
        }
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView plate;
        public TextView place;
        public TextView carclass;
        public TextView pass;
        public TextView valid;
        private TextView txt_grid;
        public ImageView imga;
        private ImageView img_grid;
        public TextView status;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView adds the row to its parent
            // itself.
            super(inflater.inflate(R.layout.uitem,parent,false));
            plate=(TextView)itemView.findViewById(R.id.plate);
            status=(TextView)itemView.findViewById(R.id.stater);
            carclass=(TextView)itemView.findViewById(R.id.carclass);
            pass=(TextView)itemView.findViewById(R.id.passtyp);
            valid=(TextView)itemView.findViewById(R.id.valid);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up at click time through getAdapterPosition, so the
                    // extras follow the row's current place in the list rather than where it was
                    // when bound.
                    Context context = view.getContext();
                    Intent intent = new Intent(context, detail.class);
                    Bundle extras = new Bundle();
                    extras.putString("key", list1.get(getAdapterPosition()).getKey());
                    extras.putString("vhid",list1.get(getAdapterPosition()).getvhid());
                    extras.putString("imgid",list1.get(getAdapterPosition()).getimgid());
                    extras.putString("status",list1.get(getAdapterPosition()).getStatus());
                    intent.putExtras(extras);
                    context.startActivity(intent);
                }
            });
        }
    }

}
