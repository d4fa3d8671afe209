/*
 * Shows the current SelectBox selection in a pager, where each page's check box can drop or
 * restore that image, up to Constant.num images. The pager works on a copy of the selection taken
 * in onCreate, while check box clicks edit the shared SelectBox list and each item's isSelected
 * flag. refresh re-reads both after every page change or toggle. OK sets RESULT_OK and finishes;
 * back finishes without setting a result.
 */
package org.dortefen.photolib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.R;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览已勾选的图片，可取消或重新勾选；完成时返回 RESULT_OK
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

    private List<ImageItem> images;
    private ViewPager pager;
    private TextView title;
    private CheckBox select;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_layout_camera_gallery);
        findViewById(R.id.preview).setVisibility(View.GONE);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_text);
        select = (CheckBox) findViewById(R.id.cb_select);
        select.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        // The copy keeps a page in the pager after its image is unchecked, so it can be checked
        // again; the item objects are the same ones held in the SelectBox list.
        images = new ArrayList<ImageItem>(SelectBox.getInstance().getList());
        pager = (ViewPager) findViewById(R.id.gallery01);
        pager.setAdapter(new ReviewActivity.ImagePagerAdapter(images));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        int position = pager.getCurrentItem();
        // Shows the 1-based page, so the third of five images reads "3/5"; with no images the
        // title is blank.
        title.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
        // A CheckBox toggles itself when clicked, so this resets it to the item's real flag, for
        // instance unchecking it again when the limit refused the pick.
        select.setChecked(!images.isEmpty() && images.get(position).isSelected);
        int count = SelectBox.getInstance().getList().size();
        okButton.setText(getString(R.string.photolib_ablum_submit, count, Constant.num));
        // This counts the shared list, not the copy, so unchecking pages lowers the number, and at
        // zero the button is disabled.
        okButton.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_select) {
            if (images.isEmpty()) {
                return;
            }
            ImageItem image = images.get(pager.getCurrentItem());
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
            refresh();
        } else if (id == R.id.ok_button) {
            if (!SelectBox.getInstance().getList().isEmpty()) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            finish();
        }
    }
}
