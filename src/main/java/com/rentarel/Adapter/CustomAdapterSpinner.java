/*
 * Feeds city names from a CityModel list to spinners on the add and edit forms for classified,
 * community, job, motor and property posts. Each of the ten constructors accepts one form type and
 * they share the same body, so the adapter behaves the same whichever form creates it. getView
 * inflates a new row for each position and sets the name's color according to whether the entry is
 * the "City" placeholder.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.AddPostForms.AddCommunityForm;
import com.rentarel.Activity.AddPostForms.AddJobForm;
import com.rentarel.Activity.AddPostForms.AddMotorForm;
import com.rentarel.Activity.AddPostForms.AddPropertyForm;
import com.rentarel.Activity.EditPostForm.EditClasifiedForm;
import com.rentarel.Activity.EditPostForm.EditCommunityForm;
import com.rentarel.Activity.EditPostForm.EditJobForm;
import com.rentarel.Activity.EditPostForm.EditMotorForm;
import com.rentarel.Activity.EditPostForm.EditPropertyForm;
import com.rentarel.Models.CityModel;
import com.rentarel.R;

import java.util.ArrayList;

public class CustomAdapterSpinner extends BaseAdapter
{

    Context context;
    LayoutInflater inflter;
    /**
     * Kept by reference from whichever constructor ran, so the spinner shows the caller's current
     * list contents.
     */
    ArrayList<CityModel> listCity = new ArrayList<>();

    public CustomAdapterSpinner(AddClasifiedForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(AddCommunityForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(AddJobForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }
    public CustomAdapterSpinner(AddMotorForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(AddPropertyForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(EditClasifiedForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(EditCommunityForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(EditJobForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(EditMotorForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapterSpinner(EditPropertyForm applicationContext, ArrayList<CityModel> listCity)
    {
        this.context = applicationContext;
        this.listCity = listCity;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount()
    {
        return listCity.size();
    }

    @Override
    public Object getItem(int i)
    {
        // These return null and 0 for every position, so a selected spinner position is the only
        // link back to a CityModel in listCity.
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
        // The recycled view is ignored and a new row is inflated each time; because the parent is
        // null, the layout root's layout params are not applied.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView name = (TextView) view.findViewById(R.id.textView);
        String CityId = listCity.get(i).getCityId();
        name.setText(listCity.get(i).getCityName());
        // The "City" placeholder entry is shown in a muted color
        if (listCity.get(i).getCityName().equals("City"))
            name.setTextColor(Color.parseColor("#607D8B"));
        else
            name.setTextColor(Color.parseColor("#000000"));

        return view;
    }
}
