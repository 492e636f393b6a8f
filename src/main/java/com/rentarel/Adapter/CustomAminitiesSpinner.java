/*
 * Turns a list of AminitiesModel entries into rows built from the custom_spinner_items layout,
 * each showing the entry's name. Its one constructor takes the add property form activity, keeps
 * the caller's list by reference and prepares the inflater that getView uses for every row.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarel.Activity.AddPostForms.AddPropertyForm;
import com.rentarel.Models.AminitiesModel;
import com.rentarel.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAminitiesSpinner extends BaseAdapter {

    Context context;
    List<AminitiesModel> listAminities = new ArrayList<>();
    LayoutInflater inflter;

    public CustomAminitiesSpinner(AddPropertyForm context, List<AminitiesModel> listAminities) {
        this.context = context;
        this.listAminities = listAminities;
        inflter = (LayoutInflater.from(this.context));
    }

    @Override
    public int getCount() {
        return listAminities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every position inflates a new row without a parent, and the passed-in view is replaced.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView textView = view.findViewById(R.id.textView);
        String countID = listAminities.get(i).getAmiId();
        textView.setText(listAminities.get(i).getAmiName());

        // Only an exact "Amenities" name is grey, so that entry stands apart from the black names
        // of the rest.
        if(listAminities.get(i).getAmiName().equals("Amenities")){
            textView.setTextColor(Color.parseColor("#607D8B"));
        }else {
            textView.setTextColor(Color.parseColor("#000000"));
        }
        return view;
    }
}
