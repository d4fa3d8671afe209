/*
 * Lists the phone's images from AlbumHelper in a grid. Selection is kept twice, in each
 * ImageItem.isSelected and in the SelectBox list, and toggle changes both together. refreshButtons
 * then shows the count and enables the OK and preview buttons. Preview opens GalleryActivity for a
 * result: on RESULT_OK the album finishes with RESULT_OK too, and otherwise the flags are rebuilt
 * from SelectBox. Back returns RESULT_CANCELED without clearing SelectBox.
 */
package org.dortefen.photolib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.R;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.ImageLoader;

import java.util.List;

/**
 * 相册：手机里的图片，点选至多 Constant.num 张，勾选的放在 SelectBox；完成时返回 RESULT_OK
 */
public class AlbumActivity extends Activity implements View.OnClickListener {
    /**
     * The request code of the GalleryActivity preview, checked in onActivityResult.
     */
    static final int REQUEST_PREVIEW = 1;

    private List<ImageItem> images;
    private AlbumAdapter adapter;
    private Button okButton;
    private TextView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_layout_camera_album);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.photolib_select_photos);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        preview = (TextView) findViewById(R.id.preview);
        preview.setOnClickListener(this);

        images = AlbumHelper.getHelper().getImages(this);
        List<ImageItem> selected = SelectBox.getInstance().getList();
        // Matching by path puts the grid's own object into SelectBox in place of a stored one with
        // the same path. Later flag changes and remove(image) then act on the very object the list
        // holds.
        for (ImageItem image : images) {
            for (ImageItem item : selected) {
                if (image.imagePath.equals(item.imagePath)) {
                    image.isSelected = true;
                    // set is not a structural change to the ArrayList, so the for-each over
                    // selected goes on without a ConcurrentModificationException. A stored item
                    // whose path is not among the images stays in SelectBox unchanged.
                    selected.set(selected.indexOf(item), image);
                    break;
                }
            }
        }
        GridView grid = (GridView) findViewById(R.id.myGrid);
        adapter = new AlbumAdapter();
        grid.setAdapter(adapter);
        // The empty-album text shows only when the helper found no images.
        findViewById(R.id.myText).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        // The first label already counts a selection carried over in SelectBox.
        refreshButtons();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_button) {
            // An empty selection does nothing here; refreshButtons also disables the button then.
            if (!SelectBox.getInstance().getList().isEmpty()) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (id == R.id.preview) {
            if (!SelectBox.getInstance().getList().isEmpty()) {
                startActivityForResult(new Intent(this, GalleryActivity.class), REQUEST_PREVIEW);
            }
        } else if (id == R.id.btn_title_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed preview ends the album as well, so the caller gets RESULT_OK from this
        // screen.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // 预览时可能取消了勾选
        for (ImageItem image : images) {
            // Every grid image's flag is rebuilt from SelectBox membership, whatever the preview
            // returned apart from RESULT_OK.
            image.isSelected = SelectBox.getInstance().getList().contains(image);
        }
        adapter.notifyDataSetChanged();
        refreshButtons();
    }

    /**
     * 勾选或取消一张图片；已选满 Constant.num 张时不能再选
     */
    void toggle(ImageItem image) {
        List<ImageItem> selected = SelectBox.getInstance().getList();
        if (image.isSelected) {
            image.isSelected = false;
            selected.remove(image);
        } else if (selected.size() >= Constant.num) {
            Toast.makeText(this, getString(R.string.photolib_only_choose_num, Constant.num), Toast.LENGTH_SHORT).show();
        } else {
            image.isSelected = true;
            selected.add(image);
        }
        adapter.notifyDataSetChanged();
        refreshButtons();
    }

    private void refreshButtons() {
        int count = SelectBox.getInstance().getList().size();
        // The label gets the current count and the maximum as format arguments.
        okButton.setText(getString(R.string.photolib_ablum_submit, count, Constant.num));
        okButton.setEnabled(count > 0);
        preview.setEnabled(count > 0);
    }

    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so the image, the checked state and both listeners are set again
            // on every call for the current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumActivity.this).inflate(R.layout.photo_item_camera_album, parent, false);
            }
            final ImageItem image = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.toggle_button);
            ImageLoader.getInstance().display(image.imagePath, imageView, null, null);
            check.setChecked(image.isSelected);
            // One listener serves both the image and the checkbox. A tap on the checkbox flips it
            // first, but notifyDataSetChanged re-binds it with setChecked(image.isSelected), so a
            // tap refused at the limit unchecks it again.
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(image);
                }
            };
            imageView.setOnClickListener(toggle);
            check.setOnClickListener(toggle);
            return convertView;
        }
    }
}
