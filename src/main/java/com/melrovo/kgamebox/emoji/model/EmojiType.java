/*
 * Serializable emoji category with an integer id. The constructor names only the image and gift
 * ids, so any other id, including TYPE_STICKER and TYPE_OTHER, leaves getName returning null.
 */
package com.melrovo.kgamebox.emoji.model;

import java.io.Serializable;

/**
 * 表情类型
 *
 */
public class EmojiType implements Serializable {
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_STICKER = 1;
	public static final int TYPE_GIFT = 2;

	public static final int TYPE_OTHER = 3;

	private int id;
	private String name;

	public EmojiType(int id) {
		this.id = id;
		switch (id){
			case TYPE_IMAGE:
				name = "图片";
				break;
			case TYPE_GIFT:
				name = "礼物";
				break;
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
