/*
 * Writes a byte array either to the app's private internal storage or to the root of external
 * storage. Both methods close the stream right after writing and again in finally, so it is closed
 * whether or not the write throws.
 */
package com.meldarix.sem.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    public static String saveFile(Context context, String filename, byte[] data) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE overwrites any existing file with this name in the app's files
            // directory.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(data, 0, data.length);
            outputStream.close();
            
        } catch (Exception e) {
            // Failure is reported through the return value, so callers tell success from failure
            // by comparing the result with filename.
            return e.toString();
        }        
        finally
        {
             try{ if(outputStream!=null) outputStream.close();}
             catch(Exception ex){ex.printStackTrace();}
        }
        return filename;
    }
    
    public static boolean saveToDisk(String filename, byte[] data) {
        String status = Environment.getExternalStorageState();
        boolean saveSuccess = false;

        // The write is tried only when the medium is mounted and writable; any other state returns
        // false without touching the disk.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fileOutputStream= null;
            try
            {
               File sdCardDir = Environment.getExternalStorageDirectory();
               File file = new File(sdCardDir, filename);
               fileOutputStream=new FileOutputStream(file);
               fileOutputStream.write(data,0,data.length);
               fileOutputStream.close();
               // This is set only after both write and close return, so false covers both an
               // unmounted medium and any exception.
               saveSuccess=true;
            }
            catch(Exception e){
               e.printStackTrace();
            }finally {
               try{ if(fileOutputStream!=null) fileOutputStream.close();}
               catch(Exception e){e.printStackTrace();}
            }
        }

        return saveSuccess;
    }

}
