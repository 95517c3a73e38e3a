package com.evrovan.novel.paysdk.utils;

import android.content.Context;

import com.evrovan.novel.paysdk.PaySdkManager;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;

public class Logstream implements Runnable {

	private boolean is_quit = false;

	private int gender = -1;

	private int chooseCates = -1;

	private final Thread writeThread;

	private final BlockingQueue<String> queue;

	private final String fileName;

	private final int port;

	protected Logstream(BlockingQueue<String> queue, String fileName, int port) {
		this.queue = queue;
		this.fileName = fileName;
		this.port = port;
		is_quit = false;
		writeThread = new Thread(this);
		writeThread.start();
	}

	public void write(String event, String className, String methodName) {
		this.queue(event, className, methodName);
	}
	
	public void write(String event) {
		try {
			this.queue.put(event);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		for (; true;) {
			try {
				this.flush(this.queue.take());
				if(DataSendUtil.getPrivateFileLength(MobileUtil.getImei()) > 2048)
					DataSendUtil.uploadLog();
			} catch (InterruptedException e) {
				this.flush(e.toString());
			} catch (Exception e) {
				continue;
			}
		}
	}

	private void flush(String s) {

		// 新文件先写入一行设备信息头
		StringBuilder sb = new StringBuilder();
		if (!DataSendUtil.checkPrivateExist(fileName)) {
			try {
				// 1)客户端版本号
				sb.append(PaySdkManager.application
						.getPackageManager()
						.getPackageInfo(PaySdkManager.application.getPackageName(),
								0).versionName
						+ ";");
				// 2)手机品牌
				sb.append(android.os.Build.BRAND + ";");
				// 3)手机型号
				sb.append(android.os.Build.MODEL + ";");
				// 4)设备参数
				sb.append(android.os.Build.DEVICE + ";");
				// 5)产品名称
				sb.append(android.os.Build.PRODUCT + ";");
				// 6)系统版本
				sb.append(android.os.Build.VERSION.SDK + ";");
				// 7)系统版本号
				sb.append(android.os.Build.VERSION.RELEASE + ";");
				// 8)手机品牌
				sb.append(android.os.Build.BRAND + ";");
				// 9)IMEI
				sb.append(MobileUtil.getImei() + ";");
				// 10)网络状态
				String netState = DataSendUtil.getNetType(PaySdkManager.application);
				sb.append((netState == null ? "exception" : netState) + ";");
				// 11)客户端渠道号
				sb.append("10000;");
				// 12)用户性别
				sb.append(gender + ";");
				// 13)用户选择的分类
				sb.append(chooseCates + ";");
				sb.append(MobileUtil.safeCheck(MobileUtil.getUuid()) + ";");
				sb.append(MobileUtil.safeCheck(MobileUtil.getImsi()) + ";");
				sb.append(MobileUtil.safeCheck(MobileUtil.getCpuSerial()) + ";");
				sb.append(MobileUtil.safeCheck(MobileUtil.getMac()));
				sb.append("\r\n");
			} catch (Exception e) {
				e.printStackTrace();
			}

			s = sb.toString() + s;
		}
		FileOutputStream os = null;
		BufferedWriter dest = null;
		try {
			os = PaySdkManager.application.openFileOutput(fileName,
					Context.MODE_APPEND);
			dest = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			dest.write(s);
			dest.newLine();
			dest.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (dest != null) {
					dest.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void queue(String event, String className, String methodName) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String timestamp = formatter.format(date);

		this.queue.offer(timestamp + ": " + className + "->" + methodName
				+ "() :: " + event);
	}

	public void setQuit(boolean is_quit) {
		this.is_quit = is_quit;
	}

}
