/*
 * Records microphone audio to an AMR narrow-band file through one shared eagerly created instance.
 * startRecording first tries the platform MediaRecorder, and if any setup step throws it starts a
 * Recorder worker thread that reads 8 kHz PCM and encodes it to AMR itself. The isRecordRunning
 * flag is shared state: stopRecording clears it, which both marks the session over and ends the
 * worker's read loop. The amplitude field is filled from MediaRecorder's peak level when that path
 * is active, and by the worker thread otherwise.
 */
package com.galnovex.sns.im.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.bambuser.broadcaster.AmrEncoder;
import com.galnovex.sns.im.log.YYIMLogger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 音频录制工具类
 * 
 */
public class YYIMAudioRecorder extends Thread {
	
	private final static String TAG = "YYIMAudioRecorder";
	
	private double amplitude;
	/**
	 * Divisor that scales MediaRecorder's peak amplitude before taking the logarithm.
	 */
	private int BASE = 600;
	private static YYIMAudioRecorder instance = new YYIMAudioRecorder();
	private MediaRecorder mRecorder;
	private boolean isRecordRunning = false;
	private Recorder mFallbackRecorder;

	private YYIMAudioRecorder() {

	}
	
	public double getAmplitude() {  
        updateAmplitude();
        return amplitude;  
    }  
	
	public void updateAmplitude() { 
        if (mRecorder != null) {
        	// Integer division, so peaks below 1200 give a ratio of 0 or 1 and an amplitude of 0;
        	// a peak of 6000 gives ratio 10 and 20 * log10(10) = 20.
        	int ratio = mRecorder.getMaxAmplitude() / BASE;
            amplitude = 0;
            if (ratio > 1)
                amplitude =  20 * Math.log10(ratio);  
        }
    } 
  
	/**
	 * 定义实例
	 */
	public static synchronized YYIMAudioRecorder getInstance() {

		return instance;
	}
	
	public boolean isRecordRunning() {
		return isRecordRunning;
	}

	public synchronized void startRecording(String sourcefile) {
		if (isRecordRunning) {
			// Clearing the flag here is what lets the previous worker's loop end, so the join
			// below can return.
			stopRecording(); 
		}
		if (mFallbackRecorder != null) {
			try {
				// Waits for the previous worker to release the AudioRecord and close its file
				// before a new session opens the microphone.
				mFallbackRecorder.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mFallbackRecorder = null;
		}
		boolean isMediaRecoderStartSuccess = tryStartMediaRecoder(sourcefile);
		if (!isMediaRecoderStartSuccess) {
			// Fallback path, taken only when MediaRecorder setup threw and mRecorder was reset to
			// null.
			Recorder recorder = new Recorder(sourcefile);
			mFallbackRecorder = recorder;
			recorder.start();
		}
		isRecordRunning = true;
		
	}

	public void stopRecording() {
		tryStopMediaRecoder();
		isRecordRunning = false;
	}

	
	/**
	 * 录制音频线程
	 */
	private class Recorder extends Thread {
		private static final int SAMPLE_RATE_IN_HZ = 8000;
		private String sourceFile;
		 // This is the AMR Narrow band (8kHz) "magic number" : #!AMR\n 
        private final byte[] head = new byte[] {
			'#', '!', 'A', 'M', 'R', '\n'
		};
        private AmrEncoder mAmrEncoder;
        private AudioRecord mAudioRecorder;
        
		Recorder(String sourceFile) {
			this.sourceFile = sourceFile;
		}

		public void run() {
            // Use the AMR encoder for data born to be compressed.
            mAmrEncoder = new AmrEncoder();     
            int fastMinBufLen = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            // 160 samples of 16-bit audio make 320 bytes, 20 ms at 8 kHz; the frame buffer holds
            // eight times that.
            int partBufLen = 160 * 16;      // 2560 bytes
            // The larger of the platform minimum and one frame buffer, times four; for example, a
            // minimum of 640 gives max(2560, 640) * 4 = 10240 bytes.
            fastMinBufLen = Math.max(partBufLen, fastMinBufLen) * 4;
            try {
            	mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
                        AudioFormat.ENCODING_PCM_16BIT, fastMinBufLen);                 
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            byte[] pcmFrame = new byte[partBufLen];    //is 2560
            // 1280 bytes for the encoded AMR output
            byte[] amrFrame = new byte[partBufLen / 2];
            FileOutputStream fSock = null;
            try {
                fSock = new FileOutputStream(sourceFile);
                fSock.write(head);
                mAudioRecorder.startRecording();                
                // Loops until stopRecording clears the shared flag on the singleton.
                while (YYIMAudioRecorder.getInstance().isRecordRunning()) {
                    // Reads one 20 ms frame; a zero or negative count (no data or an error code)
                    // skips encoding and retries while the flag is still set.
                    int read = mAudioRecorder.read(pcmFrame, 0, 160 * 2);
                    if(read<=0){
                        continue;
                    }
                    long sum = 0;
                    for (int i = 0; i < pcmFrame.length; i++) {
                        sum += pcmFrame[i] * pcmFrame[i];
                    }


                    // read is positive here, so the division is safe.
                    amplitude = sum / (read * 140);

                    // Only the number of bytes that encode reports is written, not the whole
                    // output buffer.
                    fSock.write(amrFrame, 0, mAmrEncoder.encode(pcmFrame,
                            0, read, amrFrame, 0));
                }

            } catch (Exception e) {
                // Propagates as an unchecked exception on this worker thread, after the finally
                // block has released the recorder and closed the file.
                throw new IllegalStateException(e);
            } finally {
                if (mAudioRecorder != null) {
                    try {
                    	mAudioRecorder.stop();
                    	mAudioRecorder.release();
                    }catch(Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                if (fSock != null) {
                    try {
                        fSock.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }  
        }
	}

	
	/**
	 * 尝试使用android自身的recorder
	 */
	private boolean tryStartMediaRecoder(String sourcefile) {
		try {
			// MediaRecorder needs this call order: source, then output format, then file and
			// encoder settings, then prepare and start.
			mRecorder = new MediaRecorder();

			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(sourcefile);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioEncodingBitRate(16);
			mRecorder.setAudioSamplingRate(4000);
			mRecorder.prepare();
			mRecorder.start();
			return true;
		} catch (Exception e) {
			YYIMLogger.e("MediaRecorder start false");
			// Releasing and nulling here means updateAmplitude stops reading it and startRecording
			// takes the fallback path.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			return false;
		}
	}

	/**
	 * mediaRecorder关闭
	 */
	private void tryStopMediaRecoder() {
		if (mRecorder != null) {
			try {
				// stop can throw, for example when almost no audio was captured; mRecorder is
				// cleared either way so the next session starts fresh.
				mRecorder.stop();
				mRecorder.release();
			} catch (Exception e) {
				YYIMLogger.e("MediaRecorder release false");
			}
			mRecorder = null;
		}
	}
}
