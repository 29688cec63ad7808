/*
 * Starts a child JVM running a jar and captures what it prints, in three ways. main runs it
 * asynchronously through Commons Exec. It feeds a fixed input string through MyPumpStreamHandler,
 * collects stdout and stderr in memory buffers, and polls a result handler until the child exits.
 * commonExec uses Runtime.exec and echoes stdout line by line. apachExec runs synchronously
 * through PumpStreamHandler with no input and prints both buffers once execute returns. Both
 * Commons Exec paths disable exit-code checking and attach a watchdog that kills the child after a
 * fixed time.
 */
package com.taobao.main;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;

public class ExecJarTest {
	private static String getInputStream(){
		Random random =  new Random();
		// Random.nextFloat yields a value in [0.0, 1.0), so the result is the prefix followed by a
		// fraction below one.
		return "ippunt " + random.nextFloat();
	}

    public static void main( String[] args ) throws Exception {

        try {
            // Semicolon-separated records, each of three comma-separated fields, with no trailing
            // newline; this is the record shape that JarTest.inputSchemaCheck accepts.
            InputStream in = new ByteArrayInputStream("tl43,tl44,0;tl30,tl31,0;tl2,tl9,1;tl14,tl22,0;tl22,tl14,1;tl31,tl32,0;tl10,tl36,0;tl25,tl26,0;tl27,tl26,0;tl40,tl24,0;tl24,tl31,3;tl43,tl41,0;tl35,tl34,0;tl35,tl52,0;tl41,tl25,1;tl9,tl10,0;tl29,tl53,6;tl32,tl33,0;tl20,tl27,0;tl5,tl38,0;tl11,tl12,0;tl44,tl43,1;tl9,tl2,2;tl18,tl17,0;tl26,tl42,0;tl3,tl4,1;tl41,tl42,0;tl4,tl3,0;tl42,tl44,0;tl32,tl25,0;tl37,tl36,1;tl27,tl34,0;tl4,tl37,0;tl8,tl9,1;tl16,tl15,1;tl15,tl8,2;tl1,tl2,0;tl23,tl24,1;tl30,tl23,0;tl38,tl12,1;tl26,tl27,0;tl17,tl18,0;tl43,tl18,1;tl15,tl16,0;tl36,tl37,1;tl39,tl16,0;tl31,tl24,0;tl6,tl5,0;tl4,tl48,0;tl10,tl17,0;tl23,tl39,0;tl15,tl14,0;tl25,tl24,0;tl19,tl12,0;tl26,tl33,0;tl11,tl10,0;tl2,tl1,1;tl35,tl58,0;tl6,tl21,0;tl10,tl9,2;tl29,tl30,1;tl31,tl30,0;tl1,tl45,0;tl2,tl47,0;tl19,tl44,0;tl25,tl41,0;tl22,tl23,1;tl33,tl56,1;tl24,tl23,0;tl7,tl14,3;tl36,tl3,0;tl28,tl27,2;tl38,tl5,0;tl14,tl15,0;tl12,tl11,0;tl6,tl50,0;tl22,tl29,0;tl16,tl17,0;tl35,tl28,1;tl6,tl46,0;tl44,tl42,1;tl24,tl40,3;tl25,tl32,0;tl11,tl18,0;tl17,tl40,1;tl20,tl21,0;tl5,tl4,0;tl27,tl20,1;tl11,tl37,0;tl18,tl11,3;tl9,tl8,2;tl18,tl19,0;tl19,tl20,0;tl28,tl21,2;tl21,tl6,1;tl37,tl4,0;tl36,tl10,1;tl5,tl6,0;tl12,tl19,0;tl38,tl37,0;tl19,tl18,0;tl44,tl19,1;tl37,tl11,3;tl3,tl36,0;tl21,tl28,0;tl34,tl57,1;tl29,tl22,0;tl17,tl10,0;tl34,tl35,0;tl29,tl51,2;tl2,tl3,0;tl27,tl28,0;tl33,tl32,1;tl34,tl33,1;tl40,tl39,3;tl17,tl16,0;tl21,tl20,0;tl32,tl55,0;tl30,tl29,1;tl5,tl49,0;tl1,tl7,1;tl23,tl22,2;tl28,tl35,0;tl40,tl17,1;tl41,tl40,1;tl14,tl7,3;tl20,tl19,1;tl16,tl39,0;tl16,tl9,0;tl37,tl38,0;tl8,tl15,3;tl41,tl43,1;tl32,tl31,0;tl33,tl34,0;tl18,tl43,1;tl9,tl16,1;tl39,tl40,0;tl23,tl30,0;tl26,tl25,1;tl34,tl27,0;tl10,tl11,0;tl4,tl5,0;tl42,tl26,0;tl42,tl41,0;tl7,tl8,0;tl24,tl25,0;tl7,tl13,2;tl7,tl1,0;tl33,tl26,0;tl12,tl38,1;tl39,tl23,1;tl8,tl7,1;tl30,tl54,1;tl40,tl41,0;tl3,tl2,1" .getBytes());
            // CommandLine.parse splits this on whitespace, so su, the user name, java and each JVM
            // option become separate arguments; the child runs under a security manager with at
            // most 200 MB of heap.
            String cmd="su guest java -Djava.security.manager -Xmx200M -jar /Users/devuser/Desktop/1001_20141010.jar";
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
            MyPumpStreamHandler streamHandler = new MyPumpStreamHandler(
                    outputStream, errorStream, in);
            DefaultExecuteResultHandler resultHandler = new DefaultExecuteResultHandler();
            final CommandLine commandLine = CommandLine.parse(cmd);
            DefaultExecutor executor = new DefaultExecutor();
            executor.setStreamHandler(streamHandler);
            // Passing null means no exit value counts as a failure, so a nonzero exit from the
            // child raises no ExecuteException.
            executor.setExitValues(null);
            // The watchdog kills the child once it has run for 25000 ms; the child then ends, the
            // result handler gets its result and the polling loop below stops.
            ExecuteWatchdog watchdog = new ExecuteWatchdog(25000);
            executor.setWatchdog(watchdog);

            // With a result handler this call returns at once and the child runs on a background
            // thread; hasResult turns true when the child exits or is killed.
            executor.execute(commandLine, resultHandler);
            System.out.println("aaaaaaa");
            // Spins until the child has finished. On each pass the inner loop prints both buffers
            // and empties them, and repeats until it finds both empty, so each chunk of output is
            // printed once.
            while (!resultHandler.hasResult()) {
                streamHandler.stop();
                while (true) {
                	if(outputStream.size()==0 && errorStream.size() == 0){
                		break;
                	}
                    System.out.println("outSize=" + outputStream.size());
                    System.out.println("errSize=" + errorStream.size());
                    String outStr = outputStream.toString("utf8");
                    String error = errorStream.toString("utf8");
                    System.out.println("out=" + outStr + "," + "error=" + error);
                    outputStream.reset();
                    errorStream.reset();
                }
            }
            String outStr = outputStream.toString("utf8");
            String error = errorStream.toString("utf8");
            System.out.println("final out=" + outStr + "," + "error=" + error);


        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error output");
        }
	}
	
	/**
	 * Prints every line of the child's stdout as it comes, then waits for the child to exit and
	 * prints its exit code.
	 */
	public static void commonExec() throws Exception{
		String path = "/Users/devuser/Documents/ide/maintest/target/maintest-1.0-SNAPSHOT.jar";
		// Runtime.exec(String) splits the command on whitespace; only the child's stdout is read
		// below.
		Process process = Runtime.getRuntime().exec("java -jar " + path);
		InputStream fis= process.getInputStream();  
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		String line = null; 
		while((line=br.readLine())!=null) {  
		    System.out.println(line); 
		}
		br.close();
		// readLine returns null only at the end of the child's stdout, and waitFor then blocks
		// until exit, so exitValue below cannot throw IllegalThreadStateException.
		process.waitFor();
		System.out.println("all end+" + process.exitValue());
	}

	public static void apachExec() throws Exception{
		String cmd = "java -Djava.security.manager -Xmx200M -jar /Users/devuser/Documents/ide/maintest/target/maintest-1.0-SNAPSHOT.jar";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
		// A null input means no data is pumped into the child's stdin.
		ByteArrayInputStream inputStream = null;
		PumpStreamHandler streamHandler = new PumpStreamHandler(outputStream, errorStream, inputStream);

		final CommandLine commandLine = CommandLine.parse(cmd);
		DefaultExecutor executor = new DefaultExecutor();
		executor.setStreamHandler(streamHandler);
		executor.setExitValues(null);
		ExecuteWatchdog watchdog = new ExecuteWatchdog(8000);
		executor.setWatchdog(watchdog);

		// Without a result handler, execute blocks until the child exits or the 8000 ms watchdog
		// kills it, so the buffers are read only after the child is gone.
		executor.execute(commandLine);
		String out = outputStream.toString("utf8");
		String error = errorStream.toString("utf8");
		System.out.println(out+"\n"+error);
	}


}
