/*
 * Lets a logged-in member file a remote repair request for their default car, with up to six
 * optional photos. init fills the form from the stored member and car and wires the submit button.
 * On submit, if any photos are attached, postFile uploads them first and then calls requestData;
 * without photos, requestData runs directly. requestData saves the appointment on a worker thread
 * and reports back through mHandler, which opens the order detail screen or re-enables the button.
 * The comma-joined picpath string is shared by the image-picking results, each thumbnail's close
 * button and the upload.
 */
package com.drarerel.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.ecar.persistence.entity.EsSprAppointment;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsSprRepairOrderDetailResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.FileUtils;
import com.drarerel.util.SharedPreferencesUtil;
import com.drarerel.util.SysPicCommonUtil;
import com.drarerel.util.Tool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程预约
 * 
 * 
 */
public class EsAppointmentRepairActicity extends BaseActivity implements OnClickListener {

	LocationManager loctionManager;

	String contextService = Context.LOCATION_SERVICE;

	private EsSprRepairOrderDetailResponse response;

	private EsSprAppointment esSprAppointment;

	private EsSpcCar esCheckedCar;

	private EsSpcMemeber currentMember;

	private String linkman, linkphone;

	private EsCustomProgressDialog dialog;

	private LinearLayout selectshopBtn, imgcontainer_linearlayout;

	private FrameLayout repair_call;

	private String picpath = "";

	private int maxsize = 6;

	private int screenWidth = 0;

	private final static int REPAIR_CALL_TAG = 1;

	private final static int REPAIR_ADD_IMG_TAG = 2;

	private final static int REPAIR_SELECT_SHOP = 3;

	private ImageButton add_img;

	private TextView messageView;

	private EsAppointmentRepairActicity instence = this;

	private String[] imgPath;

	private String[] imgPathPara;

	private boolean mIsLoading = false;

	private static final int MSG_RESULT = 0;

	private static final int MSG_ERROR = 1;

	private String memberMessage;

	private String result = null;

	/**
	 * Receives results from the worker thread so that UI work runs on the main thread. MSG_RESULT
	 * relies on esSprAppointment being set before the message is sent. MSG_ERROR re-enables the
	 * submit button that requestData disabled and dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_RESULT:
				Intent intent = new Intent();
				intent.setClass(EsAppointmentRepairActicity.this, EsWXOrderDetailActicity.class);
				intent.putExtra("appmentId", esSprAppointment.getAppointmentid());
				startActivity(intent);
				dialog.dismiss();
				Toast.makeText(EsAppointmentRepairActicity.this, "故障信息已提交,稍后会有维修专员与您联系", Toast.LENGTH_LONG).show();
				finish();
				break;
			case MSG_ERROR:
				Tool.enableBtn(findViewById(R.id.es_btn_repair_appointment), R.drawable.es_homebtn_selector);
				Toast.makeText(EsAppointmentRepairActicity.this, "网络异常", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			default:
				break;

			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Both stored objects are used without null checks, so a saved member under "esLoginMsg" and a
	 * car under "esLoginDefCar" must exist, or the setText calls below throw.
	 */
	private void init() {

		mTitle.setText("远程报修");
		mInflater.inflate(R.layout.es_activity_appointmentrepair, mContentView);
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		response = new EsSprRepairOrderDetailResponse();

		currentMember = (EsSpcMemeber) SharedPreferencesUtil.getObject(EsAppointmentRepairActicity.this,
				"esLoginMsg");

		esCheckedCar = (EsSpcCar) SharedPreferencesUtil.getObject(EsAppointmentRepairActicity.this,
				"esLoginDefCar");

		WindowManager wm = this.getWindowManager();
		Display dis = wm.getDefaultDisplay();

		screenWidth = dis.getWidth();

		imgcontainer_linearlayout = (LinearLayout) this.findViewById(R.id.imgcontainer_linearlayout);

		add_img = (ImageButton) this.findViewById(R.id.es_btn_repair_add);
		add_img.setTag(REPAIR_ADD_IMG_TAG);
		add_img.setOnClickListener(this);

		selectshopBtn = (LinearLayout) this.findViewById(R.id.es_repair_rightbtn);
		selectshopBtn.setTag(REPAIR_SELECT_SHOP);
		selectshopBtn.setOnClickListener(this);

		dialog = new EsCustomProgressDialog(EsAppointmentRepairActicity.this);
		((TextView) findViewById(R.id.es_car_brand)).setText(esCheckedCar.getBrandname() + " " + esCheckedCar.getSeriesname());
		((TextView) findViewById(R.id.es_car_model)).setText(esCheckedCar.getModelname());
		((TextView) findViewById(R.id.es_car_shop)).setText(esCheckedCar.getShopname());

		((TextView) findViewById(R.id.es_repair_memberphone)).setText(currentMember.getTel());
		((TextView) findViewById(R.id.es_repair_membername)).setText(currentMember.getName());

		messageView = (TextView) this.findViewById(R.id.es_reapir_messageTp);
		TextPaint paint = messageView.getPaint();

		float len = paint.measureText(messageView.getText().toString());

		int rownum = (int) Math.ceil(messageView.getWidth() / len);
		// Sets the notice width to 20 pixels for each time the measured text fits into the screen
		// width not already taken by the view. The text is replaced right after, so the
		// measurement comes from the layout's own initial text.
		rownum = (int) Math.ceil((screenWidth - messageView.getWidth()) / len);
		messageView.setWidth(new Double(rownum).intValue() * 20);

		messageView.setText("*尊敬的用户，示例公司提供上门提车服务。提交预约后，客服人员会在10分钟内与您联系，请保持手机畅通。");

		ImageLoader.getInstance().displayImage(esCheckedCar.getSeriesimg(), (ImageView) findViewById(R.id.es_car_brandlogo));

		((TextView) findViewById(R.id.es_btn_repair_appointment)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				linkman = ((EditText) findViewById(R.id.es_repair_membername)).getText().toString();
				linkphone = ((EditText) findViewById(R.id.es_repair_memberphone)).getText().toString();
				memberMessage = ((EditText) findViewById(R.id.es_repair_membermessage)).getText().toString();

				// Checks run in a fixed order (shop, fault text, phone, contact) and stop at the
				// first one that fails. A missing shop offers the shop picker with request code
				// 101, whose result is handled in onActivityResult.
				if (esCheckedCar.getShopid() == null || "".equals(esCheckedCar.getShopid())) {
					new AlertDialog.Builder(EsAppointmentRepairActicity.this).setMessage("您还未选择4S店，是否去选择？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent in = new Intent();
									in.putExtra("flag", "EsAppointmentRepairActicity");
									in.putExtra("esCheckedCar", esCheckedCar);
									in.setClass(instence, EsSelectShopActivity.class);
									startActivityForResult(in, 101);
								}
							}).setNegativeButton("取消", null).show();
				} else if (memberMessage == null || "".equals(memberMessage)) {
					Toast.makeText(instence, "请填写故障信息", Toast.LENGTH_SHORT).show();
				} else if (linkphone == null || "".equals(linkphone)) {
					Toast.makeText(instence, "请填写联系电话", Toast.LENGTH_SHORT).show();
				} else if (linkman == null || "".equals(linkman)) {
					Toast.makeText(instence, "请填写联系人", Toast.LENGTH_SHORT).show();
				} else {
					dialog.show();
					// With photos attached, submission waits until the upload finishes, because
					// the uploaded URLs must be added to the appointment parameters.
					if (!"".equals(picpath)) {
						try {
							postFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						requestData();
					}
				}
			}
		});

	}

	/**
	 * Any view using this listener must carry one of the integer tags; a view without a tag gives
	 * "null", which makes parseInt throw.
	 */
	@Override
	public void onClick(View v) {
		String tag = String.valueOf(v.getTag());
		int tagint = Integer.parseInt(tag);
		switch (tagint) {
		case REPAIR_CALL_TAG:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			intent.setData(data);
			startActivity(intent);
			break;
		case REPAIR_ADD_IMG_TAG:
			// Passes the number of photos still allowed. For example, with two thumbnails shown, 6
			// - 2 = 4 more may be picked.
			EsSysChoicePicActivity.showChoicephoto(EsAppointmentRepairActicity.this, new String[] { "拍照", "相册" }, maxsize
					- imgcontainer_linearlayout.getChildCount());
			break;
		case REPAIR_SELECT_SHOP:// 选择4S店
			Intent in = new Intent();
			in.putExtra("flag", "EsAppointmentRepairActicity");
			in.putExtra("esCheckedCar", esCheckedCar);
			in.setClass(instence, EsSelectShopActivity.class);
			startActivityForResult(in, 101);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Thumbnail side length is a third of the screen width less 150 pixels. For example, a
		// screen 1080 wide gives floor(930 / 3) = 310.
		int len = screenWidth - 150;

		len = (int) Math.floor((len / 3));

		// The notice is shown only when the container holds exactly three children and data is
		// either null or carries both the "data" and "picpath" extras; in every other case it is
		// hidden.
		if (data != null && (data.getExtras().get("data") == null || data.getStringExtra("picpath") == null)
				|| imgcontainer_linearlayout.getChildCount() != 3) {
			this.findViewById(R.id.es_repair_message).setVisibility(View.GONE);
		} else {
			this.findViewById(R.id.es_repair_message).setVisibility(View.VISIBLE);
		}

		// The picker returns its selection as a comma-separated path list under "picpath".
		if (requestCode == 1000 && resultCode == 1001) {

			String result_value = data.getStringExtra("picpath");

			if (result_value.length() != 0) {
				String[] resultarray1 = result_value.split(",");

				for (String path : resultarray1) {
					File file = new File(path);

					// Drops paths whose files are missing, whichever comma sits next to them. For
					// example, in "a,b,c" with b missing, "b," is removed, leaving "a,c".
					if (!file.exists()) {
						result_value = result_value.replace(path + ",", "");
						result_value = result_value.replace("," + path, "");
						result_value = result_value.replace(path, "");
					}
				}
			}
			// Appends the new paths so that picpath stays comma-joined with no leading comma.
			if (picpath.length() == 0 && result_value.length() != 0) {
				picpath = result_value;
			} else {

				if (picpath.length() != 0 && result_value.length() != 0) {
					picpath += "," + result_value;
				}
			}

			if (result_value.length() != 0) {
				String[] resultarray = result_value.split(",");

				for (int i = 0; i < resultarray.length; i++) {

					LinearLayout linear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.es_imgitem, null);

					RelativeLayout rl = (RelativeLayout) linear.getChildAt(0);

					// The item is detached from the parent it was inflated into, because a view
					// with a parent cannot be added to another container.
					linear.removeView(rl);

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(len, len);
					layoutParams.setMargins(30, 10, 0, 0);
					rl.setLayoutParams(layoutParams);

					ImageView imgview = (ImageView) rl.findViewById(R.id.pic_imageview);

					ImageView closeimgview = (ImageView) rl.findViewById(R.id.close_imageview);

					Bitmap bm = SysPicCommonUtil.getBitmap(resultarray[i], 160, 320);

					// Both views carry the path so that the close handler knows which entry to
					// remove from picpath.
					imgview.setTag(resultarray[i]);
					closeimgview.setTag(resultarray[i]);

					bm = FileUtils.ImageCrop(bm);

					imgview.setImageBitmap(bm);

					imgcontainer_linearlayout.addView(rl);

					closeimgview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String clickimg = v.getTag().toString();

							// Removes the entry with the comma beside it. A sole entry is removed
							// bare, a last entry loses ",path", and any other loses "path,". For
							// example, in "a,b,c", removing c gives "a,b" and removing b gives
							// "a,c".
							if (picpath.indexOf(clickimg + ",") == -1 && picpath.indexOf("," + clickimg) == -1) {
								picpath = picpath.replace(clickimg, "");
							} else if (picpath.indexOf(clickimg + ",") == -1 && picpath.indexOf("," + clickimg) != -1) {
								picpath = picpath.replace("," + clickimg, "");
							} else {
								picpath = picpath.replace(clickimg + ",", "");
							}

							RelativeLayout rl = (RelativeLayout) v.getParent();

							LinearLayout ll = (LinearLayout) rl.getParent();

							ll.removeView(rl);

							// The add button is hidden once the limit of six set by maxsize is
							// reached, and returns when a thumbnail is removed.
							if (imgcontainer_linearlayout.getChildCount() >= 6) {
								add_img.setVisibility(View.GONE);
							} else {
								add_img.setVisibility(View.VISIBLE);
							}

							if (imgcontainer_linearlayout.getChildCount() == 3) {
								EsAppointmentRepairActicity.this.findViewById(R.id.es_repair_message).setVisibility(View.VISIBLE);
							}

						}
					});
				}

				if (imgcontainer_linearlayout.getChildCount() >= 6) {
					add_img.setVisibility(View.GONE);
				} else {
					add_img.setVisibility(View.VISIBLE);
				}
			}
		}

		// Request code 1 delivers a bitmap in the "data" extra. It is saved under a
		// millisecond-timestamp name, then shown and recorded like a picked file. If saving throws
		// IOException, nothing is added.
		if (requestCode == 1 && data != null) {
			Bitmap bitmap;
			try {
				bitmap = (Bitmap) data.getExtras().get("data");

				String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";

				FileUtils.savaBitmapByB(fileName, bitmap, getBaseContext());

				String rPath = FileUtils.getStorageDirectory() + File.separator + fileName;

				LinearLayout linear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.es_imgitem, null);

				RelativeLayout rl = (RelativeLayout) linear.getChildAt(0);

				linear.removeView(rl);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(len, len);
				layoutParams.setMargins(30, 10, 0, 0);
				rl.setLayoutParams(layoutParams);

				ImageView imgview = (ImageView) rl.findViewById(R.id.pic_imageview);

				ImageView closeimgview = (ImageView) rl.findViewById(R.id.close_imageview);

				Bitmap bm = SysPicCommonUtil.getBitmap(rPath, 160, 320);

				imgview.setTag(rPath);
				closeimgview.setTag(rPath);

				bm = FileUtils.ImageCrop(bm);

				imgview.setImageBitmap(bm);

				imgcontainer_linearlayout.addView(rl);

				if (picpath.length() == 0) {
					picpath = rPath;
				} else {
					picpath += "," + rPath;
				}

				closeimgview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String clickimg = v.getTag().toString();

						if (picpath.indexOf(clickimg + ",") == -1 && picpath.indexOf("," + clickimg) == -1) {
							picpath = picpath.replace(clickimg, "");
						} else if (picpath.indexOf(clickimg + ",") == -1 && picpath.indexOf("," + clickimg) != -1) {
							picpath = picpath.replace("," + clickimg, "");
						} else {
							picpath = picpath.replace(clickimg + ",", "");
						}

						RelativeLayout rl = (RelativeLayout) v.getParent();

						LinearLayout ll = (LinearLayout) rl.getParent();

						ll.removeView(rl);

						if (imgcontainer_linearlayout.getChildCount() >= 6) {
							add_img.setVisibility(View.GONE);
						} else {
							add_img.setVisibility(View.VISIBLE);
						}

						if (imgcontainer_linearlayout.getChildCount() == 3) {
							EsAppointmentRepairActicity.this.findViewById(R.id.es_repair_message).setVisibility(View.VISIBLE);
						}
					}
				});

				if (imgcontainer_linearlayout.getChildCount() >= 6) {
					add_img.setVisibility(View.GONE);
				} else {
					add_img.setVisibility(View.VISIBLE);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Any result code of 101 is treated as a shop selection, whatever the request code. The
		// returned car replaces esCheckedCar, so later submissions use its shop id.
		if (resultCode == 101) {

			esCheckedCar = (EsSpcCar) data.getExtras().get("esCheckedCar");

			ImageLoader.getInstance().displayImage(esCheckedCar.getSeriesimg(), (ImageView) findViewById(R.id.es_car_brandlogo));
			((TextView) findViewById(R.id.es_car_brand)).setText(esCheckedCar.getBrandname() + " " + esCheckedCar.getSeriesname());
			((TextView) findViewById(R.id.es_car_model)).setText(esCheckedCar.getModelname());
			((TextView) findViewById(R.id.es_car_shop)).setText(esCheckedCar.getShopname());
			this.findViewById(R.id.es_repair_message).setVisibility(View.VISIBLE);

		}

	}

	/**
	 * The submit button stays disabled after this call unless the handler receives MSG_ERROR,
	 * which re-enables it.
	 */
	private void requestData() {

		Tool.disableBtn(mContentView.findViewById(R.id.es_btn_repair_appointment));

		if (mIsLoading) {
			mListView.stopRefreshData();
		}

		new Thread() {
			public void run() {
				super.run();
				synchronized (response) {
					mIsLoading = true;
					Map<String, String> params = new HashMap<String, String>();
					params.put("esSprAppointment.shopid", esCheckedCar.getShopid());
					params.put("esSprAppointment.memberid", currentMember.getMemberid());
					params.put("esSprAppointment.carid", esCheckedCar.getCarid());
					params.put("esSprAppointment.chassisid", esCheckedCar.getChassisid());
					params.put("esSprAppointment.number", esCheckedCar.getCnumber());
					// The service type and source are fixed values sent with every appointment.
					params.put("esSprAppointment.servicetype", "wx");
					params.put("esSprAppointment.appfrom", "1");
					params.put("esSprAppointment.linkman", linkman);
					params.put("esSprAppointment.linkphone", linkphone);
					params.put("esSprAppointment.remarks", memberMessage);

					// imgPath and imgPathPara are filled together in postFile and share one
					// length, so indexing both by imgPathPara.length stays in bounds.
					if (null != imgPath && imgPath.length > 0) {
						for (int i = 0, j = imgPathPara.length; i < j; i++) {
							params.put(imgPathPara[i], imgPath[i]);
						}
					}

					CommonRequest request = new CommonRequest("App/EsSprController/saveEsSprAppointment.json", params,
							EsSprRepairOrderDetailResponse.class);
					try {
						response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
						// A null reply is counted as failure. The fresh object keeps response
						// non-null for the next synchronized block.
						if (response == null) {
							response = new EsSprRepairOrderDetailResponse();
							mHandler.sendEmptyMessage(MSG_ERROR);
							return;
						}

						esSprAppointment = response.getEsSprAppointment();

						mHandler.sendEmptyMessage(MSG_RESULT);

					} catch (HttpApiException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				}
			};
		}.start();
	}

	/**
	 * Uploads the photo files in one multipart request, then submits the appointment with the
	 * returned URLs.
	 */
	public void postFile() throws Exception {

		String[] pathArry = {};

		if (picpath.split(",").length > 1) {
			pathArry = picpath.split(",");
		} else {
			pathArry = new String[] { picpath };
		}

		RequestParams params = new RequestParams();

		for (int i = 0; i < pathArry.length; i++) {
			File file = new File(pathArry[i]);
			// Missing or empty files are skipped, but each key keeps its original index. For
			// example, if the second of three files is gone, the keys are media0 and media2.
			if (file.exists() && file.length() > 0) {
				params.put("media" + i, file);
			}
		}

		AsyncHttpClient client = new AsyncHttpClient();

		client.post(DefaultHttpApiClient.getBaseUrl() + "UIController/upload.json" + "?modelForder=appointmentrepair", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply is expected to hold an "opfileupload" array whose items each have a
				// "fileURL". Each URL is mapped to the form name esSpcCarImgList[i].imgpath for
				// requestData.
				result = new String(responseBody);
				JSONArray array;
				try {
					array = new JSONObject(result).getJSONArray("opfileupload");
					imgPath = new String[array.length()];
					imgPathPara = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						imgPath[i] = array.getJSONObject(i).getString("fileURL");
						imgPathPara[i] = "esSpcCarImgList[" + i + "].imgpath";
					}

					requestData();

				} catch (JSONException e) {
					// A malformed reply is reported like a network failure, so the button is
					// re-enabled and the dialog dismissed.
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mHandler.sendEmptyMessage(MSG_ERROR);
			}
		});
	}

	/**
	 * Applies the same three-thumbnail rule for the notice each time the screen becomes visible.
	 * init has already created the container by the time this first runs.
	 */
	@Override
	protected void onStart() {

		if (imgcontainer_linearlayout.getChildCount() == 3) {
			this.findViewById(R.id.es_repair_message).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.es_repair_message).setVisibility(View.GONE);
		}

		super.onStart();
	}

}
