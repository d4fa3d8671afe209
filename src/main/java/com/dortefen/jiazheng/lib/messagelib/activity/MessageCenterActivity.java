/*
 * Shows the message center: a ViewPager with a contacts page and, when MessageConfiguration
 * enables system messages, a system-message page, linked to a TabLayout with custom tab views. The
 * edit toggle and select-all checkbox share one listener that forwards their state to the contacts
 * fragment, and the edit toggle also slides a delete bar in or out. The fragment reports back
 * through onContactsLoadFinished, and the delete button asks it to delete contacts.
 */
package com.dortefen.jiazheng.lib.messagelib.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dortefen.jiazheng.lib.messagelib.R;
import com.dortefen.jiazheng.lib.messagelib.fragment.ContactsFragment;
import com.dortefen.jiazheng.lib.messagelib.fragment.SystemMsgFragment;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageConfiguration;

public class MessageCenterActivity extends AppCompatActivity implements View.OnClickListener, ContactsFragment.FragmentActionListener {
    private TabLayout tab;
    private ViewPager pager;
    private ImageView imgBack;
    public ToggleButton btnEdit;
    private Button btnDelete;
    private MessageFragmentAdapter fragmentAdapter;
    public CheckBox checkAll;
    public View layoutDelete;
    private TextView tvTitle;
    private MessageConfiguration configuration = MessageCenterManager.getInstance().getConfiguration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
            tab = (TabLayout) findViewById(R.id.tab);
            // With system messages off the tab strip is hidden and the adapter reports a single
            // page.
            if (configuration.isShowSystemMsg())
                tab.setVisibility(View.VISIBLE);
            else
                tab.setVisibility(View.GONE);
            pager = (ViewPager) findViewById(R.id.content);
            imgBack = (ImageView) findViewById(R.id.img_back);
            imgBack.setOnClickListener(this);
            fragmentAdapter = new MessageFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(fragmentAdapter);
            layoutDelete = findViewById(R.id.layout_delete);
            btnEdit = (ToggleButton) findViewById(R.id.btn_edit);
            btnEdit.setOnCheckedChangeListener(onCheck);
            checkAll = (CheckBox) findViewById(R.id.ck_all);
            checkAll.setOnCheckedChangeListener(onCheck);
            btnDelete = (Button) findViewById(R.id.btn_delete);
            btnDelete.setOnClickListener(this);
            tvTitle = (TextView) findViewById(R.id.title);
            if (!TextUtils.isEmpty(configuration.getTitle())) {
                tvTitle.setText(configuration.getTitle());
            }
            if (MessageCenterManager.getInstance().getConfiguration().getCustomTf() != null)
                MessageCenterManager.getInstance().setTypeFace(btnDelete, btnEdit, checkAll, tvTitle);
            // setupWithViewPager rebuilds the tabs from the adapter, so custom views are attached
            // only after it, one per tab index.
            tab.setupWithViewPager(pager);
            for (int i = 0; i < tab.getTabCount(); i++) {
                TabLayout.Tab item = tab.getTabAt(i);
                item.setCustomView(fragmentAdapter.getTabView(i));
            }
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Page 1 is the system-message page; the edit toggle only drives the contacts
                    // fragment, so it is hidden there.
                    if (i == 1)
                        btnEdit.setVisibility(View.GONE);
                    else
                        btnEdit.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.img_back) {
            finish();
        } else if (i == R.id.btn_delete) {
            fragmentAdapter.getContactFragment().deleteContacts();
        }
    }

    /**
     * When b is true, editing is reset. Each setChecked(false) fires onCheck only if the control
     * was checked, which then calls checkAll(false) or edit(false) on the fragment.
     */
    @Override
    public void onContactsLoadFinished(boolean b) {
        if (b) {
            checkAll.setChecked(false);
            layoutDelete.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            btnEdit.setChecked(false);
        } else {
            btnEdit.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shared by btnEdit and checkAll and told apart by view id; both act on the adapter's current
     * contacts fragment.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int id = compoundButton.getId();
            if (id == R.id.btn_edit) {
                fragmentAdapter.getContactFragment().edit(b);
                showBottom(b);
            } else if (id == R.id.ck_all) {
                fragmentAdapter.getContactFragment().checkAll(b);
            }

        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Slides layoutDelete by its own height over 300 ms. With a 120-pixel bar, showing moves it
     * from offset 120 to 0 and hiding moves it from 0 to 120. The bar becomes visible when the
     * animation starts, and on hiding it is set GONE only at the end, so it stays drawn while
     * sliding out.
     */
    private void showBottom(boolean show) {
        TranslateAnimation animation;
        if (show) {
            animation = new TranslateAnimation(0, 0, layoutDelete.getHeight(), 0);
        } else {
            animation = new TranslateAnimation(0, 0, 0, layoutDelete.getHeight());
        }
        animation.setDuration(300);
        layoutDelete.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    layoutDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * msgFragment stays null when system messages are off; getItem never returns it then, because
     * getCount is 1.
     */
    class MessageFragmentAdapter extends FragmentPagerAdapter {
        private String[] title = {"联系人", "系统消息"};
        private ContactsFragment contactsFragment;
        private SystemMsgFragment msgFragment;

        public MessageFragmentAdapter(FragmentManager fm) {
            super(fm);
            contactsFragment = new ContactsFragment();
            if (configuration.isShowSystemMsg())
                msgFragment = new SystemMsgFragment();
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return contactsFragment;
            else {
                return msgFragment;
            }
        }

        @Override
        public int getCount() {
            return configuration.isShowSystemMsg() ? 2 : 1;
        }

        /**
         * FragmentPagerAdapter may reuse a fragment the FragmentManager already holds, as after
         * recreation, instead of calling getItem. Storing page 0 here keeps getContactFragment
         * pointing at the fragment on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0)
                contactsFragment = (ContactsFragment) item;
            return item;
        }

        /**
         * Titles the tab from title[position] and hides the divider line on the last tab, so a
         * single tab shows none.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.layout_tab_item, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
            View dot = v.findViewById(R.id.dot);
            View line = v.findViewById(R.id.line);
            if (position == getCount() - 1)
                line.setVisibility(View.GONE);
            tvTitle.setText(title[position]);
            return v;
        }

        public ContactsFragment getContactFragment() {
            return contactsFragment;
        }
    }

}
