/*
 * Immutable record of one device image as AlbumHelper read it, passed to BitmapCache to load its
 * thumbnail.
 */
package com.dratator.smarttalk.ui.adapter.album;

/**
 * One image of the device: its MediaStore id, its thumbnail file (may be null) and its file.
 */
public class ImageItem {
    private final String imageId;
    /**
     * Null when MediaStore had no thumbnail row for the image; BitmapCache then falls back to
     * imagePath.
     */
    private final String thumbnailPath;
    private final String imagePath;

    public ImageItem(String imageId, String thumbnailPath, String imagePath) {
        this.imageId = imageId;
        this.thumbnailPath = thumbnailPath;
        this.imagePath = imagePath;
    }

    public String getImageId() {
        return imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
