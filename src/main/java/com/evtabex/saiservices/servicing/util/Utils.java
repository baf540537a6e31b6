/*
 * Copies an input stream to an output stream in chunks of up to 1024 bytes until the input reports
 * end of stream; neither stream is closed here.
 */
package com.evtabex.saiservices.servicing.util;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os)
    {
    	try
    	{
    		byte[] bytes=new byte[1024];
    		Log.d("Testing", "byte value in Utils::: "+bytes.length);
    		while(true)
    		{
    			// A read can return fewer than 1024 bytes, so only count bytes are written each
    			// pass, and -1 ends the copy.
    			int count=is.read(bytes, 0, 1024);
    			if(count==-1)    				
    				return;
    			os.write(bytes, 0, count);
    				
    		}   		
    		
    		
    	}
    	catch(Exception ex){}
    	
    }
		
}
