/*
 * Runs a serial-port session inside an activity. The three-argument onCreate opens the port
 * through getSerialPort, takes its streams and starts ReadThread, which polls the input every 50
 * ms and hands each chunk to dealReceived. dealReceived turns chunks into hex text and rebuilds
 * one framed message at a time from a header byte, a length byte and that many following bytes. It
 * then passes each finished frame to the subclass through onDataReceived. Writes go out through
 * sendBytes, sendHexString or sendContentHexString, which adds header, length and XOR check
 * itself. onDestroy stops the reader, sends a fixed hex command, waits, then closes the port.
 */
package com.raldetix.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import com.raldetix.app.util.SharedTookit;
import com.raldetix.util.ByteUtil;
import com.raldetix.util.MyByteUtil;
import com.raldetix.util.ParameterValues;
import com.raldetix.util.ProtocolEnum;
import com.raldetix.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public abstract class LntSerialPortActivity extends Activity {

	private static final String TAG = "LntSerialPortActivity";

	private InputStream mInputStream;
	private ReadThread mReadThread;
	private OutputStream mOutputStream;
	/**
	 * Set when a chunk held the header but not the length byte, so the first byte of the next
	 * chunk is read as the length.
	 */
	private boolean headFlag = false;
	/**
	 * dealReceived holds this lock while it updates the frame state below, so chunks are joined
	 * one at a time.
	 */
	Object lockKey = new Object();
	/**
	 * Milliseconds from System.nanoTime of the last received chunk; it stays 0 until the first
	 * chunk, which turns off the 300 ms gap check.
	 */
	private long timer;// 接收数据延时计时
	/**
	 * Bytes still missing from the frame being built; 0 means the next chunk must start with the
	 * header to be kept.
	 */
	private int recMsgLength = 0;// 接收数据长度,当recMsgLength等于0时，清空数据开始重新接收
	private StringBuffer receMsg = new StringBuffer();

	public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
	protected SerialPort mSerialPort = null;

	/**
	 * 获取串口对象
	 * 
	 * @return SerialPort
	 * @throws SecurityException
	 * @throws IOException
	 * @throws InvalidParameterException
	 */
	private SerialPort getSerialPort() throws SecurityException, IOException,
			InvalidParameterException {
		// The port is opened once and cached; later calls return it without rereading the
		// settings.
		if (mSerialPort == null) {
			SharedPreferences sp = SharedTookit.getShared(this);
			String path = sp.getString("DEVICE", "");
			// Integer.decode accepts decimal, 0x or # hex and leading-0 octal text; a missing
			// BAUDRATE gives -1 and fails the check below, while unparseable text throws
			// NumberFormatException.
			int baudrate = Integer.decode(sp.getString("BAUDRATE", "-1"));

			/* Check parameters */
			if ((path.length() == 0) || (baudrate == -1)) {
				throw new InvalidParameterException();
			}

			/* Open the serial port */
			mSerialPort = new SerialPort(new File(path), baudrate, 0);
		}
		return mSerialPort;
	}

	/**
	 * 外部传入波特率打开串口
	 * @param portPath 串口地址，如：/dev/ttyS3
	 * @param baudrate 波特率，如：9600
	 * @return SerialPort
	 * @throws SecurityException
	 * @throws IOException
	 * @throws InvalidParameterException
	 */
	private SerialPort getSerialPort( String portPath,int baudrate) throws SecurityException,
			IOException, InvalidParameterException {
		// Arguments are checked only when no port is open yet; with a cached port they are
		// ignored.
		if (mSerialPort == null) {
			/* Check parameters */
			if ((portPath == null || portPath.length() == 0) || baudrate < 0) {
				throw new InvalidParameterException();
			}
			/* Open the serial port */
			mSerialPort = new SerialPort(new File(portPath), baudrate, 0);
		}
		return mSerialPort;
	}

	/**
	 * 关闭串口
	 */
	private void closeSerialPort() {
		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}
	}

	/**
	 * 显示异常提示
	 */
	private void DisplayError(String message) {

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Error");
		b.setMessage(message);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming the dialog closes the activity, so every error shown through here
				// ends the screen.
				LntSerialPortActivity.this.finish();
			}
		});
		b.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.init();
		// This lifecycle overload never opens a port and always reports a configuration error; a
		// port is opened only by the three-argument onCreate.
		DisplayError(ParameterValues.getString("error_configuration"));
	}

	protected void onCreate(Bundle savedInstanceState,String portpath,int baudrate) {
		super.onCreate(savedInstanceState);
		Constant.init();
		// Open the serial port
		try {
			// Streams and reader are set up only if the port opens; on any caught exception they
			// stay null and an error dialog is shown.
			mSerialPort = getSerialPort(portpath, baudrate);
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();

			/* Create a receiving thread */
			mReadThread = new ReadThread();
			mReadThread.start();

		} catch (SecurityException e) {
			DisplayError(ParameterValues.getString("error_security"));
		} catch (IOException e) {
			DisplayError(ParameterValues.getString("error_unknown"));
		} catch (InvalidParameterException e) {
			DisplayError(ParameterValues.getString("error_configuration"));
		}
	}

	/**
	 * 读取线程，用于接收串口数据
	 */
	private class ReadThread extends Thread {

		@Override
		public void run() {
			super.run();
			while (!isInterrupted()) {
				int size;
				try {
					// The pause comes before the read, so an interrupt during it ends the thread
					// through InterruptedException.
					Thread.sleep(50);
					byte[] buffer = new byte[1024];
					if (mInputStream == null)
						return;
					// A size of 0 or -1 is skipped and the loop keeps polling.
					size = mInputStream.read(buffer);
					if (size > 0) {
						dealReceived(buffer, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * 处理串口接收的数据，在这里将接收的数据进行处理、拼接去除包头包尾得到完整信息
	 * @param received
	 * @param size
	 */
	private void dealReceived(byte[] received, int size) {
		synchronized(lockKey){
			// If more than 300 ms passed since the previous chunk while a frame was unfinished,
			// the partial frame is dropped so this chunk can start a new one.
			if(timer!=0&&recMsgLength!=0){
				long currentTime = System.nanoTime() / 1000000;
				if(currentTime-timer>300){
					recMsgLength=0;
				}
			}
			String temp = StringUtil.bytesToHexStr(received, 0, size);
			timer = System.nanoTime() / 1000000;
			// The header is taken as the first two hex characters; a chunk starting with it opens
			// a frame only when none is in progress, otherwise it is treated as payload.
			if(temp.startsWith(ProtocolEnum.RECE_HEADER.getCode())&&recMsgLength==0){
				headFlag = true;
				receMsg = new StringBuffer(ProtocolEnum.RECE_HEADER.getCode());
				if(temp.length()>=4){
					recMsgLength = MyByteUtil.getInt(StringUtil.hex2byte(temp.substring(2, 4)));
					headFlag = false;
					receMsg.append(temp.subSequence(2, 4));
					temp = temp.substring(4);
				}
			}else if(headFlag){
				recMsgLength = MyByteUtil.getInt(StringUtil.hex2byte(temp.substring(0, 2)));
				headFlag = false;
				receMsg.append(temp.subSequence(0, 2));
				temp = temp.substring(2);
			}
			if(recMsgLength>0){
				// A chunk that fits the remaining count is appended and the count drops by its
				// byte count; one that overruns it discards the whole frame. Example: with 3 bytes
				// due, "A1B2C3" (6 hex chars) brings the count to 0 and completes the frame.
				if(temp.length()<=recMsgLength*2){
					recMsgLength = recMsgLength-temp.length()/2;
					receMsg.append(temp);
					if(recMsgLength==0){
						// Characters 4 to 6 are the first byte after header and length; frames
						// where that byte is hex 12 are never delivered.
						if(!"12".equals(receMsg.toString().substring(4, 6))){
							onDataReceived(receMsg.toString());
						}
					}
				}else{
					recMsgLength = 0;
					receMsg = new StringBuffer();
				}
			}
		}
	}
    protected boolean sendBytes(byte []bytes) {
        try {
            // Needs the port opened by the three-argument onCreate, since mOutputStream is null
            // until then.
            mOutputStream.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

	/**
	 * 发送指令到串口，需要发送的指令作为参数传入即可
	 *@param CMD 十六进制指令
	 */
	protected void sendHexString(String CMD) {
		try {
			// Non-hex input surfaces as IllegalArgumentException, which is logged, and nothing is
			// written.
			byte[] sendData = StringUtil.hex2byte(CMD);
			mOutputStream.write(sendData);
		}catch (IllegalArgumentException  e) {
			Log.e(TAG, "输入的不是HEX字符");
		} catch (IOException e) {
			Log.e(TAG, "发送数据错误");
			e.printStackTrace();
		}
	}

	/**
	 * 发送指令内容到串口，自动加上包头、长度和校验码包装成一条完整信息
	 *@param CMD 十六进制命令
	 *@param data 十六进制数据
	 */
	protected void sendContentHexString(String CMD,String data) {
		try {
			String temp = CMD+data;
			// Length counts the command and data bytes plus one. Example: CMD "A1" and data "0102"
			// are 3 bytes, so length is 4. Only the first byte of ByteUtil.getBytes(length) goes
			// into the frame.
			int length = temp.length()/2+1;
			byte[] lengthBytes = ByteUtil.getBytes(length);
			String lengthStr = StringUtil.bytesToHexStr(lengthBytes, 0, 1);
			temp = ProtocolEnum.SEND_HEADER.getCode()+lengthStr+temp;
			// The check code is the XOR over header, length, command and data, and is appended
			// last.
			String vfCode = StringUtil.bytesXor(StringUtil.hex2byte(temp));
			temp = temp+vfCode;
			byte[] sendData = StringUtil.hex2byte(temp);
			mOutputStream.write(sendData);
		}catch (IllegalArgumentException  e) {
			Log.e(TAG, "输入的不是HEX字符");
		} catch (IOException e) {
			Log.e(TAG, "发送数据错误");
			e.printStackTrace();
		}
	}

	/**
	 * 退出推出模块
	 */
	@Override
	protected void onDestroy() {
		// The reader is interrupted first so it stops polling before the port is closed.
		if (mReadThread != null)
			mReadThread.interrupt();
		if(mOutputStream !=null){
			sendHexString("BA031204AF");//CMD退出模块
		}
		try {
			// The pause gives the exit command 50 ms to go out before closeSerialPort shuts the
			// port.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		closeSerialPort();
		mSerialPort = null;
		super.onDestroy();
	}

	/**
	 * 在onDataReceived方法中处理返回指令
	 * @param msg 返回的完整数据（十六进制字符串）
	 */
	protected abstract void onDataReceived(String msg);
}
