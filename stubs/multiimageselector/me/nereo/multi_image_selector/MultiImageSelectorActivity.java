// Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity (lovetuzitong/MultiImageSelector,
// not served here): lists the jpg/png files found in the app's external files and Pictures folders and
// the shared Pictures/DCIM folders; a tap returns RESULT_OK with its path in the String ArrayList
// extra "select_result", Cancel or Back returns RESULT_CANCELED.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

    private final ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This stub reads no extras from the starting intent, so the library's select-count, mode
        // and camera options do nothing. It scans folders for files, where the library queries
        // MediaStore.
        super.onCreate(savedInstanceState);

        findImages(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        findImages(getExternalFilesDir(null));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(imagePaths.isEmpty() ? "No images found" : "Select an image");
        title.setPadding(32, 32, 32, 32);
        root.addView(title);

        ListView listView = new ListView(this);
        ArrayList<String> names = new ArrayList<>();
        for (String path : imagePaths) {
            names.add(new File(path).getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap ends the activity with a one-item list; the library's multi mode lets
                // several images be picked before confirming.
                ArrayList<String> result = new ArrayList<>();
                result.add(imagePaths.get(position));
                Intent data = new Intent();
                data.putStringArrayListExtra("select_result", result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel);

        setResult(RESULT_CANCELED);
        setContentView(root);
    }

    private void findImages(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && !imagePaths.contains(file.getAbsolutePath())) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }
}
