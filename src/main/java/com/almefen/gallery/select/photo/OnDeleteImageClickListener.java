package com.almefen.gallery.select.photo;

/**
 * 删除已选图片的监听
 */
public interface OnDeleteImageClickListener {
}
