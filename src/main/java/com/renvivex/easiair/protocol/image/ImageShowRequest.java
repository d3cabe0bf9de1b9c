/*
 * Describes one image to show: its uri, md5, animation type and maximum zoom, with plain getters
 * and setters. MultiImageRequest holds an array of these for the multi-image case.
 */
package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.SinglePort;

/**
 * 图片定屏请求。
 *
 */
public class ImageShowRequest extends SinglePort {

	/**
	 * 该图片的uri地址
	 */
	private String uri;
	/**
	 * 隐藏图片后的动画类型。
	 */
	private int animation;
	/**
	 * 最大的缩放比例
	 */
	private double maxZoomIn;
	/**
	 * 该图片的md5值
	 */
	private String md5;

	public int getAnimation() {
		return this.animation;
	}

	public double getMaxZoomIn() {
		return this.maxZoomIn;
	}

	public String getMd5() {
		return this.md5;
	}

	public String getUri() {
		return this.uri;
	}

	public void setAnimation(int animation) {
		this.animation = animation;
	}

	public void setMaxZoomIn(double maxZoomIn) {
		this.maxZoomIn = maxZoomIn;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
