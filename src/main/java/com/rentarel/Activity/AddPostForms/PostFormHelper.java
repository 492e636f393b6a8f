package com.rentarel.Activity.AddPostForms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * What the add and edit post forms share: the image picker, picked images as thumbnails and as
 * base64 data URIs, the city list and the backend URLs.
 */
public final class PostFormHelper {

    public static final String BASE_URL = "https://www.rentarel.example/appservice4.8.0/";
    public static final int MAX_IMAGES = 10;

    private PostFormHelper() {
    }

    public static String url(String script, String serviceName, String languageFlag, String countryFlag) {
        return BASE_URL + script + "?servicename=" + serviceName + "&lang=" + languageFlag + "&country=" + countryFlag;
    }

    public static void openPicker(Activity activity, int count, int requestCode) {
        if (count >= MAX_IMAGES) {
            Toast.makeText(activity, activity.getString(R.string.form_max_images), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", MAX_IMAGES - count);
        intent.putExtra("select_count_mode", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the paths the picker returned, as entries showing a small bitmap, up to MAX_IMAGES in
     * all.
     */
    public static void addPicked(Intent data, ArrayList<ImageDataResponse> images, int otherCount) {
        if (data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (images.size() + otherCount < MAX_IMAGES) {
                images.add(newImage(path));
            }
        }
    }

    public static ImageDataResponse newImage(String path) {
        ImageDataResponse image = new ImageDataResponse();
        image.setImagePath(path);
        image.setBitmap(decode(path, 300));
        image.setSelected(false);
        return image;
    }

    public static ImageDataResponse urlImage(String url) {
        ImageDataResponse image = new ImageDataResponse();
        image.setImagePath(url);
        image.setSelected(false);
        return image;
    }

    public static JSONArray paths(ArrayList<ImageDataResponse> images) {
        JSONArray array = new JSONArray();
        for (ImageDataResponse image : images) {
            array.put(image.getImagePath());
        }
        return array;
    }

    public static void addPaths(JSONArray array, ArrayList<ImageDataResponse> images) throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            images.add(newImage(array.getString(i)));
        }
    }

    /**
     * Each picked image as "data:image/jpeg;base64,...", longest side at most 1280 pixels.
     */
    public static JSONArray dataUris(ArrayList<ImageDataResponse> images) {
        JSONArray array = new JSONArray();
        for (ImageDataResponse image : images) {
            Bitmap bitmap = decode(image.getImagePath(), 1280);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                array.put("data:image/jpeg;base64," + Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
            }
        }
        return array;
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
            sample = sample * 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Fills cities with the placeholder "City" and every city of the user's country
     * (state_wise_city with an empty state id), then runs done.
     */
    public static void loadCities(final Activity activity, String languageFlag, String countryFlag,
                                  final ArrayList<CityModel> cities, final BaseAdapter adapter, final Runnable done) {
        String url = BASE_URL + "countryWiseContent.php?servicename=state_wise_city&state_id=&lang=" + languageFlag + "&country=" + countryFlag;
        RequestGenerator.makeGetRequest(activity, url, false, new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(activity, activity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                if (!response.equals("")) {
                    JSONArray array = new JSONObject(response).getJSONArray("city");
                    cities.clear();
                    cities.add(city("0", "City"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        cities.add(city(object.getString("cityId"), object.getString("cityName")));
                    }
                    adapter.notifyDataSetChanged();
                    done.run();
                }
            }
        });
    }

    public static CityModel city(String id, String name) {
        CityModel city = new CityModel();
        city.setCityId(id);
        city.setCityName(name);
        return city;
    }

    public static int cityIndex(ArrayList<CityModel> cities, String cityId) {
        for (int i = 1; i < cities.size(); i++) {
            if (cities.get(i).getCityId().equals(cityId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Appends the strings of array to list (whose first entry is the prompt) and selects the
     * entry equal to selected, else the prompt.
     */
    public static void addAll(JSONArray array, ArrayList<String> list, ArrayAdapter<String> adapter, Spinner spinner, String selected) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        adapter.notifyDataSetChanged();
        int index = list.indexOf(selected);
        spinner.setSelection(index > 0 ? index : 0);
    }

    public static String selected(Spinner spinner, ArrayList<String> list) {
        int position = spinner.getSelectedItemPosition();
        return position > 0 ? list.get(position) : "";
    }
}
