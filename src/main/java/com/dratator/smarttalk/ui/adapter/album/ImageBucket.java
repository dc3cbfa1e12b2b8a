/*
 * One MediaStore album: its display name and its images in the order AlbumHelper added them,
 * newest first.
 */
package com.dratator.smarttalk.ui.adapter.album;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (MediaStore bucket) and its images, newest first.
 */
public class ImageBucket {
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
