/*
 * Supplies the rental half of the shared list logic: the type Rent, which makes page one call
 * propertyRent_default.php, its own base URL, and the mapping from each JSON element to a
 * PropertyRentModel. The parent calls these hooks whenever it parses rows, builds an adapter or
 * applies a like on resume.
 */
package com.rentarel.Fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.PropertyRentMainAdapter;
import com.rentarel.Models.PropertyRentModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** Property for rent inside HomeActivity: the fragment form of PropertyRentActivity. */
public class PropertyRentFragment extends PropertyListFragment<PropertyRentModel> {

    /**
     * Android recreates fragments through a public no-argument constructor, so the type and URL
     * are fixed here rather than passed in.
     */
    public PropertyRentFragment() {
        super("Rent", "https://www.rentals-portal.example/appservice4.8.0/");
    }

    @Override
    PropertyRentModel newModel(JSONObject orgObj) throws JSONException {
        PropertyRentModel propertyRentModel = new PropertyRentModel();
        propertyRentModel.setProperty_id(orgObj.getString("id"));
        propertyRentModel.setProperty_name(orgObj.getString("title"));
        propertyRentModel.setProperty_image(orgObj.getString("image"));
        propertyRentModel.setProperty_price(orgObj.getString("price"));
        propertyRentModel.setProperty_area(orgObj.getString("area"));
        propertyRentModel.setProperty_no_bath(orgObj.getString("bathrooms"));
        propertyRentModel.setProperty_no_bed(orgObj.getString("bedrooms"));
        propertyRentModel.setProperty_like_status(orgObj.getString("likeStatus"));
        propertyRentModel.setPropert_agentId(orgObj.getString("agentId"));
        return propertyRentModel;
    }

    @Override
    RecyclerView.Adapter<?> newAdapter(ArrayList<PropertyRentModel> list) {
        // Built anew on every page-one response and every resume, always over the parent's shared
        // list.
        return new PropertyRentMainAdapter(getActivity(), list);
    }

    @Override
    String idOf(PropertyRentModel model) {
        return model.getProperty_id();
    }

    @Override
    void setLike(PropertyRentModel model, String like) {
        model.setProperty_like_status(like);
    }
}
