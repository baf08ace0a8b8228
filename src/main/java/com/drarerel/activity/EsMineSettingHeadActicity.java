/*
 * Lets the signed-in member replace their avatar. A camera shot or a gallery pick goes to the
 * system crop activity, and the cropped bitmap comes back in the result. It is saved to a file and
 * uploaded, and the URL the upload returns is written to the member record on the server.
 * onActivityResult routes by request code: camera (1) and gallery (2) both lead to crop (3), crop
 * leads to postFile, and postFile's success callback calls editUser. editUser sends the update on
 * a background thread and reports to mHandler. On success mHandler stores the new URL in the
 * member cached under "esLoginMsg" and returns it to the caller.
 */
package com.drarerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsMyResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.FileUtils;
import com.drarerel.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户头像
 */
public class EsMineSettingHeadActicity extends BaseActivity {
	// 修改头像
	private RelativeLayout es_setting_head_bg;
	/**
	 * Loaded from SharedPreferences under "esLoginMsg" in onCreate. Its memberid keys the server
	 * update, and its headimg is overwritten once the server confirms.
	 */
	private EsSpcMemeber esSpcMemeber;
	private FrameLayout es_setting_camera, es_setting_photo;
	private TextView es_setting_cancelBtn;
	/**
	 * The camera writes to this fixed name in the external storage root, and the camera result
	 * reads the file back under the same name, so the two must match.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Request codes that onActivityResult branches on. PHOTO_REQUEST_CUT is reused by both crop
	 * paths.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private File tempFile;
	private EsSpcCar defualtEsSpcCar;
	private Bitmap bitmap;
	private EsCustomProgressDialog dialog;
	private EsMyResponse response;
	/**
	 * URL of the uploaded image. The upload success callback sets it before calling editUser, and
	 * mHandler case 1 reads it.
	 */
	private String headImgRes;
	
	/**
	 * Message codes: 1 means the server accepted the update, -1 means the server returned opflag
	 * false, and -2 means a null response or an HttpApiException. The screen finishes after every
	 * code.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				// The cached member is changed only after the server confirms, so the stored login
				// copy follows the server.
				esSpcMemeber.setHeadimg(headImgRes);
				SharedPreferencesUtil.saveObject(EsMineSettingHeadActicity.this,"esLoginMsg", esSpcMemeber);
				intent.putExtra("headImgRes", headImgRes);
				// The caller receives result code 1007 and the new URL in the "headImgRes" extra.
				setResult(1007,intent);
				finish();
				break;
			case -1:
				Toast.makeText(EsMineSettingHeadActicity.this, "修改失败", Toast.LENGTH_LONG)
						.show();
				break;
			case -2:
				Toast.makeText(EsMineSettingHeadActicity.this, "网络异常", Toast.LENGTH_LONG)
						.show();
				break;
			}
		  finish();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		response = new EsMyResponse();
		setContentView(R.layout.es_activity_mine_setting_head);
		esSpcMemeber=(EsSpcMemeber) SharedPreferencesUtil.getObject(this, "esLoginMsg");
		dialog = new EsCustomProgressDialog(this);
		es_setting_head_bg = (RelativeLayout)findViewById(R.id.es_setting_head_bg);
		es_setting_camera = (FrameLayout)findViewById(R.id.es_setting_camera);
		es_setting_photo = (FrameLayout)findViewById(R.id.es_setting_photo);
		es_setting_cancelBtn = (TextView)findViewById(R.id.es_setting_cancelBtn);
		initBtn();
	}

	private void initBtn() {
		es_setting_head_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		es_setting_cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		es_setting_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When storage is mounted, the camera is told to write its full-size image to the
				// fixed file; otherwise no output location is given.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断sd卡是否存在
				if (hasSdcard()) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									PHOTO_FILE_NAME)));
				}
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
		});
		es_setting_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a picker for any image type; the chosen image comes back as a Uri in
				// data.getData().
				Intent getImage = new Intent();
				getImage.setType("image/*");  
				getImage.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
			}
		});
	}

	// 判断是否存在sd卡
	private boolean hasSdcard() {
		// Returns true only when the state is MEDIA_MOUNTED.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are chosen by request code alone. For the gallery and crop codes, a null data
		// intent closes the screen.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的Uri
				Uri uri = data.getData();
				Intent intent = new Intent();
				// Requests a 1:1 crop scaled to 150x150. return-data true makes the bitmap come
				// back in the "data" extra instead of a file.
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例  
				intent.putExtra("aspectX", 1);//x是裁剪框的比例
				intent.putExtra("aspectY", 1);//y是裁剪框的比例
				//outputX outputY 是裁剪后图片的宽高  
				intent.putExtra("outputX", 150);
				intent.putExtra("outputY", 150);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, PHOTO_REQUEST_CUT);
			}else{
				finish();
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 从相机返回的数据
			if (hasSdcard()) {
				// Rebuilds the path the camera was told to write to, then crops it at 250x250
				// through crop().
				tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));

			} else {
				Toast.makeText(EsMineSettingHeadActicity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			if (data != null) {
				// The cropped bitmap, delivered because both crop intents set return-data to true.
				Bitmap bmap = data.getParcelableExtra("data");
				try {
					// The name is the current time in milliseconds plus ".jpg", such as
					// "<millis>.jpg". postFile receives FileUtils' storage directory joined with
					// that name.
					String imgUrlName=Long.toString(System.currentTimeMillis())+".jpg";
					FileUtils.savaBitmap(imgUrlName,bmap);
					postFile(FileUtils.getStorageDirectory()+File.separator+imgUrlName);
				} catch (Exception e1) {
					// Any exception from saving or uploading is only printed, and the screen stays
					// open.
					e1.printStackTrace();
				}
			}else{
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 剪切图片
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Uses the same crop contract as the gallery path, but at 250x250 with JPEG output and
		// face detection off. The result returns under PHOTO_REQUEST_CUT.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后图片的大小  
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	/**
	 * Uploads only a file that exists and is non-empty, as the multipart part "headimg", to the
	 * base URL plus "UIController/upload.json?modelForder=appointmentrepair"; otherwise it shows a
	 * toast.
	 */
	public void postFile(String path) throws Exception {
		 RequestParams params = new RequestParams();
		 File file=new File(path);
		 if(file.exists()&&file.length()>0){
			 params.put("headimg",file);
			   AsyncHttpClient client = new AsyncHttpClient();
			   StringBuffer url=new StringBuffer(DefaultHttpApiClient.getBaseUrl() + "UIController/upload.json");
			   url.append("?modelForder=");
			   url.append("appointmentrepair");
			   client.post(url.toString(), params, new AsyncHttpResponseHandler() {
				  @Override
				  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					  String resb=new String(responseBody);
					  try {
						// Expects a body like {"opfileupload":[{"fileURL":"..."}]} and takes the
						// first element's fileURL. A parse error or an empty array throws
						// JSONException, which shows a toast and returns without calling editUser.
						JSONArray jsonArray=new JSONObject(resb).getJSONArray("opfileupload");
						headImgRes=jsonArray.getJSONObject(0).getString("fileURL");
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(EsMineSettingHeadActicity.this, "上传失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// Reached only after a URL was parsed.
					editUser(headImgRes);
				  }
				 @Override
				 public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				    // An upload failure only shows a toast; the screen stays open for another try.
				    Toast.makeText(EsMineSettingHeadActicity.this, "上传失败", Toast.LENGTH_SHORT).show();
				 }
			   });
		 }else{
			 Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
		 }
		   
	}
	/**
	 * Sends memberid and the new headimg to updateMemeber.json on a new thread, under a lock on
	 * the response field, and reports the result to mHandler.
	 */
	protected void editUser(final String result) {
		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSpcMemeber.memberid", esSpcMemeber.getMemberid());
					params.put("esSpcMemeber.headimg", result);
					CommonRequest request = new CommonRequest("App/EsSpcController/updateMemeber.json",params, EsMyResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						// A null response is reported as a network error (-2), and the field is
						// set back to an empty instance.
						if (null == response) {
							response = new EsMyResponse();
							mHandler.sendEmptyMessage(-2);
						} else {
							// opflag true is the only path to code 1.
							if(response.getOpflag()){
								mHandler.sendEmptyMessage(1);
							}else{
								mHandler.sendEmptyMessage(-1);
							}
						}
					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(-2);
					}
				}
			}

		}.start();
	}

}
