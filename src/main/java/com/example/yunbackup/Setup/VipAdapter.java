/*
 * Fills list rows for Vipdata entries with the name, term, currency and price, and tracks one
 * selected position whose row gets a different background. setSelectedPosition stores the index
 * and redraws the whole list, so the row selected before goes back to the normal background. The
 * initial value -1 matches no row.
 */
package com.example.yunbackup.Setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.yunbackup.R;

import java.util.List;

/**
 * Membership rows; the selected row gets the highlighted background.
 */
public class VipAdapter extends ArrayAdapter<Vipdata> {
    private int selectedPosition = -1;

    public VipAdapter(Context context, List<Vipdata> items) {
        super(context, 0, items);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every text and the background are set on each
        // call, so no value from an earlier item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_main_item1_listview4, parent, false);
        }
        Vipdata dt = getItem(position);
        ((TextView) convertView.findViewById(R.id.t1)).setText(dt.getName());
        ((TextView) convertView.findViewById(R.id.t2)).setText(dt.getTerm());
        ((TextView) convertView.findViewById(R.id.t3)).setText(dt.getCurrency());
        ((TextView) convertView.findViewById(R.id.t4)).setText(dt.getPrice());
        convertView.setBackgroundResource(position == selectedPosition ? R.drawable.frame_bg4_selector : R.drawable.btn_bg5_selector);
        return convertView;
    }
}
