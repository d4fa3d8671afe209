/*
 * Full-screen viewer that pages through a snapshot of the ReViewBox list, starting at the
 * "position" extra and showing an "n/total" title. It reuses the gallery layout with the check box
 * and bottom bar hidden. It stays registered with PhotoNotifyCenter from onCreate until onDestroy,
 * so a CLOSEIMAGEREVIEW message can close it. ImagePagerAdapter, also used by GalleryActivity,
 * builds each page from an ImageItem.
 */
package org.dortefen.photolib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.ReViewBox;
import org.dortefen.photolib.R;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.ImageLoader;
import org.dortefen.photolib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 大图预览：左右翻看 ReViewBox 中的图片，从 extra "position" 那张开始；
 * PhotoNotifyCenter 发出 CLOSEIMAGEREVIEW 时关闭
 */
public class ReviewActivity extends Activity implements Observer, View.OnClickListener {

    private List<ImageItem> images;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_layout_camera_gallery);
        findViewById(R.id.cb_select).setVisibility(View.GONE);
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_text);
        // This is a snapshot, so changes to ReViewBox after this point do not reach the open
        // pager.
        images = new ArrayList<ImageItem>(ReViewBox.getInstance().getList());
        ViewPager pager = (ViewPager) findViewById(R.id.gallery01);
        pager.setAdapter(new ImagePagerAdapter(images));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start falls back to the first page, so position 5 with three images
        // opens page 1.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        pager.setCurrentItem(position, false);
        // The title is set directly because starting at page 0 is no page change and fires no
        // onPageSelected.
        showTitle(position);
        PhotoNotifyCenter.getInstance().addObserver(this);
    }

    private void showTitle(int position) {
        title.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (PhotoNotifyCenter.CLOSEIMAGEREVIEW.equals(data)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops the shared notifier from holding and calling this finished
        // activity.
        PhotoNotifyCenter.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 每页一张图：有上传后的地址时显示网络图，否则显示本地文件
     */
    static class ImagePagerAdapter extends PagerAdapter {
        /**
         * The list is held, not copied, so after changing it the caller must call
         * notifyDataSetChanged.
         */
        private final List<ImageItem> images;

        ImagePagerAdapter(List<ImageItem> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches its key
            // by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_item_camera_gallery, container, false);
            ImageView imageView = (ImageView) page.findViewById(R.id.photoview);
            ImageItem image = images.get(position);
            // Prefers the uploaded full image, then the thumbnail url, and only then the local
            // file.
            if (!StringUtils.isEmpty(image.url)) {
                ImageLoader.getInstance().displayUrl(image.url, imageView);
            } else if (!StringUtils.isEmpty(image.miniurl)) {
                ImageLoader.getInstance().displayUrl(image.miniurl, imageView);
            } else {
                ImageLoader.getInstance().display(image.imagePath, imageView, null, null);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping stale
            // ones.
            return POSITION_NONE;
        }
    }
}
