// Stand-in for BGAPhotoPicker's BGAPhotoPickerActivity: only the members this app calls.
// Lists the .jpg/.jpeg/.png files under external storage's DCIM and Pictures and the given
// folder, newest first. A tap selects/unselects a row (up to the maximum); with a maximum of 1
// the tap returns at once, otherwise "完成" returns the selection as RESULT_OK.
// (Taking a photo is not offered.)
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class BGAPhotoPickerActivity extends Activity {
    static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String EXTRA_IMAGE_DIR = "EXTRA_IMAGE_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";

    private int max;
    private ArrayList<String> selected;
    private TextView title;

    public static Intent newIntent(Context context, File imageDir, int maxChooseCount,
                                   ArrayList<String> selectedImages, boolean takePhotoEnabled) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_IMAGE_DIR, imageDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        return intent;
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        ArrayList<String> given = getSelectedImages(getIntent());
        selected = given != null ? new ArrayList<>(given) : new ArrayList<>();

        // Images are found here by walking DCIM, Pictures and the given folder on disk, at most
        // six levels deep and skipping dot-names. The library instead reads images from the media
        // store.
        LinkedHashSet<File> images = new LinkedHashSet<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images, 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images, 0);
        // In the library this folder is where taken photos are saved, not a place that is
        // searched. Here its images are listed with the others and deduplicated by absolute path
        // in the LinkedHashSet.
        collect((File) getIntent().getSerializableExtra(EXTRA_IMAGE_DIR), images, 0);
        List<File> files = new ArrayList<>(images);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = bar(bar, "", 1);
        bar(bar, "完成", 0).setOnClickListener(v -> done());
        root.addView(bar);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(-1, -1));
        root.addView(list, new LinearLayout.LayoutParams(-1, -1));
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(getContext());
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int size = (int) (64 * getResources().getDisplayMetrics().density);
                    row.addView(new ImageView(getContext()), size, size);
                    CheckBox check = new CheckBox(getContext());
                    check.setClickable(false);
                    check.setFocusable(false);
                    row.addView(check, new LinearLayout.LayoutParams(0, -2, 1));
                }
                String path = getItem(position).getAbsolutePath();
                Glide.with(getContext()).load(getItem(position)).centerCrop().into((ImageView) row.getChildAt(0));
                CheckBox check = (CheckBox) row.getChildAt(1);
                check.setText(getItem(position).getName());
                check.setChecked(selected.contains(path));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = files.get(position).getAbsolutePath();
            if (max == 1) {
                selected.clear();
                selected.add(path);
                done();
                return;
            }
            if (selected.remove(path)) {
                ((CheckBox) ((ViewGroup) view).getChildAt(1)).setChecked(false);
            } else if (selected.size() >= max) {
                Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                selected.add(path);
                ((CheckBox) ((ViewGroup) view).getChildAt(1)).setChecked(true);
            }
            showCount();
        });
        showCount();
        setContentView(root);
    }

    private TextView bar(LinearLayout bar, String text, float weight) {
        TextView t = new TextView(this);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setText(text);
        t.setTextSize(16);
        t.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.parseColor("#1e88e5"));
        bar.addView(t, new LinearLayout.LayoutParams(weight == 0 ? -2 : 0, -2, weight));
        return t;
    }

    private void showCount() {
        title.setText("选择图片 " + selected.size() + "/" + max);
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selected));
        finish();
    }

    private static void collect(File dir, LinkedHashSet<File> out, int depth) {
        File[] children = dir != null && depth < 6 ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File f : children) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, out, depth + 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(f.getAbsoluteFile());
            }
        }
    }
}
