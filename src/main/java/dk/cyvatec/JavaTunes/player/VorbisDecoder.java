package dk.cyvatec.JavaTunes.player;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.IOException;

/* Ogg Vorbis through JOrbis */
public class VorbisDecoder extends DecoderThread {
	private SyncState sync = new SyncState();
	private StreamState stream = new StreamState();
	private Page page = new Page();
	private Packet packet = new Packet();

	/**
	 * Reads the stream into the sync buffer until a whole page is out; false at the end.
	 */
	private boolean readPage() throws IOException {
		while(sync.pageout(page) != 1) {
			int index = sync.buffer(4096);
			int bytes = input.read(sync.data, index, 4096);
			if(bytes <= 0)
				return false;
			sync.wrote(bytes);
		}
		return true;
	}

	/**
	 * The next packet of the logical stream, reading pages as needed; false at the end.
	 */
	private boolean readPacket() throws IOException {
		int result;
		while((result = stream.packetout(packet)) != 1) {
			// -1 is a gap in the data, which is skipped.
			if(result == 0) {
				if(!readPage())
					return false;
				stream.pagein(page);
			}
		}
		return true;
	}

	@Override
	public void decode() throws IOException {
		Info info = new Info();
		Comment comment = new Comment();
		sync.init();
		info.init();
		comment.init();

		if(!readPage())
			throw new IOException("not an Ogg stream");
		stream.init(page.serialno());
		stream.pagein(page);

		// Three header packets: identification, comments and codebooks.
		for(int i = 0; i < 3; i++) {
			if(!readPacket() || info.synthesis_headerin(comment, packet) < 0)
				throw new IOException("not a Vorbis stream");
		}

		if(info.rate > 0)
			song.durationSeconds = song.granules / info.rate;
		updateBitrate();
		setFormat(info.channels, info.rate, 16, true, false);

		DspState dsp = new DspState();
		Block block = new Block(dsp);
		dsp.synthesis_init(info);
		block.init(dsp);

		float [][][] pcm = new float[1][][];
		int [] index = new int[info.channels];
		byte [] buff = new byte[0];

		while(running && readPacket()) {
			if(block.synthesis(packet) == 0)
				dsp.synthesis_blockin(block);

			int samples;
			while((samples = dsp.synthesis_pcmout(pcm, index)) > 0) {
				synchronized (lock) {
					blockCount ++;
					// The bits of the packet over the time its samples play.
					bitrateSum += (double) packet.bytes * 8 * info.rate / samples;
				}

				int length = samples * info.channels * 2;
				if(buff.length < length)
					buff = new byte[length];
				// 16-bit little-endian, channels interleaved
				for(int ch = 0; ch < info.channels; ch++) {
					int pos = ch * 2;
					for(int j = 0; j < samples; j++) {
						int value = (int) (pcm[0][ch][index[ch] + j] * 32767);
						if(value > 32767) value = 32767;
						else if(value < -32768) value = -32768;
						buff[pos] = (byte) value;
						buff[pos+1] = (byte) (value >> 8);
						pos += info.channels * 2;
					}
				}
				dsp.synthesis_read(samples);

				if(!running)
					return;
				writeSamples(buff, length);
			}
		}
	}
}
