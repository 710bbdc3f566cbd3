/*
 * Records microphone audio on its own thread as 8000 Hz mono 16-bit PCM in chunks of packagesize
 * shorts. Each chunk goes to a SpeexEncoder running on a second thread and into a numbered segment
 * file; pausing closes the segment and resuming opens a new one, so cFileParts holds finished
 * segments in order and recorderTimeCount their total time. After start() the thread waits for
 * setRecording(true) and records until setRecording(false). It then deletes everything after
 * release(), re-encodes the kept segments to fileName plus ".sp" if backspace removed one, or else
 * reports the live encoder's file, posting listener callbacks through cH.
 */
package com.ralrenex.until.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.gauss.speex.encode.SpeexEncoder;

import java.io.File;
import java.util.LinkedList;

/**
 * 录制或暂停录音至编码的功能
 */
public class CSpeexRecorder extends Thread implements CSpeexEncoder.EncodeTaskListener{
	/**
	 * Written under mutex so setRecording can wake the waiting thread; volatile so the loop sees
	 * the stop without locking.
	 */
	private volatile boolean isRecording;
	private final Object mutex = new Object();
	/**
	 * Chunk size in shorts; CSpeexEncoder reads segment files back in this same size.
	 */
	public static int packagesize=160;
	private final String fileName;
	private LinkedList<AudioPart> cFileParts = new LinkedList<AudioPart>();
	/**
	 * Total of finished segments in ms; the open segment is added only when it closes.
	 */
	private long recorderTimeCount;//总录音时长
	private boolean cIsOverTime;
	private long TimeLimit;
	private boolean cIsPause;
	/**
	 * Set only when a finished segment is deleted; it decides whether run re-encodes after
	 * stopping.
	 */
	private boolean cIsNeeEncode;
	private RecordTaskListener cRecordTaskListener;//录音任务监听器
	private VolumeListener volumeListener;
	private boolean cIsRelease;
	private boolean cIsBackspace;
	private int cPcmFileNum;
	
	public CSpeexRecorder(String fileName) {
		super();
		this.fileName = fileName;
	}

	public void setVolumeListener(VolumeListener volumeListener) {
		this.volumeListener = volumeListener;
	}
	/**
	 * @param timeLimit (unit: ms) 录音录制上限, 小于两秒的为无效设置
	 */
	public void setTimeLimit(long timeLimit) {
		// Values under 2000 are ignored and keep the previous limit, which starts at 0, meaning no
		// limit.
		if(timeLimit >= 2000)
		this.TimeLimit = timeLimit;
	}

	public void setRecordTaskListener(RecordTaskListener recordTaskListener) {
		this.cRecordTaskListener = recordTaskListener;
	}

	public String getFileName() {
		return fileName;
	}
	
	public long getRecorderTimeCount() {
		return recorderTimeCount;
	}

	public boolean isPause() {
		return cIsPause;
	}
	/**
	 * <p>描述：获取是否超时 </p>
	 * 
	 * @return true:表示是超过时限, 未录制时返回false
	 */
	public boolean isOverTimeLimit() {
		return isOverTimeLimit(recorderTimeCount);
	}
	
	/**
	 *
	 * 释放录音资源，如音频文件等. <br/>此方法只能调用一次
	 */
	public void release(){
		setRecording(false);
		// The thread checks this after its loop and then deletes the segments and the encoder's
		// file instead of reporting them.
		cIsRelease = true;
	}
	

	private boolean isOverTimeLimit(long time){
		// Also updates cIsOverTime, which resumeRecord reads; with a 60000 limit, 59000 gives
		// false and 60000 gives true.
		if(TimeLimit > 0)
			cIsOverTime = time >= TimeLimit;
		else cIsOverTime = false;
		return cIsOverTime;
	}
	
	
	private String newPartPath(){
		cPcmFileNum++;
		// Segment files take a running counter as suffix, e.g. fileName + ".1", then fileName +
		// ".2".
		String tempFile = fileName + "." + cPcmFileNum;
		return tempFile;
	}
	
	private void sendMessage(int h) {
		cH.sendEmptyMessage(h);
	}
	
	private void sendMessage(int h, long volume, long showTime) {
		Message msg = new Message();
		msg.what = h;
		msg.obj = new long[]{volume, showTime};
		cH.sendMessage(msg);
	}
	private void sendMessage(int h, int arg1, int arg2) {
		Message msg = new Message();
		msg.what = h;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		cH.sendMessage(msg);
	}
	private void sendMessage(int h, String path, long time) {
		Message msg = new Message();
		msg.what = h;
		msg.obj = new Object[]{path, time};
		cH.sendMessage(msg);
	}
	// 0x10 位表示录音任务消息，0x20 位表示音量消息
	private final int h_r_start = 0x15;
	private final int h_r_stop_ = 0x14;
	private final int h_e_start = 0x11;
	private final int h_e_proce = 0x12;
	private final int h_e_stop_ = 0x13;
	private final int h_v_issue = 0x21;
	private final int h_r_stamp = 0x16;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the recorder, and every listener callback runs there rather than on the recording
	 * thread.
	 */
	private Handler cH = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Task codes 0x11 to 0x16 all carry bit 0x10 and are dropped without a task listener;
			// 0x21 lacks it and falls to the volume check.
			if((msg.what & 0x10) == 0x10){
				if(cRecordTaskListener == null)return; 
			}else //音量消息需要有音量监听器
				if((msg.what & 0x20) == 0x20){
					if (volumeListener == null)return; 
				}
			
			switch (msg.what) {
			case h_r_start:
				cRecordTaskListener.onRTStart(RecordTaskListener.START_RECORD);
				break;
			case h_r_stop_:
				// Stop messages carry an Object[] of path and duration; volume messages carry a
				// long[] of volume and time.
				String pathR = (String) (((Object[])msg.obj)[0]);
				long durR = (Long) (((Object[])msg.obj)[1]);
				cRecordTaskListener.onRTStop(RecordTaskListener.START_RECORD, pathR, durR);
				break;
			case h_e_start:
				cRecordTaskListener.onRTStart(RecordTaskListener.START_ENCODE);
				break;
			case h_e_proce:
				cRecordTaskListener.onRTProcess(msg.arg1, msg.arg2);
				break;
			case h_e_stop_:
				String pathE = (String) (((Object[])msg.obj)[0]);
				long durE = (Long) (((Object[])msg.obj)[1]);
				cRecordTaskListener.onRTStop(RecordTaskListener.START_ENCODE, pathE, durE);
				break;
			case h_v_issue:
				long volume = ((long[])msg.obj)[0];
				long showTime = ((long[])msg.obj)[1];
				volumeListener.getVolume(volume, showTime);
				break;
			case h_r_stamp:
				cRecordTaskListener.onRTStamp();
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	public void run() {
		// Posted before the wait, so onRTStart arrives even if recording is never enabled.
		sendMessage(h_r_start);
		SpeexEncoder encoder = new SpeexEncoder(fileName);
		Thread encodeThread = new Thread(encoder);
		encoder.setRecording(true);
		encodeThread.start();
		
		//Gain exclusive lock on mutex
        synchronized (mutex) {      	
            // The loop guards against spurious wakeups; the thread sleeps until setRecording(true)
            // notifies.
            while (!this.isRecording) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					throw new IllegalStateException("Wait() interrupted!", e);
				}
			}
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        int bufferRead =0;
		int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
		short[] tempBuffer =  new short[packagesize];
		AudioRecord recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, 
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		recordInstance.startRecording();
		cFileParts.clear();
		cIsOverTime = false;//录制时重置为初值
		recorderTimeCount = 0;
		//以上录制前属性重置
		
		
		
		//计时录制
		long startTime = System.currentTimeMillis();
		long partTime = 0;
		boolean wasPaused = false;

		AudioPart audioPart = new AudioPart(newPartPath());
		try {
		audioPart.prepareWriteFile();
		cIsBackspace = false;
		sendMessage(h_r_stamp);
		while(this.isRecording){
			bufferRead = recordInstance.read(tempBuffer, 0, packagesize);
			// Either error ends recording; the catch below stops and releases AudioRecord before
			// rethrowing.
			if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
				throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
			}else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
				throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
			}
			if(cIsPause){
				// Only the first paused iteration closes the segment; later paused reads are
				// discarded, and the contains check keeps a segment from being added twice.
				if(!wasPaused){//第一次设置为停顿
					wasPaused = true;
					if(!cFileParts.contains(audioPart)){
						audioPart.setTime(partTime);
						audioPart.closeWriteFile();
						recorderTimeCount += partTime;
						cFileParts.add(audioPart);
					}
				}
			}else {
				long showTime = recorderTimeCount;
				if(wasPaused){//暂停后恢复录制
					wasPaused = false;//设置为非停顿
					// partTime keeps growing while paused, so this moves the start to the last
					// iteration's time. E.g. start 1000, paused at partTime 3000 (segment time
					// 3000), resumed when partTime is 8000: startTime becomes 9000.
					startTime += partTime;//计时起点设置为最后一次录制开始时间
					audioPart = new AudioPart(newPartPath());
					audioPart.prepareWriteFile();
					cIsBackspace = false;
					sendMessage(h_r_stamp);
				}else {
					// The limit covers finished segments plus the open one; pausing lets the next
					// iteration close the segment, and partTime is refreshed here because continue
					// skips the update at the end of the loop.
					if(isOverTimeLimit(recorderTimeCount + partTime)){
						pauseRecord();//达到时限时才执行这句
						partTime = System.currentTimeMillis() - startTime;
						continue;
					}else
						showTime = recorderTimeCount + partTime;
				}
				//计算音量
				long volume = 0L;
				for (int i = 0; i < bufferRead; i++) {
        			volume += tempBuffer[i] * tempBuffer[i];
        		}
				// Mean squared sample in decibels, times 100: samples all equal to 100 give a mean
				// of 10000, 40 dB and a volume of 4000.
				double db = 10* Math.log10((double) volume/bufferRead);
				volume = (long) (db * 100);
				sendMessage(h_v_issue , volume, showTime);
				encoder.putData(tempBuffer, bufferRead);
				audioPart.write(tempBuffer, bufferRead);
			}
			partTime = System.currentTimeMillis() - startTime;
		}
		} catch (RuntimeException e) {
			recordInstance.stop();
			recordInstance.release();
			throw e;
		}
		
		// Still open means recording stopped while not paused, so the last segment is closed and
		// counted here.
		if(audioPart.isAlreadyWrite()){//录音中断时结束
			audioPart.setTime(partTime);//非暂停中断录音时，存放最后一段
			audioPart.closeWriteFile();
			cFileParts.add(audioPart);
			recorderTimeCount += partTime;
		}
		
		//释放资源
		recordInstance.stop();
		recordInstance.release();
		encoder.setRecording(false);
		if(cIsRelease){
			clearFileParts();
			deleteFirstFile();
		}else {
			// Re-encoding is needed only after a deletion, since the live encoder was fed the
			// deleted audio too.
			if(cIsNeeEncode){
				try {
					sleep(88);
				} catch (InterruptedException e) {}
				CSpeexEncoder cs_encoder = new CSpeexEncoder(fileName + ".sp", cFileParts);
				cs_encoder.encode(this);
			}else{
				clearFileParts();
				sendMessage(h_r_stop_ , encoder.getFilePath(), recorderTimeCount);
			}
		}
	}
	
	private void clearFileParts(){
		for(AudioPart audioPart : cFileParts){
			new File(audioPart.getPath()).delete();//删除所有pcm片段文件
		}
		cFileParts.clear();
	}
	
	private void deleteLastPart(){
		if(cFileParts.size() > 0){
			AudioPart audioPart = cFileParts.removeLast();
			new File(audioPart.getPath()).delete();
			// Subtracting the deleted time and recomputing the limit flag lets resumeRecord work
			// again once the total drops below the limit.
			recorderTimeCount -= audioPart.getTime();//减去上一段文件的时长
			cIsNeeEncode = true;
			isOverTimeLimit();//状态回到范围内
		}
	}
	
	private void deleteFirstFile(){
		if(fileName != null){
			new File(fileName).delete();
		}
	}

	/**
	 * function:use "this.recording = recording" may failed, 
	 * 			because this variable is visible to the other threads,
	 *          there's no guaranty when it be written to main memory.
	 *          If u need read this variable from main memory
	 *          in the same time,use this 
	 * @param isRecording === (true: start running; false: stop running)
	 */	
	public long setRecording(boolean isRecording){
        synchronized (mutex) {
            this.isRecording = isRecording;	
            if (this.isRecording) {
                // Only true wakes the waiting run; false lets the loop exit at its next check.
                mutex.notify();
            }
        }
        // Only finished segments count toward the returned total; the open one is left out.
        return recorderTimeCount;
	}
	
	/**
	 * 
	 * @return 是否录制
	 */
	public boolean isRecording(){
		synchronized (mutex) {
			return isRecording;
		}
	}
	
	/**
	 * 
	 * <p>描述： 暂停录制</p>
	 */
	public void pauseRecord(){
		// Only sets a flag; the loop closes the segment on its next read.
		cIsPause = true;
	}
	/**
	 * 
	 *  恢复录制
	 */
	public void resumeRecord(){
		// Ignored while the limit is reached; after the automatic pause at the limit, resuming
		// works again only after backspace deletes a segment.
		if(!cIsOverTime)
			cIsPause = false;
	}
	/**
	 * 
	 * 返回上一步<br/>
	 * 一步(定义): 返回上一个录音片段, 2次退回一个录音片段
	 * @return
	 */
	public boolean backspace(){
		// Two calls delete one segment: the first arms and returns true, the second removes the
		// newest finished segment and returns false. The open segment is never deleted, and a new
		// segment disarms.
		if(cIsBackspace){
			deleteLastPart();
			cIsBackspace = false;
		}else cIsBackspace = true;
		return cIsBackspace;
	}


	public static interface VolumeListener{
		void getVolume(long volume, long time);
	}
	
	public static interface RecordTaskListener{
		public static final int START_RECORD = 1;
		public static final int START_ENCODE = 2;
		/**
		 * 开始任务
		 * @param startType - 开始类型 - 录制:START_RECORD; 编码: START_ENCODE
		 * @see #START_RECORD
		 * @see #START_ENCODE
		 */
		void onRTStart(int startType);
		/**
		 * 任务执行进度
		 * @param schedule 完成的任务
		 * @param all 任务总数
		 */
		void onRTProcess(int schedule, int all);
		/**
		 * 录音和编码完成都会调用此方法
		 * @param stopType - 录制: START_RECORD; 编码: START_ENCODE
		 * @param audioPath 任务完成后的音频文件地址
		 * @param time 录制的时间
		 * 
		 *  @see #START_RECORD
		 * @see #START_ENCODE
		 */
		void onRTStop(int stopType, String audioPath, long time);
		
		/**
		 * 录制已开始，可启动计时器
		 */
		void onRTStamp();
	}

	
	@Override
	public void onETStart() {
		sendMessage(h_e_start);
	}

	@Override
	public void onETProcess(int schedule, int all) {
		sendMessage(h_e_proce, schedule, all);
	}

	@Override
	public void onETStop(String audioPath) {
		// fileName is the live encoder's output; after the ".sp" encoding it and the segments are
		// deleted, and the total time is reported with the new path.
		deleteFirstFile();//录音文件也删除
		clearFileParts();//文件段都删除
		sendMessage(h_e_stop_, audioPath, recorderTimeCount);
	}
	
}
