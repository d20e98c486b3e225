package com.jallevan.aqu.Utils.CachingIMG;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * Any exception ends the copy and is rethrown unchecked, leaving a partial write. Neither stream is closed
     * here.
     */
    public static void CopyStream(InputStream is,OutputStream os)
    {

        try {
            final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count = is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                // Writes only count bytes, because a read may return fewer than 1024.
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }
}
