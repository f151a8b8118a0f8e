/*
 * Lets the user close a work order by picking a close reason, entering a remark and attaching up
 * to four photos from the gallery or the camera. Each photo is copied into the ImageManager cache
 * under a millisecond-based ".jpg" name, counted in upTaskCount and queued in upImgPathQeue. A
 * background thread started in onCreate drains that queue and uploads each file. Each success
 * stores the server URL in upUrlMap. Photos deleted in the preview screen go into delPathList,
 * which keeps them out of the queue, the count and the final URL list. Confirming the close starts
 * a thread that waits for the count to reach zero and then sends the reason, remark, task id and
 * comma-joined URLs.
 */
package com.melrevel.wuye.baoixu_tianyueheng.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.multi_image_selector.MultiImageSelectorActivity;
import com.melrevel.wuye.App;
import com.melrevel.wuye.CercleRadusImageView;
import com.melrevel.wuye.Constant;
import com.melrevel.wuye.activity.PicPreviewActivity;
import com.melrevel.wuye.baoixu_tianyueheng.PickCloseReasonLayout;
import com.melrevel.wuye.baoixu_tianyueheng.data.CloseOrderReason;
import com.melrevel.wuye.baoixu_tianyueheng.data.CloseOrderResult;
import com.melrevel.wuye.baoixu_tianyueheng.utils.StatusBarUtils;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.UpLoadTag;
import com.melrevel.wuye.interfaces.OnDataFetchListener;
import com.melrevel.wuye.manager.SiLinDataManager;
import com.melrevel.wuye.utils.BitmapUtils;
import com.melrevel.wuye.utils.DialogUtil;
import com.melrevel.wuye.utils.FileUtil;
import com.melrevel.wuye.utils.ImageManager;
import com.melrevel.wuye.views.NormalDialogFragment;
import com.melrevel.wuye.views.PickerView;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for its own buttons and photo frames, and as a dialog dismiss
 * listener whose onDismiss asks for camera and storage permissions.
 */
public class CloseOrderActivity extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final String TAG = CloseOrderActivity.class.getSimpleName();
    private EditText closeRemarkView; //结单备注
    private TextView closeResultView; //结单结果
    private Dialog dialog;
    private Dialog reasonDialog;
    /**
     * Stays null until a reason is picked in the picker; the close button refuses to continue
     * while it is null.
     */
    private String reasonId;
    private AlertDialog dialogPayInsure;
    private ArrayList<String> pivPreviewList;

    /**
     * Camera output path, built once on the first call to showSelectPicture and then reused; each
     * new capture deletes the previous file at this path first.
     */
    private String filePath;
    /**
     * Set when the camera is launched; handleTakePhoto runs only while it is set and clears it, so
     * a request-code-2 result with no launch behind it is ignored.
     */
    private boolean isTakePhoto;

    private static final int REQUEST_PERMISSIONS_CODE = 1000;

    /**
     * Given to PicPreviewActivity's static right_listener before the preview opens, so a tap there
     * does nothing.
     */
    private static final View.OnClickListener EMPTY_RIGHT_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * The four photo slots. Each tag is an UpLoadTag whose url is null (never filled), "del"
     * (emptied) or a cache file name, and whose status is 1 when filled and 0 when emptied.
     */
    private CercleRadusImageView cercleRadusImg1Id, cercleRadusImg2Id, cercleRadusImg3Id, cercleRadusImg4Id;
    /**
     * Indexed 0..3 together with borders and framLayout, so that index i in all three arrays
     * refers to the same slot.
     */
    private CercleRadusImageView[] views = new CercleRadusImageView[4];
    /**
     * The add tile shown in place of slot 0 while no photo is kept; it is hidden when slot 0 fills
     * and shown again by drawUI when nothing is left.
     */
    public RelativeLayout rel_firstClickId;
    //记录当前选中的图片的数量，，点击显示能显示正确在提示
    private int currentSelectedimgCount = -1;
    private FrameLayout rel_parent_of_img1Id;
    private FrameLayout rel_parent_of_img2Id;
    private FrameLayout rel_parent_of_img3Id;
    private FrameLayout rel_parent_of_img4Id;
    /**
     * Request code for the multi-image picker. The camera uses 2. The preview is started with
     * DEL_REQUEST, but its result is recognised by result code in handleDeletePick.
     */
    public int IMAGE_CODE = 0;
    private final int DEL_REQUEST = 999;
    private ArrayList<String> mSelectPath;
    /**
     * Incremented once per queued photo. It is decremented on upload success, on an unparsable
     * reply, on a missing file, after a failed retry, or through decrementDel when a
     * not-yet-uploaded photo is deleted. The close thread waits for it to reach zero.
     */
    private AtomicInteger upTaskCount = new AtomicInteger(0);//需要上传的图片数
    /**
     * Carries cache file names from the result handlers on the UI thread to the upload thread.
     */
    private LinkedBlockingQueue<String> upImgPathQeue = new LinkedBlockingQueue<>();//等待上传的队列
    private RelativeLayout[] borders = new RelativeLayout[4];
    private FrameLayout[] framLayout = new FrameLayout[4];
    /**
     * The upload worker that runs onUpload; it starts in onCreate and is interrupted in onDestroy.
     */
    private Thread thread;
    /**
     * The thread that waits for pending uploads and then calls doCloseOrder; onDestroy interrupts
     * it so that leaving the screen stops a pending close.
     */
    private Thread tThread;
    /**
     * Copied from the preview result; onResume redraws the slots when it is true and then resets
     * it.
     */
    private AtomicBoolean hasDel = new AtomicBoolean(false);
    /**
     * Cache file names removed in the preview. It is a copy-on-write list because both the upload
     * thread and the UI thread read it.
     */
    private List<String> delPathList = new CopyOnWriteArrayList<>();

    /**
     * Maps a cache file name to the URL the server returned for it; only names present here can
     * appear in the closing request.
     */
    private ConcurrentMap<String, String> upUrlMap = new ConcurrentHashMap<>();
    /**
     * Read from the intent extra of the same name; it is null if the caller did not supply it.
     */
    private String taskGuid;//结单接口需要
    /**
     * Shown only in the confirmation dialog text.
     */
    private String orderid;
    private String isTokenfailer = "";//上传图片时token失效的标记

    /**
     * The upload thread starts last, after the views, preview list and intent values are in place,
     * and it stays alive until onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_order);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.main);
        initView();
        hideKeyboard();
        pivPreviewList = new ArrayList<>();
        taskGuid = getIntent().getStringExtra("taskGuid");
        orderid = getIntent().getStringExtra("orderid");
        startThreadToUpLoadPic();
    }

    /**
     * Wires the back button, the close button, the reason row, the camera tile and the four photo
     * frames to their listeners, and fills the slot arrays.
     */
    private void initView() {
        TextView back = (TextView) findViewById(R.id.tv_main_back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.tv_main_title);
        title.setText(getString(R.string.close_account));

        closeRemarkView = (EditText) findViewById(R.id.edit_close_remark);
        Button closeOrder = (Button) findViewById(R.id.btn_close_order);
        closeOrder.setOnClickListener(this);

        closeResultView = (TextView) findViewById(R.id.edit_close_result);
        // Starts with the prompt text in the hint colour; choosing a reason replaces it with the
        // reason's remark in the deep text colour.
        setReason(getString(R.string.check_close_order_result), getResources().getColor(R.color.hint_color));

        LinearLayout reasonContainer = (LinearLayout) findViewById(R.id.result_reason_container);
        reasonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickCloseResultView();
            }
        });

        //-----------------照片
        //选择图片
        RelativeLayout rel_camaera = (RelativeLayout) findViewById(R.id.rel_camaera);
        rel_camaera.setOnClickListener(this);
        //上传的图片控件 4个
        cercleRadusImg1Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg1Id);
        cercleRadusImg2Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg2Id);
        cercleRadusImg3Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg3Id);
        cercleRadusImg4Id = (CercleRadusImageView) findViewById(R.id.cercleRadusImg4Id);
        // Every slot needs an UpLoadTag before any click or result handler runs, because those
        // handlers cast getTag() and call methods on it without a null check.
        cercleRadusImg1Id.setTag(new UpLoadTag());
        cercleRadusImg2Id.setTag(new UpLoadTag());
        cercleRadusImg3Id.setTag(new UpLoadTag());
        cercleRadusImg4Id.setTag(new UpLoadTag());
        views[0] = cercleRadusImg1Id;
        views[1] = cercleRadusImg2Id;
        views[2] = cercleRadusImg3Id;
        views[3] = cercleRadusImg4Id;
        //底部边框
        borders[0] = (RelativeLayout) findViewById(R.id.rel_upback1Id);
        borders[1] = (RelativeLayout) findViewById(R.id.rel_upback2Id);
        borders[2] = (RelativeLayout) findViewById(R.id.rel_upback3Id);
        borders[3] = (RelativeLayout) findViewById(R.id.rel_upback4Id);
        //包裹图片的父控件
        rel_parent_of_img1Id = (FrameLayout) findViewById(R.id.rel_parent_of_img1Id);
        rel_parent_of_img2Id = (FrameLayout) findViewById(R.id.rel_parent_of_img2Id);
        rel_parent_of_img3Id = (FrameLayout) findViewById(R.id.rel_parent_of_img3Id);
        rel_parent_of_img4Id = (FrameLayout) findViewById(R.id.rel_parent_of_img4Id);
        framLayout[0] = rel_parent_of_img1Id;
        framLayout[1] = rel_parent_of_img2Id;
        framLayout[2] = rel_parent_of_img3Id;
        framLayout[3] = rel_parent_of_img4Id;
        // Taps land on the frame around each photo; onClick maps each frame to its image view and
        // passes that view to doClick.
        rel_parent_of_img1Id.setOnClickListener(this);
        rel_parent_of_img2Id.setOnClickListener(this);
        rel_parent_of_img3Id.setOnClickListener(this);
        rel_parent_of_img4Id.setOnClickListener(this);
        rel_firstClickId = (RelativeLayout) findViewById(R.id.rel_firstClickId);
    }

    private void setReason(String reason, int color) {
        closeResultView.setText(reason);
        closeResultView.setTextColor(color);
    }

    /**
     * A fresh picker layout is built on each open and placed into the shared reasonDialog. The
     * dialog closes after a selection or a back tap, and a null selection keeps the previous
     * reason.
     */
    private void showPickCloseResultView() {
        PickCloseReasonLayout closeReasonLayout = new PickCloseReasonLayout(this);
        closeReasonLayout.setOnDataSelectListener(new PickerView.OnSelectListener<CloseOrderReason>() {
            @Override
            public void onSelect(CloseOrderReason data) {
                if (data != null) {
                    // Stored as a string because closeOrder receives the reason id as a string.
                    reasonId = String.valueOf(data.getId());
                    setReason(data.getRemark(), getResources().getColor(R.color.text_deep));
                }
                dismissCloseReasonView();
            }
        });

        closeReasonLayout.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCloseReasonView();
            }
        });
        showDialogData(closeReasonLayout);
    }

    private void dismissCloseReasonView() {
        if (reasonDialog != null) {
            reasonDialog.dismiss();
        }
    }

    // 让容器可以获取焦点，进入页面时不自动弹出键盘
    private void hideKeyboard() {
            // Making the root container focusable lets it take the initial focus ahead of the
            // remark field.
            RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
            container.setFocusable(true);
             container.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //返回
            case R.id.tv_main_back:
                finish();
                break;

            case R.id.btn_close_order:
                // Checks run in order: a reason must be picked, then the remark must be non-empty.
                // Photos are optional, and with none the request carries an empty picture list.
                if (reasonId == null) {
                    Toast.makeText(this, getString(R.string.warring_select_close_reason), Toast.LENGTH_SHORT).show();
                } else if (closeRemarkView.getText() == null || TextUtils.isEmpty(closeRemarkView.getText().toString())) {
                    Toast.makeText(this, getString(R.string.warring_input_close_reason), Toast.LENGTH_SHORT).show();
                } else {
                    showPayInsureDialog();
                }
                break;

            case R.id.rel_camaera://选择图片
                showSelectPicture();
                break;
            case R.id.rel_parent_of_img1Id:
                doClick(cercleRadusImg1Id);
                break;
            case R.id.rel_parent_of_img2Id:
                doClick(cercleRadusImg2Id);
                break;
            case R.id.rel_parent_of_img3Id:
                doClick(cercleRadusImg3Id);
                break;
            case R.id.rel_parent_of_img4Id:
                doClick(cercleRadusImg4Id);
                break;

        }
    }

    //判断当前需要上传的图片数，，为0才可以结单
    private void checkPictureUploadStatus() {
        // Busy-polls upTaskCount with no sleep. If the count is already zero the loop is skipped
        // and the close is sent at once. doCloseOrder then runs on this thread, not on the UI
        // thread.
        tThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (upTaskCount.get() != 0) {
                    if (Thread.interrupted()) {
                        // Returns without closing when interrupted, which onDestroy does.
                        return;
                    }
                    Log.e(TAG, "------结单接口-判断taskCount---" + upTaskCount.get());

                    if (upTaskCount.get() == 0) {
                        break;//上传完成
                    }
                }

                doCloseOrder();
            }
        });

        tThread.start();
    }

    /**
     * One reasonDialog is kept. The first call creates a full-screen bottom-styled dialog that can
     * be cancelled by a tap outside, and later calls only swap in the new picker view.
     */
    private void showDialogData(View view) {
        if (reasonDialog == null) {
            reasonDialog = DialogUtil.getFullScreenDialog(this, view, R.style.MyDialogStyleBottom);
            reasonDialog.setCancelable(true);
            reasonDialog.setCanceledOnTouchOutside(true);

        } else {
            reasonDialog.setContentView(view);
        }
        reasonDialog.show();
    }

    /**
     * Builds a new confirmation dialog on every valid close tap and overwrites dialogPayInsure,
     * which hideDialog later dismisses.
     */
    private void showPayInsureDialog() {
        final View v = LayoutInflater.from(this).inflate(R.layout.dialog_payinsure, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.myDialogTheme);
        builder.setView(v);
        dialogPayInsure = builder.create();
        dialogPayInsure.setCancelable(true);
        dialogPayInsure.setCanceledOnTouchOutside(true);
        dialogPayInsure.show();
        TextView payAmount = (TextView) v.findViewById(R.id.payAmoutId);
        payAmount.setText("是否确认结单: #" + orderid);
        Button cancel = (Button) v.findViewById(R.id.btn_cancelId);
        Button ok = (Button) v.findViewById(R.id.btn_okId);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPayInsure.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling OK stops a second tap from starting another waiting thread. The dialog
                // stays up until the close request completes or fails, and the next close tap
                // builds a new dialog with an enabled button.
                v.setEnabled(false);
                checkPictureUploadStatus();
            }
        });
    }

    /**
     * Joins the URLs of uploaded photos that were not deleted. For example, {a.jpg→u1, b.jpg→u2}
     * with b.jpg deleted yields "u1". The order follows the map's key iteration, not the slot
     * order.
     */
    private void doCloseOrder() {
        String closePics = "";
        Set<String> keys = upUrlMap.keySet();
        for (Object key : keys) {
            if (!delPathList.contains(key)) {
                closePics += upUrlMap.get(key) + ",";
            }
        }
        // Drops the trailing comma, for example "u1,u2," becomes "u1,u2"; an empty string is left
        // as it is.
        if (!TextUtils.isEmpty(closePics)) {
            closePics = closePics.substring(0, closePics.length() - 1);
            Log.e(TAG, "---结单接口---closePics--" + closePics);
        }
        // Sends the reason id, the remark text, taskGuid and the joined URLs; both callbacks first
        // dismiss the confirmation dialog.
        SiLinDataManager.get().closeOrder(reasonId, closeRemarkView.getText().toString(), taskGuid ,closePics, new OnDataFetchListener<CloseOrderResult>() {
            @Override
            public void onCompleted(CloseOrderResult data) {
                hideDialog();
                // With null data the dialog closes, no message is shown and the screen stays open.
                if (data == null) {
                    return;
                }
                if (data.isClosed()) {
                    Toast.makeText(CloseOrderActivity.this, "工单已结单成功！", Toast.LENGTH_SHORT).show();
                    // Broadcasts an intent with the action "TaskStatusChanged refresh" before
                    // finishing.
                    sendBroadcast(new Intent("TaskStatusChanged refresh"));
                    CloseOrderActivity.this.finish();
                } else {
                    // When the server reports that the order is not closed, its message is shown
                    // and the user can try again.
                    Toast.makeText(CloseOrderActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(DataResult errorResult) {
                hideDialog();
                if (errorResult != null) {
                    Toast.makeText(CloseOrderActivity.this, errorResult.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Dismisses the most recent confirmation dialog, if one was built; it is used by both close
     * callbacks and by onDestroy.
     */
    private void hideDialog() {
        if (dialogPayInsure != null) {
            dialogPayInsure.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting the worker ends onUpload, either through InterruptedException in poll or
        // through the Thread.interrupted() check.
        thread.interrupt();
        if (tThread != null) {
            tThread.interrupt();
        }
        super.onDestroy();

        dismissCloseReasonView();
        if (dialog != null) {
            dialog.dismiss();
        }
        hideDialog();

        // Removes every ".jpg" in the ImageManager cache directory, which includes the copies
        // saved for upload.
        File[] files = ImageManager.get().getCacheDir().listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(".jpg")) {
                files[i].delete();
            }
        }
    }

    private void showImageCapturer() {
        // Deletes the previous capture, so that a file left at filePath cannot be mistaken for the
        // new photo in handleTakePhoto.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists() && !filePath.isEmpty()) {
                file.delete();
            }
        }
        dialog.dismiss();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.silinkeji.wuguan.provider", file);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        // Request code 2 is the one handleTakePhoto accepts.
        startActivityForResult(camera, 2);
        isTakePhoto = true;

    }

    private void showSelectPicture() {
        // The path is built only once. It is the external cache directory when an SD card is
        // present, otherwise the internal cache, followed by "temp" and the current milliseconds,
        // for example ".../cache/temp12345".
        if (filePath == null) {
            if (FileUtil.ExistSDCard()) {
                try {
                    // If getExternalCacheDir returns null, the exception is swallowed, filePath
                    // stays null and the internal-cache branch below fills it.
                    filePath = getExternalCacheDir().getAbsolutePath();
                    filePath = String.format("%s%stemp%s",
                            filePath,
                            true == filePath.endsWith("/") ? "" : "/",
                            System.currentTimeMillis());
                } catch (Exception exception) {
                }
            }
            if (filePath == null) {
                filePath = getCacheDir().getAbsolutePath()
                        + ((true == getCacheDir().getAbsolutePath().endsWith("/")) ? "" : "/")
                        + "temp"
                        + System.currentTimeMillis();
            }
        }

        // A chooser dialog. Tapping its background or chooseOK_btn closes it, pz_btn goes to the
        // camera through the permission check, and xc_btn opens the multi-image picker.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window win = dialog.getWindow();
        View view = getLayoutInflater().inflate(R.layout.pop_pone_2, null);
        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        win.setContentView(view);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Button xc_btn = (Button) win.findViewById(R.id.pic_btn_xc);
        Button pz_btn = (Button) win.findViewById(R.id.pic_btn_pz);
        Button camera = (Button) win.findViewById(R.id.chooseOK_btn);
        TextView tvHint= (TextView) win.findViewById(R.id.text);
        // Counts the slots whose tag holds a url, to work out how many more photos can be added.
        int selectedImgCount = 0;
        for (int i = 0; i < views.length; i++) {
            UpLoadTag uTag = (UpLoadTag) views[i].getTag();
            if (uTag.getUrl() != null && !uTag.equals("del")) {
                selectedImgCount++;
                Log.e(TAG, "---****--i---" + i + "---count--" + selectedImgCount + "--uTag.getUrl()--" + uTag.getUrl());
            }
        }
        // Once drawUI has set currentSelectedimgCount, that value is used instead of the slot
        // count; for example, 1 kept photo gives "您还可以上传3张照片".
        if (currentSelectedimgCount > -1) {
            tvHint.setText("您还可以上传" + (4 - currentSelectedimgCount) + "张照片");
        } else {
            tvHint.setText("您还可以上传" + (4 - selectedImgCount) + "张照片");
        }
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        pz_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareCaptureImage(v);
            }
        });

        xc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Recounts on each tap because results can change the slots between the dialog
                // opening and this tap.
                int selectedImgCount = 0;
                for (int i = 0; i < views.length; i++) {
                    UpLoadTag uTag = (UpLoadTag) views[i].getTag();
                    if (uTag.getUrl() != null && !uTag.equals("del")) {
                        selectedImgCount++;
                        Log.e(TAG, "---****-----selectedImgCount--" + selectedImgCount);
                    }
                }
                int atLeat;
                // Both branches give 4 minus the count, for example 0 → 4 and 1 → 3.
                if (selectedImgCount == 0) {
                    atLeat = 4;
                } else {
                    atLeat = 4 - selectedImgCount;
                }

                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // The picker's limit follows the same rule as the hint text.
                if (currentSelectedimgCount > -1) {
                    intent.putExtra("max_select_count", 4 - currentSelectedimgCount);
                } else {
                    // 最多选择照片数量
                    intent.putExtra("max_select_count", atLeat);
                }
                // 多选模式
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, IMAGE_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult--requestCode:" + requestCode
                + ",resultCode:" + resultCode + ",data:" + data);
        if (handleSelectPic(requestCode, data)) return;
        if (handleDeletePick(resultCode, data)) return;

        handleTakePhoto(requestCode, data);
    }

    private boolean handleSelectPic(int requestCode, Intent data) {
        // Consumes every result for request code 0, including a cancelled pick with null data.
        if (requestCode == IMAGE_CODE) {
            mSelectPath = data == null ? null : data.getStringArrayListExtra("select_result");
            if (mSelectPath != null && !mSelectPath.isEmpty()) {
                for (String path : mSelectPath) {

                    // The decoded bitmap only screens out unreadable files and is recycled after
                    // the slot is filled; the ImageManager copy is what gets uploaded.
                    Bitmap bitmap = BitmapUtils.compressImageFromFile(path);
                    if (bitmap == null) {
                        continue;
                    } else {
                        String fileName = System.currentTimeMillis() + ".jpg";
                        ImageManager.get().save(path, fileName);
                        // The count goes up before the name is queued, so the upload thread's
                        // decrement can never run ahead of this increment.
                        upTaskCount.getAndIncrement();
                        upImgPathQeue.offer(fileName);
                        for (int i = 0; i < views.length; i++) {//循环判断4个图片控件的状态

                            UpLoadTag uTag = (UpLoadTag) views[i].getTag();
                            // The first slot that is empty (url null or "del") takes the photo,
                            // and break stops after one slot, so each image fills at most one
                            // slot.
                            if (uTag != null && (uTag.getUrl() == null || uTag.getUrl().equals("del"))) {
                                // currentSelectedimgCount is tracked only after drawUI has set it;
                                // before that it stays at -1.
                                if (currentSelectedimgCount > -1) {
                                    currentSelectedimgCount++;
                                }
                                uTag.setUrl(fileName);
                                uTag.setStatus(1);
                                ImageManager.get().show(views[i], fileName);
                                views[i].setVisibility(View.VISIBLE);
                                borders[i].setVisibility(View.INVISIBLE);
                                //添加到大图集合
                                pivPreviewList.add("imageManager://" + fileName);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER;
                                // An overlay tagged with the file name marks an upload in
                                // progress; cleanProgress later finds it by that tag and removes
                                // it.
                                LinearLayout progressView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_progress, null);
                                progressView.setTag(fileName);
                                framLayout[i].addView(progressView, params);
                                // Reveals the next slot and its border as the next add target;
                                // filling slot 3 reveals nothing.
                                if (i < views.length - 1) {
                                    views[i + 1].setVisibility(View.VISIBLE);
                                    borders[i + 1].setVisibility(View.VISIBLE);
                                }
                                if (i == 0) {
                                    rel_firstClickId.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                        bitmap.recycle();
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean handleDeletePick(int resultCode, Intent data) {
        if (resultCode == DEL_REQUEST) {//查看大图回来后刷新，更新图片
            if (data == null) {
                return true;
            }

            // Only copied here; onResume does the redraw, after this handler has returned.
            boolean flag = data.getBooleanExtra("hasDel", false);
            hasDel.getAndSet(flag);
            List<String> delImgPath = data.getStringArrayListExtra("delImgPath");//被删除的image集合
            Log.e(TAG, "---------**************-resultCode-接收--delImgPath--" + delImgPath);
            for (String url : delImgPath) {
                if (url == null) {
                    continue;
                }
                delPathList.add(url.substring(15, url.length()));

                // The count drops here only if no URL has arrived yet. An upload that has already
                // finished did its own decrement, and decrementUp skips names in delPathList, so
                // each photo is counted down once.
                decrementDel(url.substring(15, url.length()));
                cleanProgress(url.substring(15, url.length()));

                // Marks the slot "del" and shows the camera icon; the gaps left behind are closed
                // by drawUI in onResume.
                for (int i = 0; i < views.length; i++) {
                    UpLoadTag uplTag = (UpLoadTag) views[i].getTag();
                    Log.e(TAG, "---------**************-resultCode-views[i]--" + i + "----uplTag--->" + uplTag);
                    if (uplTag != null && uplTag.getUrl() != null && ("imageManager://" + uplTag.getUrl()).equals(url)) {  //找到ImageView中的图片路径和 返回司的数据中删除后的数据一致。
                        uplTag.setUrl("del");
                        uplTag.setStatus(0);
                        views[i].setImageResource(R.drawable.icon_camer);
                        Log.e(TAG, "---------**************-resultCode-views[i]--" + i + "----删除--uplTag--->" + uplTag);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs only for request code 2 after showImageCapturer set isTakePhoto, and clears the flag so
     * the result is used once.
     */
    private void handleTakePhoto(int requestCode, Intent data) {
        if (requestCode != 2) {
            return;
        }
        if (!isTakePhoto) {
            return;
        }
        isTakePhoto = false;

        // Tries the full-size file at filePath first. If it cannot be decoded, it falls back to
        // the "data" thumbnail extra, and with neither it returns without queuing anything.
        Bitmap bitmap = BitmapUtils.compressImageFromFile(new File(filePath).getAbsolutePath());

        if (bitmap == null) {
            if (data != null && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
                Log.d("BaoiuInfoActivity", "data != null");
            } else {
                return;
            }
        }
        if (bitmap == null) {
            return;
        }
        Log.e(TAG, "---- 拍照进这里--" + bitmap.getByteCount() / 1024 + "--filePath-->" + filePath);
        String fileName = System.currentTimeMillis() + ".jpg";
        // An output file that cannot be decoded saves nothing; the thumbnail is saved instead.
        if (ImageManager.get().save(new File(filePath).getAbsolutePath(), fileName) == null) {
            // Writes the thumbnail to the same cache file name, so the queue entry still refers to
            // a real file.
            ImageManager.get().saveImgGivePath(bitmap, ImageManager.get().getCacheFile(fileName).getPath());
        }
        // From here on, the slot filling matches handleSelectPic, except that the progress overlay
        // is added without centred layout params.
        upTaskCount.getAndIncrement();
        upImgPathQeue.offer(fileName);
        for (int i = 0; i < views.length; i++) {//循环判断4个图片控件的状态

            UpLoadTag uTag = (UpLoadTag) views[i].getTag();
            if (uTag != null && (uTag.getUrl() == null || "del".equals(uTag.getUrl()))) {
                if (currentSelectedimgCount > -1) {
                    currentSelectedimgCount++;
                }
                uTag.setUrl(fileName);
                uTag.setStatus(1);
                ImageManager.get().show(views[i], fileName);
                views[i].setVisibility(View.VISIBLE);
                borders[i].setVisibility(View.INVISIBLE);
                //添加到大图集合
                pivPreviewList.add("imageManager://" + fileName);
                LinearLayout progressView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_progress, null);
                progressView.setTag(fileName);
                framLayout[i].addView(progressView);
                if (i < views.length - 1) {
                    views[i + 1].setVisibility(View.VISIBLE);
                    borders[i + 1].setVisibility(View.VISIBLE);
                }
                if (i == 0) {
                    rel_firstClickId.setVisibility(View.GONE);
                }
                break;
            }
        }
        bitmap.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "---****-onResume-hasDel.get()--" + hasDel.get());

        if (hasDel.get()) {
            drawUI();
            hasDel.getAndSet(false);
            Log.e(TAG, "---****--onResume--");
        }
    }

    /**
     * Synchronized on the activity together with decrementUp, cleanProgress and the other
     * synchronized methods. A missing URL means the upload was still pending, so the count is
     * reduced on its behalf.
     */
    private synchronized void decrementDel(String fileName) {
        if (upUrlMap.get(fileName) == null) {
            upTaskCount.getAndDecrement();
        }
    }

    /**
     * Removes any LinearLayout child, in any of the four frames, whose tag equals the file name;
     * only the progress overlays carry such tags.
     */
    private synchronized void cleanProgress(String fName) {

        for (int i = 0; i < framLayout.length; i++) {
            FrameLayout fl = framLayout[i];
            if (fl == null) {
                continue;
            }

            for (int z = 0; z < fl.getChildCount(); z++) {
                View fChild = fl.getChildAt(z);
                if (fChild instanceof LinearLayout) {
                    LinearLayout linear = (LinearLayout) fChild;
                    if (linear == null || linear.getTag() == null) {
                        continue;
                    }
                    if (linear.getTag().equals(fName)) {
                        fl.removeView(linear);
                    }
                }

            }
        }
    }

    /**
     * Compacts the kept photos to the front. Pass one collects occupied urls in slot order, marks
     * every old tag "del", and resets and hides all slots. Pass two gives the first N slots the
     * kept tags and shows them. For example, [a, del, c, null] becomes a, c, then slot 2 shows the
     * camera icon and border, and slot 3 stays hidden.
     */
    private void drawUI() {//照片删除后,刷新UI，显示正确图片
        List<UpLoadTag> keepUrl = new ArrayList<>();
        UpLoadTag tag;

        for (int i = 0; i < views.length; i++) {
            tag = (UpLoadTag) views[i].getTag();
            String url = tag.getUrl();

            // A copy of the url goes into keepUrl because the old tag is cleared to "del" straight
            // after.
            if (url != null && !"del".equals(url)) {
                tag = new UpLoadTag();
                tag.setUrl(url);
                tag.setStatus(1);
                keepUrl.add(tag);
                //清除
                tag = (UpLoadTag) views[i].getTag();
                tag.setUrl("del");
                tag.setStatus(0);
            }
            //清除图片
            views[i].setImageResource(R.drawable.icon_camer);
            //全部隐藏
            views[i].setVisibility(View.INVISIBLE);
            borders[i].setVisibility(View.INVISIBLE);
        }
        //记录当前选中的图片的数量，，点击显示能显示正确在提示
        currentSelectedimgCount = keepUrl.size();
        // The preview list is rebuilt from the kept slots only, so its order matches the compacted
        // slots.
        pivPreviewList.clear();

        for (int i = 0; i < views.length; i++) {
            if (i < keepUrl.size() && keepUrl.get(i) != null) {
                tag = keepUrl.get(i);
                if (tag != null) {
                    views[i].setTag(tag);
                    if ((tag.getUrl() != null) && !"del".equals(tag.getUrl())) {
                        ImageManager.get().show(views[i], tag.getUrl());
                        views[i].setVisibility(View.VISIBLE);
                        //****大图
                        pivPreviewList.add("imageManager://" + tag.getUrl());

                    }
                }
            } else {
                // The first empty index gets the add target, and the loop then stops. With no
                // photo kept, the add tile replaces slot 0. With all four kept, this branch never
                // runs.
                if (i == 0) {
                    rel_firstClickId.setVisibility(View.VISIBLE);
                } else {
                    views[i].setImageResource(R.drawable.icon_camer);  //当显示第一个加号的时候  无图状态
                    views[i].setVisibility(View.VISIBLE);
                    borders[i].setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    //上传图片的背景 点击事件监听方法
    private void doClick(CercleRadusImageView view) {
        //url为null或"del"都代表没有图片，status为1表示已选了图片
        UpLoadTag uTag = (UpLoadTag) view.getTag();
        //无图片路径 && status == 0 &&控件可见
        if (((uTag.getUrl() == null || "del".equals(uTag.getUrl())) && uTag.getStatus() == 0 && view.getVisibility() == View.VISIBLE)) {
            // An empty visible slot opens the chooser, and a filled visible slot opens the
            // preview; a hidden slot does nothing.
            showSelectPicture();
        } else if (view.getVisibility() == View.VISIBLE && uTag.getUrl() != null && !"del".equals(uTag.getUrl())) {
            showBig(uTag.getUrl());
        }
    }

    /**
     * 使用PicPreviewActivity预览大图
     */
    public void showBig(String url) {
        // Set before the preview starts because PicPreviewActivity reads a static field.
        PicPreviewActivity.right_listener = EMPTY_RIGHT_LISTENER;
        Intent intent = new Intent(this, PicPreviewActivity.class);
        // The position extra is the index of this photo in pivPreviewList; if the photo is not
        // found, no position is sent.
        for (int i = 0; i < pivPreviewList.size(); i++) {
            if (("imageManager://" + url).equals(pivPreviewList.get(i))) {
                intent.putExtra("position", i);
            }
        }
        intent.putStringArrayListExtra("picList", pivPreviewList);
        // Started with DEL_REQUEST; handleDeletePick picks up the result by its result code.
        startActivityForResult(intent, DEL_REQUEST);
    }

    /**
     * A single worker thread, so queued photos upload one at a time in queue order.
     */
    private void startThreadToUpLoadPic() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                onUpload();
            }
        });

        thread.start();
    }

    public void onUpload() {
        String path;

        // The one-second poll timeout lets the loop notice an interrupt even when the queue stays
        // empty; a timeout yields null, which is skipped.
        while (!Thread.interrupted()) {
            try {
                path = upImgPathQeue.poll(1000, TimeUnit.MILLISECONDS);
                Log.e(TAG, "---onUpload--while--上传---" + path);
                //已删除的图片未上传成功，还发在了队列中，需要过滤掉
                if (path != null && !delPathList.contains(path)) {
                    sendRequest(path);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * The file check and the request setup run under the activity lock, while the xUtils request
     * itself completes later through the callbacks.
     */
    private synchronized void sendRequest(final String imgPath) {

        // A missing or empty cache file reports length 0; it is counted as done so that the close
        // does not wait for it forever.
        if (ImageManager.get().getCacheFile(imgPath).length() <= 0) {
            //文件不见了，无需重试
            decrementUp(imgPath);
            return;
        }

        // Sends a multipart POST with client-id, app-id and token headers, with the cache file as
        // the "pic" part.
        final RequestParams paramsUpload = new RequestParams(Constant.uploadPicUrl);
        paramsUpload.addHeader("X-Client-Id", Constant.getClint_id());
        paramsUpload.addHeader("X-App-Id", Constant.app_id);
        paramsUpload.addHeader("X-Token", App.get().getToken());
        paramsUpload.setMultipart(true);
        paramsUpload.addBodyParameter("pic", ImageManager.get().getCacheFile(imgPath));
        x.http().request(HttpMethod.POST, paramsUpload, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // getString throws JSONException when "url" is missing, and that path also
                        // counts the photo as done.
                        String url = jsonObj.getString("url");

                        if (url != null) {
                            // The URL is stored before the count drops, so a waiting close that
                            // sees zero also finds this URL in upUrlMap.
                            upUrlMap.put(imgPath, url);
                            decrementUp(imgPath);

                            Log.e(TAG, "---上传图片--onSuccess---》---taskCount--" + upTaskCount.get() + "--本地path--" + imgPath + "---网络url--" + url);
                            cleanProgress(imgPath);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        decrementUp(imgPath);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "---上传图片--onError---》" + ex + "--imgPath--" + imgPath);
                // Takes the text after "result:" in the error's string form and parses it as JSON;
                // code 412 sets isTokenfailer to "upImg".
                String[] split = ex.toString().split("result:");
                if (split.length > 1) {
                    String s = split[1];
                    if (s != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if (code == 412) {
                                isTokenfailer = "upImg";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Retries once, unless the photo was deleted meanwhile, in which case decrementDel
                // has already reduced the count.
                if (!delPathList.contains(imgPath)) {
                    reUpLoad(paramsUpload, imgPath);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "---上传图片--onCancelled---》");

            }

            @Override
            public void onFinished() {
                Log.e(TAG, "---上传图片--onFinished---》");
            }
        });

    }

    /**
     * Deleted names are skipped because decrementDel, or an earlier decrement, has already counted
     * them.
     */
    private synchronized void decrementUp(String imgPath) {
        if (!delPathList.contains(imgPath)) {
            upTaskCount.getAndDecrement();
        }
    }

    /**
     * The only retry, reusing the same request params. Success is handled as in sendRequest, while
     * a second failure gives up on the photo.
     */
    private synchronized void reUpLoad(final RequestParams paramsUpload, final String imgPath) {
        x.http().request(HttpMethod.POST, paramsUpload, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "---重传图片--onSuccess---》" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        String url = jsonObj.getString("url");

                        if (url != null) {
                            upUrlMap.put(imgPath, url);
                            decrementUp(imgPath);

                            Log.e(TAG, "---重传图片--onSuccess---》---taskCount--" + upTaskCount.get() + "--本地path--" + imgPath + "---网络url--" + url);
                            cleanProgress(imgPath);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        decrementUp(imgPath);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "---重传图片--onError---》" + ex);
                // The count drops first so that a waiting close can go ahead without this photo,
                // which never reaches upUrlMap.
                decrementUp(imgPath);
                // The handler posts to the UI thread, where the slot views can be changed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearImage(imgPath);
                        cleanProgress(imgPath);
                    }
                });
            }


            @Override
            public void onCancelled(CancelledException cex) {
                Log.e(TAG, "---重传图片--onCancelled---》");

            }

            @Override
            public void onFinished() {
                Log.e(TAG, "---重传图片--onFinished---》");
            }
        });
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper.
     */
    private Handler handler = new Handler();

    /**
     * Marks every slot holding this file name as "del", then drawUI closes the gap and rebuilds
     * the preview list before the failure toast appears.
     */
    private synchronized void clearImage(String imgPath) {
        if (views == null) {
            return;
        }

        for (int j = 0; j < views.length; j++) {
            UpLoadTag uTag = (UpLoadTag) views[j].getTag();
            if (uTag.getUrl() != null && uTag.getUrl().equals(imgPath)) {
                uTag.setUrl("del");
                uTag.setStatus(0);
                views[j].setImageResource(R.drawable.loadingpic);
            }
        }
        drawUI();
        Toast.makeText(this, "上传失败！", Toast.LENGTH_SHORT).show();
    }

    /**
     * On API 23 and above the camera opens only when both storage and camera permissions are
     * already granted; otherwise only the explanation is shown.
     */
    private void prepareCaptureImage(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showImageCapturer();
            } else {
                showReasonForRequestingPermission();
            }
        } else {
            showImageCapturer();
        }
    }


    /**
     * Only explains why the permissions are needed; the request itself is made in onDismiss.
     */
    private void showReasonForRequestingPermission() {
        CharSequence tip = getText(R.string.camera_require_notify);
        NormalDialogFragment dlg = NormalDialogFragment.newInstance(tip.toString());
        dlg.show(getFragmentManager(), "notice");
    }

    /**
     * Any dialog that reports its dismissal to this activity triggers the request for both
     * permissions, and the answer arrives in onRequestPermissionsResult.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CODE);
        }
    }


    /**
     * An empty grantResults array opens nothing, even though allGranted alone would return true
     * for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The camera opens only when every requested permission is granted.
        if (requestCode == REQUEST_PERMISSIONS_CODE && grantResults != null && grantResults.length != 0
                && allGranted(grantResults)) {
            showImageCapturer();
        }
    }

    /**
     * Returns false at the first denied entry; for an empty array it returns true, which is why
     * the caller checks the length first.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
