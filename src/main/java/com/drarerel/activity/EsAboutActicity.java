/*
 * Shows the about screen. The inherited header gets a title and a back button that closes the
 * activity. The about layout is inflated into the content frame, and one text line shows the
 * installed version name.
 */
package com.drarerel.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarerel.R;

public class EsAboutActicity extends BaseActivity {

    private TextView textView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText("关于我们");
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setImageResource(R.drawable.back);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsAboutActicity.this.finish();
            }
        });
        mInflater.inflate(R.layout.es_activity_aboutus, mContentView);

        textView3 = (TextView) mContentView.findViewById(R.id.textView3);
        textView3.setText("当前版本 " + getVersionName());
    }

    /**
     * Reads the PackageInfo of this app's own package with flags 0 and returns its versionName
     * string.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }
}
