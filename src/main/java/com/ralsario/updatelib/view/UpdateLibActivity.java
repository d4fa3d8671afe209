/*
 * Hosts the update flow's dialogs. The presenter decides each next step and calls back into this
 * class, which shows the matching prompt and routes each button back to a presenter method.
 * onCreate loads the update settings, builds the text controller and presenter from them, and
 * starts the check at once. One DialogUtils is reused for every prompt, while a separate
 * DialogProgress tracks the download. Back is ignored, so the activity ends through finishCurrent,
 * and release clears the presenter so the null-checked button callbacks become no-ops.
 */
package com.ralsario.updatelib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralsario.updatelib.R;
import com.ralsario.updatelib.RemindTextControler;
import com.ralsario.updatelib.UpdateBuilder;
import com.ralsario.updatelib.business.UpdateContract;
import com.ralsario.updatelib.business.presenter.CheckUpdatePresenter;
import com.ralsario.updatelib.utlis.ResourceRecycler;

public class UpdateLibActivity extends Activity implements UpdateContract.View ,ResourceRecycler.IResourceRecycler{

    /**
     * Created lazily by processDialog and shared by every prompt; showing a new prompt replaces
     * the one it last held.
     */
    private DialogUtils dialog;
    private UpdateBuilder builder;
    private UpdateContract.Presenter presenter;
    /**
     * Replaced with a new instance on every showProgressBar call.
     */
    private DialogProgress dialogProgress;
    private RemindTextControler remindTextControler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * The text controller is built before doCheck runs, so it already exists when the presenter
     * calls back into any show method.
     */
    private void initData(){
        builder = UpdateBuilder.create();
        remindTextControler = new RemindTextControler(builder.getRemindTextBuilder(),UpdateLibActivity.this);
        presenter = new CheckUpdatePresenter(UpdateLibActivity.this, builder);
        presenter.doCheck();
    }

    /**
     * A context that is not an Activity has no task to join, so it gets FLAG_ACTIVITY_NEW_TASK.
     * Activity contexts launch into the caller's task.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UpdateLibActivity.class);
        if (!(context instanceof Activity)) {
          starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Super is not called, so Back cannot close the activity and the user has to answer the
     * current dialog.
     */
    @Override
    public void onBackPressed() {
        /*Nothing to do*/
    }

    @Override
    public void showChooseDialog() {
        // Empty configured content falls back to a default string resource; the title prefers the
        // configured one and otherwise comes from the text controller.
        processDialog();
        String content = builder.getDownloadConfig().getUpdateContent();
        String title = "";
        if (TextUtils.isEmpty(content)){
            content = getString(R.string.updatelib_dialog_choose_update_remind_content);
        }
        if (!TextUtils.isEmpty(builder.getDownloadConfig().getUpdateTitle())){
            title = builder.getDownloadConfig().getUpdateTitle();
        }else {
            title = remindTextControler.getUpdateTitle();
        }
        // Confirm moves on to the network check; cancel reports that the user declined.
        dialog.showDialog(title, content, remindTextControler.getChooseUpdateSureBtn(), remindTextControler.getChooseUpdateCancelBtn(), new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null){
                    presenter.doNetworkCheck();
                }
            }
            @Override
            public void onDialogCancelClick() {
                if (presenter != null) {
                    presenter.onUserCancel();
                }
            }
        });
    }
    /**
     * Every show method calls this first, because dialog starts null and is created only once.
     */
    private void processDialog(){
        if (dialog == null){
            dialog = DialogUtils.create(UpdateLibActivity.this);
        }
    }
    @Override
    public void showNetWorkRemindDialogChoose() {
        processDialog();
        // Two-button prompt: confirm asks the presenter to download, cancel reports a user cancel.
        dialog.showDialog(remindTextControler.getNetWorkRemindTitle(), remindTextControler.getNoWifiContent(), remindTextControler.getCommonSureBtn()
                , remindTextControler.getCommonCancelBtn(), new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null){
                    presenter.doDownload();
                }
            }
            @Override
            public void onDialogCancelClick() {
                if (presenter != null) {
                    presenter.onUserCancel();
                }
            }
        });
    }
    @Override
    public void showNetWorkRemindDialogForce() {
        processDialog();
        // The empty cancel label hides the cancel area, so starting the download is the only way
        // on.
        dialog.showDialog(remindTextControler.getNetWorkRemindTitle(), remindTextControler.getNoWifiContent(), remindTextControler.getCommonSureBtn()
                , "", new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null){
                    presenter.doDownload();
                }
            }
            @Override
            public void onDialogCancelClick() {
            }
        });
    }

    @Override
    public void showSDcardRemindDialog() {
        processDialog();
        // Single-button notice; confirming hands control to onSDCardNotEnough, the unbraced if
        // covering only that call.
        dialog.showDialog(remindTextControler.getSdcardRemindTitle(), remindTextControler.getSdcardRemindContent(), remindTextControler.getCommonOnlySureBtn(), "", new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null)
                    presenter.onSDCardNotEnough();
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
    }

    @Override
    public void showProgressBar() {
        // The title is the default progress title followed by the APK name, taken from the text
        // controller first, then from the download config.
        dialogProgress = DialogProgress.create(UpdateLibActivity.this);
        String apkName ;
        if (!TextUtils.isEmpty(remindTextControler.getDownloadApkName())){
            apkName = remindTextControler.getDownloadApkName();
        }else {
            apkName = builder.getDownloadConfig().getApkName();
        }
        // If both sources are empty, the title is just the default prefix.
        if(TextUtils.isEmpty(apkName)){
            apkName = "";
        }
        dialogProgress.showProgress(TextUtils.concat(getString(R.string.updatelib_dialog_progress_title_default),apkName).toString(), new DialogProgress.CancelDownload() {
            @Override
            public void userCancelDownload() {
                // Asks the presenter to stop the download; the progress dialog stays open until
                // dismissProgressDialog runs.
                presenter.onUserCancelDownload();
            }
        });
    }

    @Override
    public void updateProgress(int progress, String speed) {
        if (dialogProgress != null){
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (dialogProgress != null){
            dialogProgress.dismissProgress();
        }
    }

    @Override
    public void updateProgress(int progress, String speed, String time) {
        if (dialogProgress != null){
            dialogProgress.updateProgress(progress , speed ,time);
        }
    }


    @Override
    public void showDownloadFailureDialog() {
        processDialog();
        // Confirm reports the download error to the presenter; there is no cancel area.
        dialog.showDialog(remindTextControler.getUpdateTitle(), remindTextControler.getDownloadFailedContent(), remindTextControler.getCommonOnlySureBtn(), "", new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null){
                    presenter.onDownloadError();
                }
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
    }

    @Override
    public void showNoNetworkDialog() {
        processDialog();
        // With no network, the only button ends the flow as a user cancel.
        dialog.showDialog(remindTextControler.getNetWorkRemindTitle(), remindTextControler.getNoNetworkContent(), remindTextControler.getCommonOnlySureBtn(), "", new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null) {
                    presenter.onUserCancel();
                }
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
    }

    @Override
    public void showForceUpdateDialog() {
        processDialog();
        String content = builder.getDownloadConfig().getUpdateContent();
        String title = "";
        if (TextUtils.isEmpty(content)){
            content = getString(R.string.updatelib_dialog_choose_update_remind_content);
        }
        if (!TextUtils.isEmpty(builder.getDownloadConfig().getUpdateTitle())){
            title = builder.getDownloadConfig().getUpdateTitle();
        }else {
            title = remindTextControler.getUpdateTitle();
        }
        dialog.showDialog(title, content,  remindTextControler.getForceUpdateSurelBtn(), "", new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if(presenter != null){
                    presenter.doNetworkCheck();
                }
            }
            @Override
            public void onDialogCancelClick() {
            }
        });
    }
    @Override
    public void showNetworkExceptionDialog() {
        processDialog();
        // Confirm follows the same path as a failed download, calling onDownloadError.
        dialog.showDialog(remindTextControler.getNetWorkRemindTitle(), remindTextControler.getUnSafeNetworkContent(), remindTextControler.getCommonOnlySureBtn(), "", new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if(presenter != null){
                    presenter.onDownloadError();
                }
            }

            @Override
            public void onDialogCancelClick() {
            }
        });
    }

    @Override
    public void showDirectInstallDialogChoose() {

        processDialog();
        // Confirm asks the presenter to install the new APK; cancel reports a user cancel.
        dialog.showDialog(remindTextControler.getUpdateTitle(), remindTextControler.getUsableApkContent(), remindTextControler.getCommonSureBtn(), remindTextControler.getCommonCancelBtn(), new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null){
                    presenter.installNewApk();
                }
            }
            @Override
            public void onDialogCancelClick() {
                if (presenter != null){
                    presenter.onUserCancel();
                }
            }
        });
    }
    @Override
    public void showDirectInstallDialogForce() {

        processDialog();
        // Install-only variant: the empty cancel label leaves confirm as the single exit.
        dialog.showDialog(remindTextControler.getUpdateTitle(), remindTextControler.getUsableApkContent(), remindTextControler.getCommonSureBtn(), "", new DialogUtils.DialogClick() {
            @Override
            public void onDialogSureClick() {
                if (presenter != null){
                    presenter.installNewApk();
                }
            }
            @Override
            public void onDialogCancelClick() {

            }
        });
    }


    @Override
    public void finishCurrent() {
        if (dialog != null){
            dialog.dismissDialog();
        }
        finish();
    }

    @Override
    public void release() {
        builder = null;
        presenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition played as this activity moves
        // away.
        overridePendingTransition(0, 0);

    }
}
