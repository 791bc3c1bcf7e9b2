/*
 * Stand-in for the serial port driver: opens the given device file for reading and writing, as
 * the native driver does; the line settings (baud rate, flags) are left to the device. Reading
 * goes through a channel, so that close() also ends a read that is waiting.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

public class SerialPort {

	private final FileChannel input;
	private final FileOutputStream output;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		// Throws at once when the device is not readable and writable, whereas the library's
		// SerialPort first tries su to chmod the device.
		if (!device.canRead() || !device.canWrite()) {
			throw new SecurityException("no access to " + device);
		}
		input = FileChannel.open(device.toPath(), StandardOpenOption.READ);
		output = new FileOutputStream(device);
	}

	public InputStream getInputStream() {
		return Channels.newInputStream(input);
	}

	public OutputStream getOutputStream() {
		return output;
	}

	public void close() {
		try {
			input.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
