/*
 * Feeds vehicle model names from a ModelsModel list to a spinner on the add and edit motor forms.
 * The two constructors differ only in which form type they accept. Each row is inflated anew and
 * shows the model name, while getItem returns null and getItemId returns 0 for every row, so the
 * selected position is the only link back to the list.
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
import com.rentarel.Models.ModelsModel;
import com.rentarel.R;

import java.util.ArrayList;

public class CustomAdapterForModels   extends BaseAdapter
{

    Context context;
    LayoutInflater inflter;
    /**
     * Kept by reference, so the adapter always shows the caller's current list contents.
     */
    ArrayList<ModelsModel> listModels = new ArrayList<>();

    public CustomAdapterForModels(AddMotorForm applicationContext, ArrayList<ModelsModel> listModels)
    {
        this.context = applicationContext;
        this.listModels = listModels;
        inflter = (LayoutInflater.from(context));
    }
    public CustomAdapterForModels(EditMotorForm applicationContext, ArrayList<ModelsModel> listModels)
    {
        this.context = applicationContext;
        this.listModels = listModels;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount()
    {
        return listModels.size();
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
        // Every call inflates a new row without reusing the recycled view, and with a null parent
        // the root's layout params are not applied.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView name = view.findViewById(R.id.textView);
        String CityId = listModels.get(i).getModelsId();
        name.setText(listModels.get(i).getModelsname());

        return view;
    }
}
