/*
 * Decides whether the device looks rooted by running two shell commands through runCommand and
 * checking one output against the other. The first output must hold a marker followed by a decimal
 * number, and that number minus 10000 is formatted into a search pattern. In the second output,
 * each line that contains the pattern has its last space-separated token formatted into a file
 * path. The result is true only when more than one such path exists. runCommand feeds a command to
 * a spawned process and returns what readStream collects, or null on failure.
 */
package app.root.check;

import android.text.TextUtils;

import app.security.core.crypto.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class RootDetector3 {
    /**
     * Each failing step, from empty command output to a malformed number, returns false instead of
     * throwing.
     */
    public static boolean isRooted() {
        String output = null, pattern = null;

        byte[] bytes = new byte[21];
        bytes[0] = (byte) 58;
        bytes[1] = (byte) 125;
        bytes[2] = (byte) 45;
        bytes[3] = (byte) 60;
        bytes[4] = (byte) 118;
        bytes[5] = (byte) 108;
        bytes[6] = (byte) 43;
        bytes[7] = (byte) 115;
        bytes[8] = (byte) 58;
        bytes[9] = (byte) 51;
        bytes[10] = (byte) 42;
        bytes[11] = (byte) 121;
        bytes[12] = (byte) 53;
        bytes[13] = (byte) 122;
        bytes[14] = (byte) 118;
        bytes[15] = (byte) 127;
        bytes[16] = (byte) 62;
        bytes[17] = (byte) 110;
        bytes[18] = (byte) 54;
        bytes[19] = (byte) 105;
        bytes[20] = (byte) 41;

        byte[] k = new byte[2];
        k[0] = (byte) 89;
        k[1] = (byte) 28;

        // The first command's output must be non-null and non-empty. Otherwise pattern stays
        // null and the isEmpty check below returns false.
        if ((output = runCommand(StringDecryptor.decrypt(bytes, k))) != null && output.length() != 0) {
            byte[] array = new byte[3];
            array[0] = (byte) -28;
            array[1] = (byte) 117;
            array[2] = (byte) -11;
            byte[] bytes2 = array;
            byte[] bytes3 = new byte[2];
            bytes3[0] = (byte) -111;
            bytes3[1] = (byte) 28;
            // lastIndexOf picks the final occurrence, so earlier markers in the output are
            // ignored.
            int startIndex = output.lastIndexOf(StringDecryptor.decrypt(bytes2, bytes3));
            bytes2 = new byte[4];
            bytes2[0] = (byte) 87;
            bytes2[1] = (byte) -35;
            bytes2[2] = (byte) 17;
            bytes2[3] = (byte) -55;
            bytes3 = new byte[2];
            bytes3[0] = (byte) 120;
            bytes3[1] = (byte) -83;
            int endIndex = output.lastIndexOf(StringDecryptor.decrypt(bytes2, bytes3));
            // If the start marker is absent, pattern stays null and the method returns false.
            if (startIndex >= 0) {
                // lastIndexOf gives -1 when the end marker is absent; that and a match at position
                // 0 both make the slice run to the end of the output.
                if (endIndex <= 0) {
                    endIndex = output.length();
                }

                // Starts four characters past the first marker's position. If the end index falls
                // before that, substring throws and the catch leaves pattern null.
                try {
                    String tail = output.substring(startIndex + 4, endIndex);
                    // Only line feeds are removed, so a carriage return or a space left in the
                    // slice makes the digit check fail.
                    String digits = tail.replaceAll("\n", "");

                    // Only a non-empty, all-digit value is accepted
                    boolean allDigits = digits != null && digits.length() != 0;
                    if (allDigits) {
                        for (int i = 0; i < digits.length(); i++) {
                            if (!Character.isDigit(digits.charAt(i))) {
                                allDigits = false;
                                break;
                            }
                        }
                    }

                    if (allDigits) {
                        // The digit check does not bound the size, so a value beyond int range
                        // throws NumberFormatException and the catch leaves pattern null.
                        int number = Integer.valueOf(digits);

                        byte[] array2 = new byte[6];
                        array2[0] = (byte) -54;
                        array2[1] = (byte) 7;
                        array2[2] = (byte) -32;
                        array2[3] = (byte) 86;
                        array2[4] = (byte) -102;
                        array2[5] = (byte) 83;
                        byte[] bytes4 = array2;
                        byte[] bytes5 = new byte[2];
                        bytes5[0] = (byte) -65;
                        bytes5[1] = (byte) 55;
                        // Example: digits "10042" give number 10042, and 42 is passed to the
                        // decrypted format string; values below 10000 pass a negative number.
                        pattern = String.format(StringDecryptor.decrypt(bytes4, bytes5), number - 10000);
                    }
                } catch (Exception e) {
                    pattern = null;
                }
            }
        } else {
            pattern = null;
        }

        if (TextUtils.isEmpty(pattern)) {
            return false;
        }

        byte[] array3 = new byte[2];
        array3[0] = (byte) 115;
        array3[1] = (byte) 94;
        byte[] bytes6 = array3;
        byte[] bytes7 = new byte[2];
        bytes7[0] = (byte) 3;
        bytes7[1] = (byte) 45;
        // The second command runs only once a non-empty pattern exists.
        String listing = runCommand(StringDecryptor.decrypt(bytes6, bytes7));
        if (listing == null || listing.isEmpty()) {
            return false;
        }

        String[] lines;

        // split never returns null and gives at least one element for a non-empty listing;
        // trailing empty strings are dropped.
        if ((lines = listing.split("\n")) != null && lines.length > 0) {
            // Count matching lines whose last token yields an existing file path
            int suCount = 0;
            for (int i = 0; i < lines.length; i++) {
                // contains is a plain substring test, so the pattern can match anywhere in a line,
                // not just a whole field.
                if (lines[i].contains(pattern)) {
                    int lastSpace = lines[i].lastIndexOf(" ");
                    // No space gives -1 and a leading space gives 0; both take the whole line as
                    // the token. Example: "a b c" gives "c".
                    String path = lines[i].substring((lastSpace > 0 ? lastSpace + 1 : 0), lines[i].length());
                    byte[] array4 = new byte[13];
                    array4[0] = (byte) -40;
                    array4[1] = (byte) 109;
                    array4[2] = (byte) -106;
                    array4[3] = (byte) 125;
                    array4[4] = (byte) -106;
                    array4[5] = (byte) 38;
                    array4[6] = (byte) -109;
                    array4[7] = (byte) 104;
                    array4[8] = (byte) -125;
                    array4[9] = (byte) 104;
                    array4[10] = (byte) -40;
                    array4[11] = (byte) 44;
                    array4[12] = (byte) -124;
                    byte[] bytes8 = array4;
                    byte[] bytes9 = new byte[2];
                    bytes9[0] = (byte) -9;
                    bytes9[1] = (byte) 9;
                    // The token and the default Locale are passed as format arguments;
                    // String.format ignores any argument the format does not reference.
                    if ((new File(String.format(StringDecryptor.decrypt(bytes8, bytes9), path, Locale.getDefault()))).exists()) {
                        suCount++;
                    }
                }
            }

            // One existing path is not enough, and duplicate lines each count, so two identical
            // matching lines that resolve to an existing file give true.
            if (suCount > 1) {
                return true;
            }

        }

        return false;
    }

    /**
     * Returns the process's standard output as text, or null when starting, writing or waiting
     * throws; standard error is not read.
     */
    public static String runCommand(String command) {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        String readStream = null;
        Process process = null;
        try {
            byte[] bytes = new byte[2];
            bytes[0] = (byte) -105;
            bytes[1] = (byte) 113;
            byte[] bytes2 = bytes;
            byte[] bytes3 = new byte[2];
            bytes3[0] = (byte) -28;
            bytes3[1] = (byte) 25;
            // exec splits the decrypted string on whitespace into a program name and its
            // arguments.
            process = Runtime.getRuntime().exec(StringDecryptor.decrypt(bytes2, bytes3));
            // getOutputStream feeds the process's standard input, and getInputStream reads its
            // standard output.
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());

            // Feed the command to the spawned process, then collect its output
            bufferedOutputStream.write(command.getBytes());
            // The newline ends the command line. Closing the stream then ends the process input,
            // so waitFor can return once the output has been read.
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            readStream = readStream(bufferedInputStream);
            // The exit code from waitFor is ignored, so a failing command still returns whatever
            // it printed.
            process.waitFor();
        } catch (Exception e3) {
            readStream = null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    // Repeats the close done in the try; any IOException from the second close is
                    // swallowed.
                    bufferedOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e2) {
                }
            }
            if (process != null) {
                // destroy also ends the process when an exception skipped waitFor.
                process.destroy();
            }
        }
        return readStream;
    }

    /**
     * Decodes 512-byte chunks with the platform default charset and stops at the first read that
     * returns fewer than 512 bytes, including -1 at end of stream. Example: 700 bytes already
     * waiting are read as 512 and then 188, and the loop stops there, so output that arrives after
     * a short read is not collected.
     */
    public static String readStream(BufferedInputStream bufferedInputStream) {
        byte[] buffer = new byte[512];
        StringBuilder stringBuilder = new StringBuilder();
        while (true) {
            try {
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    stringBuilder.append(new String(buffer, 0, read));
                }
                if (read < buffer.length) {
                    break;
                }
            } catch (Exception e) {
                break;
            }
        }
        return stringBuilder.toString();
    }
}
