/*
 * Feeds vehicle make names from a MakesModel list to a spinner on the add and edit motor forms.
 * The two constructors differ only in which form type they accept. getView inflates a new row
 * showing the make name, while getItem returns null and getItemId returns 0, so the selected
 * position is the only link back to the list.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarel.Activity.AddPostForms.AddMotorForm;
import com.rentarel.Activity.EditPostForm.EditMotorForm;
import com.rentarel.Models.MakesModel;
import com.rentarel.R;

import java.util.ArrayList;

public class CustomAdapterForMakes   extends BaseAdapter
{

    Context context;
    LayoutInflater inflter;
    /**
     * Kept by reference, so the adapter always shows the caller's current list contents.
     */
    ArrayList<MakesModel> listMakes = new ArrayList<>();

    public CustomAdapterForMakes(AddMotorForm applicationContext, ArrayList<MakesModel> listMakes)
    {
        this.context = applicationContext;
        this.listMakes = listMakes;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterForMakes(EditMotorForm applicationContext, ArrayList<MakesModel> listMakes)
    {
        this.context = applicationContext;
        this.listMakes = listMakes;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount()
    {
        return listMakes.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // The recycled view is not reused. Because the parent is null, the layout root's layout
        // params are not applied.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView name = (TextView) view.findViewById(R.id.textView);
        String CityId = listMakes.get(i).getMakesId();
        name.setText(listMakes.get(i).getMakesname());
        return view;
    }
}
