/* Stand-in for PhotoPicker's picker screen (not served by any registry): lists the images given in EXTRA_PHOTO_PATHS, then
   those under the public Pictures and DCIM folders; the user ticks up to N; returns their paths. */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Shows bare file paths in a checkable list, found by walking folders at most four levels deep,
 * whereas PhotoPicker queries MediaStore and shows a grid of thumbnails grouped by folder.
 */
public class PhotoPickerActivity extends Activity {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA"; // kept, but this picker has no camera
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_PHOTO_PATHS = "PHOTO_PATHS";

    private final ArrayList<String> photos = new ArrayList<String>();
    private ListView list;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        boolean gif = getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false);
        if (getIntent().getStringArrayListExtra(EXTRA_PHOTO_PATHS) != null) {
            photos.addAll(getIntent().getStringArrayListExtra(EXTRA_PHOTO_PATHS));
        }
        ArrayList<File> found = new ArrayList<File>();
        for (String dir : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), gif, 4, found);
        }
        Collections.sort(found, Collections.reverseOrder()); // by path, so camera names come newest first
        for (File f : found) {
            if (!photos.contains(f.getAbsolutePath())) {
                photos.add(f.getAbsolutePath());
            }
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, photos));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false); // no more than max
                }
                setTitle(list.getCheckedItemCount() + "/" + max);
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<String>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < photos.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(photos.get(i));
                    }
                }
                Intent data = new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
                setResult(selected.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(-1, -2)); // MATCH_PARENT, WRAP_CONTENT
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
    }

    private static void collect(File dir, boolean gif, int depth, ArrayList<File> out) {
        File[] files = dir == null || depth < 0 ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().toLowerCase(Locale.US);
            if (files[i].isDirectory()) {
                collect(files[i], gif, depth - 1, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || (gif && name.endsWith(".gif"))) {
                out.add(files[i]);
            }
        }
    }
}
