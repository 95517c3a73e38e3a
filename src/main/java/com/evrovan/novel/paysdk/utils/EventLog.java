package com.evrovan.novel.paysdk.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class EventLog {

	private static Logstream logStream;

	private static Logstream create(BlockingQueue<String> queue, String fileName, int port) {
		if (logStream == null) {
			logStream = new Logstream(queue, fileName, port);
		}
		return logStream;
	}

	public static Logstream create(String fileName, int port) {
		return create(new LinkedBlockingQueue<String>(), fileName, port);
	}

	public static void write(Exception e, String className,
			String methodName) {
		EventLog.write("Exception: " + e.toString(), className, methodName);
	}

	public static void write(String event, String className,
			String methodName) {
		logStream.write(event, className, methodName);
	}
	
	public static void write(String event) {
		if(logStream != null)
		logStream.write(event);
	}
}
