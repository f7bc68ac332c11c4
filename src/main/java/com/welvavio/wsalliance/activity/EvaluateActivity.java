/*
 * Collects a star rating, optional text, an anonymity flag and picked photos for one order item,
 * then submits them in one or two network steps. With photos, their local paths go first to
 * RequestManager.fileUploadMultiple, the returned URLs are joined with commas, and only then does
 * postEvaluateApp send the review; without photos the review is posted directly with an empty
 * picture string. A shared LoadingDialog is opened before either path and closed from the request
 * callbacks. Photo picking runs through a bottom sheet whose camera and album choices go through
 * EvaluateActivityPermissionsDispatcher, which calls back showCamera, showReadWrite or the
 * rationale and denial handlers. A successful post sends an "evaluate" RxBus message carrying
 * typeFragment and finishes the screen.
 */
package com.welvavio.wsalliance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvavio.common.model.BaseArrayModel;
import com.welvavio.common.model.BaseObjectModel;
import com.welvavio.common.utils.ComLogs;
import com.welvavio.common.utils.MessageRxBus;
import com.welvavio.wsalliance.R;
import com.welvavio.wsalliance.adapter.SelectPlotAdapter;
import com.welvavio.wsalliance.model.FileUploadModel;
import com.welvavio.wsalliance.model.UserModel;
import com.welvavio.wsalliance.rxhttp.BaseObserver;
import com.welvavio.wsalliance.rxhttp.RetrofitUtil;
import com.welvavio.wsalliance.rxhttp.RxBus;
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

import permissions.dispatcher.PermissionRequest;

/**
 * Screen for rating an order item with stars, text and up to IMG_MAX photos; photos are uploaded
 * first, then their URLs are sent with the review.
 */
public class EvaluateActivity extends BaseActivity {
    private EditText etEvaluate;

    /**
     * Created lazily by showDialog and set back to null by closeDialog, so null means no loading
     * dialog is currently held.
     */
    private LoadingDialog loadingDialog;
    private TextView tvRating;
    private CheckBox cbAnonymous;
    private Activity mActivity;
    /**
     * The order's id taken from the "id" extra; it stays 0 when the extra is absent and is sent as-is.
     */
    private long id=0;
    private RecyclerView rvEvaluate;

    /**
     * Latest permission explanation popup; dismissPermission closes it once a permission outcome
     * or rationale choice arrives.
     */
    private PopupWindow mPopupWindow;
    /**
     * Also used as the column count of the photo grid.
     */
    private static final int IMG_MAX = 3;//最多选择图片的个数
    /**
     * Adapter is handed selectList and must be given it again after every change so the grid
     * redraws.
     */
    private SelectPlotAdapter mSelectPlotAdapter;

    /*评价分数*/
    private RatingBar ratingBar;

    /**
     * Read from the "productId" int extra with default 0 and sent unchanged.
     */
    private int productId=0;//送过来的

    /**
     * Photos currently chosen: album selection replaces this reference, camera results are
     * appended to it, and deletions remove by position.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();


    ///////保存到服务器的数据
    private int userId ;
    private String mAvatar;
    private String nickName;
    private String mPhone;
    /**
     * String extras, null when absent; orderId is sent with the review and typeFragment is echoed
     * back in the bus message on success.
     */
    private String orderId,typeFragment;
    /**
     * Starts at 5, so a bar the user never touches submits 5 stars and shows the top label.
     */
    private int rating=5;//评价分数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        mActivity = this;

        id = getIntent().getLongExtra("id",0);
        orderId = getIntent().getStringExtra("orderId");
        typeFragment = getIntent().getStringExtra("typeFragment");
        productId = getIntent().getIntExtra("productId",0);

        userId = UserUtil.getInstance(mActivity).userId();
        nickName = UserUtil.getInstance(mActivity).nickname();
        // The shop member bean supplies avatar, nickname and phone; its nickname replaces the one
        // read just above.
        UserModel.ShopMemberBean shopMemberBean = UserUtil.getInstance(mActivity).getShopMemberBean();
        mAvatar =shopMemberBean.getAvatar();
        nickName =shopMemberBean.getNickname();
        mPhone =shopMemberBean.getPhone();
        initView();
    }


    /**
     * Binds views and installs listeners: navigation finishes, the rating bar updates rating and
     * label, submit picks upload-then-post or a direct post, and the text watcher resets the hint
     * when cleared.
     */
    private void initView() {
        Toolbar evaluateToolbar = findViewById(R.id.evaluateToolbar);
        evaluateToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etEvaluate = findViewById(R.id.et_evaluate);
        tvRating = findViewById(R.id.tv_rating);
        ratingBar = findViewById(R.id.ratingBar);
        cbAnonymous = findViewById(R.id.cb_anonymous);

        //当评分数量改变时触发
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {

            // The cast truncates, so a half star such as 3.5 becomes 3 for both the label and the
            // stars sent.
            this.rating=(int)rating;
            setTVRating((int)rating);
        });

        //默认提示
        setTVRating(rating);


        findViewById(R.id.tv_evaluate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is replaced by a fixed system-review string, so
                // content is never empty.
                String editText = etEvaluate.getText().toString().trim();
                if (TextUtils.isEmpty(editText)){//如果msg是空的
                    editText = "该评论为系统评论";
                }
                // Photos are uploaded first and the review is posted from the upload callback; for
                // example two picked images give a two-element path list.
                int size = selectList.size();
                if(size>0){
                    //多图片上传
                    List<String> filePath = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        filePath.add(selectList.get(i).getAvailablePath());
                    }
                    // The dialog is shown before either request and is closed from their
                    // callbacks, not here.
                    showDialog("正在提交中...");
                    fileUploadMultiple(editText,filePath);
                }else {
                    //直接评论
                    showDialog("正在提交中...");
                    postEvaluateApp(editText,"");
                }

            }
        });


        etEvaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty case resets the hint; typing otherwise has no effect here.
                boolean empty = TextUtils.isEmpty(s.toString());
                if (empty) {
                    etEvaluate.setHint("感觉怎么样?跟大家分享一下吧~(长度不超过1000字)");

                }
            }
        });

        initUploadImgRefundAdapter();
    }


    /**
     * Builds a grid of IMG_MAX columns backed by selectList; the adapter's callbacks open the
     * picker sheet, delete by index, or preview an image.
     */
    private void initUploadImgRefundAdapter() {

        rvEvaluate = findViewById(R.id.rv_evaluate);
        mSelectPlotAdapter = new SelectPlotAdapter(mActivity, IMG_MAX);
        rvEvaluate.setLayoutManager(new GridLayoutManager(mActivity, IMG_MAX));
        mSelectPlotAdapter.setImageList(selectList);
        rvEvaluate.setAdapter(mSelectPlotAdapter);
        mSelectPlotAdapter.setListener(new SelectPlotAdapter.CallbackListener() {
            @Override
            public void add() {
                showSelectImage();
            }

            @Override
            public void delete(int position) {
                // Position must be a valid index in selectList; passing the list again makes the
                // adapter redraw.
                selectList.remove(position);
                mSelectPlotAdapter.setImageList(selectList);
            }

            @Override
            public void item(int position, ArrayList<LocalMedia> list) {
                PictureUtils.openImage(mActivity, position, list);
            }
        });
    }


    /*评价的显示*/
    private void setTVRating(int rating) {
        // Maps 0 and 1 to the lowest label, 2 to 4 to their own labels, and anything else,
        // including 5, to the highest; for example rating 3 shows the middle label.
        switch (rating) {
            case 0:
            case 1:
                tvRating.setText("非常差");
                break;
            case 2:
                tvRating.setText("差");
                break;
            case 3:
                tvRating.setText("一般");
                break;
            case 4:
                tvRating.setText("好");
                break;
            default:
                tvRating.setText("非常好");
                break;
        }
    }




    /**
     * 提交评价信息到服务器；
     * @param editText  评论的文字
     * @param picture  多张图片之间 用逗号分开
     */
    private void postEvaluateApp(String editText,String picture) {
        //先检测登录信息
        if (notLoggedIn()) {
            // The caller already opened the dialog, so it is closed here before leaving when there
            // is no user id or token.
            closeDialog();
            return;
        }
        // Body combines the extras, profile fields, text, comma-joined URLs, stars and the
        // anonymous flag, which is "1" when checked and "0" otherwise.
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);
        params.put("orderId",orderId);
        params.put("productId",productId);
        params.put("memberId",userId);
        params.put("avatar",mAvatar);
        params.put("nickname",nickName);
        params.put("phone",mPhone);
        params.put("content",editText);   //评价的文字
        params.put("picture",picture);//多张图片之间 用逗号分开
        params.put("stars",rating); //星星；
        params.put("flagAnonymous",cbAnonymous.isChecked()?"1":"0");//0 记名;1 匿名;
        // fastjson turns the map into the JSON string posted as the body.
        String json = JSON.toJSONString(params);
        ComLogs.e(json);
        // Bound to the DESTROY event so the stream ends with the activity and no callback touches
        // a destroyed screen.
        RetrofitUtil.postBody("https://shop.example/prod-api/shop/evaluate/app", json)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        // Closed before the body is checked, so empty or unsuccessful replies also
                        // dismiss the dialog.
                        closeDialog();
                        if (TextUtils.isEmpty(response)){
                            ComLogs.e("数据返回空的");
                            return;
                        }
                        BaseObjectModel<String> model = JSON.parseObject(response, new TypeReference<BaseObjectModel<String>>() {
                        });
                        // Only a correct model notifies listeners and finishes; otherwise the
                        // screen stays open without a message.
                        if (model.isCorrect()) {
                            RxBus.get().post(new MessageRxBus("evaluate",typeFragment));
                            finish();
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        closeDialog();
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });

    }



    /**
     * 批量上传图片
     * @param editText  要发送的文字
     * @param filePath  上传图片的数组；
     */
    private void fileUploadMultiple(String editText, List<String> filePath) {

        // Sends all paths in one request; on success control passes to postEvaluateApp, which then
        // owns closing the dialog.
        RequestManager.fileUploadMultiple(filePath)
                .compose(RxLifecycle.bindUntilEvent(lifecycle(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void next(String response) {
                        ComLogs.e(response);
                        // An empty body ends the chain here, so the dialog must be closed before
                        // returning.
                        if (TextUtils.isEmpty(response)){
                            ComLogs.e("数据返回空的");
                            closeDialog();
                            return;
                        }

                        BaseArrayModel<FileUploadModel> listModel = JSON.parseObject(response, new TypeReference<BaseArrayModel<FileUploadModel>>() {
                        });

                        if (listModel.isCorrect()) {
                            List<FileUploadModel> dataList = listModel.getData();
                            // A correct reply with no data posts the review with an empty picture
                            // string, as if no photos were picked.
                            if (dataList==null||dataList.size()==0){//没有图片
                                postEvaluateApp(editText,"");
                                return;
                            }
                            int size = dataList.size();
                            StringBuilder builder = new StringBuilder();
                            // Joins URLs with commas and no trailing comma: for URLs a, b, c it
                            // appends a, comma, b, comma, c, skipping the comma when i equals
                            // size-1.
                            for (int i = 0; i < dataList.size(); i++) {
                                builder .append(dataList.get(i).getUrl()); //多张图片之间 用逗号分开
                                if (i!=size-1){
                                    builder .append(",");
                                }
                            }
                            postEvaluateApp(editText, String.valueOf(builder));
                        } else {
                            // A reply that is not correct closes the dialog and shows its message;
                            // the review is not posted.
                            closeDialog();
                            showToast(listModel.getMsg());
                        }
                    }

                    @Override
                    public void error(XHException e) {
                        closeDialog();
                        ComLogs.e(e.getCode() + " - " + e.getDisplayMessage() + " - " + e.getMessage());
                    }
                });
    }


    /**
     * 验证是否登录
     *
     * @return true 表示未登录
     */
    private boolean notLoggedIn() {

        // True when userId is zero or negative, or the stored access token is null or empty.
        return userId <= 0 || TextUtils.isEmpty(TokenHelpers.getInstance().accessToken());
    }

    /**
     * 相机拍照
     */
    private void cameraImageMax() {
        PictureUtils.openCamera(mActivity , new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> images) {
                ComLogs.d(JSON.toJSON(images));

                // Camera results are appended to whatever is already selected.
                selectList.addAll(images);
                mSelectPlotAdapter.setImageList(selectList);
            }
        });
    }

    /**
     * 系统相册图片多选
     */
    private void albumImageMax() {
        // The current selection is passed to the picker, and its result replaces selectList
        // entirely, so the adapter receives the new list object.
        PictureUtils.selectImage(mActivity, IMG_MAX, selectList, new PictureUtils.OnPictureSelectorResultListener() {
            @Override
            public void onResult(ArrayList<LocalMedia> images) {
                ComLogs.d(JSON.toJSON(images));

                selectList = images;
                mSelectPlotAdapter.setImageList(selectList);
            }
        });
    }


    //提交数据等待框
    private void showDialog(String text) {
        // An existing dialog is reused, so the text only takes effect when a new dialog is built.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, text);
        }
        loadingDialog.show();
    }

    private void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.close();
            // Nulling after close means the next showDialog builds a fresh dialog with its own
            // text.
            loadingDialog = null;
        }
    }
    Dialog selectImageDialog;

    /**
     * Builds a new bottom sheet on every call, with camera, album and cancel choices.
     */
    private void showSelectImage() {
        selectImageDialog = new Dialog(mActivity, R.style.BottomDialog);
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_modify_method, null);
        selectImageDialog.setContentView(inflate);

        inflate.findViewById(R.id.tv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用带参数的权限，授权了直接在回调中启动，没授权则或申请
                EvaluateActivityPermissionsDispatcher.showCameraWithPermissionCheck(EvaluateActivity.this);
                // The dispatcher call above either opens the camera or starts a request; while
                // permission is still missing, an explanation popup is pinned to the top until the
                // next permission callback dismisses it.
                if (!HtmlUtils.allPermissionsGranted(mActivity, Constant.CAMERA_PERMISSIONS)) {
                    String camera =  getString(R.string.permission_reminder_title_camera);
                    String permissionCamera = getString(R.string.permission_reminder_camera);
                    permissionPopupWindow(camera, permissionCamera);
                }
                // The sheet is cancelled whatever the permission outcome.
                selectImageDialog.cancel();
            }
        });
        inflate.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用带参数的权限，授权了直接在回调中启动，没授权则或申请
                EvaluateActivityPermissionsDispatcher.showReadWriteWithPermissionCheck(EvaluateActivity.this);
                //checing 主要是为了提示框

                if (!HtmlUtils.allPermissionsGranted(mActivity, Constant.STORAGE_PERMISSIONS)) {
                    // Same pattern as the camera choice: the explanation shows while any storage
                    // permission is still ungranted.
                    String title =  getString(R.string.permission_reminder_title_album);
                    String permissionAlbum = getString(R.string.permission_reminder_album);
                    permissionPopupWindow(title, permissionAlbum);
                }
                selectImageDialog.cancel();
            }
        });
        inflate.findViewById(R.id.tv_cancel_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageDialog.cancel();
            }
        });

        //设置布局参数
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // Stretches the sheet to the full screen width; it is then anchored at the bottom with a
        // slide animation.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        selectImageDialog.getWindow().setGravity(Gravity.BOTTOM);
        selectImageDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        selectImageDialog.setCanceledOnTouchOutside(true);
        selectImageDialog.show();
    }

    /**
     * 权限说明提示框
     *
     * @param title      标题
     * @param permission 提示内容
     */
    private void permissionPopupWindow(String title, String permission) {
        // Each call builds a new popup and replaces mPopupWindow, so dismissPermission only
        // reaches the latest one.
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_permission_reminder, null);
        TextView permission_reminder_title = contentView.findViewById(R.id.tv_permission_reminder_title);
        TextView permission_reminder_text = contentView.findViewById(R.id.tv_permission_reminder_text);
        permission_reminder_title.setText(title);
        permission_reminder_text.setText(permission);
        // Focusable and not dismissed by outside touches, so it stays until dismissPermission
        // closes it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void dismissPermission() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /*
     * 相机权限
     * */
    public void showCamera() {
        // Called by the dispatcher once camera permission is held; the explanation popup is
        // removed before the camera opens.
        dismissPermission();
        cameraImageMax();
    }

    /**
     * Shown when a rationale is due; proceed asks the system again and cancel routes to
     * onCameraDenied through the dispatcher's request object.
     */
    public void showRationaleForCamera(final PermissionRequest request) {
        String permission_camera = getString(R.string.permission_reminder_camera);

        new AlertDialog.Builder(mActivity)
                .setMessage(permission_camera)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //继续申请权限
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
     * Reached after a plain denial or a cancelled rationale; clears the popup and shows a short
     * notice.
     */
    public void onCameraDenied() {
        dismissPermission();
        showToast("相机权限被拒绝");
    }

    /**
     * Reached when the denial leaves no rationale due, which the dispatcher treats as never asking
     * again; this dialog only informs and grants nothing.
     */
    public void onCameraNeverAskAgain() {

        new AlertDialog.Builder(mActivity)
                .setMessage("评价需要访问相机权限," + getString(R.string.opening_method))
                .setPositiveButton("知道", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissPermission();
                        dialog.cancel();
                    }
                })
                .show();
    }

    /*
     * 相册权限
     * */

    public void showReadWrite() {
        // Called once storage permissions are held; removes the popup, then opens the album
        // picker.
        dismissPermission();
        albumImageMax();
    }

    /**
     * Storage counterpart of the camera rationale, with the same proceed and cancel routing.
     */
    public void showRationaleForReadWrite(final PermissionRequest request) {
        String permission_album = getString(R.string.permission_reminder_album);
        new AlertDialog.Builder(mActivity).setMessage(permission_album)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //继续申请权限
                        request.proceed();
                        dismissPermission();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                        dismissPermission();
                    }
                }).show();
    }

    /**
     * Reached after a storage denial or a cancelled rationale.
     */
    public void onReadWriteDenied() {
        dismissPermission();
        showToast("访问相册权限被拒绝");
    }

    /**
     * Storage counterpart of onCameraNeverAskAgain; informs only.
     */
    public void onReadWriteNeverAskAgain() {
        new AlertDialog.Builder(mActivity).setMessage("评价需要访相册权限," + getString(R.string.opening_method)).setPositiveButton("知道", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissPermission();
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can route its two request codes to the grant,
        // denial or never-ask handlers.
        EvaluateActivityPermissionsDispatcher.onRequestPermissionsResult(EvaluateActivity.this, requestCode, grantResults);
    }
}
