/*
 * Static helpers that read app assets through an AssetManager, which initialize must capture
 * before any other call. open returns the raw stream, or null if opening fails. readText joins
 * every line; readCSV skips the header row and returns the rest as a grid of comma-separated
 * cells. An IOException is printed, and the default value is returned.
 */
package com.selnelin.penguinreflect.Manager;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class FileManager {
	
	private static AssetManager manager;
	
	public static int initialize(Activity owner){
		manager = owner.getAssets();
		return 0;
	}
	
	public static InputStream open(String fileName){
		InputStream stream = null;
		try{
			stream = manager.open(fileName);
		}catch(IOException e){
			e.printStackTrace();
		}
		return stream;
	}
	
	public static String readText(String fileName){
		String text = "";
		try{
			InputStream stream = manager.open(fileName);
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			String strLine = bufferedReader.readLine();
			while(strLine != null){
				// Line breaks are dropped: a file with lines "a" and "b" gives "ab".
				text += strLine;
				strLine = bufferedReader.readLine();
			}
			bufferedReader.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return text;
	}
	
	public static String[][] readCSV(String fileName){
		// A failed read returns this 1x1 grid holding an empty string.
		String[][] text = new String[1][1];
		text[0][0] = "";
		try{
			InputStream stream = manager.open(fileName);
			// Temporary buffer with room for at most 50 data rows.
			String[][] texts = new String[50][50];
			InputStreamReader streamReader = new InputStreamReader(stream);
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			LineNumberReader lineReader = new LineNumberReader(bufferedReader);
			
			// 先頭行は読み飛ばす
			lineReader.readLine();
			String strLine = lineReader.readLine();
			// The column count comes from the first data row: "1,2,3" has two commas, so w is 3.
			int w = charCount(strLine, ',') + 1;
			int lineNumber = 0;
			while(strLine != null){
				texts[lineNumber] = strLine.split(",");
				lineNumber++;
				strLine = lineReader.readLine();
			}
			lineReader.close();
			
			// getLineNumber counts the lines read, header included, so subtracting one leaves the
			// data rows; a header and 3 rows give 3.
			text = new String[lineReader.getLineNumber() - 1][w];
			
			for(int i = 0; i < text.length; i++){
				for(int j = 0; j < w; j++){
					text[i][j] = texts[i][j];
				}
			}
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return text;
	}
	
	/**
	 * Counts how often c appears in the string.
	 */
	private static int charCount(String in, char c){
		char[] c_list = in.toCharArray();
		
		int ret = 0;
		for(char cs : c_list){
			if(cs == c){
				ret++;
			}
		}
		return ret;
	}
	
}
