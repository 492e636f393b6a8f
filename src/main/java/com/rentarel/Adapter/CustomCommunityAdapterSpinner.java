/*
 * Turns a list of CommunityModel1 entries into rows built from the custom_spinner_items layout,
 * each showing the community name. Both constructors, for the add and edit property forms, store
 * the caller's list by reference and build the inflater that getView relies on. An entry named
 * exactly "Community" is shown grey and the rest black.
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
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Models.CommunityModel1;
import com.rentarel.R;

import java.util.ArrayList;

public class CustomCommunityAdapterSpinner extends BaseAdapter {

    Context context;
    /**
     * Both constructors replace this with the caller's list, so later edits to that list appear
     * the next time the view reads the adapter.
     */
    ArrayList<CommunityModel1> listCommunity = new ArrayList<>();
    LayoutInflater inflter;

    public CustomCommunityAdapterSpinner(AddPropertyForm context, ArrayList<CommunityModel1> listCommunity) {
        this.context = context;
        this.listCommunity = listCommunity;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomCommunityAdapterSpinner(EditPropertyForm context, ArrayList<CommunityModel1> listCommunity) {
        this.context = context;
        this.listCommunity = listCommunity;
        inflter = (LayoutInflater.from(this.context));
    }

    @Override
    public int getCount() {
        return listCommunity.size();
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
        // Each call inflates a new row with no parent instead of reusing the given view.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView textView = view.findViewById(R.id.textView);
        String countID = listCommunity.get(i).getComminityId();
        textView.setText(listCommunity.get(i).getComminityName());

        // For example, a list of "Community" and "Downtown" shows the first row in #607D8B grey
        // and the second in black.
        if(listCommunity.get(i).getComminityName().equals("Community")){
            textView.setTextColor(Color.parseColor("#607D8B"));
        }else {
            textView.setTextColor(Color.parseColor("#000000"));
        }
        return view;
    }
}
