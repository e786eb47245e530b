package com.telmetor.baseframework.model;

import java.io.Serializable;
import java.util.List;

public class VideoWithDefinitionModel implements Serializable {

	public int defaultdefinition;
	public List<VideoDefinition> definitions;

	/**
	 * Null when there are no definitions or the index is out of range.
	 */
	public VideoDefinition getByIndex(int i) {
		return (definitions != null && i >= 0 && i < definitions.size()) ? definitions.get(i) : null;
	}
}
