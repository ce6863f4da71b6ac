/*
 * Decides whether the device counts as rooted by running seven independent probes and returning
 * true on the first one that reports a hit. The probes read a build tag, test decrypted file paths
 * for existence, launch decrypted commands through Runtime.exec, and write a file and then read
 * one back. Every literal is passed through StringCipher.decrypt with a two-byte key at its call
 * site. The probes share no state, and the static synchronized methods serialize on the class.
 */
package app.root.check;

import app.crypto.StringCipher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootDetector2 {

    public static boolean isRooted() {
        // The || chain short-circuits, so later probes, including those that start processes, run
        // only when every earlier probe returned false.
        return isDeviceRooted() ||
                checkKnownFiles() ||
                checkKnownPaths() ||
                checkRoot() ||
                checkRooted() ||
                checkRootMethod1() ||
                hasRootAccess();
    }

    //Criterion: 1
    private static boolean isDeviceRooted() {
        boolean isRooted = false;
        final String tags = android.os.Build.TAGS;
        // A null Build.TAGS is treated as no match instead of raising.
        if (tags != null
                && tags.contains(StringCipher.decrypt(new byte[]{(byte) 0x89, 0x6e, (byte) 0x8e, 0x7f, (byte) 0xd0, 0x60, (byte) 0x98, 0x72, (byte) 0x8e}, new byte[]{(byte) 0xfd, 0x0b}))) {
            isRooted = true;
        }
        return isRooted;
    }

    //Criterion: 2
    private static boolean checkKnownFiles() {
        boolean isRooted = false;
        try {
            final String aPath = StringCipher.decrypt(new byte[]{(byte) 0xc2, (byte) 0x86, (byte) 0x94, (byte) 0x86, (byte) 0x99, (byte) 0x90, (byte) 0x80, (byte) 0xda, (byte) 0x8c, (byte) 0x85, (byte) 0x9d, (byte) 0xda, (byte) 0xbe, (byte) 0x80, (byte) 0x9d, (byte) 0x90, (byte) 0x9f, (byte) 0x80, (byte) 0x9e, (byte) 0x90, (byte) 0x9f, (byte) 0xdb, (byte) 0x8c, (byte) 0x85, (byte) 0x86}, new byte[]{(byte) 0xed, (byte) 0xf5});

            final File fileaPath = new File(aPath);
            // Any exception, such as a security exception from exists, leaves the result false.
            isRooted = fileaPath.exists();
        } catch (Exception e) {
        }
        return isRooted;
    }

    //Criterion: 3
    private static boolean checkKnownPaths() {
        final String[] paths = {
                StringCipher.decrypt(new byte[]{(byte) 0x86, 0x13, (byte) 0xd0, 0x13, (byte) 0xdd, 0x05, (byte) 0xc4, 0x4f, (byte) 0xcb, 0x09, (byte) 0xc7, 0x4f}, new byte[]{(byte) 0xa9, 0x60}),
                StringCipher.decrypt(new byte[]{(byte) 0x56, 0x60, 0x00, 0x60, 0x0d, 0x76, 0x14, 0x3c, 0x01, 0x71, 0x10, 0x7d, 0x56}, new byte[]{(byte) 0x79, 0x13}),
                StringCipher.decrypt(new byte[]{(byte) 0xf9, 0x62, (byte) 0xaf, 0x62, (byte) 0xa2, 0x74, (byte) 0xbb, 0x3e, (byte) 0xa5, 0x73, (byte) 0xbf, 0x7f, (byte) 0xf9}, new byte[]{(byte) 0xd6, 0x11}),
                StringCipher.decrypt(new byte[]{(byte) 0xb8, (byte) 0xdc, (byte) 0xf5, (byte) 0xc6, (byte) 0xf9, (byte) 0x80}, new byte[]{(byte) 0x97, (byte) 0xaf}),
                StringCipher.decrypt(new byte[]{0x5a, 0x02, 0x10, 0x1a, 0x11, 0x1b, 0x07, 0x5b, 0x17, 0x1d, 0x1b, 0x5b}, new byte[]{0x75, 0x74})
        };

        // Any failure stops the search and counts as not found
        try {
            for (final String path : paths) {
                // The same decrypted suffix is appended to each base path in array order, and the
                // first existing match returns true at once.
                final File fileConRootA = new File(path + StringCipher.decrypt(new byte[]{0x24, (byte) 0xed}, new byte[]{0x57, (byte) 0x98}));
                if (fileConRootA.exists()) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    //Criterion: 4
    public static synchronized boolean checkRoot() {
        boolean retval = false;
        String[] strCmd = {
                StringCipher.decrypt(new byte[]{0x6e, (byte) 0xf6, 0x38, (byte) 0xf6, 0x35, (byte) 0xe0, 0x2c, (byte) 0xaa, 0x39, (byte) 0xe7, 0x28, (byte) 0xeb, 0x6e, (byte) 0xf2, 0x29, (byte) 0xec, 0x22, (byte) 0xed}, new byte[]{0x41, (byte) 0x85}),
                StringCipher.decrypt(new byte[]{0x3c, 0x54}, new byte[]{0x4f, 0x21})
        };

        // runCommand returns null only when exec throws, so this is true whenever the process
        // could be started, whatever it prints or its exit code.
        ArrayList<String> message = runCommand(strCmd);
        if (message != null) {
            retval = true;
        }
        return retval;
    }

    //Criterion: 5
    public static synchronized boolean checkRooted() {
        boolean retval = false;
        ArrayList<String> message = null;
        try {
            String[] strCmd = {StringCipher.decrypt(new byte[]{(byte) 0xf0, (byte) 0xe5, (byte) 0xe1, (byte) 0xe9, (byte) 0xf0, (byte) 0xff, (byte) 0xea}, new byte[]{(byte) 0x92, (byte) 0x90}),
                    StringCipher.decrypt(new byte[]{0x3c, 0x33}, new byte[]{0x58, 0x55})
            };
            // As in checkRoot, a non-null list means the command was launched, even if it produced
            // no output lines.
            message = runCommand(strCmd);
        } catch (Exception e) {
        }
        if (message != null) {
            retval = true;
        }
        return retval;
    }

    //Criterion: 6
    public static synchronized boolean checkRootMethod1() {
        boolean retval = false;
        try {
            String text = StringCipher.decrypt(new byte[]{(byte) 0xe7, (byte) 0xfe, (byte) 0xe0, (byte) 0xef, (byte) 0xcc, (byte) 0xf4, (byte) 0xf8}, new byte[]{(byte) 0x93, (byte) 0x9b});
            // The probe passes only if the file read back below holds exactly the text written
            // here.
            final String filename = StringCipher.decrypt(new byte[]{0x49, (byte) 0x93, 0x07, (byte) 0x83, 0x07, (byte) 0xd8, 0x15, (byte) 0x82, 0x39, (byte) 0x83, 0x03, (byte) 0x84, 0x12}, new byte[]{0x66, (byte) 0xf7});
            // A failed write is ignored; the read-back below decides
            try {
                FileOutputStream fos = new FileOutputStream(filename);
                fos.write(text.getBytes());
                fos.close();
            } catch (Exception e) {
            }

            File fileTry = new File(StringCipher.decrypt(new byte[]{(byte) 0xdd, 0x0b, (byte) 0x93, 0x1b, (byte) 0x93, 0x40, (byte) 0x81, 0x1a, (byte) 0xad, 0x1b, (byte) 0x97, 0x1c, (byte) 0x86}, new byte[]{(byte) 0xf2, 0x6f}));
            String fileout;
            try {
                FileInputStream fis = new FileInputStream(fileTry);
                byte[] in = new byte[1024];
                ByteArrayOutputStream bout = new ByteArrayOutputStream();

                int read = 0;
                // Copies the file in 1024-byte chunks until read returns -1. The bytes are decoded
                // with the platform default charset, the same one getBytes used for writing, so an
                // unchanged file compares equal.
                while ((read = fis.read(in)) > 0) {
                    bout.write(in, 0, read);
                }

                fileout = new String(bout.toByteArray());
            } catch (Exception e) {
                // A missing or unreadable file yields null, and text.equals(null) is false.
                fileout = null;
            }
            if (text.equals(fileout)) {
                retval = true;
            }
        } catch (Exception e) {
        }
        return retval;
    }

    /**
     * Starts the command array as a new process and collects its standard output line by line
     * until end of stream. Returns null only if exec fails; otherwise it returns a list that may
     * be empty, and a read error ends collection early with the lines gathered so far.
     */
    public static synchronized ArrayList<String> runCommand(String[] strCmd){
        ArrayList<String> message = null;
        Process process;
        try {
            process = Runtime.getRuntime().exec(strCmd);
        } catch (Exception e) {
            return null;
        }
        final Process aProcess = process;
        message = new ArrayList<>();

        final BufferedWriter aBufferedWriter = new BufferedWriter(new OutputStreamWriter(aProcess.getOutputStream()));
        final BufferedReader aBufferedReader = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));

        String line = null;
        try {
            // readLine blocks until the child closes its output, so this call does not return
            // while the process keeps that stream open.
            while ((line = aBufferedReader.readLine()) != null) {
                message.add(line);
            }
        }catch (Exception e){
        }
        return message;
    }

    /**
     * Starts one decrypted command, writes a decrypted string to its standard input and waits for
     * it to finish. Returns true only when the exit code is zero, and any failure to start, write
     * or wait gives false.
     */
    public static synchronized boolean hasRootAccess() {
        DataOutputStream aDataOutputStream = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(StringCipher.decrypt(new byte[]{0x19, (byte) 0x90}, new byte[]{0x6a, (byte) 0xe5}));
            aDataOutputStream = new DataOutputStream(process.getOutputStream());

            aDataOutputStream.writeBytes(StringCipher.decrypt(new byte[]{(byte) 0xdd, 0x7f, (byte) 0xd1, 0x73, (byte) 0xb2}, new byte[]{(byte) 0xb8, 0x07}));
            // The flush hands the buffered bytes to the child before waitFor blocks; without it
            // the child may never see the input.
            aDataOutputStream.flush();

            int i = process.waitFor();
            if (i == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // This cleanup runs on every path, closing the input pipe and destroying the process.
            // Errors here are swallowed, so they cannot change the value already returned.
            try {
                if (aDataOutputStream != null) {
                    aDataOutputStream.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {

            }
        }
    }


}
