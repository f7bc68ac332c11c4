/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, gender and phone number,
 * plus links to the password and phone-change screens. initDate fills the views from the cached
 * member record held by UserUtil. Each edit goes through userEdit, which sends a JSON body to the
 * member update endpoint and, on success, patches userInfoModel and writes it back to UserUtil. A
 * new avatar is first picked from the camera or album behind a permission check, uploaded by
 * fileUpload, and the returned URL is then saved through the same userEdit path.
 */
package com.welvavio.wsalliance.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ApkUtils;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.activity.BaseActivity;
import com.welvavio.wsalliance.model.FileUploadModel;
import com.welvavio.wsalliance.model.UserModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.Constant;
import com.welvavio.wsalliance.utils.GlideEngine;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.welvavio.wsalliance.utils.PictureUtils;
import com.welvavio.wsalliance.utils.RequestManager;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.CircleImageView;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import permissions.dispatcher.PermissionRequest;

/*
 * 用户中心-个人信息界面
 */
public class InfoActivity extends BaseActivity {

    /**
     * Permission reminder shown at the top of the screen while a camera or album permission is
     * pending; dismissPermission closes whichever one was shown last.
     */
    private PopupWindow mPopupWindow;
    private TextView tvNickname, tvPhoneNumber, tvGender;
    private ActivityResultLauncher<Intent> launcherPhone;
    private CircleImageView ivHeadInfo;
    /**
     * Cached copy of the member record; userEdit mutates it after each successful update and saves
     * it back through UserUtil, so it must be non-null before any edit runs.
     */
    private UserModel.ShopMemberBean userInfoModel;
    /**
     * Currently confirmed gender label; the gender dialog compares against it to skip redundant
     * requests, and only setGeneral changes it.
     */
    private String mGeneral;
    /**
     * Member id sent as "id" in every update body.
     */
    private int userId;
    /**
     * Gender picker; rebuilt on each open by showGenderMethod.
     */
    Dialog bottomDialog;
    /**
     * Avatar source picker (camera, album or cancel); rebuilt on each open by showSelectImage.
     */
    Dialog changeAvatarDialog;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        mActivity = this;
        initView();
        initDate();
        // The result launcher is registered here during onCreate because ActivityResult
        // registration must happen before the activity reaches STARTED.
        initLauncherPhone();
    }

    private void initView() {
        ivHeadInfo = findViewById(R.id.iv_head_info);
        tvNickname = findViewById(R.id.tv_nickname);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvGender = findViewById(R.id.tv_gender);
        Toolbar toolbar = findViewById(R.id.infoToolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both the avatar image and the text beside it open the same source picker.
        findViewById(R.id.iv_head_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectImage();
            }
        });
        findViewById(R.id.tv_go_grey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectImage();
            }
        });
        tvNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickNameShowDialog();
            }
        });
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderMethod();
            }
        });
        findViewById(R.id.tv_phone_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ChangePhoneActivity.class);
                // Passes the full, unmasked phone from the cached record; the changed number comes
                // back through launcherPhone.
                intent.putExtra("userPhone", userInfoModel.getPhone());
                launcherPhone.launch(intent);
            }
        });
        findViewById(R.id.tv_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
                startActivity(mActivity, intent);
            }
        });
    }

    private void initDate() {
        // Reads the member record that is cached locally, not from the server; assumes a logged-in
        // user with a stored record.
        UserUtil userUtil = UserUtil.getInstance(mActivity);
        userId = userUtil.userId();
        userInfoModel = userUtil.getShopMemberBean();
        ComLogs.e(JSON.toJSON(userInfoModel));
        // Shows the phone in masked form via ApkUtils.shieldPhone; the raw number stays in
        // userInfoModel.
        tvPhoneNumber.setText(ApkUtils.shieldPhone(userInfoModel.getPhone()));
        tvNickname.setText(userInfoModel.getNickname());
        setGeneral(userInfoModel.getGeneral());
        String urlHead = userInfoModel.getAvatar();
        // With no avatar URL the bundled default head image is shown instead.
        if (TextUtils.isEmpty(urlHead)) {
            Glide.with(mActivity)
                    .load(getDrawable(R.mipmap.icon_default_head_sculpture))
                    .into(ivHeadInfo);
        } else {
            Glide.with(mActivity).load(urlHead).into(ivHeadInfo);
        }
    }

    /**
     * Maps the server gender code to its label and stores it in mGeneral: 0 gives 男, 1 gives 女,
     * and any other value, for example 2 or 5, gives 其他.
     */
    private void setGeneral(int i) {
        switch (i) {
            case 0:
                mGeneral = "男";
                break;
            case 1:
                mGeneral = "女";
                break;
            default:
                mGeneral = "其他";
                break;
        }
        tvGender.setText(mGeneral);
    }

    /***
     * 选择性别
     */
    private void showGenderMethod() {
        // Bottom sheet of gender options; each option sends its code (0, 1 or 2) as a string and
        // passes the same code as the mark so userEdit knows which field to update.
        bottomDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_gender_method, null);
        bottomDialog.setContentView(contentView);

        //男
        contentView.findViewById(R.id.tv_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gender = "男";
                // Choosing the gender already confirmed just closes the sheet without a request.
                if (mGeneral.equals(gender)) {
                    bottomDialog.dismiss();
                    return;
                }
                // The label changes right away, but mGeneral and the cached record are only
                // updated when userEdit gets a success response.
                tvGender.setText(gender);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", userId);
                hashMap.put("general", "0");
                // isGeneral true makes userEdit parse the mark as the new gender code.
                userEdit(hashMap, "0", true);
                bottomDialog.cancel();
            }
        });

        //女
        contentView.findViewById(R.id.tv_female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gender = "女";
                if (mGeneral.equals(gender)) {
                    bottomDialog.dismiss();
                    return;
                }
                tvGender.setText(gender);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", userId);
                hashMap.put("general", "1");
                userEdit(hashMap, "1", true);
                bottomDialog.cancel();
            }
        });

        //其他
        contentView.findViewById(R.id.tv_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gender = "其他";
                if (mGeneral.equals(gender)) {
                    bottomDialog.dismiss();
                    return;
                }
                tvGender.setText(gender);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", userId);
                hashMap.put("general", "2");
                userEdit(hashMap,"2", true);
                bottomDialog.cancel();
            }
        });

        //取消
        contentView.findViewById(R.id.tv_gender_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.cancel();
            }
        });

        // The inflated view already has layout params once it is set as the dialog content;
        // widening it to the screen width makes the sheet span the full width at the bottom.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    /**
     * 修改头像
     */
    private void fileUpload(String filePath) {
        Observable<String> observable = RequestManager.fileUpload(filePath);
        // Bound to the DESTROY event so no callback touches the views after the activity is
        // destroyed.
        observable.compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        // An empty body is only logged; the avatar stays unchanged.
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<FileUploadModel> baseObjectModel =
                                JSON.parseObject(s, new TypeReference<BaseObjectModel<FileUploadModel>>() {
                                });
                        // On success the new image is shown at once, before the update call
                        // confirms it; an empty URL stops here with no update request.
                        if (baseObjectModel.isCorrect()){
                            FileUploadModel fileUploadModel = baseObjectModel.getData();
                            String url = fileUploadModel.getUrl();
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            Glide.with(mActivity).load(url).into(ivHeadInfo);
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("id", userId);
                            hashMap.put("avatar", url);
                            // The URL doubles as the mark; userEdit treats marks longer than 20
                            // characters as avatar URLs.
                            userEdit(hashMap, url, false);
                            return;
                        }
                        // Server-side failure shows the server message; transport errors only
                        // reach the log in error().
                        showToast(baseObjectModel.getMsg());
                    }

                    @Override
                    public void error(XHException e) {
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });

    }

    /**
     * 用户信息修改
     */
    private void userEdit(HashMap<String, Object> hashMap, String mark, boolean isGeneral) {
        String jsonData = JSON.toJSONString(hashMap);
        ComLogs.e(jsonData);
        Observable<String> observable = RetrofitUtil.putBody("https://shop.example/prod-api/shop/member/api/update", jsonData);
        observable.compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String s) {
                        ComLogs.e(s);
                        if (TextUtils.isEmpty(s)) {
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> baseObjectModel = JSON.parseObject(s
                                , new TypeReference<BaseObjectModel<String>>() {
                                });
                        boolean correct = baseObjectModel.isCorrect();
                        if (correct) {
                            // The server message is shown for both success and failure.
                            showToast(baseObjectModel.getMsg());
                            // longer values are avatar urls, short ones are gender codes or nicknames
                            if (mark.length() > 20) {
                                userInfoModel.setAvatar(mark);
                            } else if (isGeneral) {
                                int i = Integer.parseInt(mark);
                                userInfoModel.setGeneral(i);
                                setGeneral(i);
                            } else {
                                userInfoModel.setNickname(mark);
                                tvNickname.setText(mark);
                            }
                            // Persists the patched record so the rest of the app and a later
                            // initDate see the change.
                            UserUtil.getInstance(mActivity).setUserInfo(userInfoModel);
                        } else {
                            showToast(baseObjectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException e) {
                        // Request errors are only logged; any label already changed on screen is
                        // not reverted.
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }

    /**
     * 修改用户昵称
     */
    private void nickNameShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog_edit, null);
        EditText etContent = dialogView.findViewById(R.id.et_content);
        etContent.setText(userInfoModel.getNickname());
        TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);
        TextView btnSave = dialogView.findViewById(R.id.btn_save);
        Dialog dialog = builder.create();
        // The dialog must be shown before its window content is replaced; before show() the window
        // has no decor to replace.
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        // AlertDialog blocks the soft keyboard for windows without its own text field; clearing
        // this flag lets the EditText in the custom view receive keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 取消按钮的单击事件
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        btnSave.setOnClickListener(view -> {
            // The dialog closes before validation, so a rejected input needs the dialog reopened
            // to try again.
            dialog.dismiss();
            // Input is trimmed, so "  Tom " is saved as "Tom" and a blank entry counts as empty.
            String editText = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(editText)) {
                showToast("请输入昵称");
                return;
            }
            // Anything over 18 characters is rejected, for example a 19-character name; 18 exactly
            // is accepted.
            if (editText.length() > 18) {
                showToast("输入的昵称长度超过9个字符,请重新输入");
                return;
            }
            // A value equal to the current nickname is refused rather than sent.
            if (userInfoModel.getNickname().equals(editText)) {
                showToast("输入的昵称与原来的相同,请重新输入");
                return;
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("id", userId);
            hashMap.put("nickname", editText);
            // isGeneral false with a short mark makes userEdit store this as the nickname.
            userEdit(hashMap, editText, false);
        });
    }

    private void initLauncherPhone() {
        launcherPhone = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only a RESULT_OK with an Intent carrying the number updates the label;
                // cancelling keeps the old text.
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() == null) {
                        return;
                    }
                    // The new number arrives under the "data" extra and is shown masked; the
                    // cached record's phone is not changed here.
                    String userPhoneNumber = result.getData().getStringExtra("data");
                    tvPhoneNumber.setText(ApkUtils.shieldPhone(userPhoneNumber));
                    ComLogs.e(JSON.toJSON(TokenHelpers.getInstance().getAccessTokenModel()));
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void methodRequiresCamera() {
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage())
                .setCropEngine(PictureUtils.getCropFileEngine(true))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        getPicturePath(result);
                    }

                    @Override
                    public void onCancel() {
                        showToast("取消操作");
                    }
                });
    }

    /**
     * Opens the album for exactly one image, hiding the in-gallery camera tile, with the same
     * cropping as the camera path.
     */
    private void methodRequiresAlbum() {
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .setMinSelectNum(1)
                .setMaxSelectNum(1)
                .setCropEngine(PictureUtils.getCropFileEngine(true))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        getPicturePath(result);
                    }

                    @Override
                    public void onCancel() {
                        showToast("取消操作");
                    }
                });
    }

    /**
     * Takes the first selected item's available path, which can be a content URI, converts a
     * media-store URI to a file path, and uploads it.
     */
    private void getPicturePath(ArrayList<LocalMedia> result) {
        ComLogs.d(JSON.toJSON(result));
        // An empty selection or an empty path ends quietly with no upload.
        if (result.size() == 0){
            return;
        }
        String cutPath = result.get(0).getAvailablePath();
        if (TextUtils.isEmpty(cutPath)) {
            return;
        }
        ComLogs.e(cutPath);
        if (cutPath.contains("content://media/external")) {
            cutPath = ApkUtils.getRealPathFromUri(mActivity, cutPath);
        }
        ComLogs.e(cutPath);
        fileUpload(cutPath);
    }

    /**
     * Shows an explanation banner at the top of the window while a permission request is in
     * progress.
     */
    private void permissionPopupWindow(String textReminderTitle,String textReminderText) {
        //设置contentView
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_permission_reminder, null);
        TextView tvReminderTitle = contentView.findViewById(R.id.tv_permission_reminder_title);
        TextView tvReminderText = contentView.findViewById(R.id.tv_permission_reminder_text);
        tvReminderTitle.setText(textReminderTitle);
        tvReminderText.setText(textReminderText);
        // Focusable and not closed by outside touches, so it stays until dismissPermission is
        // called from a permission callback.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * Safe to call when no popup was created or it is already closed.
     */
    private void dismissPermission() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Bottom sheet offering camera, album or cancel for a new avatar; laid out the same way as the
     * gender sheet.
     */
    private void showSelectImage() {
        changeAvatarDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_modify_method, null);
        changeAvatarDialog.setContentView(contentView);

        contentView.findViewById(R.id.tv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission check runs first; the reminder popup is only shown if the camera
                // permissions are still missing straight after it, so when they are already held
                // no banner appears.
                InfoActivityPermissionsDispatcher.showCameraWithPermissionCheck(InfoActivity.this);
                boolean granted = HtmlUtils.allPermissionsGranted(mActivity, Constant.CAMERA_PERMISSIONS);
                if (!granted){
                    String title = getString(R.string.permission_reminder_title_camera);
                    String content = getString(R.string.permission_reminder_camera);
                    permissionPopupWindow(title, content);
                }
                // The picker closes in every case, whether the camera opens or a permission prompt
                // follows.
                changeAvatarDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the camera option, checked against the storage permissions.
                InfoActivityPermissionsDispatcher.showReadWriteWithPermissionCheck(InfoActivity.this);
                boolean granted = HtmlUtils.allPermissionsGranted(mActivity, Constant.STORAGE_PERMISSIONS);
                if (!granted){
                    String title = getString(R.string.permission_reminder_title_album);
                    String content = getString(R.string.permission_reminder_album);
                    permissionPopupWindow(title, content);
                }
                changeAvatarDialog.cancel();
            }
        });
        contentView.findViewById(R.id.tv_cancel_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAvatarDialog.cancel();
            }
        });

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        changeAvatarDialog.getWindow().setGravity(Gravity.BOTTOM);
        changeAvatarDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        changeAvatarDialog.setCanceledOnTouchOutside(true);
        changeAvatarDialog.show();
    }

    /**
     * Runs once the camera permission is held: clears the reminder banner and opens the camera.
     */
    public void showCamera() {
        dismissPermission();
        // 拍照
        methodRequiresCamera();
    }

    /**
     * Explains why the camera is needed; 下一步 continues the request and 取消 aborts it, and both
     * close the top banner.
     */
    public void showRationaleForCamera(final PermissionRequest request) {
        String message = getString(R.string.permission_reminder_camera);
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dismissPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                        dismissPermission();
                    }
                })
                .show();
    }

    /**
     * Denial closes the banner and shows a toast; no avatar change happens.
     */
    public void onCameraDenied() {
        dismissPermission();
        showToast("相机权限被拒绝");
    }

    /**
     * With the permission permanently refused, the message points the user to how to enable it;
     * the button only closes the banner and the dialog.
     */
    public void onCameraNeverAskAgain() {
        new AlertDialog.Builder(mActivity)
                .setMessage("修改头像需要访问相机权限," + getString(R.string.opening_method))
                .setPositiveButton("知道", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissPermission();
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Runs once storage access is held: clears the reminder banner and opens the album.
     */
    public void showReadWrite() {
        dismissPermission();
        // 权限存储
        methodRequiresAlbum();
    }

    /**
     * Same rationale flow as the camera, using the album reminder text.
     */
    public void showRationaleForReadWrite(final PermissionRequest request) {
        String message = getString(R.string.permission_reminder_album);
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                        dismissPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                        dismissPermission();
                    }
                })
                .show();
    }

    /**
     * Denial closes the banner and shows a toast; the avatar stays unchanged.
     */
    public void onReadWriteDenied() {
        dismissPermission();
        showToast("访问相册权限被拒绝");
    }

    /**
     * Same never-ask-again notice as the camera, worded for the album.
     */
    public void onReadWriteNeverAskAgain() {
        new AlertDialog.Builder(mActivity)
                .setMessage("修改头像需要访问相册权限," + getString(R.string.opening_method))
                .setPositiveButton("知道", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissPermission();
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system result is forwarded to the generated dispatcher, which picks the matching
        // callback from the request code and grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        InfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
