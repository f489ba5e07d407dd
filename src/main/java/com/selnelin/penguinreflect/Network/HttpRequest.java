/*
 * Sends a form-style POST on a worker thread and waits for it, reporting through two callbacks.
 * Because post joins the thread it blocks its caller; the body lands in the shared static
 * _response, the per-request handler gets it on the worker thread, then the static responsive
 * listener gets onComplete or onFailed on the caller's thread.
 */
package com.selnelin.penguinreflect.Network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest {
	
	/**
	 * Must be set before post is called, since post calls it after every request.
	 */
	public static Responsive responsive;
	private static boolean _error;
	/**
	 * Rewritten only by Receive, so a request that fails before reading keeps the previous value,
	 * or null if none was read.
	 */
	public static String _response;
	
	public static void post(String url, Map<String, String> param,final IHttpResponseHandler responseHandler){
		
		Thread thread = new Thread( new Runnable(){
			public void run(){
				HttpURLConnection con = null;
				
				try{
					con = (HttpURLConnection)new URL(url).openConnection();
					con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.connect();
                    con.setConnectTimeout(3);

					Send(con, buildParamText(param));
					Receive(con);
					
					
				    _error = false;
				    Log.d("Network", "success");
				}
				
				catch(Exception e){
					e.printStackTrace();
					_error = true;
					Log.d("Network", "failed");
				}
				
				finally{
					
					if(con != null){
						con.disconnect();
						Log.d("Network", "end");
					}
				}
				
				// Runs even on failure, after the connection is closed, with whatever _response
				// holds.
				responseHandler.onReceived(_response);
			}
		});
		
		thread.start();
		
		try{
			thread.join();
		}
		
		catch(InterruptedException e){
			e.printStackTrace();
		}
		
		if(_error){
			responsive.onFailed();
		}
		
		else{
			responsive.onComplete(_response);
		}
	}
	
	private static String buildParamText(Map<String, String> param){
		if(param == null || param.size() == 0){
			return "";
		}
		String text = "";
		for(Map.Entry<String, String> entry : param.entrySet()){
			text += entry.getKey();
			text += "=";
			text += entry.getValue();
			text += "&";
		}
		// Drops the trailing &, so for example {a=1, b=2} becomes a=1&b=2 in map iteration order;
		// keys and values are inserted as given.
		text = text.substring(0, text.length() - 1);
		return text;
	}
	
	private static void Send(HttpURLConnection con, String text) throws IOException{
        OutputStream os = con.getOutputStream();
        PrintWriter pw = new PrintWriter(os);
        pw.print(text);
        pw.close();
	}
	
	private static String Receive(HttpURLConnection con) throws IOException{
        InputStream is = con.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);

        // Each line is followed by a newline, so a non-empty body always ends with one.
        _response = "";
        String line;
        while((line = reader.readLine()) != null){
        	_response += line;
        	_response += "\n";
        }
        reader.close();
        return _response;
	}
}
