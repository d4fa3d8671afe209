/*
 * Lets the user view and edit their profile (nickname, avatar, gender and birthday) and submit it.
 * The UserProfile comes from the intent, fills the views in findViews and is changed in place by
 * the pickers and the crop result. updateUserInfo turns it into a POST whose reply
 * UserProfileActivity$10 handles. Avatar changes flow from ImageloadManager's callback to
 * ClipImageActivity and back through onActivityResult. Gender and birthday that already hold
 * values are locked, and unsaved edits are detected on back by comparing userInfo's hash with the
 * one taken at start.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.UserProfile;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.ImageReviewManager;
import com.dortefen.jiazheng.manager.ImageloadManager;
import com.dortefen.jiazheng.manager.TextCoverManager;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RoundImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.ImageItem;

public class UserProfileActivity extends BaseActivity {
    private static final String TAG = "UserProfileActivity";
    /**
     * PASS_PATH carries the chosen image path into ClipImageActivity; RESULT_PATH and RESULT_URL
     * are the extras read back from its result.
     */
    public static final String PASS_PATH = "pass_path";
    public static final String RESULT_PATH = "result_path";
    public static final String RESULT_URL = "result_url";
    /**
     * Request code for the crop activity, matched in onActivityResult.
     */
    private static final int CUT = 1;
    /**
     * 头像名称
     */
    public static final String IMAGE_FILE_NAME = "clip_temp.jpg";
    private ImageView imgLevel;
    private View imgTip;// 电话toolTip
    private RelativeLayout layoutNickname;// 昵称布局
    private JZTextView tvNickLabel;// 昵称label
    /**
     * Package-private, along with userInfo and isSaved, so UserProfileActivity$10 can read and set
     * them after a save.
     */
    AutoClearEditView etNickname;// 昵称
    private RelativeLayout layoutUserPhone;// 绑定电话对象
    private JZTextView tvPhoneLabel;// 电话label
    private JZTextView tvUserPhone;
    private RelativeLayout layoutAvatar;// 头像布局
    private RoundImageView imgAvatar;// 头像
    private RelativeLayout layoutSex;// 性别布局
    private JZTextView tvSex;// 性别
    private RelativeLayout layoutBirthday;// 生日布局
    private JZTextView tvBirthday;// 生日
    private View layoutLevel;// 等级布局
    private SimpleDraweeView imgAvatarDefault;
    private JZTextView tvLevel;// 等级 - 普通、金牌
    private String avatarUrl = "";// 图片头像地址
    private String curImagePath = "";
    UserProfile userInfo;
    boolean isSaved;

    /**
     * sex and birthday keep the values loaded in findViews and are not updated by the pickers, so
     * the save button can tell whether the user altered gender or birthday.
     */
    private int sex;
    private String birthday = "";
    private DatePickerPopWin datePicker;
    /**
     * Hash of the incoming profile, compared in onBackPressed; it stays 0 when no profile arrived
     * in the intent.
     */
    private int oldHash = 0;
    /**
     * Both flags turn false in findViews when the loaded profile already has a gender or birthday,
     * and the matching click cases then only show a toast.
     */
    private boolean sexChangeAble = true;// 性别是否可编辑
    private boolean birthChangeAble = true;// 生日是否可编辑

    /**
     * 普通用户
     */
    private static final int LEVEL_NORMAL = 1;
    /**
     * 银牌用户
     */
    private static final int LEVEL_SILVER = 2;
    /**
     * 金牌用户
     */
    private static final int LEVEL_GOLD = 3;
    /**
     * 白金用户
     */
    private static final int LEVEL_PLATINUM = 4;

    /**
     * Read from the "userLevelUrl" extra and may be null; layout_level clicks open it only when
     * non-empty.
     */
    private String levelUrl;// 点击等级跳转的链接

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_user_profile);
        // If extras exist but hold no "userInfo", userInfo is null here and is replaced by an
        // empty profile below without recording a hash.
        if (getIntent().getExtras() != null) {
            userInfo = (UserProfile) getIntent().getParcelableExtra("userInfo");
            levelUrl = getIntent().getStringExtra("userLevelUrl");
        } else {
            userInfo = new UserProfile();
        }
        if (userInfo != null) {
            oldHash = userInfo.hashCode();
        } else {
            userInfo = new UserProfile();
        }
        findViews();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("个人信息");
        rightTip.setVisibility(View.VISIBLE);
        rightTip.setText("保存");
        rightTip.setTextSize(17);
        rightTip.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toolBox.dismissMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageloadManager.getInstance(this).recycle();
    }

    private void findViews() {
        layoutUserPhone = (RelativeLayout) findViewById(R.id.layout_user_phone);
        tvPhoneLabel = (JZTextView) findViewById(R.id.tv_phone_label);
        tvUserPhone = (JZTextView) findViewById(R.id.tv_user_phone);
        layoutNickname = (RelativeLayout) findViewById(R.id.layout_nickname);
        tvNickLabel = (JZTextView) findViewById(R.id.tv_nick_label);
        etNickname = (AutoClearEditView) findViewById(R.id.et_nickname);
        etNickname.setTypeface(TextCoverManager.getInstance(this).getTypeface());
        // Limits the nickname to 20 characters and accepts only Chinese characters, Latin letters
        // and digits, as enforced by TypeFilter.
        etNickname.setFilters(new InputFilter[]{new TypeFilter(20)});
        layoutAvatar = (RelativeLayout) findViewById(R.id.layout_avatar);
        imgAvatar = (RoundImageView) findViewById(R.id.img_avatar);
        layoutSex = (RelativeLayout) findViewById(R.id.layout_sex);
        tvSex = (JZTextView) findViewById(R.id.tv_sex);
        layoutBirthday = (RelativeLayout) findViewById(R.id.layout_birthday);
        tvBirthday = (JZTextView) findViewById(R.id.tv_birthday);
        layoutLevel = findViewById(R.id.layout_level);
        tvLevel = (JZTextView) findViewById(R.id.tv_level);
        imgLevel = (ImageView) findViewById(R.id.img_level);
        imgAvatarDefault = (SimpleDraweeView) findViewById(R.id.img_avatar_default);
        imgTip = findViewById(R.id.img_tip);

        imgTip.setOnClickListener(this);
        layoutAvatar.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutBirthday.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);
        imgAvatarDefault.setOnClickListener(this);
        layoutLevel.setOnClickListener(this);
        // Shows the locally stored nickname from UserUtils, but only when the passed profile
        // carries a nickname of its own.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
            etNickname.setText(UserUtils.getInstance().getUserNickname());
            etNickname.setSelection(etNickname.getText().length());
        }
        if (userInfo != null) {
            if (userInfo.getBirthday() != null) {
                birthday = userInfo.getBirthday();
            }
            // Gender 0 means unset; 1 is shown as 男 and any other non-zero value as 女.
            this.sex = userInfo.getGender();
            if (userInfo.getGender() != 0) {// 性别不为0，不可修改，并且设置性别
                tvSex.setText(userInfo.getGender() == 1 ? "男" : "女");
                sexChangeAble = false;
            }
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                tvUserPhone.setText(userInfo.getMobile());
            }
            // A head image URL is loaded into the Fresco view, which replaces the round image view
            // until a new crop arrives.
            if (!TextUtils.isEmpty(userInfo.getHeadImage())) {
                imgAvatarDefault.setVisibility(View.VISIBLE);
                CommonImageUtils.loadNetImage(imgAvatarDefault, userInfo.getHeadImage());
                imgAvatar.setVisibility(View.GONE);
            }
            // A non-empty birthday is displayed and locks the field, just as a set gender does.
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                tvBirthday.setText(userInfo.getBirthday());
                birthChangeAble = false;
            }
            configUserLevel(userInfo.getLevel());
        }

        // The picker spans 1900 to next year, but the listener rejects any date after today.
        // Picking a day next year, for example, only shows a toast and leaves tvBirthday and
        // userInfo untouched.
        datePicker = new DatePickerPopWin.Builder(this,
                new DatePickerPopWin.OnDatePickedListener() {

                    @Override
                    public void onDatePickCompleted(int year, int month,
                                                    int day, String dateDesc) {
                        try {
                            // 判断选择日期是否大于现在
                            if (DateUtils.compareTwoDate(dateDesc, new Date(), "yyyy-MM-dd") > 0) {
                                MyHelp.showToast(UserProfileActivity.this, "不能超过当前日期哦~");
                            } else {
                                tvBirthday.setText(dateDesc);
                                userInfo.setBirthday(dateDesc);
                            }
                        } catch (Exception e) {
                        }
                    }
                }).maxYear(Calendar.getInstance().get(Calendar.YEAR) + 1).minYear(1900)
                .btnTextSize(16).colorCancel(0xffe6454a)
                .colorConfirm(0xffe6454a).textCancel("取消").textConfirm("确定")
                .viewTextSize(16).typeFace(TextCoverManager.getInstance(this).getTypeface())
                .dateChose(userInfo == null ? "" : userInfo.getBirthday()).build();

        // Only the first image of a pick is sent to the cropper, and an empty result starts
        // nothing; gc is called on the loader before cropping.
        ImageloadManager.getInstance(UserProfileActivity.this).setOnImageloadCallback(new ImageloadManager.OnImageChooseCallback() {
            @Override
            public void onImageLoaded(ImageLoaderResult result) {
                if (result != null && result.imageItem != null) {
                    ImageloadManager.getInstance(UserProfileActivity.this).gc();
                    if (!result.imageItem.isEmpty()) {
                        startCropImageActivity(result.imageItem.get(0).imagePath);
                    }
                }
            }
        });
    }

    /**
     * 启动ClipImageActivity
     *
     * @param path
     */
    private void startCropImageActivity(String path) {
        // The cropped result comes back to onActivityResult under request code CUT.
        Intent intent = new Intent(this, ClipImageActivity.class);
        intent.putExtra(PASS_PATH, path);
        startActivityForResult(intent, CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. For CUT, RESULT_URL becomes the profile's head
        // image, which updateUserInfo sends as portrait, while RESULT_PATH names a local file
        // decoded only for display. The round view is shown and the Fresco view hidden even when
        // that file is missing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CUT: {
                    String url = "";
                    String cutUrl = data.getStringExtra(RESULT_PATH);
                    url = data.getStringExtra(RESULT_URL);
                    userInfo.setHeadImage(url);
                    File headImage = new File(cutUrl);
                    if (headImage != null && headImage.exists()) {
                        imgAvatar.setImageBitmap(
                                BitmapFactory.decodeFile(headImage.getAbsolutePath()));
                    }
                    imgAvatar.setVisibility(View.VISIBLE);
                    imgAvatarDefault.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (MyHelp.isKeyboardActive(this)) {// 点击除昵称外的其他控件，如果输入法开启，则隐藏输入法
            MyHelp.hideKeyboard(etNickname, this);
        }
        etNickname.clearFocus();//清除昵称的焦点，放在隐藏键盘方法的下面执行，避免上滑
        switch (v.getId()) {
            // Both options clear the album helper's earlier selection first, and the album route
            // caps the selection at one picture. The chosen image returns through the
            // ImageloadManager callback set in findViews.
            case R.id.layout_avatar:// 头像选择
                DialogUtil.getInstance().setContext(this);
                DialogUtil.getInstance().showBottomOptionDialog("请选择图片来源",
                        "拍照", "从相册选择", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                                AlbumHelper.getHelper().getSelectBitmap().clear();
                                ImageloadManager.getInstance(UserProfileActivity.this).loadCamera();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                                AlbumHelper.getHelper().getSelectBitmap().clear();
                                ImageloadManager.getInstance(UserProfileActivity.this).setPicMaxNum(1).loadPhoto();
                            }
                        });


                break;
            case R.id.img_avatar_default:
            // With a head image URL, tapping either avatar view opens a full-size preview. Without
            // one, it simulates a tap on layoutAvatar to open the source chooser instead.
            case R.id.img_avatar:// 大图展示
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getHeadImage())) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setUrl(userInfo.getHeadImage());
                    ImageReviewManager.getInstance(this).showImage(imageItem);
                } else {
                    layoutAvatar.performClick();
                }
                break;
            // Opens the level link when one is present; the action is logged either way.
            case R.id.layout_level:
                if (!TextUtils.isEmpty(levelUrl)){
                    MyHelp.openUrlQuietly(this,levelUrl);
                }
                RalsarioLog.logAction(this,"UserProfileActivity","userLevel",0);
                break;
            case R.id.layout_sex:
                // A locked gender returns early. Otherwise 男 stores 1 and 女 stores 2 in userInfo
                // straight away, and tvSex is updated to match.
                if (!sexChangeAble) {
                    MyHelp.showToast(this, "性别已经设置不能修改哦");
                    return;
                }
                DialogUtil.getInstance().setContext(this);
                DialogUtil.getInstance().showBottomOptionDialog("请选择你的性别",
                        "男", "女", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tvSex.setText("男");
                                DialogUtil.getInstance().dismissDialogs();
                                userInfo.setGender(1);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tvSex.setText("女");
                                DialogUtil.getInstance().dismissDialogs();
                                userInfo.setGender(2);
                            }
                        });

                break;
            case R.id.layout_birthday:
                if (!birthChangeAble) {
                    MyHelp.showToast(this, "生日已经设置不能修改哦");
                    return;
                }
                // The picker is shown and then preset to the displayed date, if any, so reopening
                // it starts at the last accepted pick.
                datePicker.showPopWin(this);
                if (!TextUtils.isEmpty(tvBirthday.getText())) {
                    datePicker.setSelectedDate(tvBirthday.getText().toString());
                }
                break;
            case R.id.img_tip:
                DialogUtil.getInstance().setContext(this);
                DialogUtil.getInstance().showMessageDialog("",
                        getString(R.string.phone_tip), "我知道了",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                            }
                        });

                break;
            // Save: birthday and sex still hold the loaded values, so any change to either first
            // asks for confirmation, and only 确认提交 calls updateUserInfo. For example, a loaded
            // gender of 0 with 女 picked gives 0 != 2, so the dialog appears. Unchanged values save
            // at once.
            case R.id.btn_right_tip:
                if (!birthday.equals(tvBirthday.getText() == null ? "" : tvBirthday.getText().toString())
                        || sex != userInfo.getGender()) {
                    DialogUtil.getInstance().setContext(this);
                    DialogUtil.getInstance().showCustomDialog(
                            "温馨提示",
                            getString(R.string.save_info_tip),
                            0,
                            "确认提交",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissDialogs();
                                    updateUserInfo();
                                }
                            }, "返回编辑", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissDialogs();
                                }
                            });
                } else {
                    updateUserInfo();
                }
                break;
        }
    }

    /**
     * 修改用户信息
     */
    private void updateUserInfo() {
        // uid and mobile always come from UserUtils. The nickname is sent with spaces removed ("a
        // b" becomes "ab") and only if something remains. Birthday, sex (as a decimal string) and
        // portrait are sent only when set.
        HashMap<String, String> maps1 = new HashMap<String, String>();
        maps1.put("uid", UserUtils.getInstance().getUserId());
        String nickName = etNickname.getText().toString().replace(" ", "");
        if (!TextUtils.isEmpty(nickName)) {
            maps1.put("nickname", nickName);
        }

        DialogUtil.getInstance().setContext(this);
        // The loading dialog stays up until UserProfileActivity$10.handleSuccess dismisses it.
        DialogUtil.getInstance().showLoadingWithMessage("正在设置...");

        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                maps1.put("birthday", userInfo.getBirthday());
            }
            if (userInfo.getGender() != 0) {
                maps1.put("sex", userInfo.getGender() + "");
            }
            if (!TextUtils.isEmpty(userInfo.getHeadImage())) {
                maps1.put("portrait", userInfo.getHeadImage());
            }
        }
        maps1.put("mobile", UserUtils.getInstance().getUserPhone());
        // The reply goes to a new UserProfileActivity$10 bound to this activity.
        NetworkProxy.getInstance().postWithParams(this, maps1, APPConfig.URLS.getUpdateUserUrl(),
                null, new UserProfileActivity$10(this));
    }

    @Override
    public void onBackPressed() {
        if (userInfo == null) {
            super.onBackPressed();
            return;
        }
        // The nickname field is copied into userInfo before hashing, so a nickname edit alone also
        // changes the hash. Birthday, gender and head image were already written there by their
        // pickers.
        String nickName = TextUtils.isEmpty(etNickname.getText()) ? "" : etNickname
                .getText().toString();
        userInfo.setNickName(nickName);

        // The prompt appears only when the hash differs and no successful save has happened. Since
        // it cannot be dismissed with the back key, the user must pick 取消 or 确定.
        if (oldHash != userInfo.hashCode() && !isSaved) {
            DialogUtil.getInstance().setContext(this);
            DialogUtil
                    .getInstance()
                    .showTwoButtonDialog("退出此次编辑?", "取消",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissDialogs();
                                }
                            }, "确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissDialogs();
                                    finish();
                                }
                            }).setCancelable(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 根据等级显示等级名称和图片，未知等级按普通用户显示
     */
    private void configUserLevel(int type) {
        switch (type) {
            case LEVEL_NORMAL:
                tvLevel.setText("普通用户");
                imgLevel.setImageResource(R.drawable.personal_information_icon_ordinary_3x);
                break;
            case LEVEL_SILVER:
                tvLevel.setText("银牌用户");
                imgLevel.setImageResource(R.drawable.personal_information_icon_silver_medal_3x);
                break;
            case LEVEL_GOLD:
                tvLevel.setText("金牌用户");
                imgLevel.setImageResource(R.drawable.personal_information_icon_gold_medal_3x);
                break;
            case LEVEL_PLATINUM:
                tvLevel.setText("白金用户");
                imgLevel.setImageResource(R.drawable.personal_information_icon_platinum_3x);
                break;
            default:
                tvLevel.setText("普通用户");
                imgLevel.setImageResource(R.drawable.personal_information_icon_ordinary_3x);
                break;
        }
    }

    /**
     * Adds a character check to the length filter. Any non-empty insertion that is not entirely
     * Chinese characters, letters or digits is refused by returning the replaced part of dest,
     * which keeps the field as it was. For example, "ab!" is refused whole, while "张3" passes on
     * to the 20-character limit. Deletions, whose source is empty, always pass.
     */
    class TypeFilter extends InputFilter.LengthFilter {
        public TypeFilter(int max) {
            super(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().length() != 0) {
                if (!source.toString().matches(reg)) {
                    return dest.subSequence(dstart, dend);
                }
            }
            return super.filter(source, start, end, dest, dstart, dend);
        }
    }

    /**
     * Matched against the whole inserted text; the range covers the common CJK unified ideographs
     * plus ASCII letters and digits.
     */
    private static final String reg = "[\\u4E00-\\u9FA5a-zA-Z0-9]+";// 中文、字母和数字的正则

    /**
     * 从Fresco磁盘缓存中获取uri对应的图片文件，未缓存时返回null
     */
    @Nullable
    public File getHeadFile(@Nullable Uri uri) {
        final ImageRequest imageRequest;
        CacheKey cacheKey;
        //根据Uri构造ImageRequest
        imageRequest = ImageRequest.fromUri(uri);
        // The key is built as an encoded cache key with no caller context, and hasKey checks only
        // the main disk cache, so an image not stored there gives null.
        cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            // The resource is cast to FileBinaryResource to reach its underlying File.
            FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            File file = resource.getFile();
            return file;
        }
        return null;
    }
}
