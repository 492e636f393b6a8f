/*
 * Shows a list of AddPostCategory items as RecyclerView rows, each with the category name and a
 * drop-down icon when the item reports sub-categories. Tapping a row starts AddClasifiedForm with
 * extras cat_id, cat_name and addType, holding the row's category id and name and the type string
 * given to the constructor.
 */
package com.rentarel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Activity.AddPostForms.AddClasifiedForm;
import com.rentarel.Activity.MainActivity;
import com.rentarel.Models.AddPostCategory;
import com.rentarel.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddPostCategories extends RecyclerView.Adapter<AddPostCategories.ViewHolder> {


    private String Cat_Id;
    private Context mContext;
    ArrayList<AddPostCategory> arrayList;
    ArrayList<JSONArray> subCategoryModels = new ArrayList<>();
    private String addType;
    private String Cat_name;


    String isSubAvailable;
    String ClassiFiedId;

    /**
     * The second argument is stored as addType and later sent with every row tap.
     */
    public AddPostCategories(MainActivity context, String classiFiedId, ArrayList<AddPostCategory> addCategory) {
        mContext = context;
        arrayList=addCategory;
        addType=classiFiedId;


    }

    @Override
    public AddPostCategories.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list, parent, false);


        return new AddPostCategories.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddPostCategories.ViewHolder holder, final int position) {


        holder.catName.setText(arrayList.get(position).getCatName());

        // Overwritten on each bind, so the field only holds the flag of the row bound last.
        isSubAvailable = arrayList.get(position).getIsSubCatAvailable();
        Log.d("true Or Not", isSubAvailable);

        // Only the exact string "true" shows the icon, so "True" or any other value hides it;
        // hiding is set explicitly so a recycled row loses an icon left from a previous bind.
        if (isSubAvailable.equals("true"))
        {
            holder.dropDown.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.dropDown.setVisibility(View.GONE);
        }


// Reads the name and id at tap time, from the position captured when the row was bound.
holder.itemView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Cat_name=arrayList.get(position).getCatName();
        Cat_Id=arrayList.get(position).getCatId();

        Intent intent = new Intent(mContext, AddClasifiedForm.class);
        intent.putExtra("cat_id",Cat_Id);
        intent.putExtra("cat_name",Cat_name);
        intent.putExtra("addType",addType);
        Log.e("Cat Id",Cat_Id);
        // Starts the form from the activity passed to the constructor.
        mContext.startActivity(intent);

    }
});
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView catName;
        ImageView dropDown;

        public ViewHolder(final View itemView) {
            super(itemView);

            catName = (TextView) itemView.findViewById(R.id.CategoryName);
            dropDown = (ImageView) itemView.findViewById(R.id.ifSubCatThere);

        }


    }}
