/*
 * Describes one order image upload: toUploadJson builds the request body by decoding the file at
 * imagePath and embedding it as Base64, while toString and equals use only the stored fields.
 */
package com.pellator.merchantclient.model;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.pellator.merchantclient.util.Base64Utils;
import com.pellator.merchantclient.util.BitmapHelper;
import com.pellator.merchantclient.util.BitmapSampler;
import com.pellator.merchantclient.util.StringUtils;

public class ImageUploadRequest implements Serializable
{
	public String memberCode;
	public String orderCode;
	public int imageType;
	public String imagePath;
	public ImageUploadRequest(String memberCode, String orderCode, int imageType, String imagePath)
	{
		this.memberCode = memberCode;
		this.orderCode = orderCode;
		this.imageType = imageType;
		this.imagePath = imagePath;
	}
	
	/**
	 * Builds the upload body. imageType is sent as a string, and imageData is added only when
	 * imagePath points to an existing file that decodes as an image.
	 */
	public String toUploadJson()
	{		
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			jsonObject.put("memberCode", memberCode);
			jsonObject.put("orderCode", orderCode);
			jsonObject.put("imageType", imageType + "");
			
			if(hasImageFile())
			{				
				// Bounds of 1000 by 1000 are passed to the sampler, so the encoded image comes
				// from a decoded bitmap, not from the raw file bytes.
				Bitmap bitmap = BitmapSampler.decodeSampled(imagePath, 1000, 1000);
				// A file that does not decode as an image is sent without imageData.
				if (bitmap == null)
					return jsonObject.toString();
				
				// Quality 80 is passed for the JPEG step before the bytes are Base64-encoded.
				byte[] imageBytes = BitmapHelper.compressToJpeg(bitmap, 80);
				
				String imageBase64 = Base64Utils.encode(imageBytes);
				
				jsonObject.put("imageData", imageBase64);

				// Recycled once encoded; the bitmap must not be used after this.
				bitmap.recycle();
				
				Log.i(this.getClass().getName(), "imageData.length() = " + imageBase64.length());
			}
		} catch (JSONException e)
		{
			// A JSON error is only printed, and the object built so far is still returned.
			e.printStackTrace();
		}		
		return jsonObject.toString();
	}
	
	public boolean hasImageFile()
	{
		// True only for a non-empty path naming an existing regular file; a directory gives false.
		if(!StringUtils.isEmpty(imagePath))
		{
			File file = new File(imagePath);
			if(file.exists() && file.isFile())
			{
				return true;
			}
		}
		return false;
	}
	public String toString()
	{
		JSONObject jsonObject = new JSONObject();
		
		try
		{
			jsonObject.put("memberCode", memberCode);
			jsonObject.put("orderCode", orderCode);
			jsonObject.put("imageType", imageType + "");
			jsonObject.put("imagePath", imagePath);		
		} catch (JSONException e)
		{
			e.printStackTrace();
		}		
		return jsonObject.toString();
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof ImageUploadRequest)
		{
			// Only imagePath is compared, so requests for the same path are equal even when their
			// member, order or type values differ.
			if(imagePath != null && imagePath.equals(((ImageUploadRequest)obj).imagePath))
				return true;
		}

		return false;
	}
}
