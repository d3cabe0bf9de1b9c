/*
 * Converts the quick-share module's photo, video and audio entities into the app's own media
 * models by copying fields one by one. toMediaInfo dispatches a Parcelable to the video or audio
 * converter by its runtime type.
 */
package com.renvivex.swstclient.util;

import android.os.Parcelable;

import com.jalmezo.module_quickshare.model.AudioEntity;
import com.jalmezo.module_quickshare.model.PhotoEntity;
import com.jalmezo.module_quickshare.model.VideoEntity;
import com.renvivex.swstclient.module.av.model.AudioInfo;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.photo.model.Photo;

public class ModelConverter {

    public static Photo toPhoto(PhotoEntity entity) {
        // Arguments are positional, so their order must match Photo's constructor parameters.
        return new Photo(entity.bucketName, entity.path, entity.size, entity.uri,
                entity.name, entity.dateTaken);
    }

    public static VideoInfo toVideoInfo(VideoEntity entity) {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setMediaUri(entity.uri);
        videoInfo.setSize(entity.size);
        videoInfo.setPath(entity.path);
        // The mime type is filled from the entity's name and the group ID from its modification
        // date. The display name comes from the title and the orientation from the rotation.
        videoInfo.setMimeType(entity.name);
        videoInfo.setAddedTime(entity.dateAdded);
        videoInfo.setGroupId(entity.dateModified);
        videoInfo.setWidth(entity.width);
        videoInfo.setHeight(entity.height);
        videoInfo.setDuration(entity.duration);
        videoInfo.setDisplayName(entity.title);
        videoInfo.setOrientation(entity.rotation);
        return videoInfo;
    }

    public static AudioInfo toAudioInfo(AudioEntity entity) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setMediaUri(entity.uri);
        audioInfo.setSize(entity.size);
        audioInfo.setPath(entity.path);
        audioInfo.setMimeType(entity.name);
        audioInfo.setAddedTime(entity.dateAdded);
        audioInfo.setDuration(entity.duration);
        // The artist becomes the display name and the album becomes the group.
        audioInfo.setDisplayName(entity.artist);
        audioInfo.setGroup(entity.album);
        return audioInfo;
    }

    public static MediaInfo toMediaInfo(Parcelable mediaEntity) {
        // Returns null for any other Parcelable, photos included, and for null input, since
        // instanceof is false for null.
        if (mediaEntity instanceof VideoEntity) {
            return toVideoInfo((VideoEntity) mediaEntity);
        } else if (mediaEntity instanceof AudioEntity) {
            return toAudioInfo((AudioEntity) mediaEntity);
        }
        return null;
    }
}
