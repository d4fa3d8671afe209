/*
 * Handles the reply to the profile save request sent by UserProfileActivity.updateUserInfo.
 * onSuccess wraps the work in an AspectJ join point and passes a
 * UserProfileActivity$10$AjcClosure1 to AspWebResponseTime.aroundResponse; when that closure runs,
 * it calls handleSuccess. handleSuccess closes the loading dialog. On result code 0 it copies the
 * new avatar and nickname into UserUtils, sets the activity's isSaved flag and finishes the
 * activity.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 保存个人信息
 */
class UserProfileActivity$10 implements OnSuccessListener
{
    /**
     * Static description of the onSuccess execution point, filled by the static initializer before
     * any instance can call onSuccess.
     */
    private static JoinPoint.StaticPart onSuccessPoint = null;
    final UserProfileActivity activity;

    static
    {
        initJoinPoints();
    }

    UserProfileActivity$10(UserProfileActivity activity)
    {
        this.activity = activity;
    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("UserProfileActivity.java", UserProfileActivity$10.class);
        onSuccessPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.UserProfileActivity$10", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 413);
    }

    /**
     * Code 0 means success; a null bean or any other code only shows a failure toast and leaves
     * the activity open. isSaved is set so onBackPressed no longer prompts, and the nickname is
     * re-read from the field with spaces stripped, the same way updateUserInfo sent it.
     */
    final static void handleSuccess(UserProfileActivity$10 listener, CommonBean bean, String requrl, JoinPoint joinPoint)
    {
        DialogUtil.getInstance().dismissLoading();
        if ((bean != null) && (bean.getCode() == 0))
        {
            UserUtils.getInstance().setUserAvatar(listener.activity.userInfo.getHeadImage());
            listener.activity.isSaved = true;
            MyHelp.showToastWithIcon(listener.activity, R.drawable.toastsuccess, "设置成功");
            String nickName = listener.activity.etNickname.getText().toString().replace(" ", "");
            UserUtils.getInstance().setUserNickname(nickName);
            listener.activity.finish();
        }
        else
        {
            MyHelp.showToast(listener.activity, "保存信息失败, 请稍候再试");
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl)
    {
        try
        {
            JoinPoint joinPoint = Factory.makeJP(onSuccessPoint, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] args = { this, bean, requrl, joinPoint };
            aspect.aroundResponse(new UserProfileActivity$10$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable throwable)
        {
            // Any Throwable from the aspect or the closure propagates unchanged, checked ones
            // included.
            throw rethrow(throwable);
        }
    }

    // 将受检异常原样抛出，无需在方法签名中声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
