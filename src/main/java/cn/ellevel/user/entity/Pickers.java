/*
 * Picker option made of display text, an id and an optional model id. The fields can be set only
 * through the constructors, because there are no setters.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;

public class Pickers extends SerializableBase {
	private static final long serialVersionUID = 1L;
	private String showConetnt;
	private String showId;
	private String modelId;

	public String getModelId() {
		return modelId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public String getShowId() {
		return showId;

	}

	public Pickers(String showConetnt, String showId, String modelId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
		this.modelId = modelId;
	};

	/**
	 * modelId stays null with this constructor.
	 */
	public Pickers(String showConetnt, String showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	};

	/**
	 * Leaves every field null, and nothing in this class can fill them in later.
	 */
	public Pickers() {
	};
}
