/*
 * Converts between text and Base64 (UTF-8, no line wrapping); decodeKey also shifts each decoded
 * character down by a repeating key.
 */
package info.androidhive.englishListening;

import android.util.Base64;
import android.util.Log;

public class MyCipher{

     public static String  encodeFile(String fileData) throws Exception
     {
    	byte[] data = fileData.getBytes("UTF-8");
 		String encrypted= Base64.encodeToString(data, Base64.NO_WRAP);
        return encrypted;
     }

     public static String decodeFile(String fileData) throws Exception
     {
    	byte[] encrypted = Base64.decode(fileData, Base64.NO_WRAP);
 		String result= new String (encrypted, "UTF-8");
        return result;
     }

     // Base64-decodes the text, then subtracts the key characters from it
     public static String decodeKey(String file, String key)
     {
    	 String result="";
    	 String string="";
    	 try {
    		// If decoding fails, string stays empty and the loop below is skipped.
    		string= decodeFile(file);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
    	 
    	 // Starts at index 1, so the first decoded character is never copied; for a key of length
    	 // 3, i=1 gives k=1 and subtracts key.charAt(0).
    	 for (int i=1; i<string.length();i++)
    	 {
    		 char temp1=string.charAt(i);
    		 int k=i%key.length();
    		 Log.d(  "gia tri cua K", String.valueOf(k));
    		 char temp2=key.charAt(k-1);
    		 temp1-=temp2;
    		 result+=temp1;
    		 
    	 }
    	 return result;
     }
}
