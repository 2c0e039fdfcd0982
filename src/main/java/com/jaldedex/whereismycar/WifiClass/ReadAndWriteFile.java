package com.jaldedex.whereismycar.WifiClass;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ReadAndWriteFile {

    /**
     * Returns the whole content of the file at path (name is that file's name), or null when it
     * cannot be read.
     */
    public static byte[] ReadbyteFile(Activity activity, String path, String name) {
        File file = new File(path);
        // Sized from the length at call time. A missing file gives length 0, then the stream
        // throws and null is returned.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // If the file shrank after the length was read, this throws and the method returns
            // null.
            in.readFully(data);
        } catch (Exception e) {
            return null;
        }
        return data;
    }
}
