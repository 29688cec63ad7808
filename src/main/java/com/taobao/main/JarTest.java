/*
 * Grades a jar by running it as a child JVM and exchanging records with it one at a time. exec
 * reads a task's records from DefaultDataReader and hands each to the PipStream thread. That
 * thread writes the record as one line into a pipe whose reading end goes to MyPumpStreamHandler
 * as the child's input. exec then waits for a complete reply line, stores it through
 * DefaultDataWriter, and sends the next record only after the reply passes its schema check. exec
 * returns a blank string on success and a message otherwise; main prints the Grade score only in
 * the blank case.
 */
package com.taobao.main;

import com.taobao.main.data.DefaultDataReader;
import com.taobao.main.data.DefaultDataWriter;
import com.taobao.main.data.Grade;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.lang3.StringUtils;

public class JarTest {

	/**
	 * Ten minutes in milliseconds, used both for the watchdog and for the deadline of the exchange
	 * loop in exec.
	 */
	private static int timeOut = 600000;

	public static void main(String[] args) throws Exception {
		if (args == null || args.length == 0) {
			System.out.println("param not defined");
			return;
		}
		// args[0] is the jar path. Exactly two arguments replace the default task id; any other
		// count keeps it.
		String taskId = "hello";
		if (args.length == 2) {
			taskId = args[1];
		}
		long start = System.currentTimeMillis();
		String rs = exec(taskId, args[0]);
		if (StringUtils.isBlank(rs)) {
			int grade = Grade.getGrade(taskId);
			System.out.println("score is " + grade);
		}
		System.out.println(rs);
		long end = System.currentTimeMillis();
		System.out.println("End,cost[" + ((end - start) / 1000) + "]s");

	}

	private static List<String> readFile(String path) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		List<String> list = new ArrayList<String>();
		String line = reader.readLine();
		while (line != null) {
			list.add(line);
			line = reader.readLine();
		}
		reader.close();
		return list;

	}


	/**
	 * FileWriter opens without append, so any existing file is replaced by outputStr.
	 */
	private static void writeFile(String path, String outputStr) throws Exception {
		File file =new File(path);
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(outputStr);
		writer.flush();
		writer.close();
	}

	public static String exec(String taskId, String jarPath) {
		PipedOutputStream out = new PipedOutputStream();
		PipedInputStream in = new PipedInputStream();
		// Stays null on success unless the stderr read in the loop sets it to an empty string;
		// main treats either as blank.
		String exceptionStr = null;
		PipStream pipStream = null;
		DefaultExecuteResultHandler resultHandler = null;
		ExecuteWatchdog watchdog = null;
		MyPumpStreamHandler streamHandler = null;
		try {
			int totalIndex = DefaultDataReader.getTotalCount(taskId, "");
			if (totalIndex <= 0) {
				exceptionStr = "dataSource is empty";
				return exceptionStr;
			}
			int index = 0;
			String cmd = "java -Djava.security.manager -Xmx128M -jar " + jarPath;
			// The pipe must be connected before PipStream starts writing into it.
			in.connect(out);
			String input = DefaultDataReader.readData(taskId, "", index);
			if (inputSchemaCheck(input)) {
				// Capacity one: add throws IllegalStateException if a record is still queued, and
				// the catch below reports that as System error.
				BlockingQueue<String> blockingQueue = new ArrayBlockingQueue<String>(1);
				blockingQueue.add(input);
				pipStream = new PipStream(blockingQueue, true, out);
				pipStream.start();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				ByteArrayOutputStream errorStream = new ByteArrayOutputStream();
				streamHandler = new MyPumpStreamHandler(
						outputStream, errorStream, in);
				resultHandler = new DefaultExecuteResultHandler();
				final CommandLine commandLine = CommandLine.parse(cmd);
				DefaultExecutor executor = new DefaultExecutor();
				executor.setStreamHandler(streamHandler);
				executor.setExitValues(null);
				watchdog = new ExecuteWatchdog(timeOut);
				executor.setWatchdog(watchdog);
				executor.execute(commandLine, resultHandler);
				long endTime = System.currentTimeMillis() + timeOut;
				String outStr = null;
				while (System.currentTimeMillis() < endTime) {
					// Stops at once if the child has exited or been killed, leaving any unanswered
					// records to the checks after the loop.
					if (resultHandler.hasResult() || watchdog.killedProcess()) {
						break;
					}
					// Reached only on the pass after the last reply was accepted. With totalIndex
					// 2, replies at index 0 and 1 raise index to 2, and the next pass queues the
					// end marker and leaves.
					if (index == totalIndex) {
						blockingQueue.add("end");
						break;
					}
					// A reply, decoded as GBK, counts for the current index once its line is
					// complete.
					if (!outputStream.toString("gbk").endsWith("\n") && errorStream.size() == 0) {
						Thread.sleep(50);
						continue;
					}
					// Each buffer is read and reset under its lock, so no byte is lost in between.
					synchronized (outputStream) {
						outStr = outputStream.toString("gbk");
						outputStream.reset();
					}
					synchronized (errorStream) {
						exceptionStr = errorStream.toString("gbk");
						errorStream.reset();
					}
					if (StringUtils.isNotBlank(exceptionStr)){
						break;
					}
					// A reply of whitespace only, such as a bare newline, is dropped without
					// advancing index.
					if (StringUtils.isBlank(outStr)){
						continue;
					}
					// The reply is stored before its schema is checked, so a malformed reply is
					// written too.
					DefaultDataWriter.writeData(taskId,outStr, index);
					if (!outputSchemaCheck(outStr)) {
						exceptionStr = "outputData schema error,index=" + index;
						break;
					}
					index++;
					if (index >= totalIndex) {
						continue;
					}
					input = DefaultDataReader.readData(taskId, "", index);
					// A missing record gets one retry after two seconds; if it is still null, the
					// schema check fails it.
					if (input == null) {
						Thread.sleep(2000);
						input = DefaultDataReader.readData(taskId, "", index);
					}
					if (!inputSchemaCheck(input)) {
						exceptionStr = "Input schema error,index=" + index;
						break;
					}
					blockingQueue.add(input);
				}
				// Error bytes that arrived after the last drain replace any message set in the
				// loop.
				if (errorStream.size() != 0) {
					exceptionStr = errorStream.toString("gbk");
				}
				if (StringUtils.isBlank(exceptionStr)) {
					// Covers the deadline running out, or the child exiting early, with records
					// left unanswered.
					if (index < totalIndex) {
						exceptionStr = "task not finish,index=" + index;
					}
				}
			} else {
				exceptionStr = "Input schema error,index= " + index;
			}
		} catch (Exception e) {
			e.printStackTrace();
			exceptionStr = "System error";
		} finally {
			try {
				// Cleanup order: stop the feeder, kill the child if it has not finished, stop the
				// stream pumps, then close both pipe ends.
				if (pipStream != null) {
					pipStream.setRunning(false);
				}
				if (resultHandler != null && watchdog != null && !resultHandler.hasResult()) {
					watchdog.destroyProcess();
				}
				if (streamHandler != null) {
					streamHandler.stop();
				}
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return exceptionStr;
	}

	/**
	 * Needs a non-blank string in which every ';' part has exactly three ',' fields. split drops
	 * trailing empty strings, so "a,b,c;" passes while "a,b," splits into two fields and fails.
	 */
	private static boolean inputSchemaCheck(String input) {
		if (StringUtils.isBlank(input)) {
			return false;
		}
		String[] inputArrays = input.split(";");
		if (inputArrays == null || inputArrays.length == 0) {
			return false;
		}
		for (String inputA : inputArrays) {
			String[] values = inputA.split(",");
			if (values == null || values.length != 3) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Like the input check but with five fields, and blank ';' parts are skipped. A reply
	 * "a,b,c,d,e\n" passes because the newline stays inside the last field.
	 */
	private static boolean outputSchemaCheck(String output) {
		if (StringUtils.isBlank(output)) {
			return false;
		}
		String[] outputArrays = output.split(";");
		if (outputArrays == null || outputArrays.length == 0) {
			return false;
		}
		for (String outputA : outputArrays) {
			if (StringUtils.isBlank(outputA)) {
				continue;
			}
			String[] values = outputA.split(",");
			if (values == null || values.length != 5) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Feeder thread that polls the queue every 50 ms and writes each record plus a newline into
	 * the pipe until running is cleared.
	 */
	private static class PipStream extends Thread {
		private PipedOutputStream out;
		private BlockingQueue<String> blockingQueue;
		private boolean running;

		public void setRunning(boolean running) {
			this.running = running;
		}

		public PipStream(BlockingQueue<String> blockingQueue, boolean running, PipedOutputStream out) {
			this.blockingQueue = blockingQueue;
			this.running = running;
			this.out = out;
		}

		@Override
		public void run() {
			try {
				while (running) {
					String str = blockingQueue.poll();
					if (str != null) {
						// getBytes uses the platform default charset, while exec decodes replies
						// as GBK.
						out.write((str + "\n").getBytes());
						out.flush();
					} else {
						Thread.sleep(50);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
