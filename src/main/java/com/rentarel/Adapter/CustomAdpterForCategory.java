/*
 * Turns a list of CategoryModel entries into rows for an Android adapter view. Each entry gets one
 * row, built from the custom_spinner_items layout, with the category name in its textView. Every
 * constructor takes one of the add or edit post form activities as the context, stores the
 * caller's list by reference and prepares a LayoutInflater from that context. As a result,
 * getCount and getView always read the list as it stands when the view asks. Entries named exactly
 * "Category" are drawn in grey and all others in black.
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
import com.rentarel.Models.CategoryModel;
import com.rentarel.R;

import java.util.ArrayList;

public class CustomAdpterForCategory extends BaseAdapter {

    /**
     * Context from whichever form activity built this adapter; the inflater is created from it.
     */
    Context context;
    /**
     * The empty list given here is replaced by the caller's list in every constructor, so edits
     * the caller makes to that list are seen the next time the adapter is read.
     */
    ArrayList<CategoryModel> listCategory  = new ArrayList<>();
    LayoutInflater inflter;

    /**
     * All ten constructors run the same three steps and differ only in the form activity type they
     * accept. The inflater must be set here because getView uses it directly.
     */
    public CustomAdpterForCategory(AddClasifiedForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(AddCommunityForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(AddJobForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(AddMotorForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(AddPropertyForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(EditClasifiedForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(EditCommunityForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(EditJobForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(EditMotorForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    public CustomAdpterForCategory(EditPropertyForm context, ArrayList<CategoryModel> listCategory) {
        this.context = context;
        this.listCategory = listCategory;
        inflter = (LayoutInflater.from(this.context));
    }

    @Override
    public int getCount() {
        // Row count follows the list size directly, so an empty list gives no rows.
        return listCategory.size();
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
        // A fresh row is inflated for every position with no parent, replacing whatever view was
        // passed in.
        view = inflter.inflate(R.layout.custom_spinner_items, null);
        TextView textView = view.findViewById(R.id.textView);
        String countID = listCategory.get(i).getCategoryId();
        textView.setText(listCategory.get(i).getCategory_name());

        // This is an exact, case-sensitive match: a name of "Category" gets grey #607D8B, while
        // "category" or any other name gets black. A null name makes equals throw.
        if(listCategory.get(i).getCategory_name().equals("Category")){
            textView.setTextColor(Color.parseColor("#607D8B"));
        }else {
            textView.setTextColor(Color.parseColor("#000000"));
        }
        return view;
    }
}
