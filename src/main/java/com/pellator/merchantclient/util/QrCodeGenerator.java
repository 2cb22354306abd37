/*
 * Encodes the stored content as a QR code with ZXing and draws it into an ARGB_4444 bitmap on
 * white, offset by padding on every side. The 300 by 300 size set in the constructor is not used;
 * generateBitmap's arguments decide the size.
 */
package com.pellator.merchantclient.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Generates a QR Code bitmap from text.
 */
public class QrCodeGenerator {

  private static final BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
  private int width;
  private int height;
  private String content;
  public QrCodeGenerator(String contents) {
	 this.content = contents;
	 this.width = 300;
	 this.height = 300;
  }

  //Take the encoded matrix and create a bitmap image
  public Bitmap generateBitmap(int width, int height, int padding) {
    // Width 300 allows padding up to 75, leaving a 150-pixel code area; height is not checked.
    if (padding > width/4)
    	return null;

    BarcodeFormat format = barcodeFormat;
    String contents="";
    try {
		contents = new String(this.content.getBytes("UTF8"), "UTF8");
	} catch (IOException e) {}
    QRCodeWriter qr = new QRCodeWriter();
    Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
    // Margin 0 stops ZXing adding its own quiet zone; the white padding takes its place.
    hints.put(EncodeHintType.MARGIN, 0);
    
    BitMatrix result;
    
    try {
      // Asks for the inner area only: width 300 with padding 20 requests 260 by 260.
      result = qr.encode(contents, format, 

    		  width - padding*2, 
    		  height - padding*2, 
    		  hints);
    } catch (WriterException e) {
      // Encoding failed
      Log.d("maplink", e.getMessage());
      return null;
    }
    
    // Create an empty image with colors represented in ARGB format
    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    
    // Fill the image with white
    bmp.eraseColor(Color.WHITE);
    
    // Copy the encoded matrix content into the image object
    int result_width = result.getWidth();
    int result_height = result.getHeight();
    
    for (int y = 0; y < result_height; ++y) {
      for (int x = 0; x < result_width; ++x) {
    	  // Every matrix cell is drawn shifted right and down by padding, leaving the white border
    	  // around it.
    	  bmp.setPixel(x+padding, y+padding, result.get(x, y) ? Color.BLACK : Color.WHITE);
      }
    }
    return bmp;
  }
}
