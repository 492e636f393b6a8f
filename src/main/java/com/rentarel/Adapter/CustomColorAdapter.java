/*
 * Turns a list of ColorModel entries into rows built from the custom_spinner_items layout, each
 * showing the colour's name. Either constructor, for the add or the edit motor form, keeps the
 * caller's list by reference and prepares the inflater that getView needs.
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
import com.rentarel.Models.ColorModel;
import com.rentarel.R;

import java.util.ArrayList;

public class CustomColorAdapter extends BaseAdapter {

    Context context;
    ArrayList<ColorModel> colorModels = new ArrayList<>();
    LayoutInflater inflter;

    public CustomColorAdapter(AddMotorForm context, ArrayList<ColorModel> colorModels) {
        this.context = context;
        this.colorModels = colorModels;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomColorAdapter(EditMotorForm context, ArrayList<ColorModel> colorModels) {
        this.context = context;
        this.colorModels = colorModels;
        inflter = (LayoutInflater.from(this.context));

    }

    @Override
    public int getCount() {
        // There is one row per colour, and an empty list yields no rows.
        return colorModels.size();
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

        // Rows are inflated anew on each call. Unlike the other adapters in this package, no text
        // colour is set here, so names keep whatever colour the layout gives.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView textView = view.findViewById(R.id.textView);
        String countID = colorModels.get(i).getColorId();
        textView.setText(colorModels.get(i).getColorName());

        return view;
    }
}
