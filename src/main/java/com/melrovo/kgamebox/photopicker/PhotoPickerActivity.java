/*
 * Reads the picker options from the launch Intent and fills an in-memory list of image paths from
 * MediaStore before building a layout in code: a done button above a grid. The inner adapter and
 * the tap handling share two lists. photos is indexed by grid position, and selected keeps tap
 * order, which is the order returned. A grid tap toggles one path and then redraws every cell, so
 * the dim overlay follows the selection. The button's label and enabled state are refreshed after
 * each change.
 */
package com.melrovo.kgamebox.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrovo.kgamebox.photopicker.widget.SquareItemLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's photos, newest first. Tapping a photo selects or clears it, up to the
 * maximum count; the done button returns the selected file paths.
 */
public class PhotoPickerActivity extends Activity {

    private final List<String> photos = new ArrayList<>();
    /**
     * Declared as ArrayList because putStringArrayListExtra accepts only that type. Paths stay in
     * the order they were tapped.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private String doneText;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 9 when the caller set no count. With 0 or less, toggle's size check is
        // already met, so no photo can be selected.
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        doneText = intent.getStringExtra(PhotoPicker.EXTRA_DONE_TEXT);
        if (doneText == null) {
            doneText = getString(android.R.string.ok);
        }
        // Fills photos before the adapter exists, so the grid's first draw already sees the whole
        // list without a change notification.
        loadPhotos(intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while selected is empty, so this returns at least one
                // path.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.EXTRA_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        root.addView(doneButton);
        final GridView grid = new GridView(this);
        grid.setNumColumns(intent.getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 3));
        final PhotoAdapter adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 gives the grid all the height left below the button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        // Needs doneButton to exist. With doneText "Done" and the default count it shows
        // "Done(0/9)" and starts disabled.
        updateDoneButton();
    }

    private void loadPhotos(boolean showGif) {
        // Without GIFs, rows whose MIME type equals image/gif are left out, using a bound
        // argument. With GIFs, no selection is applied.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = showGif ? null : new String[]{"image/gif"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves photos empty and the grid blank.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Removal is tried first, so a selected path can always be cleared, even at the limit.
     */
    private void toggle(String path) {
        if (selected.remove(path)) {
            updateDoneButton();
            return;
        }
        // For example, with maxCount 3 and three paths selected, a tap on a fourth path stops here
        // after the toast and changes nothing.
        if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(path);
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(doneText + "(" + selected.size() + "/" + maxCount + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public String getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter returns is a SquareItemLayout, so a recycled convertView has
            // that type too.
            SquareItemLayout item = (SquareItemLayout) convertView;
            ImageView image;
            if (item == null) {
                item = new SquareItemLayout(PhotoPickerActivity.this);
                image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // A recycled cell holds one child: the ImageView added when the cell was built.
                image = (ImageView) item.getChildAt(0);
            }
            String path = getItem(position);
            // The ImageView is reused across positions, so the loader is asked again on every
            // bind.
            ImageLoader.getInstance().displayImage("file://" + path, image);
            // Set in both cases because a recycled cell may still carry the dim filter of the path
            // it showed before. 0x88000000 is a half-transparent black.
            image.setColorFilter(selected.contains(path) ? 0x88000000 : Color.TRANSPARENT);
            return item;
        }
    }
}
