/*
 * Loads the flash-card table from a bundled raw resource. decodeRes reads the whole resource into
 * a byte array and passes it through decode. fillDBContents reads the result as GB2312 text one
 * line at a time, and convertToFlashCard splits each line on '$' into a card that the database
 * helper inserts. A single lazily made instance holds the context used for both the resource and
 * the helper.
 */
package com.solvorio.language.dailychinese.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solvorio.language.dailychinese.R;
import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.data.ExpressionFlashCard;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;

public class FileHandler {
	
	private static FileHandler instance;
	
	/**
	 * This is a regular expression for String.split, where a bare $ means end of input, so it is
	 * escaped to match the literal dollar sign.
	 */
	private static final String SPLITTER = "\\$";
	
	private Context context;
	
	// A lookup table used when decoding the data (placeholder values).
	private static final byte[] dekeystore = {
		0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 
		0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0
	};
	
	private FileHandler(Context context) {
		this.context = context;
	}
	
	public static FileHandler getInstance(Context context) {
		if (instance == null) {
			instance = new FileHandler(context);
		}
		
		return instance;
	}

	/**
	 * Reads the decoded raw resource as text and inserts one flash card per line through the
	 * database helper, all in one transaction: a fill cut off part-way leaves no cards behind, so
	 * it can run again from the start.
	 */
	public void fillDBContents()  {
		ByteArrayInputStream bis = new ByteArrayInputStream(decodeRes());
		BufferedInputStream bufIs = new BufferedInputStream(bis); 
		
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(bufIs, "GB2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		LineNumberReader lineReader = new LineNumberReader(reader);
		String line;
		
		ExpressionDatabaseHelper dbHelper =
				ExpressionDatabaseHelper.getInstance(context);
		// The extra reference keeps the database, and so the transaction, open should a home screen
		// close the helper during the fill.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.acquireReference();
		db.beginTransaction();
		
		try {
			// Each line becomes one insert; an IOException jumps past setTransactionSuccessful, so
			// endTransaction rolls back every insert made so far.
			while ((line = lineReader.readLine()) != null) {
	            
	        	dbHelper.insertContents(convertToFlashCard(line));
	        }
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// endTransaction runs before releaseReference so the transaction is closed while the
			// extra reference still keeps the database open.
			db.endTransaction();
			db.releaseReference();
			try {
				if (bufIs != null) {
					bufIs.close();
				}
				if (lineReader != null) {
					lineReader.close();
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	private byte[] decodeRes() {
		InputStream is = null;
		BufferedInputStream bis = null;
		
		byte[] res = null;
		
		try {
			is = context.getResources().openRawResource(R.raw.data);
			bis = new BufferedInputStream(is);
			
			// The buffer starts at 4000 bytes and doubles whenever it fills: byte 4001 triggers a
			// grow to 8000, so a 10000-byte resource ends in a 16000-byte buffer.
			final int INITIAL_SIZE = 4000; 
			byte[] buffer = new byte[INITIAL_SIZE]; 
			int data; 
			int index = 0; 
			
			while ((data = bis.read()) != -1) {
				if (index < buffer.length) {
					buffer[index] = (byte)data;
				} else {
					buffer = expandArray(buffer);
					buffer[index] = (byte)data;
				}
				index++;
			}
			// After the loop index equals the number of bytes read; decrementing and then adding
			// one gives that count back, so arrayGlue is trimmed to exactly the bytes read (10000
			// in the example above, 0 for an empty resource).
			index--;
			byte[] arrayGlue = new byte[index + 1];
			System.arraycopy(buffer, 0, arrayGlue, 0, index + 1);
			buffer = arrayGlue;
			
			// Any exception while reading or decoding is swallowed here, and the method then
			// returns null.
			res = decode(buffer);
		} catch (Exception e) {
			
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				
			}
		}
		
		return res;
	}
	
	// Maps each nibble of every byte through the lookup table.
	private static byte[] decode(byte[] encoded) {
		byte[] dcd = new byte[encoded.length];
		for (int i=0; i < encoded.length; i++) {
			// The high nibble's table entry is shifted left four bits and added into the new zero
			// byte, then the low nibble's entry is added; masking with 0xf after the unsigned
			// shift keeps both indexes within the table's 16 entries even for negative bytes.
			dcd[i] += dekeystore[(encoded[i] >>> 0x4) & 0xf] << 0x4;
			dcd[i] += dekeystore[encoded[i] & 0xf];
		}
		
		return dcd;
	} 
	
	/**
	 * Returns an array twice as long, with the existing bytes at the same positions and zeros
	 * after them.
	 */
	private byte[] expandArray(byte[] array) {
		int currLen = array.length;
		byte[] copy = new byte[currLen * 2];
		System.arraycopy(array, 0, copy, 0, currLen);
		return copy;
	}
	
	private ExpressionFlashCard convertToFlashCard(String rawExpressionLine) {
		ExpressionFlashCard flashCard = new ExpressionFlashCard();
		
		// For a null line the card is returned without any setter being called.
		if (rawExpressionLine != null) {
			// A line needs at least twelve fields in this order: ids at 0 to 2, texts at 3 to 6,
			// counts at 7 and 8, flags at 9 and 10, and filtered item ids at 11. Fewer fields
			// throw ArrayIndexOutOfBoundsException, and split drops trailing empty strings, so an
			// empty last field also leaves too few. Non-numeric text in a numeric field throws
			// NumberFormatException. Boolean.valueOf gives true only for "true" in any letter
			// case.
			String[] info = rawExpressionLine.split(SPLITTER);
			
			flashCard.setGlobalId(Integer.valueOf(info[0]));
			flashCard.setCategoryId(Integer.valueOf(info[1]));
			flashCard.setItemId(Integer.valueOf(info[2]));
			flashCard.setEnContent(info[3]);
			flashCard.setChContent(info[4]);
			flashCard.setPinyin(info[5]);
			flashCard.setSoundPath(info[6]);
			flashCard.setCorrectTimes(Integer.valueOf(info[7]));
			flashCard.setWrongTimes(Integer.valueOf(info[8]));
			flashCard.setFavorite(Boolean.valueOf(info[9]));
			flashCard.setLessImportant(Boolean.valueOf(info[10]));
			flashCard.setFilteredItemIds(info[11]);
		}
		
		return flashCard;
	}
}
