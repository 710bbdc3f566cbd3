/*
 * Finds face sets for a timestamp on a timeline of consecutive clips, caching one wrapper per clip
 * with its start and end time. getFaceSet(list, timestamp) first looks for a cached wrapper whose
 * time range holds the timestamp. On a miss it walks the clips, reads the matching clip's template
 * from the video path plus ".faceA", caches it, and asks FaceToolSets for the set. The interface
 * overloads without a clip list return null or false.
 */
package com.duanqu.qupai.face;

import android.graphics.Matrix;

import com.duanqu.qupai.project.Clip;

import java.util.ArrayList;
import java.util.List;

public class FacesAnalysis_impl implements FacialAnalysis {
	private FaceToolSets _Tools = new FaceToolSets();
	private List<FacesWrapper> _WrapperList = new ArrayList<FacesWrapper>();
	public static final String TAG = "FacesAnalysis_impl";

	@Override
	public FaceSet getFaceSet(long timestamp) {
		return null;
	}

	@Override
	public Face getFace(long timestamp, int id) {
		return null;
	}

	@Override
	public boolean haveFace(long timestamp, int id, int range) {
		return false;
	}

	public FaceSet getFaceSet(List<Clip> list, long timestamp) {
		FaceSet result = null;
		FaceTemplate faceTemplate = null;
		FacesWrapper wrapper = findTemplateWrapper(timestamp);
		// On a cache hit with a null template the result is null, and the template file is not
		// read again.
		if (wrapper == null) {
			faceTemplate = loadFacialTemplate(timestamp, list);
			if (faceTemplate != null)
				result = _Tools.findFaceSet(faceTemplate, timestamp);
		} else if (wrapper.faceTemplate != null) {
			result = _Tools.findFaceSet(wrapper.faceTemplate, timestamp);
		}

		return result;
	}

	@Override
	public boolean finish() {

		return false;
	}

	private FaceTemplate loadFacialTemplate(long timestamp, List<Clip> list) {
		Clip clip_tmp = null;
		FaceTemplate facesTemplate = null;
		long finishTime = 0;
		long startTime = 0;
		// Example with clips of 2 s and 3 s and a timestamp of 2.5 s: the first pass ends at 2 s,
		// which is not past the timestamp, so startTime becomes 2 s. The second pass ends at 5 s,
		// so the second clip is read and cached as [2 s, 5 s).
		for (Clip clip : list) {
			finishTime += clip.getDurationNano();
			if (timestamp < finishTime) {
				 facesTemplate = readFacialTemplate(clip.videoFile
						+ ".faceA");
				clip_tmp = clip;
				break;
			}
			startTime = finishTime;

		}
		// If timestamp is past the total duration or the list is empty, clip_tmp stays null and
		// nothing is cached.
		if (clip_tmp == null)
			return null;
		// The wrapper is cached even when the template read returned null, so a later lookup in
		// this range gets null without reading the file again.
		FacesWrapper wrapper = new FacesWrapper(clip_tmp.videoFile, startTime,
				clip_tmp.getDurationNano() + startTime, new Matrix());
		wrapper.faceTemplate = facesTemplate;
		_WrapperList.add(wrapper);

		return facesTemplate;
	}

	private void loadFacialTemplate(List<Clip> list) {
		// Replaces the cache with one wrapper per clip that has contiguous ranges and no template.
		_WrapperList.clear();
		long nanoTemp = 0;
		for (Clip clip : list) {
			FacesWrapper wrapper = new FacesWrapper(clip.videoFile, nanoTemp,
					clip.getDurationNano()+nanoTemp, new Matrix());
			_WrapperList.add(wrapper);
			nanoTemp += clip.getDurationNano();
		}
	}

	private FacesWrapper findTemplateWrapper(long timestamp) {

		if (_WrapperList.size() == 0)
			return null;
		for (FacesWrapper wrapper : _WrapperList) {

			// Ranges are half-open, so a timestamp equal to a clip's end falls in the next clip.
			if (timestamp >= wrapper.startTimeNano
					&& timestamp < wrapper.finishTimeNano) {
				return wrapper;
			}
		}
		return null;

	}

	private FacesWrapper findTemplateWrapper(String videofile) {
		if (_WrapperList.size() == 0)
			return null;
		for (FacesWrapper wrapper : _WrapperList) {
			// Matches on the video file path, and the first wrapper with that path wins.
			if (videofile.equals(wrapper.videoFile)) {
				return wrapper;
			}
		}
		return null;

	}

	private FaceTemplate readFacialTemplate(String url) {

		return _Tools.readFaceTemplate(url);
	}

}
