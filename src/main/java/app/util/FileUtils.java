/*
 * File helpers that resolve a path, optionally create the file, write a string to it, and read it
 * back as one string. Every failure is swallowed: resolving and reading return null, creating
 * returns false, and writing returns silently. writeFile goes through resolveFile with creation
 * turned on, so it writes only when the file exists or can be made.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import app.crypto.StringDecryptor;

public final class FileUtils {
    static {
        // Decoded at class load; the value is not kept
        StringDecryptor.decrypt(new byte[]{21, -102, 63, -106, 6, -121, 58, -97}, new byte[]{83, -13});
    }

    /**
     * A null directory makes fileName a path on its own. A non-null directory that is not a
     * directory leaves file null, so the method returns null, because createFileIfAbsent fails on
     * null. The method is synchronized on the class, so concurrent callers do not race to create
     * the same file.
     */
    public static synchronized File resolveFile(File directory, String fileName, boolean create) {
        if (fileName == null) {
            return null;
        }
        File file = null;
        if (directory != null && directory.isDirectory()) {
            file = new File(directory, fileName);
        } else if (directory == null) {
            file = new File(fileName);
        }
        if (create && !createFileIfAbsent(file)) {
            return null;
        }
        return file;
    }

    /**
     * Returns true when the file already exists or createNewFile makes it. Returns false when
     * creation fails or throws, which includes a null file.
     */
    public static boolean createFileIfAbsent(File file) {
        boolean created = false;

        boolean newFile;
        try {
            if (file.exists()) {
                return true;
            }

            newFile = file.createNewFile();
        } catch (Exception | Error e) {
            return created;
        }

        created = newFile;
        return created;
    }

    public static void writeFile(String content, File directory, String fileName, boolean append) {
        // Encodes the text with the platform default charset.
        byte[] bytes = content.getBytes();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(resolveFile(directory, fileName, true), append);
            stream.write(bytes);
            stream.flush();
        } catch (Exception | Error e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception | Error e) {
                }
            }
        }
    }


    /**
     * Joins lines without their separators, so "a\nb" reads back as "ab". Any failure, including a
     * null or missing file, returns null.
     */
    public static String readFile(File file) {
        FileInputStream stream = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            stream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception | Error e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception | Error e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception | Error e) {
                }
            }
        }
    }

}
