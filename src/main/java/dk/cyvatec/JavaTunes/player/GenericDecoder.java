package dk.cyvatec.JavaTunes.player;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import java.io.IOException;

/* mp3, and songs of unknown format, through JLayer */
public class GenericDecoder extends DecoderThread {

	@Override
	public void decode() throws IOException {
		try {
			Bitstream stream = new Bitstream(input);
			Decoder decoder = new Decoder();
			byte [] buff = new byte[0];
			boolean initial = true;
			int frames = 0;
			Header header;

			// readFrame gives null at the end of the stream.
			while((header = stream.readFrame()) != null) {
				SampleBuffer frame = (SampleBuffer) decoder.decodeFrame(header, stream);
				synchronized (lock) {
					blockCount ++;
					bitrateSum += header.bitrate();
				}

				if(initial) {
					initial = false;
					setFormat(decoder.getOutputChannels(), decoder.getOutputFrequency(), 16, true, false);
				}
				// The first frame may be an encoder's info frame with a bitrate of its own, so the
				// length comes from the second. A radio stream has no size: its duration stays.
				if(++frames == 2 && song.fileSize > 0) {
					song.durationSeconds = (int) (header.total_ms(song.fileSize) / 1000);
					updateBitrate();
				}

				if(!running)
					return;

				// The samples of all channels, interleaved, written as 16-bit little-endian.
				short [] samples = frame.getBuffer();
				int length = frame.getBufferLength();
				if(buff.length < length*2)
					buff = new byte[length*2];
				for(int i = 0; i < length; i++) {
					buff[2*i] = (byte) samples[i];
					buff[2*i+1] = (byte) (samples[i] >> 8);
				}
				writeSamples(buff, length*2);
				stream.closeFrame();
			}
		}
		catch(JavaLayerException e) {
			throw new IOException(e);
		}
	}
}
