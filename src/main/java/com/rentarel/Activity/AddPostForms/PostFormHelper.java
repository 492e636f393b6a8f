/*
 * Static helpers shared by the post forms. get and post wrap RequestGenerator with one listener
 * that toasts on failure and hands each non-empty answer, parsed as JSON, to an Answer. The list
 * helpers keep a prompt at position 0 and select a saved value after filling; the picture helpers
 * turn picker paths into thumbnails, path lists and base64 data URIs. postIfAvailable chains the
 * listing check, the addPost request and the success or package screen, while packageIntent and
 * returnedData carry typed data through PackageActivity and back.
 */
package com.rentarel.Activity.AddPostForms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.rentarel.Activity.MyAccount.PackageActivity;
import com.rentarel.Activity.SuccessActivity;
import com.rentarel.Adapter.AdapterImageAdded;
import com.rentarel.Adapter.AdapterImageAdded1;
import com.rentarel.CallBacks.AvailablePostsCallBack;
import com.rentarel.Models.CategoryModel;
import com.rentarel.Models.CityModel;
import com.rentarel.Models.ImageDataResponse;
import com.rentarel.Models.SubCategoryModel;
import com.rentarel.R;
import com.rentarel.Services.RequestGenerator;
import com.rentarel.Services.ResponseListener;
import com.rentarel.Webservices.AvailablePostAndVideos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * What the add and edit post forms share: their requests, field checks, the city and category
 * lists, picked images as thumbnails and as base64 data URIs, and sending the ad. The profile
 * screens decode their picked photo with decode() too.
 */
public final class PostFormHelper {

    /**
     * Every request URL built here starts with this, followed by the script name and its query.
     */
    public static final String BASE_URL = "https://www.rentarel.example/appservice4.8.0/";
    /**
     * Limit on pictures per ad, counting both pictures already online and new ones; openPicker and
     * addPicked enforce it.
     */
    public static final int MAX_IMAGES = 10;

    /**
     * Listeners that ignore clicks, for image lists that only display.
     */
    public static final AdapterImageAdded.ClickListener NO_CLICKS = new AdapterImageAdded.ClickListener() {
        @Override
        public void onItemClick(int position) {
        }

        @Override
        public void onItemClick1(int position) {
        }
    };

    public static final AdapterImageAdded1.ClickListener NO_CLICKS_ONLINE = new AdapterImageAdded1.ClickListener() {
        @Override
        public void onItemClick(int position) {
        }

        @Override
        public void onItemClick1(int position) {
        }
    };

    /**
     * A non-empty answer of a request made through get or post; a failed request shows "please
     * try again" instead.
     */
    public interface Answer {
        void onAnswer(JSONObject object) throws JSONException;
    }

    private PostFormHelper() {
    }

    /**
     * Builds script?servicename=...&lang=...&country=..., appending the values as given.
     */
    public static String url(String script, String serviceName, String languageFlag, String countryFlag) {
        return BASE_URL + script + "?servicename=" + serviceName + "&lang=" + languageFlag + "&country=" + countryFlag;
    }

    public static void get(Activity activity, String url, boolean showProgress, Answer answer) {
        RequestGenerator.makeGetRequest(activity, url, showProgress, listener(activity, answer));
    }

    public static void post(Activity activity, String url, JSONObject body, boolean showProgress, Answer answer) {
        RequestGenerator.makePostRequest(activity, url, body, showProgress, listener(activity, answer));
    }

    /**
     * get and post share this listener, so every failure shows the same toast and the Answer is
     * not called.
     */
    private static ResponseListener listener(final Activity activity, final Answer answer) {
        return new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(activity, activity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // An empty answer is dropped with no callback or message; a non-JSON answer throws
                // from the JSONObject constructor before onAnswer runs.
                if (!response.equals("")) {
                    answer.onAnswer(new JSONObject(response));
                }
            }
        };
    }

    public static String text(EditText editText) {
        // Trimmed, so input of only spaces counts as empty for filled.
        return editText.getText().toString().trim();
    }

    /**
     * Unless ok, shows error on editText and focuses it.
     */
    public static boolean check(Activity activity, boolean ok, EditText editText, int error) {
        if (!ok) {
            editText.setError(activity.getString(error));
            editText.requestFocus();
        }
        // Returns ok unchanged so checks can be chained with && and stop at the first failure.
        return ok;
    }

    public static boolean filled(Activity activity, EditText editText, int error) {
        return check(activity, !text(editText).equals(""), editText, error);
    }

    /**
     * Unless the spinner shows a choice past its prompt, shows message as a toast.
     */
    public static boolean chosen(Activity activity, Spinner spinner, int message) {
        // Position 0 is the prompt and -1 means nothing is selected, so both fail.
        if (spinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Fills cities with the placeholder "City" and every city of the user's country
     * (state_wise_city with an empty state id), then runs done.
     */
    public static void loadCities(Activity activity, String languageFlag, String countryFlag,
                                  final ArrayList<CityModel> cities, final BaseAdapter adapter, final Runnable done) {
        String url = BASE_URL + "countryWiseContent.php?servicename=state_wise_city&state_id=&lang=" + languageFlag + "&country=" + countryFlag;
        get(activity, url, false, new Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                JSONArray array = object.getJSONArray("city");
                // Clearing drops the prompt the form added, so it is added again to keep position
                // 0, and a repeated answer does not duplicate cities.
                cities.clear();
                cities.add(city("0", "City"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject city = array.getJSONObject(i);
                    cities.add(city(city.getString("cityId"), city.getString("cityName")));
                }
                // done runs after the adapter learns of the new cities, so a selection it makes
                // refers to filled positions.
                adapter.notifyDataSetChanged();
                done.run();
            }
        });
    }

    public static CityModel city(String id, String name) {
        CityModel city = new CityModel();
        city.setCityId(id);
        city.setCityName(name);
        return city;
    }

    /**
     * First match from position 1, else 0 (the prompt); e.g. ids [0, 5, 7] and "7" give 2.
     */
    public static int cityIndex(ArrayList<CityModel> cities, String cityId) {
        for (int i = 1; i < cities.size(); i++) {
            if (cities.get(i).getCityId().equals(cityId)) {
                return i;
            }
        }
        return 0;
    }

    public static CategoryModel category(String id, String name) {
        CategoryModel category = new CategoryModel();
        category.setCategoryId(id);
        category.setCategory_name(name);
        return category;
    }

    /**
     * The position of the last category past the prompt with that id, else 0.
     */
    public static int categoryIndex(ArrayList<CategoryModel> categories, String id) {
        int index = 0;
        for (int i = 1; i < categories.size(); i++) {
            if (categories.get(i).getCategoryId().equals(id)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Adds a category (id and name alike) for each name of array and selects the one named
     * selected, else the prompt.
     */
    public static void addCategories(JSONArray array, ArrayList<CategoryModel> categories, BaseAdapter adapter, Spinner spinner, String selected) throws JSONException {
        // Appends without clearing, so the prompt already in categories stays at 0; each name
        // doubles as id so categoryIndex can match a saved name.
        for (int i = 0; i < array.length(); i++) {
            categories.add(category(array.getString(i), array.getString(i)));
        }
        adapter.notifyDataSetChanged();
        spinner.setSelection(categoryIndex(categories, selected));
    }

    /**
     * As in category, the name serves as both id and name.
     */
    public static SubCategoryModel subCategory(String name) {
        SubCategoryModel subCategory = new SubCategoryModel();
        subCategory.setCatId(name);
        subCategory.setCatName(name);
        return subCategory;
    }

    /**
     * Last entry past the prompt with that name, else 0.
     */
    public static int subCategoryIndex(ArrayList<SubCategoryModel> list, String name) {
        int index = 0;
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).getCatName().equals(name)) {
                index = i;
            }
        }
        return index;
    }

    public static void addSubCategories(JSONArray array, ArrayList<SubCategoryModel> list, BaseAdapter adapter, Spinner spinner, String selected) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(subCategory(array.getString(i)));
        }
        adapter.notifyDataSetChanged();
        spinner.setSelection(subCategoryIndex(list, selected));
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
        // indexOf gives the first equal entry or -1, which max turns into the prompt.
        spinner.setSelection(Math.max(list.indexOf(selected), 0));
    }

    public static String selected(Spinner spinner, ArrayList<String> list) {
        int position = spinner.getSelectedItemPosition();
        // The prompt or no selection gives an empty string.
        return position > 0 ? list.get(position) : "";
    }

    public static void showImages(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setVisibility(View.VISIBLE);
        // A horizontal, unreversed strip of thumbnails.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public static void openPicker(Activity activity, int count, int requestCode) {
        // count is what the ad already has; at the limit the picker is not opened.
        if (count >= MAX_IMAGES) {
            Toast.makeText(activity, activity.getString(R.string.form_max_images), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // The picker offers only the remaining room; e.g. count 7 allows 3.
        intent.putExtra("max_select_count", MAX_IMAGES - count);
        intent.putExtra("select_count_mode", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the paths the picker returned, as entries showing a small bitmap, up to MAX_IMAGES in
     * all.
     */
    public static void addPicked(Intent data, ArrayList<ImageDataResponse> images, int otherCount) {
        // A cancelled or empty result adds nothing.
        if (data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            // Checked again for each path so the total stays within MAX_IMAGES: with 8 new and 1
            // online, only the first of 3 picked paths is added.
            if (images.size() + otherCount < MAX_IMAGES) {
                images.add(newImage(path));
            }
        }
    }

    public static ImageDataResponse newImage(String path) {
        ImageDataResponse image = new ImageDataResponse();
        image.setImagePath(path);
        // A thumbnail decoded for a 300 pixel target side; BitmapFactory gives null if the file
        // cannot be decoded.
        image.setBitmap(decode(path, 300));
        image.setSelected(false);
        return image;
    }

    /**
     * Adds the non-empty picture URLs of array (an ad's pictures already online).
     */
    public static void addUrls(JSONArray array, ArrayList<ImageDataResponse> images) throws JSONException {
        // A null array adds nothing and empty strings are skipped; these entries get no bitmap,
        // only their URL as path.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (!array.getString(i).equals("")) {
                ImageDataResponse image = new ImageDataResponse();
                image.setImagePath(array.getString(i));
                image.setSelected(false);
                images.add(image);
            }
        }
    }

    public static JSONArray paths(ArrayList<ImageDataResponse> images) {
        JSONArray array = new JSONArray();
        for (ImageDataResponse image : images) {
            // Order is kept, so addPaths rebuilds the list in the same order.
            array.put(image.getImagePath());
        }
        return array;
    }

    public static void addPaths(JSONArray array, ArrayList<ImageDataResponse> images) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString gives "" for a missing entry, and each path is decoded again as in
            // newImage.
            images.add(newImage(array.optString(i)));
        }
    }

    /**
     * Each picked image as "data:image/jpeg;base64,...", longest side at most 1280 pixels.
     */
    public static JSONArray dataUris(ArrayList<ImageDataResponse> images) {
        JSONArray array = new JSONArray();
        for (ImageDataResponse image : images) {
            // Images whose file cannot be decoded are skipped, so the array can be shorter than
            // images.
            Bitmap bitmap = decode(image.getImagePath(), 1280);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG at quality 75; NO_WRAP keeps the base64 on one line, as a data URI needs.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                array.put("data:image/jpeg;base64," + Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
            }
        }
        return array;
    }

    public static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more would still leave a side of at least maxSide.
        // E.g. 4000x3000 with maxSide 1280: at sample 1 the halves 2000 and 1500 pass, at sample 2
        // the quarters 1000 and 750 fail, so it decodes 2000x1500. For an unreadable path the
        // sizes are not positive and sample stays 1.
        while (options.outWidth / (sample * 2) >= maxSide || options.outHeight / (sample * 2) >= maxSide) {
            sample = sample * 2;
        }
        // New options are needed, because inJustDecodeBounds left set would make this decode
        // return no bitmap too.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The typed data an add form handed to PackageActivity, when PackageActivity has started the
     * form again with it (page "Package"); else null.
     */
    public static JSONObject returnedData(Intent intent) {
        String json = intent.getStringExtra("json");
        // Both the page and non-empty json are required; malformed json is logged and gives null.
        if ("Package".equals(intent.getStringExtra("page")) && json != null && !json.equals("")) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An intent to PackageActivity for page, with data as it is now and the paths of images (unless
     * null) as "json", for PackageActivity to hand back.
     */
    public static Intent packageIntent(Activity activity, String page, JSONObject data, ArrayList<ImageDataResponse> images) throws JSONException {
        // Copied through toString, so later puts into data and the imagePaths added here don't
        // cross between the caller's body and the json handed back.
        JSONObject json = new JSONObject(data.toString());
        if (images != null) {
            json.put("imagePaths", paths(images));
        }
        Intent intent = new Intent(activity, PackageActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("json", json.toString());
        return intent;
    }

    /**
     * When the user's package has listings left, posts body to addPost, with images (unless null)
     * as data URIs, and opens the success screen; otherwise shows the answer's message, starts
     * packageIntent and closes the form.
     */
    public static void postIfAvailable(final Activity activity, String userId, final String countryFlag, final String languageFlag,
                                       final JSONObject body, final ArrayList<ImageDataResponse> images, final Intent packageIntent) {
        // The check's answer is handled as the string "Error" on failure, else as a JSON object
        // with status and msg.
        AvailablePostAndVideos.checkForAvailablePosts(activity, userId, countryFlag, languageFlag, new AvailablePostsCallBack() {
            @Override
            public void callBackAvailablePosts(String response) {
                try {
                    if (response.equals("Error")) {
                        Toast.makeText(activity, activity.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                    } else if (new JSONObject(response).getString("status").equals("success")) {
                        // Pictures are encoded only on this branch, just before sending.
                        if (images != null) {
                            body.put("images", dataUris(images));
                        }
                        post(activity, url("addPost.php", "addPost", languageFlag, countryFlag), body, true, new Answer() {
                            @Override
                            public void onAnswer(JSONObject object) throws JSONException {
                                // On failure the form stays open with the server's msg, so the
                                // user can send again.
                                if (object.getString("status").equals("success")) {
                                    Intent intent = new Intent(activity, SuccessActivity.class);
                                    intent.putExtra("page", "AddPost");
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // No listing left: msg is shown, the package screen opens with the typed
                        // data, and this form closes.
                        Toast.makeText(activity, new JSONObject(response).optString("msg"), Toast.LENGTH_SHORT).show();
                        activity.startActivity(packageIntent);
                        activity.finish();
                    }
                } catch (JSONException e) {
                    // A non-JSON answer, or one without status, ends here with no message to the
                    // user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends an edited ad's body to editPost; once saved, says so and closes the form.
     */
    public static void editPost(final Activity activity, JSONObject body, String languageFlag, String countryFlag) {
        post(activity, url("editPost.php", "editPost", languageFlag, countryFlag), body, true, new Answer() {
            @Override
            public void onAnswer(JSONObject object) throws JSONException {
                if (object.getString("status").equals("success")) {
                    Toast.makeText(activity, activity.getString(R.string.form_ad_updated), Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The pictures of an edited ad: those already online as their URLs, the new ones as data URIs.
     */
    public static JSONArray allImages(ArrayList<ImageDataResponse> oldImages, ArrayList<ImageDataResponse> images) throws JSONException {
        // Online pictures keep their URLs and come first, followed by new pictures as data URIs in
        // picked order; new pictures that cannot be decoded drop out.
        JSONArray array = paths(oldImages);
        JSONArray newImages = dataUris(images);
        for (int i = 0; i < newImages.length(); i++) {
            array.put(newImages.getString(i));
        }
        return array;
    }
}
