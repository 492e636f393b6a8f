/*
 * Supplies the rows of a spinner listing sub-categories from a list of SubCategoryModel objects,
 * each row showing the model's category name. An entry named exactly "Sub Category" is drawn in
 * grey (#607D8B) and every other name in black. The seven constructors differ only in the activity
 * type they accept; each keeps the caller's list and a LayoutInflater for that activity.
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
import com.rentarel.Activity.EditPostForm.EditClasifiedForm;
import com.rentarel.Activity.EditPostForm.EditCommunityForm;
import com.rentarel.Activity.EditPostForm.EditJobForm;
import com.rentarel.Models.SubCategoryModel;
import com.rentarel.R;

import java.util.ArrayList;

public class AdapterSubCategory extends BaseAdapter {

    /**
     * Built once in each constructor from the activity and reused by getView.
     */
    LayoutInflater inflter;
    Context context;
    /**
     * Replaced by the caller's list object in every constructor, so getCount follows that list's
     * size.
     */
    ArrayList<SubCategoryModel>listSubCategory=new ArrayList<>();
    public AdapterSubCategory(AddClasifiedForm addClassifiedForm_activity, ArrayList<SubCategoryModel>subCategory) {
        context=addClassifiedForm_activity;
        listSubCategory=subCategory;

        this.inflter = LayoutInflater.from(context);
    }

    public AdapterSubCategory(AddCommunityForm addCommunityForm_activity, ArrayList<SubCategoryModel>subCategory) {
        context=addCommunityForm_activity;
        listSubCategory=subCategory;

        this.inflter = LayoutInflater.from(context);
    }

    public AdapterSubCategory(AddJobForm addJobForm, ArrayList<SubCategoryModel>subCategory) {
        context=addJobForm;
        listSubCategory=subCategory;

        this.inflter = LayoutInflater.from(context);
    }

    public AdapterSubCategory(AddMotorForm addMotorForm, ArrayList<SubCategoryModel>subCategory) {
        context=addMotorForm;
        listSubCategory=subCategory;

        this.inflter = LayoutInflater.from(context);
    }

    public AdapterSubCategory(EditClasifiedForm editClasifiedForm, ArrayList<SubCategoryModel>subCategory) {
        context=editClasifiedForm;
        listSubCategory=subCategory;

        this.inflter = LayoutInflater.from(context);
    }

    public AdapterSubCategory(EditCommunityForm editCommunityForm, ArrayList<SubCategoryModel>subCategory) {
        context=editCommunityForm;
        listSubCategory=subCategory;

        this.inflter = LayoutInflater.from(context);
    }

    public AdapterSubCategory(EditJobForm editJobForm, ArrayList<SubCategoryModel>subCategory) {
        context=editJobForm;
        listSubCategory=subCategory;

        this.inflter = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listSubCategory.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    /**
     * Inflates a fresh row on each call without reusing convertView; with a null parent, the root
     * layout parameters of custom_spinner_items are not applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView names = (TextView) view.findViewById(R.id.textView);
        listSubCategory.get(position).getCatId();
        String name= listSubCategory.get(position).getCatName();
        names.setText(listSubCategory.get(position).getCatName());

        // The comparison is exact and case sensitive, so "sub category" is drawn in black; a null
        // name would throw NullPointerException here.
        if (name.equals("Sub Category"))
        {
            names.setTextColor(Color.parseColor("#607D8B"));
        }
        else
        {
            names.setTextColor(Color.parseColor("#000000"));
        }
        return view;
    }


}
