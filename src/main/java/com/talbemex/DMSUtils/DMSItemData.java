package com.talbemex.DMSUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * One history entry: what was read, its payoff and preview image, kept in its own file.
 */
public class DMSItemData {
	public String mDescription = "";
	public Bitmap mBitmap = null;
	public String mPayloadId = "";
	public String mPayOff = "";
	public String mReportActionToken = "";

	private String mFile = null;

	public void setFile(String file) {
		mFile = file;
	}

	/** Writes the entry (text fields, then the image as PNG) to its file. */
	public boolean serialize() {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mFile)));
			out.writeUTF(text(mDescription));
			out.writeUTF(text(mPayloadId));
			out.writeUTF(text(mPayOff));
			out.writeUTF(text(mReportActionToken));
			byte[] image = new byte[0];
			if (mBitmap != null) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
				image = png.toByteArray();
			}
			out.writeInt(image.length);
			out.write(image);
			return true;
		} catch (Exception e) {
			DMSDebugLog.Write("DMSItemData.serialize", e);
			return false;
		} finally {
			close(out);
		}
	}

	/** Reads the entry back from its file; false when the file is missing or damaged. */
	public boolean deserialize() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(mFile)));
			mDescription = in.readUTF();
			mPayloadId = in.readUTF();
			mPayOff = in.readUTF();
			mReportActionToken = in.readUTF();
			byte[] image = new byte[in.readInt()];
			in.readFully(image);
			mBitmap = image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
			return true;
		} catch (Exception e) {
			DMSDebugLog.Write("DMSItemData.deserialize", e);
			return false;
		} finally {
			close(in);
		}
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
			DMSDebugLog.Write("DMSItemData.close", e);
		}
	}
}
