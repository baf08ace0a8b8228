/*
 * Draws the "qrcode" extra as a square QR code two thirds of the screen width on each side, and
 * titles the screen for a repair or maintenance order according to the "type" extra.
 */
package com.drarerel.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drarerel.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 订单二维码: extras "qrcode" = 订单bizcode, "type" = wx(维修) / by(保养)
 */
public class EsQRImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any type other than "wx", including a missing one, gets the maintenance title.
		mTitle.setText("wx".equals(getIntent().getStringExtra("type")) ? "维修单二维码" : "保养单二维码");
		mLeftButtonNew.setVisibility(View.VISIBLE);
		mLeftButtonImageview.setImageResource(R.drawable.back);
		mLeftButtonNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mInflater.inflate(R.layout.es_activity_qrimage, mContentView);
		// For example, a screen 1080 pixels wide gives 720, so both the matrix and the bitmap are
		// 720 by 720.
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("qrcode"), BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are stored row by row at index y*size+x, the layout
					// Bitmap.createBitmap reads when the stride equals the width.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
			((ImageView) mContentView.findViewById(R.id.es_qrimage_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
