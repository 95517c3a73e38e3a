/*
 * Writes and reads small text files, mainly under a process-wide install directory. writeFile does
 * each write: it truncates the file, or appends when asked, encodes UTF-8, and prints IO errors
 * instead of throwing. writeToDir creates the directory if needed and always writes a file named
 * install there. saveToInstallDir writes relative to the directory set by setInstallDir. readFile
 * returns a whole file as a string, or null when it is absent or reading fails.
 */
package com.obtezo.zuoyeshenqi.afanti.cache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class InstallFileHelper {
	/**
	 * Stays null until setInstallDir runs; while it is null, saveToInstallDir writes nothing.
	 */
	public static String installDir;
	public static void writeToDir(File dir, String content)
	{
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		writeFile(content, dir.getAbsolutePath()+"/install", false);
	}
	
	public static void setInstallDir(String dir)
	{
		installDir = dir;
	}
	
	/**
	 * Does nothing if either argument is null. Encodes UTF-8 and replaces existing contents, or adds
	 * to them when isAppend is true. IO errors are only printed.
	 */
	public static void writeFile(String content, String file, boolean isAppend)
	{
		if(file != null && content != null)
		{
			File fInstall = new File(file);
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fInstall, isAppend),"utf-8"));
				bw.write(content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(bw != null) {
					try {
						// Closing flushes the buffer, so the content reaches the file only here.
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static void saveToInstallDir(String content, String fileName, boolean isAppend)
	{
		if(installDir!=null)
		{
			writeFile(content, installDir + File.separator + fileName, isAppend);
		}
	}
	
	public static String readFile(String file){
		String content = null;
		File fInstall = new File(file);
		if(fInstall.exists()){
	        FileInputStream fis = null;
	        try {  
	            fis = new FileInputStream(fInstall);  
	            byte[] buffer = new byte[(int) fInstall.length()]; 
	            fis.read(buffer);  
	            // Decodes with the platform default charset.
	            content = new String(buffer);
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } finally {
	            if(fis != null) {
	                try {
	                    fis.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }  
		}
        return content;  
	}
}
