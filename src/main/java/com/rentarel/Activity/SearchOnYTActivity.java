/*
 * Searches YouTube for videos matching a typed keyword and lists them. A click starts an
 * AsyncTask. Its doInBackground builds a YouTube Data API client whose requests carry the app's
 * package name and signing-certificate SHA-1. It runs one search for up to ten videos and turns
 * the items into SerachedDataModel objects. onPostExecute, on the UI thread, copies them into the
 * activity's shared list and attaches a new YouTubePlayerAdapter to the RecyclerView.
 */
package com.rentarel.Activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentarel.Adapter.YouTubePlayerAdapter;
import com.rentarel.Models.SerachedDataModel;
import com.rentarel.R;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOnYTActivity extends AppCompatActivity implements View.OnClickListener {
  
  /**
   * Passed to setMaxResults, so one search returns at most 10 videos.
   */
  private static final long NUMBER_OF_VIDEOS_RETURNED = 10;
    /**
     * Sent as the key parameter of every search request.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    Context context;
    /**
     * Shared with each adapter built in onPostExecute. It is filled only on the UI thread, from a
     * task's finished results.
     */
    ArrayList<SerachedDataModel> arrayList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    YouTubePlayerAdapter playerrAdapter;
    // youtube
    private YouTube youtube;
    private EditText searchKeyword;
    private Button searchBtn;
    private RelativeLayout dataLL;
    private LinearLayout serchLL;
    private TextView noDataFound;
    /**
     * Captured on the UI thread when the button is clicked and read by the background task.
     */
    private String searchKey;
    public RecyclerView serachRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_on_yt);
        context =  this;
        initt();
    }

    private void initt() {


        serchLL  = findViewById(R.id.serc);
        dataLL  = findViewById(R.id.dataLL);
        searchKeyword  = findViewById(R.id.keywo);
        searchBtn  = findViewById(R.id.searchBtn);
        noDataFound  = findViewById(R.id.noDataFound);
        serachRecyclerView  = findViewById(R.id.youDataSerach);

        // Vertical, non-reversed list of results.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        serachRecyclerView.setLayoutManager(linearLayoutManager);

        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == searchBtn){
            searchKey = searchKeyword.getText().toString();
            // Only an exactly empty box is rejected, so whitespace-only text is still sent as a
            // query.
            if (!searchKey.equals("")) {
                new YoutubeSearchAPI().execute();
                // Clearing the box is safe here because the query was already copied into
                // searchKey.
                searchKeyword.setText("");
            } else {
                Toast.makeText(getApplicationContext(), "Please Enter To Serach", Toast.LENGTH_SHORT).show();
                searchKeyword.requestFocus();
            }
        }
    }

    /**
     * The request and parsing run off the main thread; onPostExecute then attaches the results on
     * the UI thread. doInBackground fills a task-local list that onPostExecute copies into
     * arrayList, which the adapter reads.
     */
    public class YoutubeSearchAPI extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as null for every search, since each click builds a new task instance. It stays
         * null when the request fails or returns no item list.
         */
        private ArrayList<SerachedDataModel> results;
        @Override
        protected Void doInBackground(Void... inputs) {
            try {
                // The initializer runs for each HTTP request the client makes. It adds the package
                // name and the hex SHA-1 of the signing certificate as headers, so an API key
                // restricted to Android apps can be checked against the caller.
                youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) {
                        String packageName = context.getPackageName();
                        String sha1 = getSHA1(packageName);
                        request.getHeaders().set("X-Android-Package", packageName);
                        request.getHeaders().set("X-Android-Cert", sha1);
                    }
                }).setRootUrl(com.rentarel.Services.RequestGenerator.resolveUrl("https://www.googleapis.com/")).setApplicationName("VideoStoreAdmin").build();
                // Parts id and snippet are requested. setFields then trims the response to the
                // video kind and id, title, publish time, default thumbnail URL and nextPageToken.
                YouTube.Search.List searchVideos = youtube.search().list("id,snippet");
                searchVideos.setKey( YOUTUBE_API_KEY);
                searchVideos.setQ(searchKey);
                // Limits results to videos, so each item's id carries the videoId read below.
                searchVideos.setType("video");
                searchVideos.setFields("items(id/kind,id/videoId,snippet/title,snippet/publishedAt,snippet/thumbnails/default/url),nextPageToken");
                searchVideos.setMaxResults(NUMBER_OF_VIDEOS_RETURNED);


                // Blocking network call, which is why it runs in doInBackground and not on the UI
                // thread.
                SearchListResponse searchListResponse  = searchVideos.execute();

                List<SearchResult> serachList = searchListResponse.getItems();

                if (serachList != null) {
                    Log.d("TAG", serachList.toString());

                    // Relies on each SearchResult's toString producing JSON text. The list's
                    // toString joins these into "[a, b]", which parses as a JSON array.
                    JSONArray request = new JSONArray(serachList.toString());


                    // The list is replaced only when the response has items. After an error, the
                    // previous results stay in it and are shown again.
                    results = new ArrayList<>();
                    // If an item lacks any key read here, the get call throws and the final catch
                    // swallows it. Items parsed before it stay in results and are still shown.
                    for (int i = 0; i < request.length(); i++) {
                        JSONObject objects = request.getJSONObject(i);
                        JSONObject jobjid = objects.getJSONObject("id");
                        String kind = jobjid.getString("kind");
                        String videoid = jobjid.getString("videoId");

                        JSONObject jobjPublishedAt = objects.getJSONObject("snippet");
                        // The publish time is kept as the raw string from the response, not parsed
                        // into a date.
                        String nm = jobjPublishedAt.getString("publishedAt");
                        JSONObject jobjthumb = jobjPublishedAt.getJSONObject("thumbnails");
                        // Only the "default" thumbnail size is used for the list image.
                        JSONObject jobjurl = jobjthumb.getJSONObject("default");
                        String title = jobjPublishedAt.getString("title");
                        String url = jobjurl.getString("url");
                        SerachedDataModel dataModel = new SerachedDataModel();
                        dataModel.setVideoId(videoid);
                        dataModel.setImgUrl(url);
                        dataModel.setTitleVideo(title);
                        dataModel.setPublishedAt(nm);
                        results.add(dataModel);

                    }

                }
            } catch (GoogleJsonResponseException e) {
                System.err.println("There was a service error: " + (e.getDetails() != null
                        ? e.getDetails().getCode() + " : " + e.getDetails().getMessage() : e.getMessage()));
            } catch (IOException e) {
                System.err.println("There was an IO error: " + e.getCause() + " : " + e.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null results leaves arrayList as it was, so the previous search's videos stay on
            // screen.
            if (results != null) {
                arrayList.clear();
                arrayList.addAll(results);
            }
            // A new adapter is created on each search, even when the list is unchanged, and
            // replaces the old one.
            playerrAdapter = new YouTubePlayerAdapter(SearchOnYTActivity.this, arrayList);
            serachRecyclerView.setAdapter(playerrAdapter);
            super.onPostExecute(aVoid);
        }

        // SHA-1 of the first signing certificate, hex encoded
        private String getSHA1(String packageName) {

            try {
                // GET_SIGNATURES fills packageInfo.signatures with the certificates the package
                // was signed with.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo( packageName, PackageManager.GET_SIGNATURES );

                // Returns inside the first iteration, so only the first certificate is ever
                // hashed.
                for ( Signature signature : packageInfo.signatures ) {

                    byte[] signatureBytes = signature.toByteArray();

                    MessageDigest md = MessageDigest.getInstance( "SHA-1" );
                    md.update( signatureBytes );

                    // Guava's base16 gives uppercase hex with no separators: a 20-byte SHA-1
                    // digest becomes 40 characters.
                    return BaseEncoding.base16().encode( md.digest() );
                }
            } catch ( PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch ( NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            // Reached when the package lookup or the SHA-1 digest fails, or when there are no
            // signatures. The caller then sets the cert header to null.
            return null;
        }
    }
}
