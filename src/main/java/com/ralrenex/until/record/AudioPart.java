/*
 * Holds one recorded PCM segment stored as a file of shorts at cPath, with a duration in
 * milliseconds set by the caller. A segment is written in one session (prepareWriteFile, write,
 * closeWriteFile) and read back in another (prepareReadFile, read until -1, closeReadFile). Each
 * session has its own stream, which is null outside that session.
 */
package com.ralrenex.until.record;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 音频段
 */
public class AudioPart{
	private String cPath;//音频片段存取路径
	private long cTime;//音频时长
	private ShortFileInputStream cInputStream;
	private ShortFileOutputStream cOutputStream;
	/**
	 * True only between prepareWriteFile and closeWriteFile; the recorder uses it to tell whether
	 * its last segment is still open.
	 */
	private boolean cIsAlreadyWrite = false;
	
	public AudioPart(String path) {
		cPath = path;
	}
	
	/**
	 * 获取保存路径
	 */
	public String getPath(){
		return cPath;
	}
	
	/**
	 * 
	 * 获取到该段音频文件时长 
	 * @return 音频时长，@unit 毫秒 
	 */
	public long getTime() {
		return cTime;
	}
	
	/**
	 * 
	 * 设置到该段音频文件时长 
	 * @param cTime 该段音频时长，@unit 毫秒
	 */
	public void setTime(long cTime) {
		this.cTime = cTime;
	}
	
	/**
	 * 
	 * @return 已经写入，关闭写入输出流前为true
	 * @see #prepareWriteFile()
	 */
	public boolean isAlreadyWrite() {
		return cIsAlreadyWrite;
	}
	
	
	public void prepareWriteFile() {
		try {
			// If the file cannot be opened an IllegalStateException is thrown and cOutputStream stays null.
			cOutputStream = new ShortFileOutputStream(cPath);
			cIsAlreadyWrite = true;
		} catch (FileNotFoundException e) {
		  throw new IllegalStateException("无法创建音频片段文件: " + cPath, e);
		}
		
	}
	/**
	 * 
	 * #调用前需先调用prepareWriteFile()方法实始化cOutputStream实例 
	 * @param shorts
	 * @param len
	 * @see #prepareWriteFile()
	 */
	public void write(short[] shorts,int len){
		if(cOutputStream == null){
			throw new NullPointerException("写入数据前先调用 prepareWriteFile() 方法！");
		}
		try {
			cOutputStream.write(shorts, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed write the stream is closed and nulled, so any further write throws
			// the NullPointerException above.
			closeWriteFile();
		}
		
	}
	
	public void closeWriteFile() {
		if(cOutputStream != null){
			try {
				cOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			cIsAlreadyWrite = false;
			// Nulling the stream makes repeated close calls do nothing.
			cOutputStream = null;
		}
	}
	
	public void prepareReadFile(){
		try {
			cInputStream = new ShortFileInputStream(cPath);
		} catch (FileNotFoundException e) {
			// A missing file leaves cInputStream null, so the next read throws a
			// NullPointerException.
			e.printStackTrace();
		}
	}
	
	public int read(short[] tempBuffer, int size){
		if(cInputStream == null){
			throw new NullPointerException("读取数据前先调用 prepareReadFile() 方法！");
		}
		// Stays -1 when the read fails, which callers treat the same as end of data.
		int readpoint = -1;
		try {
			readpoint = cInputStream.read(tempBuffer, 0, size);
		} catch (IOException e) {
			e.printStackTrace();
			closeReadFile();
		}
		return readpoint;
	}
	
	public void closeReadFile(){
		if(cInputStream != null){
			try {
				cInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			cInputStream = null;
		}
	}
}
