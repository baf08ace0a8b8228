/*
 * Manages the signed-in member's cars. The list is read from the SharedPreferences cache under
 * "esCarlist" and shown with the default car first, and each row can be opened for editing,
 * deleted or made the default. Delete and set-default calls run on worker threads against the
 * server and report back through mHandler. The handler dismisses the progress dialog, updates the
 * in-memory list and cache, and refreshes the adapter. The car id being changed travels from the
 * row button to the handler through caridstr, and results from the edit and brand-selection
 * screens decide this screen's result code and next step.
 */
package com.drarerel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecar.persistence.entity.EsSpcCar;
import com.ecar.persistence.entity.EsSpcMemeber;
import com.drarerel.R;
import com.drarerel.http.api.DefaultHttpApiClient;
import com.drarerel.http.api.HttpApiException;
import com.drarerel.http.request.CommonRequest;
import com.drarerel.http.response.EsArchivesBrandResponse;
import com.drarerel.progressbar.EsCustomProgressDialog;
import com.drarerel.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsArchivesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Handler message codes: MSG_UPDATE rebuilds the list from the cache, while MSG_DELETE and
     * MSG_SETDEFAULT apply a confirmed server change to the shown list.
     */
    private static final int MSG_UPDATE = 1;
    private static final int MSG_DELETE = 2;
    private static final int MSG_SETDEFAULT = 3;
    /**
     * Sent when the server reply is null, its opflag is false or the request fails.
     */
    private static final int MSG_ERROR = 0;
    private Button go_button;
    private Button go1_button;
    private Context context;
    /**
     * Member id sent with each request; it stays empty if no login record is cached under
     * "esLoginMsg".
     */
    private String currentUserId = "";
    private ListView car_listview;
    private LinearLayout noinfo_linearlayout;
    private LinearLayout info_linearlayout;
    /**
     * Shared with MyAdapter by reference, so edits to this list appear after notifyDataSetChanged.
     */
    private List<EsSpcCar> esSpcCarList;
    private MyAdapter myAdapter;
    private TextView branname_textview;
    /**
     * Created anew for each delete or set-default request and closed by mHandler.
     */
    private EsCustomProgressDialog esCustomProgressDialog;
    private DisplayImageOptions options;
    /**
     * Launch flag taken from the intent, null when the extra is absent; "1" sends a newly chosen
     * car on to the home screen.
     */
    private String flag = "0";
    /**
     * Last server reply; it is reset to an empty response when a call reports failure.
     */
    private EsArchivesBrandResponse response = new EsArchivesBrandResponse();
    /**
     * Car id of the pending delete or set-default request. It is set before the worker starts, and
     * the handler reads it to find the row.
     */
    private String caridstr = "";
    /**
     * Bound to the main thread, where the activity is created, so every list and view change
     * happens there. Each message first closes the progress dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null != esCustomProgressDialog) {
                esCustomProgressDialog.dismiss();
            }
            switch (msg.what) {
                case MSG_ERROR:
                    showMessage("网络错误");
                    break;
                case MSG_UPDATE:
                    // Reloads the cached list, replacing whatever list the screen held before.
                    esSpcCarList = (List<EsSpcCar>) SharedPreferencesUtil.getObject(context, "esCarlist");
                    if (null != esSpcCarList && esSpcCarList.size() != 0) {
                        mTitle.setText(R.string.es_archives_info);
                        noinfo_linearlayout.setVisibility(View.GONE);
                        info_linearlayout.setVisibility(View.VISIBLE);
                        // move the default car to the top of the list
                        for (int i = 0; i < esSpcCarList.size(); i++) {
                            // Only the first car flagged "1" moves, and the loop stops at once
                            // because removal shifts the indexes. Example: [A, B(default), C]
                            // becomes [B, A, C].
                            if ("1".equals(esSpcCarList.get(i).getIsdefault())) {
                                EsSpcCar esSpcCar = esSpcCarList.get(i);
                                esSpcCarList.remove(i);
                                esSpcCarList.add(0, esSpcCar);
                                break;
                            }
                        }
                        // The adapter is rebuilt around the freshly loaded list, which the later
                        // delete and set-default steps edit in place.
                        myAdapter = new MyAdapter(context, esSpcCarList);
                        car_listview.setAdapter(myAdapter);

                        car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                view.setSelected(true);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // The tapped car goes to the edit screen; request code 5 is
                                // matched in onActivityResult.
                                bundle.putSerializable("esSpcCar", esSpcCarList.get(position));
                                intent.putExtras(bundle);
                                intent.setClass(context, EsArchivesCreateActivity.class);
                                startActivityForResult(intent, 5);
                            }
                        });
                    } else {
                        // No cached cars: show the empty state with the create title.
                        noinfo_linearlayout.setVisibility(View.VISIBLE);
                        info_linearlayout.setVisibility(View.GONE);
                        mTitle.setText(R.string.es_archives_create);
                    }
                    break;
                case MSG_DELETE:
                    // Removes the first car whose id matches caridstr and rewrites the cache. The
                    // adapter shares this list, so the row disappears on refresh.
                    for (int i = 0; i < esSpcCarList.size(); i++) {
                        if (esSpcCarList.get(i).getCarid().equals(caridstr)) {
                            esSpcCarList.remove(i);
                            SharedPreferencesUtil.saveObject(context, "esCarlist", esSpcCarList);
                            break;
                        }
                    }

                    myAdapter.notifyDataSetChanged();
                    // Re-binds the same edit-screen listener used after MSG_UPDATE.
                    car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("esSpcCar", esSpcCarList.get(position));
                            intent.putExtras(bundle);
                            intent.setClass(context, EsArchivesCreateActivity.class);
                            startActivityForResult(intent, 5);
                        }
                    });

                    break;

                case MSG_SETDEFAULT:
                    // Marks the chosen car "1" and every other car "0", moves the chosen one to
                    // the front and caches it as "esLoginDefCar". Moving it to index 0 shifts only
                    // earlier cars by one, so none is skipped. Example: with [A, B, C] and B
                    // chosen, i=0 clears A, i=1 gives [B, A, C], and i=2 clears C.
                    for (int i = 0; i < esSpcCarList.size(); i++) {
                        if (esSpcCarList.get(i).getCarid().equals(caridstr)) {
                            EsSpcCar esSpcCar = esSpcCarList.get(i);
                            esSpcCar.setIsdefault("1");
                            esSpcCarList.remove(i);
                            esSpcCarList.add(0, esSpcCar);
                            SharedPreferencesUtil.saveObject(context, "esLoginDefCar", esSpcCar);
                        } else {
                            esSpcCarList.get(i).setIsdefault("0");
                        }
                    }
                    // The whole list is saved after the loop so the cache holds the new flags and
                    // order.
                    SharedPreferencesUtil.saveObject(context, "esCarlist", esSpcCarList);
                    myAdapter.notifyDataSetChanged();
                    car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("esSpcCar", esSpcCarList.get(position));
                            intent.putExtras(bundle);
                            intent.setClass(context, EsArchivesCreateActivity.class);
                            startActivityForResult(intent, 5);
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent mIntent = getIntent();
        // Checked in onActivityResult to decide whether a chosen car leads to the home screen.
        flag = mIntent.getStringExtra("flag");
        // Reads the cached login record; without one, requests go out with an empty member id.
        EsSpcMemeber esSpcMemeber = (EsSpcMemeber) SharedPreferencesUtil.getObject(context, "esLoginMsg");
        if (esSpcMemeber != null) {
            currentUserId = esSpcMemeber.getMemberid();
        }
        init();
    }

    private void init() {
        // The title stays blank until MSG_UPDATE picks the info or create title.
        mTitle.setText("");
        mLeftButtonNew.setVisibility(View.VISIBLE);
        mLeftButtonImageview.setImageResource(R.drawable.back);
        mInflater.inflate(R.layout.es_activity_archives, mContentView);

        // Image options: memory and disk caching, RGB_565 bitmaps, and clearing the view before
        // each load.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build();
        go_button = (Button) mContentView.findViewById(R.id.go_button);
        go1_button = (Button) mContentView.findViewById(R.id.go1_button);
        car_listview = (ListView) mContentView.findViewById(R.id.car_listview);
        noinfo_linearlayout = (LinearLayout) mContentView.findViewById(R.id.noinfo_linearlayout);
        info_linearlayout = (LinearLayout) mContentView.findViewById(R.id.info_linearlayout);
        go_button.setOnClickListener(this);
        go1_button.setOnClickListener(this);
        mLeftButtonNew.setOnClickListener(this);
        // Posts MSG_UPDATE, so the list is built from the cache on a later pass of the main loop,
        // after onCreate returns.
        mHandler.sendEmptyMessage(MSG_UPDATE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Header back button: callers that passed checkFlag "3" get result 1003, and all
            // others get 1000.
            case R.id.mLeftButtonNew:
                String checkFlag = getIntent().getStringExtra("checkFlag");
                if ("3".equals(checkFlag)) {
                    setResult(1003, intent);
                    finish();
                } else {
                    setResult(1000, intent);
                    finish();
                }
                break;
            // Both add buttons open brand selection with request code 6.
            case R.id.go_button:
                intent.setClass(context, EsArchivesSelectBrandActivity.class);
                startActivityForResult(intent, 6);
                break;
            case R.id.go1_button:
                intent.setClass(context, EsArchivesSelectBrandActivity.class);
                startActivityForResult(intent, 6);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled here, returning the same codes
        // as the header back button. Held-key repeats and other keys fall through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            String checkFlag = getIntent().getStringExtra("checkFlag");
            Intent intent = new Intent();
            if ("3".equals(checkFlag)) {
                setResult(1003, intent);
                finish();
            } else {
                setResult(1000, intent);
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds each EsSpcCar to a row showing brand, series and model names and the series image.
     * Each row shows either the default label or the operation area.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private DisplayImageOptions options;
        private List<EsSpcCar> mDataModels;

        public MyAdapter(Context context, List<EsSpcCar> dataModels) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true).build();
            this.mDataModels = dataModels;
        }

        @Override
        public int getCount() {
            return mDataModels.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EsSpcCar entity = mDataModels.get(position);
            final ViewHolder holder;
            // Child views are inflated and looked up only for a new row; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.es_activity_archives_item, null);
                holder.brand_textview = (TextView) convertView.findViewById(R.id.brand_textview);
                holder.series_textview = (TextView) convertView.findViewById(R.id.series_textview);
                holder.model_textview = (TextView) convertView.findViewById(R.id.model_textview);
                holder.operarea_ralativelayout = (RelativeLayout) convertView.findViewById(R.id.operarea_ralativelayout);
                holder.default_textview = (TextView) convertView.findViewById(R.id.default_textview);
                holder.brandimage_imageview = (ImageView) convertView.findViewById(R.id.brandimage_imageview);
                holder.delete_button = (Button) convertView.findViewById(R.id.delete_button);
                holder.setdefault_button = (Button) convertView.findViewById(R.id.setdefault_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind writes the current car id into the button tags and resets the listeners. A
            // recycled row therefore acts on the car it now shows, not the one it showed before.
            holder.delete_button.setTag(entity.getCarid());
            holder.setdefault_button.setTag(entity.getCarid());
            holder.delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the button tag at click time.
                    deleteCarInfo(v.getTag().toString());
                }
            });
            holder.setdefault_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setdefaultcar(v.getTag().toString());
                }
            });
            setConvertView(holder, entity);
            return convertView;
        }

        private void setConvertView(final ViewHolder holder, EsSpcCar entity) {
            holder.brand_textview.setText(entity.getBrandname());
            holder.series_textview.setText(entity.getSeriesname());
            holder.model_textview.setText(entity.getModelname());
            // A null isdefault counts as not default and shows the operation area.
            if (entity.getIsdefault() != null && entity.getIsdefault().equals("1")) {
                holder.default_textview.setVisibility(View.VISIBLE);
                holder.operarea_ralativelayout.setVisibility(View.GONE);
            } else {
                holder.operarea_ralativelayout.setVisibility(View.VISIBLE);
                holder.default_textview.setVisibility(View.GONE);
            }

            if (entity.getSeriesimg() != null) {
                ImageLoader.getInstance().displayImage(entity.getSeriesimg(), holder.brandimage_imageview, options);
            }
        }

        private class ViewHolder {
            TextView brand_textview;
            TextView series_textview;
            TextView model_textview;
            TextView default_textview;
            ImageView brandimage_imageview;
            Button delete_button;
            Button setdefault_button;
            RelativeLayout operarea_ralativelayout;
        }
    }

    /**
     * Shows the progress dialog, records the id in caridstr and runs the delete on a worker
     * thread; the handler closes the dialog on success and on failure. Each worker holds the
     * activity's lock, so a second delete or set-default call waits until the first finishes.
     */
    public void deleteCarInfo(final String carid) {
        esCustomProgressDialog = new EsCustomProgressDialog(this);
        esCustomProgressDialog.show();
        caridstr = carid;
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (EsArchivesActivity.this) {
                    // The current member id is sent both as the acting user and as the car's
                    // owner.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("processor.currentUserId", currentUserId);
                    params.put("esSpcMembercarRel.carid", caridstr);
                    params.put("esSpcMembercarRel.memberid", currentUserId);

                    CommonRequest request = new CommonRequest("App/EsSpcController/deleteMemberCarRel.json", params, EsArchivesBrandResponse.class);
                    try {
                        response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
                        // Success needs a non-null reply with opflag true. Any other reply, and
                        // any HttpApiException, posts MSG_ERROR.
                        if (response != null && response.getOpflag()) {
                            mHandler.sendEmptyMessage(MSG_DELETE);
                        } else {
                            response = new EsArchivesBrandResponse();
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    } catch (HttpApiException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }
            }
        }.start();

    }

    /**
     * Same flow as deleteCarInfo but against the set-default endpoint; success posts
     * MSG_SETDEFAULT, which reorders and caches the list.
     */
    public void setdefaultcar(final String carid) {
        esCustomProgressDialog = new EsCustomProgressDialog(this);
        esCustomProgressDialog.show();
        caridstr = carid;
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (EsArchivesActivity.this) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("processor.currentUserId", currentUserId);
                    params.put("esSpcMembercarRel.carid", caridstr);
                    params.put("esSpcMembercarRel.memberid", currentUserId);

                    CommonRequest request = new CommonRequest("App/EsSpcController/saveDefualtEsSpcMembercarRel.json", params, EsArchivesBrandResponse.class);
                    try {
                        response = DefaultHttpApiClient.getDefaulRestApiClient().execute(request);
                        if (response != null && response.getOpflag()) {
                            mHandler.sendEmptyMessage(MSG_SETDEFAULT);
                        } else {
                            response = new EsArchivesBrandResponse();
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    } catch (HttpApiException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }
            }
        }.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        // If the edit screen (code 5) returns 1000, this screen passes 1000 on and closes too.
        if (requestCode == 5 && resultCode == 1000) {
            setResult(1000, intent);
            finish();
        }

        // If brand selection (code 6) returns 1000, flag "1" opens the home screen; otherwise 1000
        // goes back to the caller. Both paths finish this activity.
        if (requestCode == 6 && resultCode == 1000) {
            EsSpcCar esSpcCar = (EsSpcCar) SharedPreferencesUtil.getObject(context, "esLoginDefCar");
            if (flag != null && flag.equals("1")) {
                intent.setClass(context, EsHomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                setResult(1000, intent);
                finish();
            }

        }
    }

    private void showMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // 显示toast
        toast.show();
    }
}
