/*
 * Posts a request body from VelsalorXmlParse over HttpURLConnection and feeds the reply back into
 * the same parser. The body is the plain request XML or, when encryption is true, the check code
 * followed by the encrypted XML. The reply is decrypted with VelsalorEncryption before parsing in
 * both cases.
 */
package com.melvinor.exchange;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class  VelsalorHttpTools {
	
	/**
	 * Returns null if building the URL or the connection throws. No network traffic happens yet;
	 * getOutputStream and getResponseCode in httpTask open the link.
	 */
	public static HttpURLConnection getClientConnection(String httpurl,String method)
	{
		HttpURLConnection connection=null;
		try
		{
			URL url=new URL(httpurl);
			connection=(HttpURLConnection)url.openConnection();		
			
			connection.setDoInput(true);							
			connection.setDoOutput(true);	
			connection.setUseCaches(false);
			
			connection.setRequestMethod(method);					

			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "multipart/form-data"); 

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return connection;
	}
	
	
	public boolean httpTask(VelsalorXmlParse velsalorParse,String url,boolean encryption)
	{
		HttpURLConnection connection=null;
		OutputStream os=null;
		boolean result = true;
		try
		{
			
			connection=getClientConnection(url,"POST");		
			os=connection.getOutputStream();
			if(!encryption){
				byte[] data=velsalorParse.createXML().getBytes();
				os.write(data);
			}else {
				byte[] data = velsalorParse.getEncryptionXML();
				os.write(data);
			}
		
			// getResponseCode sends the written body and waits for the status line, so the whole
			// body must be written before this call.
			int responseCode=connection.getResponseCode();
			System.out.println("responseCode--> "+responseCode);
			if(responseCode==HttpURLConnection.HTTP_OK)		
			{
				
				InputStream is=connection.getInputStream();
				
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				int ch = 0;
				// Reads one byte at a time until end of stream, collecting the full reply before
				// it is decrypted.
				while ((ch = is.read()) != -1) {
				  bytestream.write(ch);
				}
				byte srcData[] = bytestream.toByteArray();
				bytestream.close();
				
				System.out.println(srcData.length + "");
				
				String deData = VelsalorEncryption.velsalorDecrypt(srcData);
				
				System.out.println(srcData.toString() + "srcData");
				
				ByteArrayInputStream bis = new ByteArrayInputStream(deData.getBytes());
				BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
				
				// getResponse fills the parser's fields and handles its own errors, so httpTask
				// still returns true if the parse fails.
				velsalorParse.getResponse(reader);
				is.close();
			}else {
				result = false;
			}

		}
		catch(Exception e)
		{
			System.out.println(e+"");
			e.printStackTrace();
			result = false;
		}finally {
			try {
				if(os != null){
					os.close();
				}
				connection.disconnect();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}
}
