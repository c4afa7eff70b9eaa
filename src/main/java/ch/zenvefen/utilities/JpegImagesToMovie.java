package ch.zenvefen.utilities;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

import org.monte.media.quicktime.QuickTimeWriter;

/**
 * Turns the JPEG frames of a recorded animation into a QuickTime movie. Each .jpg file of the
 * input directory, in name order, becomes one frame; its bytes are stored as they are.
 */
public class JpegImagesToMovie {

	/**
	 * Writes the movie into the file that outputURL (a file: URL) names, frameRate frames a second,
	 * with a video track declared width x height. Errors are printed, not thrown.
	 */
	public static void createMovie(int width, int height, int frameRate, String inputDirectory, String outputURL){
		try {
			File[] frames = new File(inputDirectory).listFiles((dir, name) -> name.endsWith(".jpg"));
			Arrays.sort(frames);
			QuickTimeWriter out = new QuickTimeWriter(new File(new URL(outputURL).getPath()));
			int track = out.addVideoTrack(QuickTimeWriter.VIDEO_JPEG, frameRate, width, height);
			for (int i=0; i<frames.length; i++){
				out.writeSample(track, frames[i], 1, true);
			}
			out.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
}
