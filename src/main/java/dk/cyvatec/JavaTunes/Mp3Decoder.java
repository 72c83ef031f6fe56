package dk.cyvatec.JavaTunes;

import dk.cyvatec.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public class Mp3Decoder extends PlayerThread implements a.a.a.e {
	private int bitsPerSample2;
	
	private void setStreamInfo(a.a.a.b.d_2 frameHeader) {
		int frameSize = frameHeader.c();
		long length = frameHeader.a_5();
		track.bitDepth = frameHeader.d();
		track.duration = (int)(length / frameSize);
	}

	public void decode() throws IOException {
		a.a.a.j decoder = null;
		decoder = new a.a.a.j(input);
		decoder.a(this);
		decoder.a_4();
		setStreamInfo(decoder.a());
		if (!track.isUrlLocation() && track.duration > 0) {
			File f = new File(track.location);
			track.streamTitle = (f.length() / track.duration * 8 / 1000) + " kbps";
		}
		while (running) {
			try {
				// The sync search can reach the end of the stream too.
				decoder.a_6();
				decoder.b();
				decoder.a(decoder.a_9);
			} catch (EOFException e) {
				MainWindow.onEndOfStream();
				break;
			} catch (a.a.a.a_2 e1) {
				Log.debug("Bad frame: " + e1);
				continue;
			}
		}
	}

	public void a(a.a.a.b.d_2 audioFormat) {
		bitsPerSample2 = audioFormat.d();
		int bits = bitsPerSample2 == 24 ? 16 : bitsPerSample2;
		configureFormat(audioFormat.e(), audioFormat.c(), bits, true);
	}
	
	// converts 24 bit samples in place to 16 bit, returns the new length
	public int to16Bit(byte[] buffer, int length) {
		int input = 0;
		int output = 0;
		while (input < length) {
			int v1 = (int)(buffer[input] & 0xFF);
			int v2 = (int)(buffer[input + 1] & 0xFF);
			int v3 = v1 | (v2 << 8) | ((buffer[input + 2] & 0xFF) << 16);
			
			int v = (int)((double)v3 / 256.0);
			buffer[output] = (byte) (v & 0xFF);
			buffer[output+1] = (byte) ((v >> 8) & 0xFF);
			input+=3;
			output+=2;
		}
		return output;
	}
	
	public void a(a.a.a.c.d_2 d_2) {
		byte[] buffer2 = d_2.a();
		int len2 = d_2.a_4();
		if (bitsPerSample2 == 24) {
			len2 = to16Bit(buffer2, len2);
		}
		write(buffer2, len2);
	}
	
	@Override
	public void run() {
		try {
			decode();
		} catch (Exception exn) {
			Log.debug("e:" + exn);
		} finally {
			AppFiles.close(input);
		}
	}

	@Override
	public String getSourceName() {
		return null;
	}

}
