/*
 * Supplies the sale half of the shared list logic: the type Sale, which makes page one call
 * propertySale_default.php, its own base URL, and the mapping from each JSON element to a
 * PropertySaleModel. The parent calls these hooks whenever it parses rows, builds an adapter or
 * applies a like on resume.
 */
package com.rentarel.Fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.PropertySaleMainAdapter;
import com.rentarel.Models.PropertySaleModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** Property for sale inside HomeActivity: the fragment form of PropertySaleActivity. */
public class PropertySaleFragment extends PropertyListFragment<PropertySaleModel> {

    /**
     * Android recreates fragments through a public no-argument constructor, so the type and URL
     * are fixed here rather than passed in.
     */
    public PropertySaleFragment() {
        super("Sale", "https://www.listings.example/appservice4.8.0/");
    }

    @Override
    PropertySaleModel newModel(JSONObject orgObj) throws JSONException {
        PropertySaleModel propertySaleModel = new PropertySaleModel();
        propertySaleModel.setProperty_id(orgObj.getString("id"));
        propertySaleModel.setProperty_name(orgObj.getString("title"));
        propertySaleModel.setProperty_image(orgObj.getString("image"));
        propertySaleModel.setProperty_price(orgObj.getString("price"));
        propertySaleModel.setProperty_area(orgObj.getString("area"));
        propertySaleModel.setProperty_no_bath(orgObj.getString("bathrooms"));
        propertySaleModel.setProperty_no_bed(orgObj.getString("bedrooms"));
        propertySaleModel.setProperty_like_status(orgObj.getString("likeStatus"));
        propertySaleModel.setProperty_agentId(orgObj.getString("agentId"));
        return propertySaleModel;
    }

    @Override
    RecyclerView.Adapter<?> newAdapter(ArrayList<PropertySaleModel> list) {
        // Built anew on every page-one response and every resume, always over the parent's shared
        // list.
        return new PropertySaleMainAdapter(getActivity(), list);
    }

    @Override
    String idOf(PropertySaleModel model) {
        return model.getProperty_id();
    }

    @Override
    void setLike(PropertySaleModel model, String like) {
        model.setProperty_like_status(like);
    }
}
