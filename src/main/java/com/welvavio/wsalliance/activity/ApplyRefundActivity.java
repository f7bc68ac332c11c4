/*
 * Lets the user request a refund for one order by choosing a reason from a spinner. For a reason
 * containing "其他", the user also types a description and may attach up to IMG_MAX pictures. On
 * submit, pictures are uploaded first through RequestManager.fileUploadMultiple and their returned
 * URLs are passed on to getRefundAll; without pictures, getRefundAll is called at once.
 * getRefundAll sends the order id, member id and a JSON description, and on a correct response it
 * returns RESULT_OK with the response code and closes the screen. Camera and album access go
 * through the generated ApplyRefundActivityPermissionsDispatcher, which calls the annotated
 * methods below and needs onRequestPermissionsResult forwarded to it.
 */
package com.welvavio.wsalliance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.SelectPlotAdapter;
import com.welvavio.wsalliance.model.FileUploadModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.XHException;
import com.welvavio.wsalliance.utils.Constant;
import com.welvavio.wsalliance.utils.HtmlUtils;
import com.welvavio.wsalliance.utils.PictureUtils;
import com.welvavio.wsalliance.utils.RequestManager;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;
import com.welvavio.wsalliance.widget.LoadingDialog;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ApplyRefundActivity extends BaseActivity {
    
    /**
     * Most pictures the adapter and album picker allow; it is also the grid's column count.
     */
    private static final int IMG_MAX = 3;
    private Activity mActivity;
    Dialog selectImageDialog;
    private LoadingDialog loadingDialog;

    private SelectPlotAdapter mSelectPlotAdapter;
    /**
     * Selected pictures, shared with mSelectPlotAdapter: the camera path appends to it, the album
     * path replaces it with the picker's result, and delete removes by position.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();
    private RecyclerView rvUploadImgRefund;
    private EditText etRefundReason;
    /**
     * Reason text currently chosen in the spinner; the submit button reads it to pick its path and
     * to build the content.
     */
    private String selectedItem;
    private PopupWindow mPopupWindow;
    private String orderId;
    /**
     * Logged-in user's id, sent as memberId; a value of 0 or less makes notLoggedIn() true.
     */
    private int userId;
    private int id =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);

        mActivity = this;
        // The order's id; defaults to 0 when none is passed.
        id = getIntent().getIntExtra("id",0);
        // Order identifier sent as orderId; it is null if the starter passed none.
        orderId = getIntent().getStringExtra("orderId");

        userId = UserUtil.getInstance(mActivity).userId();

        initView();
    }

    private void initView() {
        Toolbar arToolbar = findViewById(R.id.arToolbar);
        arToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etRefundReason = findViewById(R.id.et_refund_reason);

        Spinner mSpinner = findViewById(R.id.mSpinner);

        // Starts as the first option so the submit handler has a reason even before any selection
        // callback arrives.
        selectedItem = getResources().getStringArray(R.array.apply_refund_options)[0];

        // 创建适配器并设置到Spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                mActivity,
                R.array.apply_refund_options,
                android.R.layout.simple_spinner_item);

        // 设置下拉列表样式
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        // 将适配器应用到Spinner
        mSpinner.setAdapter(adapter);

        // 设置选择监听器
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The callback can arrive with a null view, so the check guards the recoloring of
                // the shown text.
                if (view != null) ((TextView) view).setTextColor(ContextCompat.getColor(mActivity,R.color.c_222222));

                selectedItem = parent.getItemAtPosition(position).toString();
                // Only a reason containing "其他" shows the picture grid and text box. Other reasons
                // hide them, and the submit handler then ignores both, even if pictures were
                // picked before switching.
                if (selectedItem.contains("其他")){
                    rvUploadImgRefund.setVisibility(View.VISIBLE);
                    etRefundReason.setVisibility(View.VISIBLE);
                }else{
                    rvUploadImgRefund.setVisibility(View.GONE);
                    etRefundReason.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.tv_apply_for_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请退款
                if (selectedItem.contains("其他")){
                     // For a "其他" reason the typed text is required; an empty or all-space entry
                     // stops here with a toast and sends no request.
                     String s = etRefundReason.getText().toString().trim();
                    if (TextUtils.isEmpty(s)){
                        showToast("请输入退款原因");
                        return;
                    }else{
                        // Content joins the reason and the text, e.g. option X with text "broken"
                        // gives "X:broken".
                        String content = selectedItem + ":"+s;
                        int size = selectList.size();
                        if (size > 0){
                            List<String> list=new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                // Local paths of each picked picture are uploaded before the
                                // refund request so that their URLs can go into its description.
                                list.add(selectList.get(i).getAvailablePath());
                            }
                            showDialog("正在提交中...");
                            fileUploadMultiple(content,list);
                        }else {
                            showDialog("正在提交中...");
                            getRefundAll(content,"");
                        }
                    }
                }else{
                    // Any other reason sends the option text alone with an empty img field.
                    String content = selectedItem;
                    showDialog("正在提交中...");
                    getRefundAll(content,"");
                }
            }
        });

        etRefundReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the hint whenever the box is cleared.
                if (TextUtils.isEmpty(s.toString())){
                    etRefundReason.setHint("请详细说明退款原因(长度不超过1000字)");
                }
            }
        });

        /*上传图片*/
        initUploadImgRefundAdapter();
    }

    /*上传图片*/
    private void initUploadImgRefundAdapter() {
        rvUploadImgRefund = findViewById(R.id.rv_upload_img_refund);
        // The adapter is given the IMG_MAX limit and the selectList object; the callbacks below
        // keep the two in step.
        mSelectPlotAdapter = new SelectPlotAdapter(mActivity, IMG_MAX);
        rvUploadImgRefund.setLayoutManager(new GridLayoutManager(mActivity, IMG_MAX));
        mSelectPlotAdapter.setImageList(selectList);
        rvUploadImgRefund.setAdapter(mSelectPlotAdapter);
        mSelectPlotAdapter.setListener(new SelectPlotAdapter.CallbackListener() {
            @Override
            public void add() {
                showSelectImage();
            }

            @Override
            public void delete(int position) {
                // Removes the picture from the shared list, then hands the list to the adapter
                // again so the grid redraws.
                selectList.remove(position);
                mSelectPlotAdapter.setImageList(selectList);
            }

            @Override
            public void item(int index, ArrayList<LocalMedia> imageList) {
                // Opens the image viewer at the tapped index over the adapter's list.
                PictureUtils.openImage(mActivity, index, imageList);
            }
        });
    }

    private void getRefundAll(String s,String img) {

        // notLoggedIn() is true when there is no user id or no access token. The request is then
        // dropped with only the loading dialog closed, and no message is shown.
        if (notLoggedIn()) {
            closeDialog();
            return;
        }
        Map<String, Object> descriptionMap = new HashMap<>();
        descriptionMap.put("content",s);
        descriptionMap.put("img",img);
        // The description is serialized on its own and placed in the body as a string, so the body
        // carries nested JSON text, such as a description value of
        // {"content":"X:broken","img":"u1,u2"} written as a string.
        String description = JSON.toJSONString(descriptionMap);

        Map<String, Object> bodyMap = new HashMap<>();
        // id keeps its default of 0 when the extra was absent; the whole body is logged before
        // sending.
        bodyMap.put("id",id);
        bodyMap.put("orderId",orderId);
        bodyMap.put("memberId",userId);

        bodyMap.put("description",description);

        String body = JSON.toJSONString(bodyMap);
        ComLogs.e(body);
        // The subscription is bound to the activity lifecycle and disposed on DESTROY, so no
        // callback runs on a destroyed screen.
        RetrofitUtil.putBody("https://shop.example/prod-api/shop/order/app/refund/all",body)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e(data);
                        closeDialog();

                        // An empty reply, or a response that is not correct, only closes the
                        // dialog; the user stays on the screen with no message.
                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e("数据返回空的");
                        } else {
                            BaseObjectModel<String> objectModel = JSON.parseObject(data, new TypeReference<BaseObjectModel<String>>() {
                            });
                            if (objectModel.isCorrect()) {
                                Intent intent= new Intent();
                                // The response code goes back to the caller as a string in the
                                // "data" extra with RESULT_OK, and then the screen closes.
                                intent.putExtra("data", objectModel.getCode()+"");
                                setResult(RESULT_OK,intent);
                                finish();

                            }
                        }

                    }

                    @Override
                    public void error(XHException xhException) {
                        // Network or server errors are only logged, after the dialog is closed.
                        closeDialog();
                        ComLogs.e(xhException.getCode() + " - " + xhException.getDisplayMessage() + " - " + xhException.getMessage());
                    }
                });
    }

    private void fileUploadMultiple(String s,List<String> list) {
        // The loading dialog opened by the submit handler stays up here; each path below either
        // closes it or hands off to getRefundAll, which closes it on every outcome.
        RequestManager.fileUploadMultiple(list)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String data) {
                        ComLogs.e (data);

                        if (TextUtils.isEmpty(data)) {
                            ComLogs.e ("数据返回空的");
                            closeDialog();
                            return;
                        }

                        BaseArrayModel<FileUploadModel> objectModel = JSON.parseObject(data, new TypeReference<BaseArrayModel<FileUploadModel>>() {
                        });
                        // On a failed upload the server message is shown as a toast and no refund
                        // is sent.
                        if (objectModel.isCorrect()) {
                            List<FileUploadModel> uploads = objectModel.getData();
                            if(uploads != null && uploads.size() != 0){
                                int size = uploads.size();
                                StringBuilder sb = new StringBuilder();

                                // URLs are joined with commas and no trailing comma, e.g. two
                                // uploads u1 and u2 give "u1,u2".
                                for (int i = 0; i <uploads.size() ; i++) {
                                    sb.append(uploads.get(i).getUrl());
                                    if (i == size -1){

                                    }else{
                                        sb.append(",");
                                    }
                                }

                                getRefundAll(s,sb.toString());
                            }else{
                                // A correct reply with no files still submits the refund, with an
                                // empty img field.
                                getRefundAll(s,"");
                            }
                        }else{
                            closeDialog();
                            showToast(objectModel.getMsg());
                        }

                    }

                    @Override
                    public void error(XHException xhException) {
                        closeDialog();
                        ComLogs.e (xhException.getCode() + " - " + xhException.getDisplayMessage() + " - " +xhException.getMessage());
                    }
                });
    }


    private boolean notLoggedIn() {
        // Requires both a positive user id and a non-empty access token.
        if (userId <= 0 || TextUtils.isEmpty(TokenHelpers.getInstance().accessToken())) {
            return true;
        } else
            return false;
    }

    /**
     * 选择图片
     */
    private void cameraImageMax() {

        // Camera results are appended to the current list and the grid is refreshed.
        PictureUtils.openCamera(mActivity, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ComLogs.d(JSON.toJSON(result));
                selectList.addAll(result);
                mSelectPlotAdapter.setImageList(selectList);

            }
        });
    }

    /**
     * 选择图片
     */
    private void albumImageMax() {

        // The picker receives the current list and IMG_MAX, and its result replaces selectList
        // outright; setImageList then gives the adapter the new list.
        PictureUtils.selectImage(mActivity, IMG_MAX, selectList, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ComLogs.d(JSON.toJSON(result));
                selectList=result;
                mSelectPlotAdapter.setImageList(selectList);
            }
        });
    }

    private void showDialog(String str) {
        // Reuses a dialog that already exists, so str only takes effect when a new dialog is
        // created.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, str);
        }
        loadingDialog.show();
    }

    private void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.close();
            // Clearing the field makes the next showDialog build a fresh dialog with its own
            // message.
            loadingDialog = null;
        }
    }

    /**
     * 选择图片
     */
    private void showSelectImage() {
        // A new bottom sheet offering camera, album and cancel is created on each add tap.
        selectImageDialog = new Dialog(mActivity, R.style.BottomDialog);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_modify_method, null);
        selectImageDialog.setContentView(view);
        //拍照
        view.findViewById(R.id.tv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The generated dispatcher calls showCamera at once if the permission is held, or
                // else asks for it. While the permission is not held, a reminder popup explaining
                // the need is shown at the top, and the permission callbacks close it later.
                ApplyRefundActivityPermissionsDispatcher.showCameraWithPermissionCheck(ApplyRefundActivity.this);
                if (!HtmlUtils.allPermissionsGranted(mActivity, Constant.CAMERA_PERMISSIONS)) {

                    String title = getString(R.string.permission_reminder_title_camera);
                    String text = getString(R.string.permission_reminder_camera);
                    permissionPopupWindow(title, text);

                }

                // The sheet closes whatever the permission state.
                selectImageDialog.cancel();
            }
        });

        //相册
        view.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the camera entry, checked against the storage permission set and
                // leading to showReadWrite.
                ApplyRefundActivityPermissionsDispatcher.showReadWriteWithPermissionCheck(ApplyRefundActivity.this);
                if (!HtmlUtils.allPermissionsGranted(mActivity, Constant.STORAGE_PERMISSIONS)) {

                    String title = getString(R.string.permission_reminder_title_album);
                    String text = getString(R.string.permission_reminder_album);
                    permissionPopupWindow(title, text);

                }

                selectImageDialog.cancel();
            }
        });

        //取消
        view.findViewById(R.id.tv_cancel_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.cancel();
            }
        });

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Stretches the sheet's content to the full screen width; the window is then pinned to the
        // bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        selectImageDialog.getWindow().setGravity(Gravity.BOTTOM);
        selectImageDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        selectImageDialog.setCanceledOnTouchOutside(true);
        selectImageDialog.show();
    }

    /**
     * 提示，重新申请
     * @param title
     * @param text
     */
    private void permissionPopupWindow(String title, String text) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_permission_reminder, null);

        TextView tv_permission_reminder_title = inflate.findViewById(R.id.tv_permission_reminder_title);
        TextView tv_permission_reminder_text = inflate.findViewById(R.id.tv_permission_reminder_text);

        tv_permission_reminder_title.setText(title);
        tv_permission_reminder_text.setText(text);

        // A focusable popup that ignores outside touches. Each call replaces mPopupWindow, so
        // dismissPermission only closes the most recent one.
        mPopupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

    }

    /**
     * 关闭权限申请
     */
    private void dismissPermission() {
        // Does nothing when no popup was made or it is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {

            mPopupWindow.dismiss();
        }
    }

    /* 拍照 */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void showCamera() {
        // Runs once the camera permission is granted; it closes the reminder popup before opening
        // the camera.
        dismissPermission();
        cameraImageMax();
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(final PermissionRequest request) {
        String text = getString(R.string.permission_reminder_camera);
        new AlertDialog.Builder(mActivity)
                .setMessage(text)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed() shows the system request again and cancel() leads to the
                        // denied callback; either way the reminder popup is closed.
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

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraDenied() {
        // A single refusal closes the reminder and tells the user by toast.
        dismissPermission();
        showToast("相机权限被拒绝");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraNeverAskAgain() {
        // Shown when the user chose not to be asked again; only the explanation appears, and no
        // request is made.
        new AlertDialog.Builder(mActivity)
                .setMessage("申请退换货需要访问相机权限," + getString(R.string.opening_method))
                .setPositiveButton("知道", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissPermission();
                        dialog.cancel();
                    }
                }).show();
    }

    /* 访问相册 */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showReadWrite() {
        // Runs once the storage permission is granted, closes the reminder and opens the album
        // picker.
        dismissPermission();
        albumImageMax();
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showRationaleForReadWrite(final PermissionRequest request) {
        String text = getString(R.string.permission_reminder_album);
        new AlertDialog.Builder(mActivity)
                .setMessage(text)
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

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onReadWriteDenied() {
        dismissPermission();
        showToast("访问相册权限被拒绝");
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onReadWriteNeverAskAgain() {
        new AlertDialog.Builder(mActivity)
                .setMessage("申请退换货需要访相册权限," + getString(R.string.opening_method))
                .setPositiveButton("知道", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissPermission();
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher call showCamera, showReadWrite or the denied
        // and never-ask handlers after the system dialog.
        ApplyRefundActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
