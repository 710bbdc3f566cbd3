/*
 * Encodes recorded PCM segments into one Speex file. prepare(String) creates the encoder and
 * writer for the output path and must run first; prepare(List) supplies the AudioPart list that
 * encode(listener) needs. encode(listener) reads each part in chunks of CSpeexRecorder.packagesize
 * shorts, encodes each chunk through encode(short[], int), then stops the write client and reports
 * progress and the output path to the listener.
 */
package com.ralrenex.until.record;

import com.gauss.speex.encode.SpeexEncoder;
import com.gauss.writer.speex.SpeexWriteClient;
import com.gauss.writer.speex.SpeexWriter;

import java.util.List;

/**
 * 将录音文件编码为speex文件
 */
@SuppressWarnings("unused")
public class CSpeexEncoder {
	private SpeexEncoder cSpeexEncoder;
	private SpeexWriter cSpeexWriter;
	private SpeexWriteClient cWriteClient;
	private List<AudioPart> cFileParts;
	
	public CSpeexEncoder(String fileName){
		prepare(fileName);
	}
	public CSpeexEncoder(String fileName, List<AudioPart> fileParts){
		prepare(fileName);
		prepare(fileParts);
	}
	/**
	 * 
	 * @param fileName	文件保存路径
	 */
	public void prepare(String fileName) {
		cSpeexEncoder = new SpeexEncoder(fileName);
		cSpeexWriter = new SpeexWriter(fileName);
		cWriteClient = cSpeexWriter.getSpeexWriteClient();
	}
	
	public void prepare(List<AudioPart> fileParts){
		cFileParts = fileParts;
	}
	
	/**
	 * 编码一段pcm数据并写入文件
	 * @param tempShorts
	 * @param size
	 */
	public void encode(short[] tempShorts, int size) {
		// A new output buffer per chunk, sized by the library's package size; only a positive
		// encoded length is passed on, and the same bytes go to both the writer and its write
		// client.
		byte[] processedData = new byte[SpeexEncoder.encoder_packagesize];
		int encodesize = cSpeexEncoder.getSpeex().encode(tempShorts, 0, processedData, size);
		if (encodesize>0) {
			cSpeexWriter.putData(processedData, encodesize);
			cWriteClient.writeTag(processedData, encodesize);
		}
	}
	
	/**
	 * 执行编码任务
	 * @param l 监听
	 */
	public void encode(EncodeTaskListener l){
		l.onETStart();
		int packageSize = CSpeexRecorder.packagesize;
		short[] tempShorts = new short[packageSize];
		int count = cFileParts.size();
		for (int i = 0; i < cFileParts.size(); i++) {
			AudioPart audioPart = cFileParts.get(i);
			audioPart.prepareReadFile();
			// Progress is reported before each part is read and counts from 1, so three parts
			// report (1, 3), (2, 3), (3, 3).
			l.onETProcess(i + 1, count);
			while (true) {
				int readLen = audioPart.read(tempShorts, packageSize);
				if(readLen == -1)break;
				encode(tempShorts, readLen);
			}
			audioPart.closeReadFile();
		}
		// The write client is stopped before onETStop, so the listener hears of the path only
		// after writing has ended.
		close();
		
		l.onETStop(cSpeexEncoder.getFilePath());
	}
	
	public void close() {
		cWriteClient.stop();
	}
	
	public static interface EncodeTaskListener{
		
		/**
		 * 任务通知开始
		 */
		void onETStart();
		/**
		 * 任务执行进度
		 * @param schedule 完成的任务
		 * @param all 任务总数
		 */
		void onETProcess(int schedule, int all);
		/**
		 * 任务完成时调用
		 * @param audioPath 任务完成后的音频文件地址
		 */
		void onETStop(String audioPath);
	}
}
