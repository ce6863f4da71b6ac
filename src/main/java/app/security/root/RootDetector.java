/*
 * Decides whether the device is rooted by running a chain of checks in isRooted and returning true
 * at the first one that hits: build tags, a single file, a file name under several directories,
 * two command runs, a write-then-read comparison, and finally the exit code from commandSucceeds.
 * Every literal string is stored as encrypted bytes and decoded at use through ByteCipher.decrypt
 * with a two-byte key. Exceptions inside most checks are swallowed, so a failing check falls
 * through to the next one. runCommand and commandSucceeds are static synchronized and share the
 * class monitor with the synchronized blocks in isRooted.
 */
package app.security.root;

import android.os.Build;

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

import app.security.cipher.ByteCipher;

public class RootDetector {
	
	//获取权限检测
	public static boolean isRooted (){
		
		// get from build info
	    String buildTags = Build.TAGS;
	    // Build.TAGS may be null, so it is tested first; a contained decoded marker string alone
	    // decides the result.
	    if (buildTags != null && buildTags.contains(ByteCipher.decrypt(new byte[]{ (byte) 0x8a, (byte) 0xf3, (byte) 0x8d, (byte) 0xe2, (byte) 0xd3, (byte) 0xfd, (byte) 0x9b, (byte) 0xef, (byte) 0x8d }, new byte[]{ (byte) 0xfe, (byte) 0x96 }))) { 
	      return true; 
	    }
	    // check whether a known file exists
	    try {
			    // Any exception from building or probing the path is ignored, and the next check
			    // runs.
			    File file = new File(ByteCipher.decrypt(new byte[]{ (byte) 0x1c, (byte) 0x7a, (byte) 0x4a, (byte) 0x7a, (byte) 0x47, (byte) 0x6c, (byte) 0x5e, (byte) 0x26, (byte) 0x52, (byte) 0x79, (byte) 0x43, (byte) 0x26, (byte) 0x60, (byte) 0x7c, (byte) 0x43, (byte) 0x6c, (byte) 0x41, (byte) 0x7c, (byte) 0x40, (byte) 0x6c, (byte) 0x41, (byte) 0x27, (byte) 0x52, (byte) 0x79, (byte) 0x58 }, new byte[]{ (byte) 0x33, (byte) 0x9 }));
		    if (file.exists()) {
		      return true;
		    }
		  }
		  catch (Exception e) { }
		    
		  // check whether a file exists in any of several directories
		  String[] paths = { ByteCipher.decrypt(new byte[]{ (byte) 0x38, (byte) 0x98, (byte) 0x6e, (byte) 0x98, (byte) 0x63, (byte) 0x8e, (byte) 0x7a, (byte) 0xc4, (byte) 0x75, (byte) 0x82, (byte) 0x79, (byte) 0xc4 }, new byte[]{ (byte) 0x17, (byte) 0xeb }), ByteCipher.decrypt(new byte[]{ (byte) 0x62, (byte) 0x7e, (byte) 0x34, (byte) 0x7e, (byte) 0x39, (byte) 0x68, (byte) 0x20, (byte) 0x22, (byte) 0x35, (byte) 0x6f, (byte) 0x24, (byte) 0x63, (byte) 0x62 }, new byte[]{ (byte) 0x4d, (byte) 0xd }), ByteCipher.decrypt(new byte[]{ (byte) 0x78, (byte) 0x20, (byte) 0x2e, (byte) 0x20, (byte) 0x23, (byte) 0x36, (byte) 0x3a, (byte) 0x7c, (byte) 0x24, (byte) 0x31, (byte) 0x3e, (byte) 0x3d, (byte) 0x78 }, new byte[]{ (byte) 0x57, (byte) 0x53 }), ByteCipher.decrypt(new byte[]{ (byte) 0xfe, (byte) 0xc4, (byte) 0xb3, (byte) 0xde, (byte) 0xbf, (byte) 0x98 }, new byte[]{ (byte) 0xd1, (byte) 0xb7 }), ByteCipher.decrypt(new byte[]{ (byte) 0x47, (byte) 0xc, (byte) 0xd, (byte) 0x14, (byte) 0xc, (byte) 0x15, (byte) 0x1a, (byte) 0x55, (byte) 0xa, (byte) 0x13, (byte) 0x6, (byte) 0x55 }, new byte[]{ (byte) 0x68, (byte) 0x7a })  };
		  // The same decoded file name is appended to each directory, so each entry is expected to
		  // end with its own separator.
		  for (String path : paths) {
		    try {
		      // File.exists returns false rather than throwing for a missing file, so the loop
		      // normally visits all five directories.
		      if (new File(path + ByteCipher.decrypt(new byte[]{ (byte) 0x8c, (byte) 0x75 }, new byte[]{ (byte) 0xff, (byte) 0x0 })).exists()) {
		        return true;
		      }
		    }
		    catch (Exception e) { break; }
		  }
		    
		  // try executing command
		  synchronized (RootDetector.class){
			  // The two decoded strings are passed as separate arguments, so no shell parses them.
			  String[] cmdA = new String[]{ByteCipher.decrypt(new byte[]{ (byte) 0x83, (byte) 0xd0, (byte) 0xd5, (byte) 0xd0, (byte) 0xd8, (byte) 0xc6, (byte) 0xc1, (byte) 0x8c, (byte) 0xd4, (byte) 0xc1, (byte) 0xc5, (byte) 0xcd, (byte) 0x83, (byte) 0xd4, (byte) 0xc4, (byte) 0xca, (byte) 0xcf, (byte) 0xcb }, new byte[]{ (byte) 0xac, (byte) 0xa3 }), ByteCipher.decrypt(new byte[]{ (byte) 0x6e, (byte) 0x5e }, new byte[]{ (byte) 0x1d, (byte) 0x2b }) };
			  // runCommand returns null only when the process cannot be started. A started
			  // process counts as a hit only when it prints something.
			  ArrayList<String> found = runCommand(cmdA);
			  // An empty list means the process started but printed nothing on standard output,
			  // and that is not a hit.
			  if (found != null && !found.isEmpty()) { return true; };
		  }
		    
		  // try executing another command
		  synchronized ( RootDetector.class ){
			  try{
				  // Unlike the first command, a non-null result is a hit whatever the process
				  // printed, because runCommand returns a list whenever the process starts.
				  if (runCommand(new String[]{ ByteCipher.decrypt(new byte[]{ (byte) 0xbc, (byte) 0x88, (byte) 0xad, (byte) 0x84, (byte) 0xbc, (byte) 0x92, (byte) 0xa6 }, new byte[]{ (byte) 0xde, (byte) 0xfd }), ByteCipher.decrypt(new byte[]{ (byte) 0xf0, (byte) 0xf8 }, new byte[]{ (byte) 0x94, (byte) 0x9e }) }) != null ) { return true; };  
			  } catch (Exception e){ }
		  }

		  // write a file to one path and compare it with what is read back from another
		  synchronized (RootDetector.class){
			  try{
				  String content = ByteCipher.decrypt(new byte[]{ (byte) 0xcf, (byte) 0x37, (byte) 0xc8, (byte) 0x26, (byte) 0xe4, (byte) 0x3d, (byte) 0xd0 }, new byte[]{ (byte) 0xbb, (byte) 0x52 });
				  String target = ByteCipher.decrypt(new byte[]{ (byte) 0xd0, (byte) 0x55, (byte) 0x9e, (byte) 0x45, (byte) 0x9e, (byte) 0x1e, (byte) 0x8c, (byte) 0x44, (byte) 0xa0, (byte) 0x45, (byte) 0x9a, (byte) 0x42, (byte) 0x8b }, new byte[]{ (byte) 0xff, (byte) 0x31 });
				  try{
					  // A write failure is ignored, and the read-back below still runs and decides
					  // the result.
					  FileOutputStream fos = new FileOutputStream(target);
					  fos.write(content.getBytes());
					  fos.close();
				  } catch (Exception e){ }
				  // The read path is decoded separately from the write target, so a match means
				  // the written content became visible at this second path.
				  File f = new File(ByteCipher.decrypt(new byte[]{ (byte) 0x9a, (byte) 0x5f, (byte) 0xd4, (byte) 0x4f, (byte) 0xd4, (byte) 0x14, (byte) 0xc6, (byte) 0x4e, (byte) 0xea, (byte) 0x4f, (byte) 0xd0, (byte) 0x48, (byte) 0xc1 }, new byte[]{ (byte) 0xb5, (byte) 0x3b }));
				  String output;
				  try{
					  FileInputStream fis = new FileInputStream(f);
					  byte[] buffer = new byte[1024];
					  int length = 0;
					  ByteArrayOutputStream bos = new ByteArrayOutputStream();
					  // read returns -1 at end of stream, which ends the loop; the bytes are
					  // gathered in 1024-byte chunks.
					  while ((length = fis.read(buffer)) > 0){
						  bos.write(buffer, 0, length);
					  }
					  output = new String(bos.toByteArray());
				  } catch (Exception e){ 
					  // A failed read leaves output null, and content.equals(null) is false, so
					  // that case is not a hit.
					  output = null;
				  }
				  if (content.equals(output)){
					  return true;
				  }
			  } catch (Exception e){ }
		  }

		  // This runs last because it blocks in waitFor until the started process exits.
		  if(commandSucceeds() == true)
		  {
			  return true;
		  }
		  return false;
		  
	}	
	
	
	/**
	 * Being static synchronized, this locks RootDetector.class, which isRooted already holds
	 * around its calls; Java monitors are reentrant, so the nested lock does not block.
	 */
	public static synchronized ArrayList<String> runCommand(String[] commands) {
	    ArrayList myReturn = new ArrayList();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(commands);
		} catch (Exception err){
			// Null is returned only when exec throws, so callers can tell "could not start" apart
			// from an empty list.
			return null;
		}
		BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try { 
			String line=null;
			// Lines are collected until end of stream; a read error ends collection and returns
			// whatever lines were already gathered.
			while ( (line = stdout.readLine()) != null) { 
				myReturn.add(line);
			} 
		}
		catch (Exception e) { }
		return myReturn;
	}
	
	/*
	Starts a command, writes to its input and reports whether it exits with code 0.
	*/
	public static synchronized boolean commandSucceeds(){
	    Process process = null;
	    DataOutputStream os = null;
	    try {
	        // The single decoded string is passed to exec, which splits it on whitespace into a
	        // command and its arguments.
	        process = Runtime.getRuntime().exec(ByteCipher.decrypt(new byte[]{ (byte) 0xb8, (byte) 0x98 }, new byte[]{ (byte) 0xcb, (byte) 0xed }));
	        os = new DataOutputStream(process.getOutputStream());
	        os.writeBytes(ByteCipher.decrypt(new byte[]{ (byte) 0x58, (byte) 0x3f, (byte) 0x54, (byte) 0x33, (byte) 0x37 }, new byte[]{ (byte) 0x3d, (byte) 0x47 }));
	        os.flush();
	        int code = process.waitFor();
	        // Only exit code 0 counts as success; an exec failure, an I/O error or an interrupted
	        // wait all land in the catch and return false.
	        return code == 0;
	    } catch (Exception e) {
		   	return false;
	    } finally {
			// The finally block runs on every path, closing the input stream and destroying the
			// process, and it ignores its own exceptions so the earlier result stands.
			try{ 
				if(os != null){
					os.close();
	    		}
				if(process != null){
			        process.destroy();
				}
			} catch (Exception e) { }
	    }
	}
	
}
