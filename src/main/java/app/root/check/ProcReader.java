/*
 * Reads two text files whose paths StringDecryptor decrypts at run time, and reduces each file to
 * a yes/no answer. isDebuggerAttached looks for the first line that begins with lineKey and
 * reports whether the number after it is positive. hasDuplicateEntry parses every line after a
 * header into Record objects and looks for a record with a non-zero key that shares its index with
 * the first zero-key record. Both methods swallow every exception and return false unless the
 * check finished with a positive finding.
 */
package app.root.check;

import app.security.core.crypto.StringDecryptor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProcReader {

    /**
     * Decrypted once when the class loads and read by isDebuggerAttached; the match there ignores
     * case and needs a line strictly longer than this value.
     */
    public static String lineKey;

    static {

        byte[] array2 = new byte[9];
        array2[0] = (byte) -99;
        array2[1] = (byte) -29;
        array2[2] = (byte) -88;
        array2[3] = (byte) -14;
        array2[4] = (byte) -84;
        array2[5] = (byte) -29;
        array2[6] = (byte) -103;
        array2[7] = (byte) -8;
        array2[8] = (byte) -83;
        byte[] bytes3 = array2;
        byte[] bytes4 = new byte[2];
        bytes4[0] = (byte) -55;
        bytes4[1] = (byte) -111;
        lineKey = StringDecryptor.decrypt(bytes3, bytes4);
    }

    /**
     * A missing file, or a value that Integer.decode rejects, falls into the empty catch and
     * leaves attached false; if no line matches, the loop ends at end of file with the same
     * result.
     */
    public static boolean isDebuggerAttached() {
        BufferedReader bufferedReader = null;
        boolean attached = false;
        try {
            byte[] array = new byte[17];
            array[0] = (byte) -91;
            array[1] = (byte) -55;
            array[2] = (byte) -8;
            array[3] = (byte) -42;
            array[4] = (byte) -23;
            array[5] = (byte) -106;
            array[6] = (byte) -7;
            array[7] = (byte) -36;
            array[8] = (byte) -26;
            array[9] = (byte) -33;
            array[10] = (byte) -91;
            array[11] = (byte) -54;
            array[12] = (byte) -2;
            array[13] = (byte) -40;
            array[14] = (byte) -2;
            array[15] = (byte) -52;
            array[16] = (byte) -7;
            byte[] bytes = array;
            byte[] bytes2 = new byte[2];
            bytes2[0] = (byte) -118;
            bytes2[1] = (byte) -71;
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecryptor.decrypt(bytes, bytes2))), 1000);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // The first line starting with the key decides the result
                if (readLine.length() > lineKey.length() && readLine.substring(0, lineKey.length()).equalsIgnoreCase(lineKey)) {
                    // Skips exactly one character after the key as a separator, then trims;
                    // Integer.decode accepts decimal, 0x hex or leading-zero octal, so "0" gives
                    // false and "12" gives true.
                    int parseInt = Integer.decode(readLine.substring(lineKey.length() + 1).trim()).intValue();
                    attached = parseInt > 0;
                    break;
                }
            }
        } catch (Exception e7) {
        } finally {
            try {
                // If opening the file threw, bufferedReader is still null and this call throws
                // NullPointerException, which the inner catch absorbs.
                bufferedReader.close();
            } catch (Exception e6) {
            }
        }
        return attached;

    }

    /**
     * One parsed line of the table: key comes from the second field and index from the third, both
     * read as hexadecimal.
     */
    public static class Record {
        public int index;
        public long key;

        /**
         * Reads elements 1 through 14 and never element 0, so a split with fewer than 15 elements
         * throws ArrayIndexOutOfBoundsException, which in hasDuplicateEntry ends the whole scan
         * with false.
         */
        public static Record parse(String[] stringArr) {
            String str = stringArr[1];
            String str2 = stringArr[2];
            String str3 = stringArr[3];
            String str4 = stringArr[4];
            String str5 = stringArr[5];
            String str6 = stringArr[6];
            String str7 = stringArr[7];
            String str8 = stringArr[8];
            String str9 = stringArr[9];
            String str10 = stringArr[10];
            String str11 = stringArr[11];
            String str12 = stringArr[12];
            String str13 = stringArr[13];
            String str14 = stringArr[14];

            return new Record(str, str2, str3);
        }

        public Record(String first, String key, String index) {
            // The parsed value is discarded; the call only makes a first field that is not hex
            // throw. Example: fields "1A", "0", "5" give key 0 and index 5.
            Integer.parseInt(first, 16);
            this.key = Long.parseLong(key, 16);
            this.index = Integer.parseInt(index, 16);
        }

    }

    /**
     * Example: records (key 0, index 3) and (key 0x7f, index 3) give true; if no key is zero, the
     * second loop never runs and the result is false.
     */
    public static boolean hasDuplicateEntry() {
        boolean duplicate = false;
        BufferedReader bufferedReader = null;
        try {
            byte[] array = new byte[13];
            array[0] = (byte) 68;
            array[1] = (byte) -55;
            array[2] = (byte) 25;
            array[3] = (byte) -42;
            array[4] = (byte) 8;
            array[5] = (byte) -106;
            array[6] = (byte) 5;
            array[7] = (byte) -36;
            array[8] = (byte) 31;
            array[9] = (byte) -106;
            array[10] = (byte) 31;
            array[11] = (byte) -38;
            array[12] = (byte) 27;
            byte[] bytes = array;
            byte[] bytes2 = new byte[2];
            bytes2[0] = (byte) 107;
            bytes2[1] = (byte) -71;
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecryptor.decrypt(bytes, bytes2))), 1000);

            // Skip the header line
            bufferedReader.readLine();
            ArrayList<Record> records = new ArrayList<>();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }

                byte[] array3 = new byte[3];
                array3[0] = (byte) -75;
                array3[1] = (byte) 102;
                array3[2] = (byte) -62;
                byte[] bytes3 = array3;
                byte[] bytes4 = new byte[2];
                bytes4[0] = (byte) -23;
                bytes4[1] = (byte) 49;
                // The decrypted separator is passed to split, which treats it as a regular
                // expression.
                records.add(Record.parse(line.split(StringDecryptor.decrypt(bytes3, bytes4))));
            }
            bufferedReader.close();

            // Index of the first record with a zero key
            int zeroKeyIndex = -1;
            for (Record record : records) {
                if (record.key == 0) {
                    zeroKeyIndex = record.index;
                    break;
                }
            }

            // -1 marks that no zero-key record was found, so a zero-key record whose index field
            // parses to -1 is treated the same as none.
            if (zeroKeyIndex != -1) {
                for (Record record : records) {
                    // There is no break here, so the scan goes on after a match; the result is the
                    // same either way.
                    if (record.key != 0 && record.index == zeroKeyIndex) {
                        duplicate = true;
                    }
                }
            }
        } catch (Exception e4) {
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e6) {
            }
        }

        return duplicate;
    }
}
